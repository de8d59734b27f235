/*
 * Orders background work first by priority and then by creation order. SEQUENCE is shared by every
 * Task, so each one gets a distinct, increasing number when it is constructed. run just calls
 * doTask, which lets an executor with a priority queue sort tasks through compareTo.
 */
package com.android.mangoselect.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 后台任务：TaskManager 在自己的线程上调用 doTask，优先级高的先执行，同优先级按提交顺序。
 */
public abstract class Task implements Runnable, Comparable<Task> {
	public static final int TASK_PRIORITY_NORMAL = 5;

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final int mPriority;
	private final long mSequence = SEQUENCE.getAndIncrement();

	public Task(int priority) {
		this.mPriority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	@Override
	public int compareTo(Task another) {
		if (mPriority != another.mPriority) {
			// Higher priority sorts first: for this task at 5 and another at 3, the result is 3 -
			// 5 = -2, so this task comes first.
			return another.mPriority - mPriority;
		}
		// Ties go to the task created earlier, the one with the lower sequence; the order depends
		// on construction, not on submission.
		return mSequence < another.mSequence ? -1 : 1;
	}
}
