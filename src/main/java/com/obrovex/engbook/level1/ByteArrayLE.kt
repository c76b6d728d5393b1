package com.obrovex.engbook.level1

/** The unsigned byte at i. */
fun ByteArray.ubyte(i: Int): Int = this[i].toInt() and 0xff

/** The unsigned little-endian 16-bit word at i. */
fun ByteArray.uword(i: Int): Int = ubyte(i) or (ubyte(i + 1) shl 8)

/** The little-endian 32-bit word at i. */
fun ByteArray.dword(i: Int): Int = uword(i) or (uword(i + 2) shl 16)
