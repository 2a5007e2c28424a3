/*
 * Listens for speech through the iFlytek SpeechRecognizer and hands the recognized text back to
 * the caller with result code 200 and extra "result". onCreate requests any missing permissions,
 * configures the recognizer for JSON results in Mandarin and starts listening; onResume starts it
 * again and onPause cancels it. Each onResult chunk is parsed and merged into recognizedText
 * through resultMap. When speech ends with text, the text is shown and finishRunnable fires after
 * 2 seconds, messaging resultHandler to set the result and finish; with no text, listening
 * restarts. The close button and the back key return whatever text exists.
 */
package com.peldalor.video.main.ui.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.base.BaseActivity;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.glide.ImageLoader;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;
import com.peldalor.video.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音搜索操作界面
 */
public class SearchAudioIflytekActivity extends BaseActivity {
    private LinearLayout bottomLayout;
    private TextView statusText;
    private ImageView closeButton;
    private LinearLayout resultLayout;
    private TextView resultText;
    private ImageView searchButton;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView centerIcon;

    private SpeechRecognizer recognizer;

    boolean listening = false;
    /**
     * 识别结果
     */
    private String recognizedText = null;

    /**
     * Created in onCreate and reused by showToast, so each new message replaces the previous text
     * instead of stacking.
     */
    private Toast toast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_audio;
    }

    @Override
    public void initViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        resultLayout = (LinearLayout) findViewById(R.id.lin_ss);
        resultText = (TextView) findViewById(com.peldalor.video.mi.R.id.tv_2);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        statusText = (TextView) findViewById(R.id.context);
        bottomLayout = (LinearLayout) findViewById(R.id.lin_bottom);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        centerIcon = (ImageView) findViewById(R.id.iv_center);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
    }

    @Override
    public void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the listening animation and hides the bottom bar before restarting
                // recognition.
                ImageLoader.loadWithPlaceholder(R.drawable.icon_monkey_3_gif, centerIcon, R.drawable.icon_monkey_3_gif);
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                statusText.setText("正在聆听");
                //语音识别
                startListening();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回结果
                if (recognizedText != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", recognizedText);
                    setResult(200, intent);
                }
                finish();
            }
        });

    }


    /**
     * Static, so the count of onResult calls keeps growing across instances; it is used only in a
     * log line.
     */
    private static int resultCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //权限
        checkPermissions();
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        //设置语法ID
        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("subject", null);
        //设置返回结果格式
        recognizer.setParameter("result_type", "json");

        //设置语言
        recognizer.setParameter("language", "zh_cn");
        //设置方言
        recognizer.setParameter("accent", "mandarin");
        //语音前端点(VAD)检测时间
        recognizer.setParameter("vad_bos", "4000");
        //设置语音后端点(VAD)检测时间
        recognizer.setParameter("vad_eos", "1000");
        //设置标点符号
        recognizer.setParameter("asr_ptt", "0");

        // onResume runs right after onCreate and calls startListening as well, so recognition is
        // started twice on first launch.
        recognizer.startListening(recognizerListener);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        ImageLoader.loadWithPlaceholder(R.drawable.gif_search_audio, leftIcon, R.drawable.gif_search_audio);
        ImageLoader.loadWithPlaceholder(R.drawable.gif_search_audio, rightIcon, R.drawable.gif_search_audio);
        ImageLoader.loadWithPlaceholder(R.drawable.icon_monkey_3_gif, centerIcon, R.drawable.icon_monkey_3_gif);
    }

    /**
     * 解析识别结果
     */
    private void parseResult(RecognizerResult results) {
        // The text comes from JsonParser, while the sn field read below labels which chunk it is.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null, and LinkedHashMap accepts null as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Putting an existing sn replaces its text but keeps its position. Example: sn 1 "hello"
        // then sn 2 "world" gives "helloworld"; a later sn 2 "word" gives "helloword".
        resultMap.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        Logger.logError("====" + resultBuffer.toString());
        // The whole map is rejoined on every result, in first-arrival order. resultMap is never
        // cleared in this class, so text from earlier listening rounds stays included.
        recognizedText = resultBuffer.toString();

    }

    public void showToast(String str) {
        toast.setText(str);
        toast.show();
    }

    //初始化监听
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("====tag==", "SpeechRecognizer init() code = " + code);
            // A non-zero init code is only reported to the user; the recognizer is still used
            // afterwards.
            if (code != 0) {
                showToast("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result and finishes, then still passes the key on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //返回结果
            if (recognizedText != null) {
                Intent intent = new Intent();
                intent.putExtra("result", recognizedText);
                setResult(200, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from the view or recognizer calls are printed and swallowed, so resuming does
        // not crash.
        try {
            //聆听按钮
            ImageLoader.loadWithPlaceholder(R.drawable.icon_monkey_3_gif, centerIcon, R.drawable.icon_monkey_3_gif);
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            statusText.setText("正在聆听");
            //语音识别
            startListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling while hidden stops capture; onResume starts it again.
        cancelListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending finishRunnable keeps a delayed finish from firing after
        // destruction.
        resultHandler.removeCallbacks(finishRunnable);
        releaseRecognizer();
    }

    private void startListening() {
        if (recognizer != null) {
            recognizer.startListening(recognizerListener);
        }
    }

    private void releaseRecognizer() {
        if (recognizer != null) {
            // Calling cancel before destroy stops any session still in progress.
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    private void cancelListening() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity, so handleMessage runs there and
     * can call finish. The message content is not read.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //返回结果
            Intent intent = new Intent();
            intent.putExtra("result", recognizedText);
            setResult(200, intent);
            finish();
        }
    };

    /**
     * 识别监听
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // Non-empty text ends the session after a 2000 ms delay that keeps the text on screen.
            // Otherwise a new round starts, so listening repeats until text arrives or the screen
            // closes.
            if (recognizedText != null && recognizedText.length() > 0) {
                statusText.setVisibility(View.INVISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.VISIBLE);
                //获取到文本，展示文字
                resultText.setText(recognizedText);
                //跳转结果界面
                resultHandler.postDelayed(finishRunnable, 2000);
            } else {
                startListening();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("====tag==", results.getResultString());
            Logger.logError("====tag==" + (resultCount++));
            // resultType is fixed to json in this class, so the plain branch runs only if that
            // field changes.
            if (resultType.equals("json")) {
                parseResult(results);

                if (recognizedText != null) {
                    int length = recognizedText.length();
                }
            } else if (resultType.equals("plain")) {
                plainResultBuffer.append(results.getResultString());
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Only the byte count of each audio buffer is logged; the volume level is not used.
            Log.d("====tag==", "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    private String resultType = "json";

    //最终结果拼接
    private StringBuffer plainResultBuffer = new StringBuffer();

    //最终结果数据
    private HashMap<String, String> resultMap = new LinkedHashMap<>();

    /**
     * Posted with postDelayed from onEndOfSpeech and removed in onDestroy; it finishes by way of a
     * message to resultHandler.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            resultHandler.sendEmptyMessage(100);
        }
    };

    /**
     * 权限检查
     */
    private void checkPermissions() {
        // Of these, RECORD_AUDIO, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are runtime
        // permissions. ACCESS_NETWORK_STATE and INTERNET are granted at install, so they never
        // reach the request.
        String per1 = Manifest.permission.RECORD_AUDIO;
        String per2 = Manifest.permission.ACCESS_NETWORK_STATE;
        String per3 = Manifest.permission.INTERNET;
        String per4 = Manifest.permission.READ_PHONE_STATE;
        String per5 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = new String[]{per1, per2, per3, per4, per5};

        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // The request is asynchronous, so onCreate goes on to create the recognizer without
            // waiting for the answer.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
