/*
 * Walks the FB3 description part once, collecting title, annotation, language, written year,
 * classification subjects as genres, sequences as series, and authors from relation subjects
 * linked as author. Buffers for one subject or sequence are reset on its start tag and flushed on
 * its end tag, so an entry is built from all the text inside it.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.util.AlOneSeries;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an FB3 book's description part.
 */
public class AlScanFB3 extends AlFormat {
    private static final String D = "/fb3-description";

    public AlScanFB3() {
        ident = "fb3";
        isTextFormat = true;
    }

    @Override
    public void prepareAll() {
        final StringBuilder title = new StringBuilder(), text = new StringBuilder(), name = new StringBuilder(),
                annotation = new StringBuilder(), series = new StringBuilder(), subjectTitle = new StringBuilder();
        // Set per relations subject; name parts and title text are collected only while its link
        // is author.
        final boolean[] isAuthor = {false};
        final float[] seriesNum = {-1.0f};
        walkXml(aFiles.getAll(), (ev, path, p) -> {
            if (ev == XmlPullParser.START_TAG) {
                text.setLength(0);
                if (path.equals(D + "/fb3-relations/subject")) {
                    isAuthor[0] = "author".equals(attr(p, "link"));
                    name.setLength(0);
                    subjectTitle.setLength(0);
                } else if (path.equals(D + "/sequence")) {
                    series.setLength(0);
                    seriesNum[0] = -1.0f;
                    try {
                        // A missing or non-numeric number throws, which leaves seriesNum at -1.
                        seriesNum[0] = Float.parseFloat(attr(p, "number").trim());
                    } catch (Exception ignored) {
                        // no number
                    }
                } else if (path.equals(D + "/written/date")) {
                    // The value attribute is tried first; the element's text is used at its end
                    // only when the year is still 0.
                    bookYear1 = getYear(attr(p, "value"));
                }
            } else if (ev == XmlPullParser.TEXT) {
                String s = p.getText();
                if (path.equals(D + "/title/main"))
                    title.append(s);
                else if (path.startsWith(D + "/annotation"))
                    addText(annotation, s);
                else if (path.equals(D + "/sequence/title/main"))
                    series.append(s);
                else if (isAuthor[0] && path.matches(".*/fb3-relations/subject/(first-name|middle-name|last-name)"))
                    addText(name, s);
                else if (isAuthor[0] && path.equals(D + "/fb3-relations/subject/title/main"))
                    addText(subjectTitle, s);
                else
                    text.append(s);
            } else {
                // Joined first, middle and last names win over the subject's title/main, and a
                // subject with neither adds no author.
                if (path.equals(D + "/fb3-relations/subject") && isAuthor[0] && (orNull(name) != null || orNull(subjectTitle) != null)) {
                    bookAuthors.add(orNull(name) != null ? orNull(name) : orNull(subjectTitle));
                } else if (path.equals(D + "/fb3-classification/subject") && orNull(text) != null) {
                    bookGenres.add(orNull(text));
                } else if (path.equals(D + "/lang")) {
                    bookLang = orNull(text);
                } else if (path.equals(D + "/written/date") && bookYear1 == 0) {
                    bookYear1 = getYear(text.toString());
                } else if (path.equals(D + "/sequence") && orNull(series) != null) {
                    // A sequence with no title/main text adds no series.
                    bookSeries.add(AlOneSeries.addSeries(orNull(series), seriesNum[0]));
                }
            }
            return true;
        });
        bookTitle = orNull(title);
        bookAnnotation = orNull(annotation);
    }
}
