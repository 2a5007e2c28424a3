/*
 * Checks that ApiCallback's own onError(String) and onComplete() fan out to the hooks implementers
 * override: one onError("timeout") reaches onFailure and onFail with the message and then the
 * argument-less onError, and onComplete reaches onFinish, in that order.
 */
package com.zenrarel.module.common.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiCallbackTest {

    /** VideoApi calls onError(String) and onComplete(); implementers override other names. */
    @Test
    public void failureAndEndReachTheHooksImplementersOverride() {
        final List<String> calls = new ArrayList<>();
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                calls.add("success");
            }

            @Override
            public void onFailure(String msg) {
                calls.add("failure " + msg);
            }

            @Override
            public void onFail(String msg) {
                calls.add("fail " + msg);
            }

            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };

        callback.onError("timeout");
        callback.onComplete();

        // onSuccess is not reached by either call, so no "success" entry appears.
        assertEquals(Arrays.asList("failure timeout", "fail timeout", "error", "finish"), calls);
    }
}
