/*
 * Handles push broadcasts by action, but only while a token is stored. For a received
 * notification, do_type "voice" in the extra JSON turns the music stream to full volume and speaks
 * do_data; any other do_type is saved through MessageService. An opened notification stores
 * do_type under receiverpay and starts MainActivity with the push extras. Other actions are only
 * logged.
 */
package com.velbelio.lizhifu.utils.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.baidutts.TTSUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.sql.MessageService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程推送接收类
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private AudioManager audioMa;//获取音频管理对象
    /**
     * Rebuilt from the incoming context on every onReceive call.
     */
    private MessageService messageService;
    /**
     * The do_type value that chooses speech over saving the message.
     */
    private static final String VOICETAG = "voice";
    private static final String CARTGOTAG = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        messageService = new MessageService(context);
        Bundle bundle = intent.getExtras();
        // While the stored token is empty nothing is handled, not even logged; the + "" turns the
        // stored value into a String for the check.
        if (StringUtils.isEmpty(SharedPreferenceUtil.receiveData(context, "token", "") + ""))
            return;
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            try {
                // getString throws JSONException for a missing key, and so does unparseable JSON;
                // the catch prints it, and showAll below still runs.
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                if (!StringUtils.isEmpty(json.getString("do_type")) && json.getString("do_type").equals(VOICETAG)) {
                    adjustVolumeMAX(context);
                    toVoice(context, json.getString("do_data"));
                } else {
                    // Any do_type other than voice, including an empty one, is saved.
                    messageService.insertMes(json.getString("do_type"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ArrayList<>();
            messageService.showAll();
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            // 打开自定义的Activity
            try {
                // If parsing fails or do_type is missing, receiverpay keeps its old value, but
                // MainActivity still opens below.
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                SharedPreferenceUtil.sendData(context, "receiverpay", json.getString("do_type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + SharedPreferenceUtil.receiveData(context, "receiverpay", "").equals("pay"));
            Intent i = new Intent(context, MainActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP
            // finishes any activities above an existing MainActivity in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 语音播放最大值
     *
     * @param context
     */
    private void adjustVolumeMAX(Context context) {
        try {
            audioMa = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets STREAM_MUSIC to its own maximum, and FLAG_SHOW_UI shows the system volume
            // panel; any failure is printed and ignored.
            audioMa.setStreamVolume(AudioManager.STREAM_MUSIC, audioMa.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音播放服务
     *
     * @param context
     */
    private void toVoice(Context context, String voicevalue) {
        try {
            // Empty text never reaches the speech engine, and exceptions from TTSUtils are printed
            // and swallowed.
            if (!StringUtils.isEmpty(voicevalue)) {
                TTSUtils.getInstance().speak(voicevalue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
