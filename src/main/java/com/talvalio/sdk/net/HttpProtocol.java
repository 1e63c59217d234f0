package com.talvalio.sdk.net;

/**
 * 访问接口协议
 * 
 */
public interface HttpProtocol {
    /**
     * 网络请求的入口方法
     * 
     * @param base
     *            请求的基础对象
     * @param listener
     *            请求回调监听器
     */
    public void excute(RequestBase base, BaseRequestListener listener);

}
