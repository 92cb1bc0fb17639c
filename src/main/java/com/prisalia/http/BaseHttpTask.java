/*
 * Abstract handler base that stores the status a running task assigns to it and a response bean;
 * subclasses supply cancel().
 */
package com.prisalia.http;

public abstract class BaseHttpTask implements HttpTaskHandler {
	HttpTaskStatus taskStatus;
	
	HttpResponseBean httpResponseBean;

	public HttpResponseBean getHttpResponseBean()
	{
		return httpResponseBean;
	}
	
	@Override
	public void setTaskStatus(HttpTaskStatus taskStatus) {
		this.taskStatus = taskStatus;
	}
	
	@Override
	public HttpTaskStatus getTaskStatus()
	{
		return taskStatus;
	}
	
	public abstract void cancel();
}
