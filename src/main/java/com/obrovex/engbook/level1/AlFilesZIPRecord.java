package com.obrovex.engbook.level1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Several entries of a ZIP archive read one after another as one stream.
 */
public class AlFilesZIPRecord extends AlFilesZIP {
    /** One entry of the stream: which entry, its kind, and where it starts in the stream. */
    public static class Record {
        public int num;
        public int type;
        public long start;
        public int size;
    }

    protected final ArrayList<Record> recordList = new ArrayList<>();

    /** Appends entry name, of the given kind, to the stream; false when there is no such entry. */
    protected boolean addFilesToRecord(String name, int type) {
        for (int i = 0; i < fileList.size(); i++)
            if (fileList.get(i).name.equals(name)) {
                Record r = new Record();
                r.num = i;
                r.type = type;
                r.start = size;
                r.size = fileList.get(i).uSize;
                recordList.add(r);
                size += r.size;
                unpack_buffer1 = null;
                return true;
            }
        return false;
    }

    @Override
    protected byte[] unpackAll() {
        ByteArrayOutputStream all = new ByteArrayOutputStream((int) size);
        for (Record r : recordList) {
            byte[] b = unpackEntry(r.num);
            if (b == null)
                return null;
            all.write(b, 0, b.length);
        }
        return all.toByteArray();
    }
}
