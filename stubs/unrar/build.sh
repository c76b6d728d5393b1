#!/usr/bin/env bash
# Builds the stand-in libunrar-jniarx.so (see unrar-jniarx.c) into the folder given.
set -e
out=${1:-target/native}
mkdir -p "$out"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$(dirname "$0")/unrar-jniarx.c" -o "$out/libunrar-jniarx.so" -larchive
