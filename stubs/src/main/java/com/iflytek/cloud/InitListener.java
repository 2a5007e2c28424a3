package com.iflytek.cloud;

/** Stand-in for iFlytek's init callback (see SpeechRecognizer); 0 means ready. */
public interface InitListener {
    void onInit(int code);
}
