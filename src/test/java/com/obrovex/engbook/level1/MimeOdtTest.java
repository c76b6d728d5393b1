/*
 * Checks two readers that present a composite file as one text stream. One is a MIME web archive,
 * whose HTML part is decoded and whose other parts are offered as external files. The other is an
 * ODT package, whose styles are read before its content. Each test opens the file through the
 * plain-file layer and reads its whole size.
 */
package com.obrovex.engbook.level1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obrovex.engbook.Books;
import com.obrovex.engbook.forpublic.EngBookMyType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class MimeOdtTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AlFiles open(String name, byte[] data) throws Exception {
        File f = Books.write(tmp.getRoot(), name, data);
        AlFiles file = new AlFilesBypassNative();
        file.initState(f.getPath(), null, null);
        return file;
    }

    private static String text(AlFiles f) {
        byte[] buf = new byte[(int) f.getSize()];
        // The read must return the full size in a single call.
        assertEquals(buf.length, f.getBuffer(0, buf, buf.length));
        return new String(buf, StandardCharsets.UTF_8);
    }

    @Test
    public void mhtGivesItsHtmlAndImageParts() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        String mht = "MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"XX\"\r\n\r\n"
                + "--XX\r\nContent-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n"
                + "Content-Location: http://site/page.html\r\n\r\n<p>Caf=C3=A9 =3D ok</p>\r\n"
                + "--XX\r\nContent-Type: image/png\r\nContent-Transfer-Encoding: base64\r\nContent-Location: http://site/a.png\r\n\r\n"
                + Base64.getEncoder().encodeToString(image) + "\r\n--XX--\r\n";
        AlFiles file = open("page.mht", mht.getBytes(StandardCharsets.US_ASCII));
        ArrayList<AlFileZipEntry> list = new ArrayList<>();
        // isMHTFile returns the file's type and, for a MIME archive, fills list with its parts.
        assertEquals(EngBookMyType.TAL_FILE_TYPE.MHT, AlFilesMIME.isMHTFile(file, ".mht", list));

        AlFilesMIME mime = new AlFilesMIME();
        mime.initState("page.mht", file, list);
        // The part is quoted-printable: "=C3=A9" are the UTF-8 bytes of "é" and "=3D" is "=".
        assertEquals("<p>Café = ok</p>", text(mime).trim());
        // Picks the image by name, so the test does not depend on the order of the listed parts.
        int img = list.get(0).name.endsWith("a.png") ? 0 : 1;
        byte[] got = new byte[mime.getExternalFileSize(img)];
        // Base64 decoding must give back the exact bytes, including 0 and 0xff.
        assertEquals(true, mime.fillBufFromExternalFile(img, 0, got, 0, got.length));
        assertArrayEquals(image, got);

        // A .mht file with no MIME header is typed as plain text.
        assertEquals(EngBookMyType.TAL_FILE_TYPE.TXT, AlFilesMIME.isMHTFile(open("plain.mht", "just text".getBytes()), ".mht", new ArrayList<>()));
    }

    @Test
    public void odtReadsStylesThenContent() throws Exception {
        AlFiles file = open("doc.odt", Books.zip("mimetype", "application/vnd.oasis.opendocument.text",
                "content.xml", "<office:document-content>Body</office:document-content>",
                "styles.xml", "<office:document-styles>Styles</office:document-styles>"));
        ArrayList<AlFileZipEntry> list = new ArrayList<>();
        // isZIPFile fills list with the package entries that AlFilesODT then reads.
        AlFilesZIP.isZIPFile("doc.odt", file, list, ".odt", 437);
        AlFilesODT odt = new AlFilesODT();
        odt.initState(null, file, list);
        // styles.xml comes first even though content.xml was stored first in the archive.
        assertEquals("<office:document-styles>Styles</office:document-styles><office:document-content>Body</office:document-content>",
                text(odt));
    }
}
