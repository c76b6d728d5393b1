/*
 * Runs each download request on the IntentService worker thread. onHandleIntent reads the extras
 * into an OPDSCatalogData, using the OPDS path when PARAM_LIBRARY_URL1 is present and the storage
 * path otherwise. It then calls the matching OPDSUtils method, passing the service itself as the
 * IDownloadUpdate progress sink. After the call, a toast is shown and the owner registered through
 * setDialogOwner2 is told the outcome under the syncDialogOwner lock. onCreate posts the service
 * notification and takes a wake lock that onDestroy releases, and updateStatus throttles
 * notification text.
 */
package com.obrovex.downloadservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.obrovex.alreadertest.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;

public class DownloadService extends IntentService implements IDownloadUpdate {
	public DownloadService() {
		super("DownloadService");
		lastUpdateTime = 0;
	}

	public static final String PARAM_DOWNLOADNAME = "downloadname";
	public static final String PARAM_DOWNLOADDIR = "downloaddir";
	public static final String PARAM_DOWNLOAD_URL = "downloadurl";
	public static final String PARAM_BOOK_TITLE = "booktitle";
	public static final String PARAM_BOOK_AUTHOR = "bookauthor";
	public static final String PARAM_BOOK_ISSUPPORT = "booksupport";

	public static final String PARAM_LIBRARY_ID = "libid";
	public static final String PARAM_LIBRARY_TITLE = "libtitle";
	public static final String PARAM_LIBRARY_URL1 = "liburl";
	public static final String PARAM_LIBRARY_AUTH1 = "libauth";
	public static final String PARAM_LIBRARY_PROXY = "libproxy";
	public static final String PARAM_LIBRARY_PROXYTYPE = "libproxytype";
	public static final String PARAM_STORAGE_URL = "storageurl";
	public static final String PARAM_STORAGE_HTTP1 = "libhttp1";

	/**
	 * Held from onCreate until onDestroy, and null whenever no lock is held.
	 */
	PowerManager.WakeLock wakeLock = null;

