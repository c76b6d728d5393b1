package com.obrovex.engbook.level1;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The streams of an OLE compound file (Microsoft Compound File Binary): header, FAT, DIFAT,
 * directory, mini stream.
 */
public class AlFilesMSCFB extends AlFiles {
    private static final long SIGNATURE = 0xE11AB1A1E011CFD0L;
    private static final int END_OF_CHAIN = -2;

    /** A piece just read: the callback may rewrite buf[pos - len .. pos + len). */
    public static class Read {
        public byte[] buf;
        public int pos;
        public int len;
        public int tag;
    }

    private byte[] file;
    private int sectorSize;
    private int[] fat;
    private int[] miniFat;
    private byte[] miniStream;
    private int miniCutoff;
    /** The root storage's own stream name -> {start sector, size}. */
    private final HashMap<String, int[]> directory = new HashMap<>();
    private final HashMap<String, byte[]> streams = new HashMap<>();

    /** Reads the compound file that fp holds; 0 when it is one. */
    @Override
    public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
        super.initState(fn, fp, fl);
        ident = "mscfb";
        file = fp.getAll();
        if (file.length < 512 || (ByteArrayLEKt.dword(file, 0) & 0xffffffffL | (long) ByteArrayLEKt.dword(file, 4) << 32) != SIGNATURE)
            return -1;
        sectorSize = 1 << ByteArrayLEKt.uword(file, 0x1E);
        miniCutoff = ByteArrayLEKt.dword(file, 0x38);

        ArrayList<Integer> fatSectors = new ArrayList<>();
        for (int i = 0; i < 109; i++)
            fatSectors.add(ByteArrayLEKt.dword(file, 0x4C + i * 4));
        for (int s = ByteArrayLEKt.dword(file, 0x44), n = ByteArrayLEKt.dword(file, 0x48); n > 0 && s >= 0; n--) {
            int off = offsetOf(s), per = sectorSize / 4 - 1;
            for (int i = 0; i < per; i++)
                fatSectors.add(ByteArrayLEKt.dword(file, off + i * 4));
            s = ByteArrayLEKt.dword(file, off + per * 4);
        }
        int fatCount = ByteArrayLEKt.dword(file, 0x2C);
        fat = new int[fatCount * sectorSize / 4];
        for (int k = 0; k < fatCount; k++)
            for (int i = 0, off = offsetOf(fatSectors.get(k)); i < sectorSize / 4; i++)
                fat[k * sectorSize / 4 + i] = ByteArrayLEKt.dword(file, off + i * 4);

        byte[] dir = chain(ByteArrayLEKt.dword(file, 0x30), -1);
        // the root's children: the tree of siblings under the root entry's child
        HashSet<Integer> own = new HashSet<>();
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        if (dir.length >= 128)
            todo.push(ByteArrayLEKt.dword(dir, 76));
        while (!todo.isEmpty()) {
            int id = todo.pop();
            if (id >= 0 && id < dir.length / 128 && own.add(id)) {
                todo.push(ByteArrayLEKt.dword(dir, id * 128 + 68));
                todo.push(ByteArrayLEKt.dword(dir, id * 128 + 72));
            }
        }
        for (int p = 0; p + 128 <= dir.length; p += 128) {
            int nameLen = ByteArrayLEKt.uword(dir, p + 64), type = dir[p + 66];
            if (type == 0 || nameLen < 2)
                continue;
            String name = new String(dir, p, Math.min(nameLen, 64) - 2, StandardCharsets.UTF_16LE);
            int start = ByteArrayLEKt.dword(dir, p + 116), size = ByteArrayLEKt.dword(dir, p + 120);
            if (type == 5)
                miniStream = chain(start, size);
            else if (type == 2 && own.contains(p / 128))
                directory.put(name, new int[]{start, size});
        }
        byte[] mf = chain(ByteArrayLEKt.dword(file, 0x3C), -1);
        miniFat = new int[mf.length / 4];
        for (int i = 0; i < miniFat.length; i++)
            miniFat[i] = ByteArrayLEKt.dword(mf, i * 4);
        return 0;
    }

    private int offsetOf(int sector) {
        return (sector + 1) * sectorSize;
    }

    /** The sectors of a FAT chain, cut to size when size is not -1. */
    private byte[] chain(int start, int size) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int s = start, n = 0; s >= 0 && s < fat.length && n <= fat.length && offsetOf(s) + sectorSize <= file.length; s = fat[s], n++)
            out.write(file, offsetOf(s), sectorSize);
        byte[] res = out.toByteArray();
        return size >= 0 && size < res.length ? java.util.Arrays.copyOf(res, size) : res;
    }

    /** The whole stream, or null when the file has none of that name. */
    protected byte[] getStream(String name) {
        byte[] res = streams.get(name);
        int[] entry = directory.get(name);
        if (res != null || entry == null)
            return res;
        if (entry[1] >= miniCutoff || miniStream == null) {
            res = chain(entry[0], entry[1]);
        } else {
            res = new byte[entry[1]];
            for (int s = entry[0], n = 0; s >= 0 && s < miniFat.length && n * 64 < res.length; s = miniFat[s], n++)
                System.arraycopy(miniStream, s * 64, res, n * 64, Math.min(64, Math.min(res.length - n * 64, miniStream.length - s * 64)));
        }
        streams.put(name, res);
        return res;
    }

    /**
     * Copies len bytes of the stream from offset into buf at pos, then hands them to callback as a
     * Read with tag. False when the stream is shorter.
     */
    public boolean readStream(String name, long offset, byte[] buf, int pos, int len, int tag, Function1<Read, Unit> callback) {
        byte[] s = getStream(name);
        if (s == null || offset < 0 || offset + len > s.length)
            return false;
        System.arraycopy(s, (int) offset, buf, pos, len);
        Read read = new Read();
        read.buf = buf;
        read.pos = pos;
        read.len = len;
        read.tag = tag;
        callback.invoke(read);
        return true;
    }
}
