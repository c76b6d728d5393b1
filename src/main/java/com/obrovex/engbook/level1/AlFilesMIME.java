/*
 * Presents an MHT/MHTML (MIME) archive as a readable file, using mime4j to parse the message.
 * isMHTFile probes and parses the source, and scanPart and add2List flatten each leaf entity into
 * an AlFileZipEntry holding its MIME type in chmRealName and the entity in obj1. initState picks
 * the active part from that list. getBuffer, fillBufFromExternalFile and getExternalFileSize then
 * read part bodies by reopening each entity's decoded stream.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level2.AlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

public class AlFilesMIME extends AlFiles {
    final static private String MIME_VERSION = "mime-version:";

    /**
     * Records one leaf entity, named by its Content-Location header or else its filename. Text
     * parts get their body size now and a generated name if unnamed. Other parts get size -1 and
     * are dropped when they have no name. Returns whether an entry was added.
     */
    private static boolean add2List(Entity entity, long sizesrc, ArrayList<AlFileZipEntry> list) {
        AlFileZipEntry e = new AlFileZipEntry();

        if (entity != null) {
            Field f = null;
            if (entity.getHeader() != null) f = entity.getHeader().getField("Content-Location");
            if (f != null) {
                e.name = f.getBody();
            }
            if (e.name == null) e.name = entity.getFilename();

            e.chmRealName = entity.getMimeType();
        }

        if ("text/html".equalsIgnoreCase(e.chmRealName) || "text/plain".equalsIgnoreCase(e.chmRealName)) {
            SingleBody sb = (SingleBody) entity.getBody();

            try {
                e.cSize = (int) sb.size();
            } catch(IOException exc) {
                exc.printStackTrace();
            }

            // An unnamed text part is named by the current list size in hex followed by the
            // millisecond clock, so the third entry gets "2" plus the time.
            if (e.name == null) e.name = Integer.toHexString(list.size()) + System.currentTimeMillis();
        } else {
            // -1 marks the size as unknown; getExternalFileSize measures it on demand.
            e.cSize = -1;
            if (e.name == null) return false;
        }

        e.uSize = e.cSize;
        e.obj1 = entity;

        list.add(e);

        return true;
    }

    /**
     * Returns MHT only if four things hold: the suffix is absent, .mht or .mhtml; the source fits
     * in an int; parsing succeeds; and at least one text/plain or text/html part is under 256 MB.
     * Otherwise it returns TXT. It fills list as a side effect.
     */
    public static EngBookMyType.TAL_FILE_TYPE isMHTFile(AlFiles file, String fileNameSuffix, ArrayList<AlFileZipEntry> list) {
        char[] line = new char[2048];

        if ((fileNameSuffix != null && !fileNameSuffix.equalsIgnoreCase(".mht")) && !fileNameSuffix.equalsIgnoreCase(".mhtml"))
            return EngBookMyType.TAL_FILE_TYPE.TXT;

        if (file == null) return EngBookMyType.TAL_FILE_TYPE.TXT;
        if (file.getSize() > Integer.MAX_VALUE) return EngBookMyType.TAL_FILE_TYPE.TXT;

        // Parsing happens when the probe buffer can't be filled or its text contains the
        // mime-version: header; anything else is treated as plain text.
        if (!AlFormat.getTestBuffer(file, 1250, line, line.length, true) || String.copyValueOf(line).contains(MIME_VERSION)) {

            // Non-positive limits turn off mime4j's maximum header and line lengths, so very long
            // lines don't stop the parse.
            MimeConfig parserConfig = new MimeConfig.Builder().setMaxHeaderLen(-1).setMaxLineLen(-1).build();
            DefaultMessageBuilder builder = new DefaultMessageBuilder();
            builder.setMimeEntityConfig(parserConfig);

            Entity message = null;

            try {
                // The probe read moved the source position; rewinding lets the parser start at the
                // first byte.
                file.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                message = builder.parseMessage(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (message != null) {
                if (message.isMultipart()) {
                    scanPart((Multipart) message.getBody(), list);

                } else {
                    add2List(message, file.size, list);
                }
            }
        } else {
            return EngBookMyType.TAL_FILE_TYPE.TXT;
        }

        // 256*1024*1024 = 268,435,456 bytes is the upper bound for a usable text part.
        int found = 0;
        for (int i = 0; i < list.size(); i++) {
            if (("text/plain".equalsIgnoreCase(list.get(i).chmRealName) || "text/html".equalsIgnoreCase(list.get(i).chmRealName)) && list.get(i).uSize < 256*1024*1024)
                found ++;
        }

        return found > 0?EngBookMyType.TAL_FILE_TYPE.MHT:EngBookMyType.TAL_FILE_TYPE.TXT;
    }

    /**
     * Depth-first walk through nested multiparts, so list order follows the order of leaf parts in
     * the message.
     */
    private static void scanPart(Multipart multipart, ArrayList<AlFileZipEntry> list) {
        List<Entity> parts = multipart.getBodyParts();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).isMultipart()) {
                scanPart((Multipart) parts.get(i).getBody(), list);
            } else {
                add2List(parts.get(i), 0L, list);
            }
        }
    }

	@Override
	public boolean fillBufFromExternalFile(int num, int start, byte[] buffer, int pos, int len) {
		int i = 0;
		int j = 0;
		
		if (num < 0 || num >= fileList.size()) return false;

        SingleBody sb = (SingleBody) ((Entity) fileList.get(num).obj1).getBody();
        InputStream reader = null;

        try {
			reader = sb.getInputStream();

            while (j < len) {
				int c = reader.read();
                if (c != -1) {
                    if (i >= start) buffer[j++ + pos] = (byte)(c & 255);
                    if (i > start + len) break;
                    i++;
                } else {
                    break;
                }
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
        if (reader != null)
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        return (j == len);
    }
	
	@Override
	public int getExternalFileSize(int num) {
		if (num < 0 || num >= fileList.size()) return 0;

        AlFileZipEntry entry = fileList.get(num);
        if (entry.uSize < 0) {

            SingleBody sb = (SingleBody) ((Entity) fileList.get(num).obj1).getBody();

            try {
                entry.cSize = (int) sb.size();
            } catch(IOException e) {
                e.printStackTrace();
            }

            entry.uSize = entry.cSize;
        }

		return fileList.get(num).uSize;
	}
	
	@Override
	public int getBuffer(long off, byte[] buf, int len) {
		AlFileZipEntry o = fileList.get(fileActiveNum);
		int i = 0;
		
		if (off < 0 || off >= o.uSize) return 0;

        if (useUnpack1) {
            if (unpack_buffer1 == null) {
                unpack_buffer1 = new byte[(int) size];

                SingleBody sb = (SingleBody) ((Entity) fileList.get(fileActiveNum).obj1).getBody();
                InputStream reader = null;

                try {
					reader = sb.getInputStream();

                    int g = 0;
                    while (true) {
                        int c = reader.read();
                        if (c != -1) {
                            unpack_buffer1[g] = (byte)(c & 255);
                        } else {
                            break;
                        }
                        g++;
                        // Stopping at size keeps a body longer than the recorded size from
                        // overrunning the buffer.
                        if (g >= size) break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

            // Clamps to the end of the part: size 100, off 90, len 20 copies 10 bytes.
            if (off + len > size) len = (int)(size - off);
            System.arraycopy(unpack_buffer1, (int)off, buf, 0, len);
            return len;
        }

        SingleBody sb = (SingleBody) ((Entity) o.obj1).getBody();
        InputStream reader = null;
        try {
            reader = sb.getInputStream();
            int j = 0;
            while (i < len) {
                int c = reader.read();
                if (c != -1) {

                    if (j >= off) buf[i++] = (byte)(c & 255);
                    if (j > off + len) break;
                    j++;
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (reader != null)
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return i;
    }
	
	@Override
	public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
		super.initState(fn, fp, fl);
		
		ident = "mht";

        for (int i = 0; i < fileList.size(); i++) {
            if ("text/html".equalsIgnoreCase(fileList.get(i).chmRealName)) {
				fileName = fn;
				size = fileList.get(i).uSize;
				fileActiveNum = i;
				break;
            } else if (fileActiveNum == -1 && "text/plain".equalsIgnoreCase(fileList.get(i).chmRealName)) {
                fileName = fn;
                size = fileList.get(i).uSize;
                fileActiveNum = i;
            }
		}
		usefileName = false;
		useUnpack1 = true;
		
		return 0;
	}

}
