/*
 * Copies three entries out of a result map. A key missing from the map leaves the matching field
 * null, and the map itself is not kept.
 */
package com.evvino.yizhan.go.auth;

import java.util.Map;

/**
 * Alipay's answer to a payment: resultStatus ("9000" paid), result and memo. Gson writes these
 * three fields as the JSON sent to JS.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
