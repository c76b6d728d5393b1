package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.level1.AlFiles;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the [Content_Types].xml of an OPC package (FB3, DOCX) when initState is called.
 */
public class AlFormatCONTENTTYPE extends AlFormat {
    private static final String FB3_DESCRIPTION = "application/fb3-description+xml";

    public static class Store {
        /** 1 for an FB3 package, 0 for any other. */
        public int types = 0;
        /** The path of the FB3 description part. */
        public String real_FB3_FileDescription = null;
    }

    public final Store store = new Store();

    public AlFormatCONTENTTYPE() {
        ident = "contenttype";
    }

    @Override
    public void initState(AlBookOptions bookOptions, AlFiles file, AlPublicProfileOptions profile) {
        super.initState(bookOptions, file, profile);
        walkXml(file.getAll(), (ev, path, p) -> {
            if (ev == XmlPullParser.START_TAG && path.equals("/Types/Override")
                    && FB3_DESCRIPTION.equalsIgnoreCase(attr(p, "ContentType")) && attr(p, "PartName") != null) {
                store.real_FB3_FileDescription = attr(p, "PartName");
                store.types = 1;
                return false;
            }
            return true;
        });
    }
}
