package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Events of a file download run by HttpUtil.download.
 */
public interface DownloadCallback {
	/**
	 * @param progress bytes downloaded so far
	 * @param totalSize the declared length, -1 when unknown
	 */
	void onProgress(long progress, long totalSize);

	/**
	 * The whole declared length was saved.
	 */
	void onComplete();

	/**
	 * The download failed; e is null when the length saved differs from the declared one.
	 */
	void onError(Exception e);
}
