/*
 * Holds one request's settings: URL, method, parameters, content type, client-info header, timeout
 * and retry count. HttpClient reads each through its getter, and the params object's toString()
 * becomes the POST body. urlString and method return this so they can be chained.
 */
package com.talvalio.sdk.net;

/**
 * 请求的基础内容
 * 
 */
public class RequestBase<T> {
    public static final String post = "POST";
    public static final String get = "GET";
    /**
     * TYPE_MAP is the default Content-Type; setDataType replaces it, for example with TYPE_JSON.
     */
    public static final String TYPE_MAP = "application/x-www-form-urlencoded;charset=UTF-8";
    public static final String TYPE_JSON = "application/json;charset=utf-8";

    private String urlString;
    private String method;
    private T params;
    private String defaultMethod = RequestBase.post;
    private String dataType = RequestBase.TYPE_MAP;
    private int retryTime = 0;
    private String clientInfo;
    /**
     * Zero until set; HttpClient ignores values below 1 and keeps its own timeout.
     */
    private int timeOut;

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public RequestBase urlString(String url) {
        urlString = url;
        return this;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public RequestBase method(String mMethod) {
        method = mMethod;
        return this;
    }

    /**
     * A null or empty method falls back to POST, so method("") makes this return "POST".
     */
    public String getMethod() {
        if (method == null || method.equals(""))
            return defaultMethod;
        else
            return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getClientInfo() {
        return this.clientInfo;
    }

    public void setClientInfo(String info) {
        this.clientInfo = info;
    }

}
