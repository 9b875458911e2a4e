package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * WorkerThread的后台任务：消息、处理者和结果派发句柄
 */
public class WorkerTask {
	// The processor and handler are weak, as in MessageHolder.
	private Message message = null;
	private WeakReference processor = null;
	private WeakReference handler = null;

	public WorkerTask(Message message, WorkerThread.MessageProcessor processor, Handler handler) {
		this.message = message;
		this.processor = new WeakReference(processor);
		this.handler = new WeakReference(handler);
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * Returns null once the processor has been garbage collected; callers must check.
	 */
	public WorkerThread.MessageProcessor getProcessor() {
		return (WorkerThread.MessageProcessor) processor.get();
	}

	/**
	 * The same holds for the handler; the message itself is held strongly.
	 */
	public Handler getHandler() {
		return (Handler) handler.get();
	}
}
