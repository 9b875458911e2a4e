package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台工作任务线程类
 * 
 * 
 */
public final class WorkerThread extends Thread {
	/**
	 * Single background thread that runs queued WorkerTasks in order and posts non-null results
	 * back to each task's Handler.
	 */
	public static final String TAG = "WorkerThread";

	public interface MessageProcessor {
		Object process(Message msg);
	}

	private List tasks = new ArrayList();

	private volatile boolean running = true;

	// Singleton
	private static WorkerThread instance = null;

	// 构造函数
	private WorkerThread() {

	}

	/**
	 * 插入一个后台任务
	 * 
	 * @param task
	 *            后台任务参数
	 */
	public void enqueue(WorkerTask task) {
		// A null task throws here before queuing; a null message is queued, as run allows for.
		LogEx.d(TAG, "obj=" + (null == task.getMessage() ? null : task.getMessage().obj));

		synchronized (tasks) {
			tasks.add(task);
		}
	}

	/**
	 * 获取全局的后台工作线程类对象
	 * 
	 * @return 对象
	 */
	public static WorkerThread getInstance() {
		synchronized (WorkerThread.class) {
			if (null != instance) {
				return instance;
			}

			// Only creates the thread; the caller must start it, and after stopAndJoin the same
			// instance cannot be started again.
			instance = new WorkerThread();
			return instance;
		}
	}

	/**
	 * 线程执行函数
	 */
	public void run() {
		WorkerTask current = null;
		MessageProcessor msgProcessor = null;
		Message msgCurrent = null;

		int counter = 0;

		long startTimeHeap = 0;
		long startTime = 0;
		Object result = null;

		while (running) {
			// startTime starts at 0, so the first pass cleans the loaders at once, then every 30
			// s.
			if (System.currentTimeMillis() - startTime > 30 * 1000) {
				// 清理数据
				CommonListDataLoader.pruneAllLoaders();
				SubListDataLoader.cleanupInstances();
				CommonDataLoader.purgeInstances();

				startTime = System.currentTimeMillis();
			}

			if (System.currentTimeMillis() - startTimeHeap > 60 * 1000) {

				startTimeHeap = System.currentTimeMillis();
			}

			// Checks size without the lock; remove(0) runs locked and only this thread removes, so
			// the queue cannot be empty when it runs.
			if (tasks.size() > 0) {
				++counter;

				// 后台执行任务
				synchronized (tasks) {
					current = (WorkerTask) tasks.remove(0);
				}

				if (null == current) {
					continue;
				}

				msgProcessor = current.getProcessor();
				if (null == msgProcessor) {
					current = null;
					continue;
				}

				msgCurrent = current.getMessage();
				if (null == msgCurrent) {
					LogEx.w(TAG, "msgCurrent is null.=");
				}

				// Called even when the message is null; the processor must handle that. An
				// exception here drops this task only.
				try {
					result = msgProcessor.process(msgCurrent);
				} catch (Exception e) {
					LogEx.w(TAG, "Exception occured,msg=" + e.getMessage());
					result = null;
				}

				// 将结果放到消息队列中
				if (null != result) {
					Handler handler = current.getHandler();
					if (null != handler) {
						Message msg = handler.obtainMessage();
						// Without an original message the reply keeps obtainMessage defaults and
						// the result is not attached.
						if (msgCurrent != null) {
							msg.what = msgCurrent.what;
							msg.arg1 = msgCurrent.arg1;
							msg.arg2 = msgCurrent.arg2;
							msg.obj = result;
						}
						msg.sendToTarget();
						msg = null;
						handler = null;
						result = null;
					}
				}

				current = null;
				msgProcessor = null;
				msgCurrent = null;
			} else {
				try {
					// Polls every 10 ms when idle instead of blocking.
					sleep(10);
				} catch (InterruptedException e) {
					LogEx.w(TAG, "Exception occured,msg=" + e.getMessage());
				}
			}
		}

		super.run();
	}

	/**
	 * 停止线程
	 */
	public void stopAndJoin() {
		// running is volatile, so the loop sees this change on its next pass.
		running = false;

		try {
			join();
		} catch (InterruptedException e) {
			LogEx.w(TAG, "Exception occured,msg=" + e.getMessage());
		}
	}
}
