package com.talletia.androidsdk.download;

/**
 * Data download event listen
 */
public interface DownloadListener {

    /**
     * download start
     */
    public void onStart();

    /**
     * download progress
     *
     * @param downloadBytes download bytes count
     * @param allBytes      all bytes count
     */
    public void onProgress(long downloadBytes, long allBytes);

    /**
     * download complete
     */
    public void onComplete();

    /**
     * download error
     */
    public void onError(Exception e);
}
