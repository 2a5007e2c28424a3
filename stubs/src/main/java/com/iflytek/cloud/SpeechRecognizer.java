package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for iFlytek's speech recogniser (the iFlytek SDK is not served; it stands for a device
 * with a microphone and the iFlytek cloud). Each listening session "hears" the text a test sets
 * with setSpokenText and reports it as iFlytek does: begin of speech, one result in iFlytek's JSON
 * format (sn, ls, ws[].cw[].w), end of speech. With no text set, the session reports that nothing
 * was said (error 10118). Callbacks arrive on the main thread; a new session or cancel() drops the
 * one pending.
 */
public class SpeechRecognizer {

    private static String spokenText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable session;

    /** For tests: what the microphone hears in each following session (null: silence). */
    public static void setSpokenText(String text) {
        spokenText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** Language, accent and end-point settings change nothing here; results are always JSON. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        final String text = spokenText;
        session = new Runnable() {
            @Override
            public void run() {
                session = null;
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(10118, "您好像没有说话哦"));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onResult(new RecognizerResult(toResultJson(text)), true);
                listener.onEndOfSpeech();
            }
        };
        handler.post(session);
        return 0;
    }

    public void cancel() {
        if (session != null) {
            handler.removeCallbacks(session);
            session = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** The first (and last) sentence of a session: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. */
    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text).put("sc", 0);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
