package com.talvalio.sdk.net;

/**
 * 网络请求返回体抽象类
 */
public abstract class BaseRequestListener<T> {
    /**
     * 请求成功
     */
    public final static int SUCCESS = 1;

    /**
     * 请求失败
     */
    public final static int FAILD = 2;

    /**
     * 程序错误
     */
    public final static int ERROR = 3;

    /**
     * 请求返回
     * 
     * @param type
     *            返回码
     * @param msg
     *            消息体
     * @param data
     *            返回的数据
     */
    public abstract void onSuccess(int type, String msg, T data);

    /**
     * 报错或者失败的操作
     * 
     * @param type
     *            返回码
     * @param msg
     *            消息体
     */
    public abstract void onFailure(int type, String msg);
}
