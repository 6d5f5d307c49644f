// Stand-in for the Alipay SDK's AuthTask (a sign-in service that can't be had here): every
// authorisation answers unauthorised (resultStatus 6001) unless a test has set the next answer
// with setNextAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    private static Map<String, String> nextAnswer;
    private static boolean hasNextAnswer;

    public AuthTask(Activity activity) {
    }

    /** For tests only: the answer the next authV2 gives (may be null), once. */
    public static synchronized void setNextAnswer(Map<String, String> answer) {
        nextAnswer = answer;
        hasNextAnswer = true;
    }

    /**
     * Ignores authInfo and showLoading; the real call opens Alipay and waits for the user.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
            if (hasNextAnswer) {
                hasNextAnswer = false;
                return nextAnswer;
            }
        }
        return PayTask.unpaid();
    }
}
