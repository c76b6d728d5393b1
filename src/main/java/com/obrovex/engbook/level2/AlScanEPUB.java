/*
 * Walks the package document from aFiles.getAll once with walkXml, filling title, authors,
 * subjects, language, year and description. During the walk, calibre series data, the cover
 * reference and the current creator role are kept in a small array. After the walk the series
 * index is parsed and the cover href is sized through the AlFilesEPUB view, so aFiles must be an
 * AlFilesEPUB whenever a cover is found.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.util.AlOneSeries;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an EPUB book's package document.
 */
public class AlScanEPUB extends AlFormat {
    private static final String META = "/package/metadata";

    public AlScanEPUB() {
        ident = "epub";
        isTextFormat = true;
    }

    @Override
    public void prepareAll() {
        final StringBuilder text = new StringBuilder(), annotation = new StringBuilder();
        final String[] meta = {null, null, null, null, null}; // series, its index, cover id, cover href, creator role
        walkXml(aFiles.getAll(), (ev, path, p) -> {
            if (ev == XmlPullParser.START_TAG) {
                // Each start tag clears text, so an end tag sees only the text directly before it.
                text.setLength(0);
                String name = attr(p, "name");
                // A manifest item is the cover if its id equals the cover meta's content, which
                // must come earlier in the document, or if its properties mention cover-image. A
                // creator's role is stored on its start tag and checked on its end tag.
                if (path.equals(META + "/meta") && "calibre:series".equals(name))
                    meta[0] = attr(p, "content");
                else if (path.equals(META + "/meta") && "calibre:series_index".equals(name))
                    meta[1] = attr(p, "content");
                else if (path.equals(META + "/meta") && "cover".equals(name))
                    meta[2] = attr(p, "content");
                else if (path.equals("/package/manifest/item") && (attr(p, "id") != null && attr(p, "id").equals(meta[2])
                        || attr(p, "properties") != null && attr(p, "properties").contains("cover-image")))
                    meta[3] = attr(p, "href");
                else if (path.equals(META + "/creator"))
                    meta[4] = attr(p, "role");
            } else if (ev == XmlPullParser.TEXT) {
                // Description text may hold escaped HTML; its tags are replaced by spaces and then
                // the spaces are collapsed.
                if (path.startsWith(META + "/description"))
                    addText(annotation, p.getText().replaceAll("<[^>]*>", " "));
                else
                    text.append(p.getText());
            } else if (orNull(text) != null) {
                // Title, language and date keep the first value seen; a creator counts as an
                // author only with no role or role aut.
                String s = orNull(text);
                if (path.equals(META + "/title") && bookTitle == null)
                    bookTitle = s;
                else if (path.equals(META + "/creator") && (meta[4] == null || meta[4].equals("aut")))
                    bookAuthors.add(s);
                else if (path.equals(META + "/subject"))
                    bookGenres.add(s);
                else if (path.equals(META + "/language") && bookLang == null)
                    bookLang = s;
                else if (path.equals(META + "/date") && bookYear1 == 0)
                    bookYear1 = getYear(s);
            }
            return true;
        });
        bookAnnotation = orNull(annotation);
        if (meta[0] != null) {
            // -1 means no index; parseFloat throws on a missing or non-numeric index and leaves
            // it.
            float num = -1.0f;
            try {
                num = Float.parseFloat(meta[1]);
            } catch (Exception ignored) {
                // no index
            }
            bookSeries.add(AlOneSeries.addSeries(meta[0], num));
        }
        if (meta[3] != null)
            imageSizes = ((AlFilesEPUB) aFiles).getLinkedSize(meta[3]);
    }
}
