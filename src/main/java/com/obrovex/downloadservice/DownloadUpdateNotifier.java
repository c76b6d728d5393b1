package com.obrovex.downloadservice;

/**
 * Static helper taking an update receiver and the status text.
 */
public final class DownloadUpdateNotifier
{
	/**
	 * The body performs no action, so calls here have no effect.
	 */
	public static void notifyUpdate(IDownloadUpdate downloadUpdate, final String text)
	{
	}
}
