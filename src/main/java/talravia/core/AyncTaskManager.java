/*
 * Submits AyncTasks to one shared cached thread pool. The pool starts a new thread whenever none
 * is idle, so tasks run concurrently with no order kept between them.
 */
package talravia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AyncTasks on a pool of worker threads.
 */
public class AyncTaskManager {
	private static volatile AyncTaskManager msAyncTaskManager = null;
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();

	public static AyncTaskManager SharedAyncTaskManager() {
		if (msAyncTaskManager == null) {
			synchronized (AyncTaskManager.class) {
				if (msAyncTaskManager == null) {
					msAyncTaskManager = new AyncTaskManager();
				}
			}
		}
		return msAyncTaskManager;
	}

	public void addTask(AyncTask task) {
		mExecutorService.submit(task);
	}
}
