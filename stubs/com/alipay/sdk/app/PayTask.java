// Stand-in for the Alipay SDK's PayTask (a billing service that can't be had here): every
// payment answers unpaid (resultStatus 6001, the user left without paying) unless a test has set
// the next answer with setNextAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextAnswer;
    private static boolean hasNextAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer the next payV2 gives (may be null), once. */
    public static synchronized void setNextAnswer(Map<String, String> answer) {
        nextAnswer = answer;
        hasNextAnswer = true;
    }

    /**
     * Ignores orderInfo and showLoading and never opens Alipay; the real payV2 does, waiting for
     * the user to pay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (hasNextAnswer) {
                hasNextAnswer = false;
                return nextAnswer;
            }
        }
        return unpaid();
    }

    static Map<String, String> unpaid() {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "");
        return answer;
    }
}
