package com.obrovex.downloadservice;

/**
 * Static helper taking an update receiver and the status text.
 */
public final class DownloadUpdateNotifier
{
	/**
	 * Hands the text to the receiver's updateStatus.
	 */
	public static void notifyUpdate(IDownloadUpdate downloadUpdate, final String text)
	{
		downloadUpdate.updateStatus(text);
	}
}
