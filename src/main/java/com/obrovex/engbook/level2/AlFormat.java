package com.obrovex.engbook.level2;

import android.util.Xml;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlOneSeries;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * A book format: reads a book's metadata from the view initState gives it.
 */
public class AlFormat {
    public String ident = "";
    public String bookTitle;
    public ArrayList<String> bookAuthors = new ArrayList<>();
    public ArrayList<String> bookGenres = new ArrayList<>();
    public ArrayList<AlOneSeries> bookSeries = new ArrayList<>();
    public boolean isTextFormat;
    public int bookYear1;
    /** The byte size of the cover image, 0 when there is none. */
    public int imageSizes;
    public String bookLang;
    public String bookAnnotation;
    public long bookCRC0;

    protected AlFiles aFiles;
    protected AlBookOptions bookOptions;

    public AlFormat() {
        resetForNewScan();
    }

    public void resetForNewScan() {
        bookTitle = bookLang = bookAnnotation = null;
        bookAuthors = new ArrayList<>();
        bookGenres = new ArrayList<>();
        bookSeries = new ArrayList<>();
        bookYear1 = 0;
        imageSizes = 0;
        bookCRC0 = 0;
    }

    public void initState(AlBookOptions bookOptions, AlFiles file, AlPublicProfileOptions profile) {
        this.bookOptions = bookOptions;
        aFiles = file;
    }

    /** Takes the CRC that the view computed over the book's bytes. */
    public void updateCRC() {
        bookCRC0 = aFiles.crc;
    }

    /** Reads the metadata; a format with nothing to read keeps what was set. */
    public void prepareAll() {
    }

    /**
     * Reads the first len bytes of the file as text in single-byte code page cp, lower-cased when
     * lower is set. False when nothing could be read.
     */
    public static boolean getTestBuffer(AlFiles file, int cp, char[] buf, int len, boolean lower) {
        byte[] b = new byte[len];
        int n;
        try {
            file.reset();
            n = file.read(b, 0, len);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (n <= 0)
            return false;
        char[] data = AlUnicode.getDataCP(cp);
        for (int i = 0; i < len; i++) {
            int c = i < n ? b[i] & 0xff : 0;
            char ch = c < 128 ? (char) c : data[c - 128];
            buf[i] = lower ? Character.toLowerCase(ch) : ch;
        }
        return true;
    }

    /** The first run of four digits in s, 0 when there is none. */
    protected static int getYear(String s) {
        if (s != null)
            for (int i = 0; i + 4 <= s.length(); i++) {
                String y = s.substring(i, i + 4);
                if (y.chars().allMatch(Character::isDigit))
                    return Integer.parseInt(y);
            }
        return 0;
    }

    /** The value of the attribute with this local name, whatever its prefix; null when absent. */
    protected static String attr(XmlPullParser p, String name) {
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String n = p.getAttributeName(i);
            if (n.substring(n.indexOf(':') + 1).equals(name))
                return p.getAttributeValue(i);
        }
        return null;
    }

    protected interface XmlStep {
        /** event is START_TAG, TEXT or END_TAG; path holds the local names from the root. False stops. */
        boolean step(int event, String path, XmlPullParser p);
    }

    /** Walks the XML in data until its end, an error, or a step that answers false. */
    protected static void walkXml(byte[] data, XmlStep step) {
        StringBuilder path = new StringBuilder();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            p.setInput(new ByteArrayInputStream(data), null);
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    String n = p.getName();
                    path.append('/').append(n.substring(n.indexOf(':') + 1));
                }
                if ((ev == XmlPullParser.START_TAG || ev == XmlPullParser.TEXT || ev == XmlPullParser.END_TAG)
                        && !step.step(ev, path.toString(), p))
                    return;
                if (ev == XmlPullParser.END_TAG)
                    path.setLength(Math.max(path.lastIndexOf("/"), 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds s with its spaces collapsed to sb. */
    protected static void addText(StringBuilder sb, String s) {
        s = s.replaceAll("\\s+", " ");
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ' && !s.startsWith(" "))
            sb.append(' ');
        sb.append(s);
    }

    /** The trimmed text, null when empty. */
    protected static String orNull(StringBuilder sb) {
        String s = sb.toString().trim();
        return s.isEmpty() ? null : s;
    }
}
