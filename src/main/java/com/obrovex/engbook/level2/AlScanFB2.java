/*
 * Walks the FB2 XML once, filling title, authors, genres, language, year, series and annotation
 * from title-info. Without a coverpage image the walk stops at the end of description. With one,
 * it goes on to the binary whose id matches the image link and counts that element's base64
 * characters to estimate the image's byte size, then stops.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.util.AlOneSeries;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an FB2 book's title-info, and the size of its cover image.
 */
public class AlScanFB2 extends AlFormat {
    private static final String INFO = "/FictionBook/description/title-info";

    public AlScanFB2() {
        ident = "fb2";
        isTextFormat = true;
    }

    @Override
    public void prepareAll() {
        final StringBuilder title = new StringBuilder(), author = new StringBuilder(), text = new StringBuilder(),
                annotation = new StringBuilder(), nickname = new StringBuilder();
        // The image link with '#' removed, which should equal the binary's id.
        final String[] cover = {null};
        // -1 until the cover's binary starts; from then on it counts base64 characters.
        final int[] coverChars = {-1};
        walkXml(aFiles.getAll(), (ev, path, p) -> {
            if (ev == XmlPullParser.START_TAG) {
                text.setLength(0);
                if (path.equals(INFO + "/sequence")) {
                    String num = attr(p, "number");
                    float n = -1.0f;
                    try {
                        // A missing or non-numeric number attribute throws here and leaves n at
                        // -1.
                        n = Float.parseFloat(num.trim());
                    } catch (Exception ignored) {
                        // no number
                    }
                    if (attr(p, "name") != null)
                        bookSeries.add(AlOneSeries.addSeries(attr(p, "name"), n));
                } else if (path.equals(INFO + "/coverpage/image") && attr(p, "href") != null) {
                    cover[0] = attr(p, "href").replace("#", "");
                } else if (path.equals(INFO + "/date")) {
                    // The value attribute gives the year; the element's text is tried at its end
                    // only if this found none.
                    bookYear1 = getYear(attr(p, "value"));
                } else if (path.equals("/FictionBook/binary") && cover[0] != null && cover[0].equals(attr(p, "id"))) {
                    coverChars[0] = 0;
                }
            } else if (ev == XmlPullParser.TEXT) {
                String s = p.getText();
                // The prefix match also catches text in nested elements such as paragraphs inside
                // the annotation.
                if (path.startsWith(INFO + "/annotation"))
                    addText(annotation, s);
                else if (path.equals(INFO + "/book-title"))
                    title.append(s);
                else if (path.matches(INFO + "/author/(first-name|middle-name|last-name)"))
                    addText(author, s);
                else if (path.equals(INFO + "/author/nickname"))
                    addText(nickname, s);
                else if (coverChars[0] >= 0 && path.equals("/FictionBook/binary"))
                    coverChars[0] += s.replaceAll("[\\s=]", "").length();
                else
                    text.append(s);
            } else {
                // Each author element yields its first, middle and last names joined, falling back
                // to the nickname. Both buffers are cleared for the next author.
                if (path.equals(INFO + "/author")) {
                    if (orNull(author) != null)
                        bookAuthors.add(orNull(author));
                    else if (orNull(nickname) != null)
                        bookAuthors.add(orNull(nickname));
                    author.setLength(0);
                    nickname.setLength(0);
                } else if (path.equals(INFO + "/genre") && orNull(text) != null) {
                    bookGenres.add(orNull(text));
                } else if (path.equals(INFO + "/lang")) {
                    bookLang = orNull(text);
                } else if (path.equals(INFO + "/date") && bookYear1 == 0) {
                    bookYear1 = getYear(text.toString());
                } else if (path.equals("/FictionBook/description")) {
                    // Returning false stops the walk unless a cover binary still has to be found.
                    return cover[0] != null;
                } else if (coverChars[0] >= 0 && path.equals("/FictionBook/binary")) {
                    // Base64 holds 3 bytes in 4 characters, and whitespace and '=' padding were
                    // left out of the count; for example, 1000 characters give 750 bytes.
                    imageSizes = coverChars[0] * 3 / 4;
                    return false;
                }
            }
            return true;
        });
        // Title text from several events is joined without spacing and then trimmed.
        bookTitle = orNull(title);
        bookAnnotation = orNull(annotation);
    }
}
