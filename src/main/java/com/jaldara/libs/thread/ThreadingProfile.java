/*
 * Holds one lazily created shared thread pool whose threads come from a default factory that sets
 * each thread's priority, and lets callers read or replace the executor.
 */
package com.jaldara.libs.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 *
 */
public class ThreadingProfile {
	/**
	 * Priority given to threads created by the default thread factory.
	 */
	private int mThreadPriority = 4;

	private ExecutorService mExecutorService;

	final ThreadFactory mPoolThreadFactory;

	private int maxThreadsActive = 10;
	private int maxThreadsIdle = 5;

	private int threadTTL = 1000 * 30;

	// Singleton implementation
	private ThreadingProfile(ThreadFactory pThreadFactory) {
		if (pThreadFactory == null) {
			mPoolThreadFactory = new ThreadFactory() {
				@Override
				public Thread newThread(final Runnable pRunnable) {
					final Thread thread = new Thread(pRunnable);

					thread.setPriority(mThreadPriority);

					return thread;
				}
			};
		} else {
			mPoolThreadFactory = pThreadFactory;
		}

		// Field initializers have run by now, so the pool gets 5 core threads, 10 at most and a 30
		// s keep-alive; because the queue is unbounded, tasks beyond the busy core threads wait in
		// it rather than starting extra threads.
		mExecutorService = new ThreadPoolExecutor(maxThreadsIdle, maxThreadsActive, threadTTL, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), mPoolThreadFactory);
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the instance is built
	 * once, lazily, under the JVM's class initialization lock.
	 */
	private static final class SingleObject {
		public static final ThreadingProfile single = new ThreadingProfile();
	}

	public static ThreadingProfile getInstance() {
		return SingleObject.single;
	}

	private ThreadingProfile() {
		this(null);
	}

	/**
	 * @param mThreadPriority the mThreadPriority to set
	 */
	public void setmThreadPriority(int mThreadPriority) {
		// The default factory reads this value each time it creates a thread, so only threads made
		// afterwards get the new priority.
		this.mThreadPriority = mThreadPriority;
	}

	/**
	 * @return the mExecutorService
	 */
	public ExecutorService getmExecutorService() {
		return mExecutorService;
	}

	/**
	 * @param mExecutorService the mExecutorService to set
	 */
	public void setmExecutorService(ExecutorService mExecutorService) {
		this.mExecutorService = mExecutorService;
	}
}
