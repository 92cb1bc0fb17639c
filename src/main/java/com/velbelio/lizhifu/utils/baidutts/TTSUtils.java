/*
 * Lazy singleton around the system text-to-speech engine. init creates the engine and sets Chinese
 * once it reports success, speak queues text after anything already playing, and release shuts the
 * engine down.
 */
package com.velbelio.lizhifu.utils.baidutts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报（系统TextToSpeech）
 */
public class TTSUtils {
    private static TTSUtils instance;
    private TextToSpeech tts;

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TTSUtils getInstance() {
        if (instance == null) {
            instance = new TTSUtils();
        }
        return instance;
    }

    public void init(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    public void speak(String text) {
        // Before init or after release, speak does nothing.
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
