/*
 * A plain holder that JsBridge fills from a page's JSON and passes to an API method; requestId and
 * method are empty strings when the JSON lacked them, and data is null.
 */
package com.evvino.jsbridge.bean;

/**
 * One call from a page: which method, the page's id for the answer, and the data as JSON text.
 */
public class JSRequest {
    private String requestId;
    private String method;
    private String data;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
