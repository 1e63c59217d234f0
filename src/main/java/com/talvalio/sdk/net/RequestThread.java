/*
 * Carries a request, a client and a listener to a new thread; run hands them to the client's
 * excute, so the network work and listener callbacks happen off the caller's thread.
 */
package com.talvalio.sdk.net;

/**
 * 请求线程类，封装请求内容
 */
public class RequestThread extends Thread {
    private RequestBase mRequestBase;
    private BaseRequestListener mResponse;
    private HttpProtocol mHttpClient;

    public void setHttpClient(HttpProtocol client) {
        this.mHttpClient = client;
    }

    public BaseRequestListener getResponse() {
        return mResponse;
    }

    public void setResponse(BaseRequestListener mResponse) {
        this.mResponse = mResponse;
    }

    public RequestBase getRequestBase() {
        return mRequestBase;
    }

    public void setRequestBase(RequestBase mRequestBase) {
        this.mRequestBase = mRequestBase;
    }

    @Override
    public void run() {
        super.run();
        // All three must be set before start; a null client fails here.
        mHttpClient.excute(getRequestBase(), getResponse());
    }

}
