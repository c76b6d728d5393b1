/*
 * Checks the library scanner across formats. Each test writes a book or archive built in memory
 * (FB2, ZIP, EPUB, FB3, MOBI) or copies a RAR resource, then runs it through the same worker calls
 * the library screen uses. It compares one pipe-separated line per reported book, where missing
 * metadata shows as "*" and an absent year or cover as 0. Two global options change the results:
 * whether an archive yields only one book, and whether plain files inside archives count; the
 * first is reset after every test. A separate test checks that the RAR reader lists entries and
 * extracts their exact bytes.
 */
package com.obrovex.engbook;

import static com.obrovex.engbook.Books.fb2;
import static com.obrovex.engbook.Books.write;
import static com.obrovex.engbook.Books.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.bookobj.AlScanWorker;
import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.level1.RAR.RarFile;
import com.obrovex.engbook.level1.RAR.UnrarCallback;
import com.obrovex.mainApp;
import com.obrovex.utils.finit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The option is static, so without this reset a test that sets it would change later
        // tests.
        finit.libraryOnlyOneBookInArchive = false;
    }

    /** Scans f as the library screen does; each book as "title|authors|series|genres|lang|year|format|cover". */
    static List<String> scan(File f) {
        List<String> res = new ArrayList<>();
        AlScanWorker worker = new AlScanWorker();
        worker.prepareForScan();
        AlScanerInputData data = new AlScanerInputData();
        data.realPath = f.getPath();
        // ext is the last extension, with its dot and lower-cased, so "z.fb2.zip" gives ".zip"; a
        // name without a dot would make substring(-1) throw.
        data.ext = f.getName().substring(f.getName().lastIndexOf('.')).toLowerCase();
        // Called once for each book found; a file that is not a book never calls it, so res stays
        // empty.
        data.listener = (source, d) -> {
            StringBuilder series = new StringBuilder();
            // Series are joined with no separator, and a negative number means none, so "Saga"
            // numbered 7 followed by an unnumbered "North" gives "Saga:7.0North".
            d.scanResult.series1.forEach(s -> series.append(s.name).append(s.num < 0 ? "" : ":" + s.num));
            res.add(d.scanResult.title + "|" + d.scanResult.authors + "|" + series + "|" + d.scanResult.genres + "|"
                    + d.scanResult.lang + "|" + d.scanResult.year4 + "|" + d.format + "|" + d.scanResult.coverSize);
        };
        // prepareForScan has to run before scanOneFile, and the worker is closed after each file.
        worker.scanOneFile(data);
        worker.close();
        return res;
    }

    static List<String> titles(File f) {
        List<String> res = new ArrayList<>();
        for (String s : scan(f))
            res.add(s.substring(0, s.indexOf('|')));
        return res;
    }

    @Test
    public void fb2ReportsItsMetadata() throws Exception {
        File f = write(tmp.getRoot(), "b.fb2", fb2(" Moon  Trip ",
                "<author><first-name>Jules</first-name><middle-name>G.</middle-name><last-name>Verne</last-name></author>"
                        + "<author><first-name>Unknown</first-name><last-name>Author</last-name></author>"
                        + "<author><first-name>Лев</first-name><last-name>Толстой</last-name><home-page>http://t.example</home-page>"
                        + "<email>lev@example.org</email><id>0f6b</id></author><author><nickname>Nick</nickname><id>1</id></author>",
                "<genre>sf</genre><date>circa 1865</date><lang>fr</lang><sequence name=\"Voyages\" number=\"2\"/>"));
        // The expected line shows the title trimmed with its inner spaces collapsed, a middle name
        // joined in, the second author reduced to "*", and a nickname used when no names are
        // given. It also shows the year taken from "circa 1865" and a cover size of 0, since the
        // book has no cover.
        assertEquals(List.of("Moon Trip|[Jules G. Verne, *, Лев Толстой, Nick]|Voyages:2.0|[prose, sf]|fr|1865|fb2|0"), scan(f));
    }

    @Test
    public void zipArchivesReportTheirBooks() throws Exception {
        // The nested inner.zip is searched too, while notes.dat, not a book, gives nothing.
        File f = write(tmp.getRoot(), "all.zip", zip("one.fb2", fb2("One"), "inner.zip", zip("two.fb2", fb2("Two")),
                "notes.dat", "not a book"));
        assertEquals(List.of("One", "Two"), titles(f));
        finit.libraryOnlyOneBookInArchive = true;
        assertEquals(1, titles(f).size());
        // "z.fb2.zip" is scanned as a ZIP, so its one book is found through the archive.
        assertEquals(List.of("Zipped"), titles(write(tmp.getRoot(), "z.fb2.zip", zip("z.fb2", fb2("Zipped")))));
    }

    @Test
    public void ignoredNamesAreSkippedInArchivesAndOnTheirOwn() throws Exception {
        // The ignore list is read from the assets folder, one name per line; the "\r\n" endings
        // must not stay on the names.
        write(new File(mainApp.device.assets1Path), "ignoredfiles", "other.txt\r\nskip.fb2".getBytes());
        File dir = tmp.newFolder("d");
        assertEquals(List.of(), titles(write(dir, "skip.fb2", fb2("Skipped"))));
        // The entry under x/ is skipped as well, so names are matched against an entry's base
        // name.
        assertEquals(List.of("Kept"), titles(write(dir, "a.zip", zip("x/skip.fb2", fb2("Skipped"), "kept.fb2", fb2("Kept")))));
        // a list of exactly one read buffer (4096 bytes) keeps its last line too
        write(new File(mainApp.device.assets1Path), "ignoredfiles", ("x".repeat(4087) + "\nskip.fb2").getBytes());
        // Reuses the skip.fb2 written above.
        assertEquals(List.of(), titles(new File(dir, "skip.fb2")));
    }

    @Test
    public void plainFilesAreTitledFromTheirNameInArchivesOnlyWithTheOption() throws Exception {
        // A lone .txt file is reported with its name, minus the extension, as the title and
        // "simple" as the format; every other field is a placeholder.
        assertEquals(List.of("My notes|[*]|*|[*]|*|0|simple|0"), scan(write(tmp.getRoot(), "My notes.txt", "text".getBytes())));
        File z = write(tmp.getRoot(), "t.zip", zip("dir/Inner story.htm", "<p>x</p>"));
        // The same kind of file inside an archive is skipped until libraryScanSimpleFileType is
        // set; the title then drops both the folder and the extension.
        assertEquals(List.of(), titles(z));
        mainApp.pref.options.libraryScanSimpleFileType = true;
        assertEquals(List.of("Inner story"), titles(z));
    }

    @Test
    public void brokenFb2ReportsNothing() throws Exception {
        assertEquals(List.of(), scan(write(tmp.getRoot(), "bad.fb2", "<html>not a book".getBytes())));
        // The bytes begin like a ZIP entry header but stop after six; the scan must report nothing
        // rather than throw.
        assertEquals(List.of(), scan(write(tmp.getRoot(), "bad.zip", new byte[]{'P', 'K', 3, 4, 1, 2})));
    }

    /** An EPUB whose package document is at opfPath, with a cover named by coverHref. */
    static byte[] epub(String opfPath, String coverHref) throws Exception {
        // Two creators are listed, with roles aut and ill, and the expected line keeps only the
        // first; the cover is found through the meta named cover and then the manifest item with
        // id c1.
        String opf = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Sea Book</dc:title>"
                + "<dc:creator opf:role=\"aut\">Herman Melville</dc:creator><dc:creator opf:role=\"ill\">Ill Ustrator</dc:creator>"
                + "<dc:subject>Adventure</dc:subject><dc:language>en</dc:language>"
                + "<dc:date>1851-10-18</dc:date><dc:description>&lt;p&gt;A whale.&lt;/p&gt;</dc:description>"
                + "<meta name=\"calibre:series\" content=\"Sea\"/><meta name=\"calibre:series_index\" content=\"4\"/>"
                + "<meta name=\"cover\" content=\"c1\"/></metadata><manifest><item id=\"c1\" href=\"" + coverHref + "\" "
                + "media-type=\"image/jpeg\"/></manifest></package>";
        // mimetype comes first, and container.xml names where the package document lies; the
        // 1234-byte image, stored because its name ends in .bin, is what coverSize reports.
        return zip("mimetype", "application/epub+zip", "META-INF/container.xml",
                "<container><rootfiles><rootfile full-path=\"" + opfPath + "\" media-type=\"application/oebps-package+xml\"/>"
                        + "</rootfiles></container>", opfPath, opf, "img/my cover.bin", new byte[1234]);
    }

    @Test
    public void epubAndFb3ReportTheirMetadata() throws Exception {
        String sea = "Sea Book|[Herman Melville]|Sea:4.0|[Adventure]|en|1851|epub|1234";
        // The href is relative to OEBPS/, so ../img/my%20cover.bin resolves, after percent
        // decoding, to img/my cover.bin at the archive root.
        byte[] epub = epub("OEBPS/content.opf", "../img/my%20cover.bin");
        assertEquals(List.of(sea), scan(write(tmp.getRoot(), "s.epub", epub)));
        assertEquals(List.of(sea), scan(write(tmp.getRoot(), "s.zip", zip("in/s.epub", epub))));
        // With the package at the root, ../cover.bin names no entry, so the same book reports a
        // cover size of 0.
        assertEquals(List.of(sea.replace("|1234", "|0")), scan(write(tmp.getRoot(), "r.epub", epub("content.opf", "../cover.bin"))));

        String desc = "<?xml version=\"1.0\"?><fb3-description xmlns=\"http://www.fictionbook.org/FictionBook3/description\">"
                + "<title><main>Third</main></title><sequence number=\"7\"><title><main>Saga</main></title></sequence>"
                + "<sequence><title><main>North</main></title></sequence>"
                + "<fb3-relations><subject link=\"author\"><title><main>P. Q.</main></title><first-name>Petr</first-name>"
                + "<last-name>Quill</last-name></subject><subject link=\"author\">"
                + "<title><main>Anonymous Collective</main></title></subject><subject link=\"publisher\"><title><main>Pub</main></title></subject>"
                + "</fb3-relations><fb3-classification><subject>Fantasy</subject></fb3-classification><lang>ru</lang>"
                + "<written><date value=\"2015-01-01\">2015</date></written><annotation><p>About.</p></annotation></fb3-description>";
        byte[] fb3 = zip("[Content_Types].xml", "<Types><Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/fb3/description.xml\" ContentType=\"application/fb3-description+xml\"/></Types>",
                "fb3/description.xml", desc);
        // The first author has name parts, which win over its title "P. Q."; the second has only a
        // title, which is used; the publisher subject is not an author.
        assertEquals(List.of("Third|[Petr Quill, Anonymous Collective]|Saga:7.0North|[Fantasy]|ru|2015|fb3|0"), scan(write(tmp.getRoot(), "t.fb3", fb3)));

        byte[] docx = zip("[Content_Types].xml", "<Types><Override PartName=\"/word/document.xml\" "
                + "ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
                "word/document.xml", "<w:document/>");
        // The content types name a Word document rather than an FB3 description, so nothing is
        // reported even though the file is named .fb3.
        assertEquals(List.of(), scan(write(tmp.getRoot(), "d.fb3", docx)));
    }

    /** A MOBI: record 0 with MOBI header, EXTH and full name; a text record; an image record. */
    static byte[] mobi(String type) {
        // Each EXTH record adds 8 header bytes to its value: 18 + 13 + 18 + 10 + 12 = 71 body
        // bytes, so the EXTH block is 83 bytes and the name starts at 16 + 232 + 83 = 331.
        byte[] exth = exth(new Object[]{100, "Mark Twain", 105, "Humor", 106, "1884-12-10", 524, "en", 201, new byte[4]});
        int mobiLen = 232, nameOff = 16 + mobiLen + exth.length;
        byte[] name = "Huck Finn".getBytes(StandardCharsets.UTF_8);
        // Room for the name plus 2 more bytes: 331 + 9 + 2 = 342.
        java.nio.ByteBuffer r0 = java.nio.ByteBuffer.allocate(nameOff + name.length + 2);
        r0.putShort(0, (short) 1).putInt(4, 5000).putShort(8, (short) 1).putShort(10, (short) 4096);
        r0.position(16);
        r0.put("MOBI".getBytes()).putInt(mobiLen).putInt(2).putInt(65001);
        // Offsets 84 and 88 of record 0 hold the full name's offset and length.
        r0.putInt(84, nameOff).putInt(88, name.length).putInt(92, 9).putInt(108, 2).putInt(128, 0x40);
        r0.position(16 + mobiLen);
        r0.put(exth).put(name);
        byte[] text = "text".getBytes(), image = new byte[321];
        // The database header takes 78 bytes and the three record entries 8 bytes each, plus 2
        // more, so records start at 104.
        int start = 78 + 3 * 8 + 2;
        java.nio.ByteBuffer pdb = java.nio.ByteBuffer.allocate(start + r0.capacity() + text.length + image.length);
        pdb.put("huck".getBytes()).position(60);
        // type fills the 8 bytes from offset 60, and it is the only thing that differs between the
        // MOBI and PRC cases.
        pdb.put(type.getBytes()).putShort(76, (short) 3).position(78);
        // Each entry is a record offset followed by a word of 0, 1 or 2: record 0 at 104, text at
        // 104 + 342 = 446 and the image at 450, for 771 bytes in all.
        pdb.putInt(start).putInt(0).putInt(start + r0.capacity()).putInt(1).putInt(start + r0.capacity() + text.length).putInt(2);
        pdb.position(start);
        pdb.put(r0.array()).put(text).put(image);
        return pdb.array();
    }

    private static byte[] exth(Object[] recs) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < recs.length; i += 2) {
            byte[] v = recs[i + 1] instanceof String ? ((String) recs[i + 1]).getBytes(StandardCharsets.UTF_8) : (byte[]) recs[i + 1];
            // Each record is its type and a length that counts the 8-byte header, followed by the
            // value.
            out.writeBytes(java.nio.ByteBuffer.allocate(8).putInt((Integer) recs[i]).putInt(v.length + 8).array());
            out.writeBytes(v);
        }
        byte[] body = out.toByteArray();
        // The block is the "EXTH" tag, the total length including this 12-byte header, the record
        // count, then the records.
        return java.nio.ByteBuffer.allocate(12 + body.length).put("EXTH".getBytes()).putInt(12 + body.length)
                .putInt(recs.length / 2).put(body).array();
    }

    @Test
    public void mobiReportsItsMetadata() throws Exception {
        // The cover size is the 321 bytes of the image record.
        String huck = "Huck Finn|[Mark Twain]|*|[Humor]|en|1884|mobi|321";
        assertEquals(List.of(huck), scan(write(tmp.getRoot(), "h.mobi", mobi("BOOKMOBI"))));
        // An .azw3 inside a ZIP is read as the same book.
        assertEquals(List.of(huck), scan(write(tmp.getRoot(), "h.zip", zip("h.azw3", mobi("BOOKMOBI")))));
        // With "TEXtREAd" in place of "BOOKMOBI", nothing is reported.
        assertEquals(List.of(), scan(write(tmp.getRoot(), "t.prc", mobi("TEXtREAd"))));
    }

    @Test
    public void rarArchivesReportTheirBooks() throws Exception {
        File rar = new File(tmp.getRoot(), "two.rar");
        Files.copy(getClass().getResourceAsStream("/books/two.rar"), rar.toPath());
        assertEquals(List.of("First Book", "Second Book"), titles(rar));
        finit.libraryOnlyOneBookInArchive = true;
        assertEquals(1, titles(rar).size());
        // A file named .rar that is not an archive reports nothing and does not throw.
        assertEquals(List.of(), scan(write(tmp.getRoot(), "fake.rar", "not a rar archive".getBytes())));
    }

    @Test
    public void rarFileListsAndExtractsExactBytes() throws Exception {
        File rar = new File(tmp.getRoot(), "two.rar");
        Files.copy(getClass().getResourceAsStream("/books/two.rar"), rar.toPath());
        // ISO-8859-1 maps each byte to one char, so string lengths equal byte counts and the
        // string can be searched for extracted bytes.
        String archive = new String(Files.readAllBytes(rar.toPath()), StandardCharsets.ISO_8859_1);
        List<String> names = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        // getListFiles calls back once per entry with its index, and the test expects it to return
        // true; the indexes are kept for extraction.
        assertTrue(new RarFile(rar).getListFiles((entry, index) -> {
            names.add(entry.getName() + ":" + entry.getSize());
            indexes.add(index);
        }));
        assertEquals(2, names.size());
        for (int i = 0; i < 2; i++) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // A fresh RarFile is made for each extraction, and the index from the listing selects
            // the entry.
            new RarFile(rar).getOneFile(indexes.get(i), new PasswordlessSink(out));
            String got = out.toString(StandardCharsets.ISO_8859_1);
            // The extracted length must equal the size the listing gave.
            assertTrue(names.get(i).endsWith(":" + got.length()) && got.startsWith("<?xml"));
            // stored entries lie verbatim in the archive
            assertTrue(archive.contains(got));
        }
        // an archive that cannot be opened fails, rather than giving an empty entry
        assertThrows(IOException.class, () -> new RarFile(new File(tmp.getRoot(), "gone.rar"))
                .getOneFile(0, new PasswordlessSink(new java.io.ByteArrayOutputStream())));
    }

    /**
     * Collects extracted bytes; needPassword supplies no password, and close leaves the stream
     * readable.
     */
    private static class PasswordlessSink implements UnrarCallback {
        private final java.io.ByteArrayOutputStream out;

        PasswordlessSink(java.io.ByteArrayOutputStream out) {
            this.out = out;
        }

        @Override
        public void processData(byte[] data, int off, int count) {
            out.write(data, off, count);
        }

        @Override
        public String needPassword() {
            return null;
        }

        @Override
        public void close() {
        }
    }
}
