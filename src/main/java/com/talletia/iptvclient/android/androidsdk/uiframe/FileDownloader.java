/*
 * Starts a file download through RequestManager and turns its DownloadCallback events into
 * DownloadListener calls that carry the requested URL, so one listener can follow several
 * downloads. A finished download reports error code 0 and a failed one reports the code built by
 * ErrorCodes.composeCode. cancelDownload stops a transfer by the same URL and local path pair used
 * to start it.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.RequestAttributes;
import com.talletia.iptvclient.android.androidsdk.common.DownloadCallback;
import com.talletia.iptvclient.android.androidsdk.common.RequestManager;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

/**
 * 文件下载器
 *
 */
public class FileDownloader {
	private static final String TAG = FileDownloader.class.getSimpleName();

	private static volatile FileDownloader instance = null;

	private FileDownloader() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static FileDownloader getInstance() {
		if (null == instance) {
			instance = new FileDownloader();
		}

		return instance;
	}

	/**
	 * Returns at once; progress and the final result arrive later through listener, which must be
	 * non-null because every callback method dereferences it.
	 */
	public void download(final String url, final String localPath,
			final DownloadListener listener) {
		
		// 初始化下载属性
		RequestAttributes attributes = new RequestAttributes();
		attributes.setCallback(new DownloadCallback() {

			@Override
			public void onProgress(long progress, long totalSize) {
				listener.onProgress(url, progress, totalSize);
			}

			@Override
			public void onComplete() {
				LogEx.i(TAG, "onFinished do");
				// 传递0表示文件下载成功
				listener.onFinished(url, 0);
			}

			@Override
			public void onError(Exception e) {
				LogEx.w(TAG, "onError do");

				// 传递错误码表示文件下载失败
				listener.onFinished(url, ErrorCodes.composeCode(0, 4));
			}
		});

		// 进行文件下载
		RequestManager.download(url, localPath, attributes);
	}

	/* 停止文件下载 */
	public static void cancelDownload(String strURL, String strLocalPath) {
		// Cancels the transfer matching the given URL and local path.
		LogEx.i(TAG, "strURL=" + strURL + ",strLocalPath=" + strLocalPath);
		RequestManager.cancel(strURL, strLocalPath);
	}

	/**
	 * <p>
	 * 文件下载回调
	 * </p>
	 * 
	 */
	public interface DownloadListener {
		/**
		 * 开始下载回调方法
		 * 
		 * @param url
		 *            资源标识
		 */
		void onStart(String url);

		/**
		 * 进展回调方法
		 * 
		 * @param url
		 *            资源标识
		 * @param progress
		 *            已下载文件大小
		 * @param totalSize
		 *            目标文件大小
		 */
		void onProgress(String url, long progress, long totalSize);

		/**
		 * 最终回调方法
		 * 
		 * @param url
		 *            资源标识
		 * @param errorCode
		 *            错误码，0表示文件下载成功
		 */
		void onFinished(String url, int errorCode);
	}
}
