/*
 * Sends a request described by a RequestBase over HttpURLConnection and reports the outcome to a
 * BaseRequestListener. excute copies the request's settings into instance fields, request
 * dispatches on the method, and doPost reads those fields when opening the connection, so doPost
 * called directly uses whatever the last excute left. Only POST is handled. HTTP 200 with JSON
 * status 0 yields onSuccess, while a nonzero status, another HTTP code or any exception yields
 * onFailure.
 */
package com.talvalio.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * http客户端,负责真正的请求访问。目前只支持POST方式
 */
public class HttpClient implements HttpProtocol {

    private String method;
    private String urlString;
    private String dataType;
    private int timeOut = 10000;
    private int retry = 0;
    private String clientInfo;

    /**
     * Settings are copied into fields on each call, so they replace whatever the previous request
     * on this instance left; calls on one instance run one at a time, so a request keeps its own.
     * Params must be non-null; their toString() becomes the body.
     */
    @Override
    public synchronized void excute(RequestBase base, BaseRequestListener listener) {
        method = base.getMethod();
        urlString = base.getUrlString();
        dataType = base.getDataType();
        retry = base.getRetryTime();
        clientInfo = base.getClientInfo();
        setTimeOut(base.getTimeOut());
        Object object = base.getParams();
        request(method, urlString, object.toString(), listener);
    }

    private void request(String method, String url, String data,
            BaseRequestListener listener) {

        // Only the POST constant matches; for GET or any other value nothing is sent and the
        // listener is never called.
        if (RequestBase.post.equals(method))// post
        {
            doPost(url, data, listener);
        }
    }

    private HttpURLConnection getConnection(URL url) throws IOException
    {
        // Only the exact protocol http takes this branch; every other protocol, https included, is
        // cast to HttpsURLConnection, so a scheme such as ftp fails the cast and ends in doPost's
        // catch.
        if (url.getProtocol().equals("http"))
        {
            return (HttpURLConnection) url.openConnection();
        }
        else
        {
            // HTTPS 使用系统默认的证书与主机名校验
            return (HttpsURLConnection) url.openConnection();
        }
    }

    /**
     * 使用POST方式传输数据
     * 
     * @param url
     *            请求地址
     * @param data
     *            请求参数
     * @param listener
     *            监听回调
     */
    public void doPost(String url, String data, BaseRequestListener listener) {

        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try {
            URL uUrl = new URL(url);
            conn = getConnection(uUrl);
            // 设置连接超时时间和读取超时时间
            conn.setConnectTimeout(timeOut);
            conn.setRequestProperty("Content-Type", dataType);
            if(clientInfo != null && !clientInfo.equals(""))
            {
                conn.addRequestProperty("CLIENT-INFO",clientInfo);
            }
            conn.setReadTimeout(timeOut);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // A null, empty or whitespace-only body skips writing, so the output stream is never
            // opened and no body bytes are sent.
            if (!(data == null || data.trim().equals(""))) {
                byte[] mydata = data.getBytes("UTF-8");
                OutputStream out = null;
                out = conn.getOutputStream();
                out.write(mydata);
                out.flush();
                out.close();
            }

            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String temp = "";
                String response = "";
                // readLine strips line terminators, so a multi-line reply is joined into one
                // string without them.
                while ((temp = reader.readLine()) != null) {
                    response = response + temp;
                }
                // The joined body is URL-decoded before JSON parsing; a reply without an integer
                // status key throws and is reported through the catch.
                JSONObject jObject = new JSONObject(URLDecoder.decode(response, "utf-8"));
                if (jObject.getInt("status") == 0) {
                    // The listener gets the HTTP code, 200 here, and the raw undecoded body rather
                    // than the parsed object.
                    listener.onSuccess(conn.getResponseCode(),
                            "request success", response);
                } else {
                    listener.onFailure(jObject.getInt("status"),
                            jObject.getString("msg"));
                }
                conn.disconnect();

            } else {
                listener.onFailure(conn.getResponseCode(),
                        "http error code:" + conn.getResponseCode());
                conn.disconnect();
                reader = null;
            }

        } catch (Exception e) {
            // Every exception, including one thrown from a listener callback above, is reported as
            // code 404 with a fixed message, so a callback can be followed by this onFailure.
            listener.onFailure(404,
                    "has exception when start request");
            e.printStackTrace();
        } finally {
            // 释放输入流
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Zero or negative values are ignored and the previous timeout kept; RequestBase's default of
     * 0 therefore leaves 10000 ms on a fresh client.
     */
    public void setTimeOut(int timeout) {
        if (timeout > 0)
            timeOut = timeout;
    }
}
