/*
 * Base for one API call made from a form. RunRequest checks the network, then starts an HttpTaskIm
 * with this object as its only handler. The task calls request() to build the request bean from
 * InterfaceName, BuildParams and BuildFiles, sends it through HttpUtils, and passes the filled
 * response bean to response(). response() routes success to SuccCallBack and failure to an alert
 * plus FailRequest. mJsonTask holds the running task so that the loading dialog's cancel listener
 * and isExcuting can reach it.
 */
package com.prisalia.http.Interface;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.prisalia.base.FormInterface;
import com.prisalia.http.BaseHttpTask;
import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.HttpResponseBean;
import com.prisalia.http.HttpTask;
import com.prisalia.utils.NotesUtil;
import com.prisalia.utils.PrisaliaRunningInfo;

import java.io.File;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseHttpInterfaceTask extends BaseHttpTask implements InterfaceHandler {
	public final static String FAIL_CODE = "0";
	public final static String SUCCESS_CODE = "00";
	protected FormInterface mBaseForm;
	boolean mAutoStartLoadingDialog = true;

	protected HttpTask mJsonTask;
	protected JSONObject mErrorJsonObject;

	public BaseHttpInterfaceTask(FormInterface baseForm) {
		mBaseForm = baseForm;
	}

	@Override
	public HttpResponseBean getHttpResponseBean() {
		return new HttpResponseBeanIm();
	}

	@Override
	public HttpRequestBean request() {
		// When the dialog is cancelled, the task is cancelled with interruption and FailRequest
		// runs, so subclasses see a user cancel the same way as a failed response.
		if (mAutoStartLoadingDialog) {//默认自动显示加载框
			//开启耗时 且 可取消的   加载框
			mBaseForm.showCancelableLoadingDialog(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mJsonTask != null) {
						mJsonTask.cancel(true);//取消任务
					}
					FailRequest();
				}
			});
		}

		HttpRequestBean requestBean = getRequestBean();

		ContentValues buildParams = BuildParams();
		// A null from BuildParams or BuildFiles adds nothing, and null is what both return by
		// default here.
		if (buildParams != null) {
			//设置参数
			requestBean.addAllParams(buildParams);
		}

		Map<String, File> buildFiles = BuildFiles();
		if (buildFiles != null) {//file集合
			Set<Entry<String, File>> entrySet = buildFiles.entrySet();//获取file集合
			for (Entry<String, File> entry : entrySet) {
				requestBean.addFile(entry.getKey(), entry.getValue());//继续添加文件
			}
		}
		return requestBean;
	}

	protected HttpRequestBean getRequestBean() {
		return new HttpRequestBeanIm(InterfaceName());//返回我们的请求对象
	}

	@Override
	public void cancel() {
		// Reached from HttpTaskIm.onCancelled; it only hides the dialog and does not call
		// FailRequest.
		mBaseForm.hideLoadingDialog_mt();//停止loading 动画
	}
	//请求响应回调
	@Override
	public void response(HttpResponseBean responseBean) {
		mBaseForm.hideLoadingDialog_mt();//隐藏loading动画
		JSONObject responseData = responseBean.getResponseData();//获取请求响应数据
		if (responseBean.isSuccess()) {//请求成功
			SuccCallBack(responseData);//回调
		} else {//失败回调
			// Response code 100026 ends handling silently: the dialog is already hidden, but no
			// alert is shown and FailRequest is not called.
			if ("100026".equals(responseBean.getResponseCode())) {
				return;
			}

			NotesUtil.alertL(mBaseForm.getContext(), responseBean.getResponseMessage());
			FailRequest();//虚函数 留给子类
		}
	}

	public void FailRequest() {

	}

	public void RunRequest() {
		// Without a network no task starts, mJsonTask keeps its previous value, and the user is
		// sent to Wi-Fi settings.
		mErrorJsonObject = null;
		if (!PrisaliaRunningInfo.networkIsAvailable()) {
			NotesUtil.alert(mBaseForm.getContext(), "网络不可用，请检测网络");
			Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			mBaseForm.getContext().startActivity(mIntent);
			return;
		}
		//开启http网络请求
		excuteJsonTask(mJsonTask = new HttpTaskIm(){

			@Override
			public void taskResult(String code) {
				mBaseForm.taskResult(code);
			}

		}, this);
	}
	//自动启动加载框
	public void   AutoStartLoadingDialog(boolean Status) {
		// Read by request(), so it must be set before RunRequest.
		mAutoStartLoadingDialog = Status ;
	}

	public boolean isExcuting() {
		return mJsonTask == null ? false : mJsonTask.isExcuting();//是否执行中
	}


	//启动
	public static void excuteAsyncTask(AsyncTask task, Object... params) {
		// From HONEYCOMB on, execute() runs tasks one after another, so the thread pool executor
		// is used to let requests run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);//线程池的工作线程中处理
		} else {
			task.execute(params);
		}
	}

	//异步网络任务
	public static void excuteJsonTask(HttpTask task, BaseHttpTask... taskHandler) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//版本判断
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskHandler);//线程池的工作线程中处理
		} else {
			task.execute(taskHandler);
		}
	}

	@Override
	public Map<String, File> BuildFiles() {
		return null;
	}

	@Override
	public ContentValues BuildParams() {
		return null;
	}

}
