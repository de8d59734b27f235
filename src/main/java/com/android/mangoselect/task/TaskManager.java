/*
 * Runs submitted tasks on one lazily created executor with three daemon threads. Tasks that arrive
 * while all three threads are busy wait in an unbounded PriorityBlockingQueue, so the next one
 * taken is the highest-priority Task.
 */
package com.android.mangoselect.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务管理：每个进程一个实例，任务在后台线程上执行，从不在主线程上。
 */
public class TaskManager {
	private static final int THREAD_COUNT = 3;
	private static TaskManager sInstance;

	/**
	 * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
	 * three threads; daemon threads do not keep the process alive.
	 */
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
			THREAD_COUNT, THREAD_COUNT, 0L, TimeUnit.MILLISECONDS,
			new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "TaskManager");
					thread.setDaemon(true);
					return thread;
				}
			});

	private TaskManager() {
	}

	/**
	 * Synchronized, so two threads calling it for the first time still share one instance.
	 */
	public static synchronized TaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new TaskManager();
		}
		return sInstance;
	}

	public void submit(Task task) {
		// While fewer than three threads exist, a new thread runs the task directly and it skips
		// the priority ordering; only later tasks are queued and sorted.
		mExecutor.execute(task);
	}
}
