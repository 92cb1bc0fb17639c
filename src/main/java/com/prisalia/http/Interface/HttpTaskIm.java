/*
 * AsyncTask that runs each handler's request on the background thread and delivers results on the
 * UI thread. doInBackground fills infos with one response bean per handler, in the same order as
 * the handler list it returns, and onPostExecute pairs them by index before reporting the last
 * response's code through taskResult.
 */
package com.prisalia.http.Interface;

import com.prisalia.http.BaseHttpTask;
import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.HttpResponseBean;
import com.prisalia.http.HttpTask;
import com.prisalia.http.HttpTaskStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpTaskIm extends HttpTask {
    public boolean isExcuting = false;
    public boolean isFinished = false;

    @Override
    protected void onPreExecute() {
        // Registering here lets HttpTask.cancelAllTask reach this task; it is removed again in
        // onPostExecute or onCancelled.
        addTask(this);
        isExcuting = true;
        isFinished = false;
    }

    protected List<HttpResponseBean> infos;


    @Override
    protected List<BaseHttpTask> doInBackground(BaseHttpTask... taskHandlers) {
        List<BaseHttpTask> list = new ArrayList<BaseHttpTask>();
        infos = new ArrayList<HttpResponseBean>();
        for (BaseHttpTask handler : taskHandlers) {
            // Status goes to EXCUTING before the request is built and to COMPLETE after
            // HttpUtils.excuteHttpRequest returns.
            handler.setTaskStatus(HttpTaskStatus.EXCUTING);
            HttpRequestBean request = handler.request();
            HttpResponseBean httpResponseBean = handler.getHttpResponseBean();
            infos.add(httpResponseBean);
            HttpUtils.excuteHttpRequest(request, httpResponseBean);
            handler.setTaskStatus(HttpTaskStatus.COMPLETE);
            list.add(handler);
        }
        return list;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        System.out.println("" + values[0]);

    }

    @Override
    protected void onPostExecute(List<BaseHttpTask> result) {
        for (int i = 0; i < result.size(); i++) {
            result.get(i).response(infos.get(i));
        }

        taskResult(infos.get(infos.size() - 1).getResponseCode());
        isExcuting = false;
        isFinished = true;
        removeTask(this);
    }

    //任务取消
    @Override
    protected void onCancelled(List<BaseHttpTask> values) {
        // values is the doInBackground result and may be null if cancellation came before it
        // finished; isFinished stays false here.
        super.onCancelled(values);
        if (values != null) {
            for (BaseHttpTask value : values) {
                value.setTaskStatus(HttpTaskStatus.CANCEL);
                value.cancel();
            }
        }
        isExcuting = false;
        removeTask(this);
    }

    @Override
    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public boolean isExcuting() {
        return isExcuting;
    }
}
