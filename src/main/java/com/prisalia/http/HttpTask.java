/*
 * AsyncTask base for HTTP work that keeps tasks in one static list, so every pending or running
 * task can be cancelled at once; HttpTaskIm adds each task before it runs and removes it when
 * done, and a result code is reported through taskResult.
 */
package com.prisalia.http;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpTask extends
		AsyncTask<BaseHttpTask, Integer, List<BaseHttpTask>> {

	static List<HttpTask> taskList = new ArrayList<HttpTask>();

	public static synchronized void cancelAllTask()
	{
		if(taskList.size() <= 0)
		{
			return;
		}
		List<HttpTask> excuteTaskList = new ArrayList<HttpTask>();
		excuteTaskList.addAll(taskList);
		for(int i = 0;i < excuteTaskList.size(); i++)
		{
			HttpTask httpTask = excuteTaskList.get(i);
			if(httpTask != null)
			{
				// Finished tasks are skipped; cancel(true) also asks a running background thread
				// to be interrupted.
				if(httpTask.getStatus() == AsyncTask.Status.PENDING  || httpTask.getStatus() == AsyncTask.Status.RUNNING )
				{
					httpTask.cancel(true);
				}
			}
		}
		excuteTaskList.clear();
	}

	public static synchronized void addTask(HttpTask task) {
		if (task != null)
			taskList.add(task);
	}
	public static synchronized void removeTask(HttpTask task) {
		if (task != null)
			taskList.remove(task);
	}

	public abstract void taskResult(String code);
	public abstract boolean isFinished();
	public abstract boolean isExcuting();

}
