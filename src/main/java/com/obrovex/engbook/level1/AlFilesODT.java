/*
 * Sets up an ODT package as ZIP records: it discards existing records, resets size, and queues
 * styles.xml ahead of content.xml.
 */
package com.obrovex.engbook.level1;

import java.util.ArrayList;

public class AlFilesODT extends AlFilesZIPRecord {
	
	private static final String FILE_STYLES = "/styles.xml";
	private static final String FILE_CONTENT = "/content.xml";
	
	@Override
	public int initState(String fn, AlFiles fp, ArrayList<AlFileZipEntry> fl) {
		super.initState(FILE_CONTENT, fp, fl);
		fileName = null;
		ident = "odt";

		recordList.clear();

   		size = 0;
		
		addFilesToRecord(FILE_STYLES, 8);
		addFilesToRecord(FILE_CONTENT, 0);
       
		return 0;
	}

}
