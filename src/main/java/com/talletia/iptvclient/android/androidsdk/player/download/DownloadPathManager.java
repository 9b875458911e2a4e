package com.talletia.iptvclient.android.androidsdk.player.download;

/**
 * Holds the download store path that DownloadSettings sets.
 */
public class DownloadPathManager {
	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final DownloadPathManager INSTANCE = new DownloadPathManager();

	/**
	 * Null until setStorePath is called.
	 */
	private String storePath;

	public static DownloadPathManager getInstance() {
		return INSTANCE;
	}

	public void setStorePath(String path) {
		storePath = path;
	}
}
