/*
 * Carries a Message together with the Processor that handles it and the Handler that receives the
 * result, for WorkerThreadPool.submit to pick up on a pool thread. The processor and handler are
 * held weakly, so this holder doesn't keep them alive; the message is held strongly.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 缓存的处理消息对象，以便让线程池里的线程引用
 *
 */
public class MessageHolder {
	private Message message = null; // 消息对象
	private WeakReference listener = null; // 消息处理回调
	private WeakReference handler = null; // 消息派发句柄

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Returns null when no processor was set or it has already been garbage collected.
	 */
	public WorkerThreadPool.Processor getListener() {
		if (listener != null) {
			return (WorkerThreadPool.Processor) listener.get();
		} else {
			return null;
		}
	}

	public void setListener(WorkerThreadPool.Processor listener) {
		this.listener = new WeakReference(listener);

	}

	public Handler getHandler() {
		if (handler != null) {
			return (Handler) handler.get();
		} else {
			return null;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = new WeakReference(handler);
	}
}