	public void clearWakeLock() {
		try {
			if (wakeLock != null) {
				wakeLock.release();
				log("WAKELOCKDWN OFF");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when release throws, so a later setWakeLock can acquire a fresh lock
		// instead of returning early.
		wakeLock = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		APIWrap.createDownloadServiceNotification(this, getString(R.string.downloadservice_title), getString(R.string.tooltip_wait));
		log("onCreate: ");
		setWakeLock();
	}

	@Override
	public void onDestroy() {
		log("onDestroy: ");
		clearWakeLock();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		if (intent == null) return;
		// Resetting per request lets the first progress text show at once, since the current time
		// minus 0 is far above 1000.
		lastUpdateTime = 0;

		String downloadName = intent.getStringExtra(PARAM_DOWNLOADNAME);

		log("onHandleIntent: start ");
		OPDSCatalogData libdata = null;

		// libType 0 means an OPDS catalog; when no library URL is given the storage URL is used
		// and libType becomes 1.
		String libUrl = intent.getStringExtra(PARAM_LIBRARY_URL1); int libType = 0;
		if (libUrl == null) {
			libUrl = intent.getStringExtra(PARAM_STORAGE_URL);
			libType = 1;
		}
		if (libType == 0) {
			libdata = new OPDSCatalogData();
			libdata.path = libUrl;
			libdata.password = intent.getStringExtra(PARAM_LIBRARY_AUTH1);
			libdata.proxy = intent.getStringExtra(PARAM_LIBRARY_PROXY);
			libdata.proxyType1 = intent.getIntExtra(PARAM_LIBRARY_PROXYTYPE, 0);
			libdata.title = intent.getStringExtra(PARAM_LIBRARY_TITLE);
			// Falls back to -1 when the sender supplies no library id.
			libdata.id = intent.getLongExtra(PARAM_LIBRARY_ID,-1l);
		}
		else if (libType == 1) {
			libdata = new OPDSCatalogData();
			libdata.path = libUrl;
			libdata.proxy = intent.getStringExtra(PARAM_LIBRARY_PROXY);
			libdata.password = intent.getStringExtra(PARAM_LIBRARY_AUTH1);
			libdata.proxyType1 = intent.getIntExtra(PARAM_LIBRARY_PROXYTYPE, 0);
			libdata.title = intent.getStringExtra(PARAM_LIBRARY_TITLE);
			// Only the storage path reads this flag, and it defaults to 1 when the extra is
			// absent.
			libdata.useHTTP1 = intent.getIntExtra(PARAM_STORAGE_HTTP1, 1);
			libdata.id = intent.getLongExtra(PARAM_LIBRARY_ID,-1l);
		}
		String bookUrl = intent.getStringExtra(PARAM_DOWNLOAD_URL);
		String bookdir = intent.getStringExtra(PARAM_DOWNLOADDIR);
		String bookauthor = intent.getStringExtra(PARAM_BOOK_AUTHOR);
		String booktitle = intent.getStringExtra(PARAM_BOOK_TITLE);
		boolean isSupport = intent.getBooleanExtra(PARAM_BOOK_ISSUPPORT, false);

		APIWrap.createDownloadServiceNotification(this, getString(R.string.downloadservice_title), downloadName + "...");

		log("onHandleIntent: download " + bookUrl);
		String result = null;
		final String totext="\n" + downloadName;
		switch (libType) {
			case 0:
				result = OPDSUtils.downloadBookOPDSFromService2(libdata, bookUrl, bookdir, downloadName,  this, isSupport, bookauthor, booktitle);
				break;
			case 1:
				result = OPDSUtils.downloadBookStorageFromService2(libdata, bookUrl, bookdir, downloadName, this, isSupport);
				break;
			default:
				break;
		}

		// A null result means success; any other value is the failure text written to the final
		// log line.
		if (result == null) {
			mainApp.device.showToast(this, getResources().getString(R.string.message_downloadbook_ok) + totext, false);
			// The lock keeps setDialogOwner2 on another thread from swapping the owner mid-call,
			// and the caught exception lets the log line still run.
			synchronized (syncDialogOwner) {
				if (dialogOwner != null) {
					try {
						dialogOwner.downloadedOk1(downloadName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			mainApp.device.showToast(this, getResources().getString(R.string.message_downloadbook_error) + totext, true);
			synchronized (syncDialogOwner) {
				if (dialogOwner != null) {
					try {
						// A null name tells the owner the download failed.
						dialogOwner.downloadedOk1(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		log("onHandleIntent: end " + bookUrl + ' ' + (result == null ? "Ok" : result));
	}

	/**
	 * new String gives a distinct object, so this lock is not shared with any interned
	 * empty-string literal.
	 */
	public static final String syncDialogOwner = new String("");
	private static IDownloadUpdate dialogOwner = null;

	/**
	 * Passing null detaches the current owner so later results are only toasted.
	 */
	public static void setDialogOwner2(IDownloadUpdate owner) {
		synchronized (syncDialogOwner) {
			dialogOwner = owner;
		}
	}

	/**
	 * The service uses this interface only for progress through updateStatus; completion goes to
	 * dialogOwner instead.
	 */
	@Override
	public void downloadedOk1(String name) {

	}

	/**
	 * Returns early if a lock is already held; on failure wakeLock stays null and the download
	 * runs without one.
	 */
	public void setWakeLock() {
		if (wakeLock != null) return;
		try {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// Older onyx devices get a full lock that also keeps the screen on, while every other
			// device gets a partial, CPU-only lock.
			if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName() + "#DownloadService");
			} else if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "#DownloadService");
			} else {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "#DownloadService");
			}
			if (wakeLock!=null) {
				wakeLock.acquire();
				log("WAKELOCKDWN ON");
			}
		} catch (Exception e) {
			e.printStackTrace();
			wakeLock = null;
		}
	}

	private long lastUpdateTime = 0;
	@Override
	public void updateStatus(String text) {
		long currTime = System.currentTimeMillis();
		// Null text is ignored without touching the timer. For example, with lastUpdateTime at
		// 5000, text arriving at 5800 is dropped and text arriving at 6100 is posted.
		if (text != null && currTime - lastUpdateTime > 1000) {
			APIWrap.createDownloadServiceNotification(this, getString(R.string.downloadservice_title), text);
			lastUpdateTime = currTime;
		}
	}

	/**
	 * Логирование.
	 *  @param s лог
	 */
	void log(String s) {
		logMessage(s, false);
	}

	/**
	 * Логирование.
	 *  @param info лог
	 */
	void logMessage(String info, boolean force) {
		// Every message goes out under the "DownloadService" tag.
		MainLog.logMessage("DownloadService", info, force);
	}
}
