package com.talvalio.sdk.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * One kind of SDK-server request: set the url, start it with the parameters, read the result.
 */
public interface RequestProvider<T> {

    void setUrl(String url);

    void startRequest(Map<String, Object> param, Callback<T> callback);

    T getData();

    interface Callback<T> {
        void onComplete(T data);

        void onFiled(int code, String message, HashMap<String, Object> data);
    }
}
