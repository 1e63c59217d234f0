/*
 * Sends the login parameters as a signed POST form and turns the server reply into user info, a
 * plugin notice and a result map. Subclasses choose which reply fields go into the map through
 * setResultMap. A parsed reply ends in onComplete; a server failure or an unreadable reply ends in
 * onFiled.
 */
package com.talvalio.sdk.login;

import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.net.module.ClientInfoWrapper;
import com.talvalio.sdk.provider.RequestProvider;
import com.talvalio.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginRequest implements RequestProvider<Map<String,Object>> {

    /**
     * Created once per request object and returned by getData. setResultMap adds to it, so reusing
     * one object keeps keys from earlier replies.
     */
    private Map <String ,Object> map;
    private String url;

    public LoginRequest(){
        map=new HashMap<>();
    }
    @Override
    public Map<String, Object> getData() {
        return map;
    }


    @Override
    public void startRequest(Map<String, Object> param, final RequestProvider.Callback<Map<String, Object>> callback) {
        // The param map must accept put, because its data entry is replaced here with the plugin's
        // current login data.
        param.put("data",ChannelSdkManager.getPlugin().getLoginData().toString());
        login(param,callback);
    }

    @Override
    public void setUrl(String url){
        this.url = url;
    }

    private void login(Map<String, Object> param, final RequestProvider.Callback<Map<String, Object>> callback) {
        RequestBase requestBase = new RequestBase<>();
        requestBase.setClientInfo(ClientInfoWrapper.getHeader( ChannelSdkManager.getInstance().getTopContext()));
        // Parameters are sorted into one string before signing, and the same signed string is
        // logged at dev level.
        requestBase.setParams(Utils.sign(CharUtils.getSortString(param)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(param)));
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);
        requestBase.setTimeOut(10000);


        Response loginRequestListener = new Response() {
            @Override
            public void onSuccess(final int code, final String message, final String data) {
                try {
                    Logger.dev().i(data);
                    //登陆成功
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    // uid and token are taken as strings, also when the server sends a number.
                    ChannelSdkManager.getInstance().getUserInfo().uid (jsonObject.getString("uid")).
                            token (jsonObject.getString("token"));
                    ChannelSdkManager.getPlugin().ownLogined(jsonObject);
                    // The map is filled before onComplete so that the callback sees the new
                    // values. If a field that setResultMap needs is missing, user info and the
                    // plugin have already been updated, and the failure path runs instead.
                    setResultMap(LoginRequest.this.map,jsonObject);
                    callback.onComplete(LoginRequest.this.map);
                } catch (JSONException e) {
                    // Any missing key or non-JSON reply is reported as code 1001 with no map.
                    callback.onFiled(1001,"login data fromat error",null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int code, final String message) {
                callback.onFiled(code, message,null);
            }
        };

        RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(requestBase).
                setRequestListener(loginRequestListener).excute();
    }

    abstract void setResultMap(Map <String ,Object>map,JSONObject jsonObject) throws JSONException;
}
