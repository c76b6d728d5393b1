package com.obrovex.engbook.level1;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;

/**
 * A Word 97-2003 document.
 */
public class AlFilesDOC extends AlFilesMSCFB {
    public final int ID_OfficeArtSpContainer = 0xF004;
    public final int ID_OfficeArtFBSE = 0xF007;
    public final int ID_OfficeArtFSP = 0xF00A;
    public final int ID_OfficeArtFOPT = 0xF00B;
    public final int ID_OfficeArtFOPT_fillBlip = 0x4186;

    /** A picture's bytes in the WordDocument stream. */
    public static class ImageRef {
        public final int offset;
        public final int size;

        public ImageRef(int offset, int size) {
            this.offset = offset;
            this.size = size;
        }
    }

    public static class PieceEntry {
        public int start;
    }

    public static class SectionEntry {
        public int start;
    }

    public static class FkpEntry {
        public int start;
    }

    public static class HrefEntry {
        public int position;
    }

    /** Text position -> the picture anchored there. */
    public final HashMap<Integer, ImageRef> images = new HashMap<>();

    /**
     * Calls callback for each child record of the OfficeArt container at index, until it answers
     * true.
     */
    public static void makeDrawings$eachTag(byte[] buffer, int index, Function2<byte[], Integer, Boolean> callback) {
        int end = index + 8 + ByteArrayLEKt.dword(buffer, index + 4);
        for (int i = index + 8; i + 8 <= end && i + 8 <= buffer.length; i += 8 + ByteArrayLEKt.dword(buffer, i + 4)) {
            if (callback.invoke(buffer, i))
                return;
        }
    }
}
