/*
 * Builds a RequestThread from the request, listener and client last set on the shared instance and
 * starts it, so each excute runs one HTTP call on its own thread. The setters overwrite shared
 * fields, so settings persist across calls until replaced.
 */
package com.talvalio.sdk.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理网络请求对象的类
 */
public class RequestManager {

    private static RequestManager sRequestManager;
    private RequestBase mRequestBase;
    private HttpProtocol mHttpClient;
    private RequestThread mRequestThread;
    private BaseRequestListener mRequestListener;
    // 请求队列
    private BlockingQueue<RequestThread> requestQueue = new LinkedBlockingQueue<RequestThread>(
            20);

    // 单例模式
    public static synchronized RequestManager getInstance() {
        if (sRequestManager == null) {
            sRequestManager = new RequestManager();
        }
        return sRequestManager;
    }

    // 封装网络请求数据
    public RequestManager setRequestBase(RequestBase mRequestBase) {
        this.mRequestBase = mRequestBase;
        // Returns the static instance rather than this, so chaining works on the instance from
        // getInstance.
        return sRequestManager;
    }

    // 设置监听
    public RequestManager setRequestListener(BaseRequestListener lis) {
        this.mRequestListener = lis;
        return sRequestManager;
    }

    // 设置网络访问客户端
    public RequestManager setHttpClient(HttpProtocol client) {
        this.mHttpClient = client;
        return sRequestManager;
    }

    // 开启请求
    public void excute() {
        mRequestThread = new RequestThread();
        mRequestThread.setRequestBase(mRequestBase);
        mRequestThread.setHttpClient(mHttpClient);
        mRequestThread.setResponse(mRequestListener);
        // The new thread is queued and the head taken back, which is that same thread when no
        // other excute runs in between.
        requestQueue.add(mRequestThread);
        mRequestThread = requestQueue.poll();
        mRequestThread.start();
    }
}
