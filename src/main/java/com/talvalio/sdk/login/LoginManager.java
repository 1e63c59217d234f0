/*
 * Starts a server login each time login runs: the game type picks an H5 or native request,
 * LoginInfo supplies the parameters, and one callback kept for the manager's life handles every
 * response. A success stores the response map for getLoginData before the listener hears of it.
 */
package com.talvalio.sdk.login;

import com.talvalio.sdk.ChannelSdkListener;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.config.GameType;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.provider.RequestProvider;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the server login and forwards the outcome to ChannelListenerContainer: LOGIN_SUCCESS or
 * LOGIN_FAILD.
 */
public class LoginManager {


    private static LoginManager sLoginManager ;

    public static synchronized LoginManager getInstance(){
        if(sLoginManager==null){
            sLoginManager  = new LoginManager();
        }
        return sLoginManager;
    }

    private RequestProvider<Map<String,Object>> mProvider;
    private RequestProvider.Callback<Map<String,Object>> mMapCallback;
    private Map <String , Object> resultMap;


    /**
     * Builds a new request object on each call. For a game type that is neither HTML nor native,
     * mProvider keeps its earlier value, which is null before the first login.
     */
    private void createRequest(){
        GameType gameType = Configurationer.getInstance().getGameType();
        if(gameType == GameType.TYPE_HTML){
            mProvider = new H5LoginRequest();
        }else if(gameType == GameType.TYPE_NATIVE){
            mProvider = new NativeLoginRequest();
        }
    }

    /**
     * Creates the callback only once, so repeated logins share it and all write to the same
     * resultMap.
     */
    public void initListener() {
        if(mMapCallback==null){

            mMapCallback = new RequestProvider.Callback<Map<String ,Object>>() {
                @Override
                public void onComplete(Map<String ,Object> data) {
                    // The map this response filled, even when a later login has replaced mProvider.
                    resultMap = data;
                    onResult(ChannelSdkListener.LOGIN_SUCCESS,"login success",null);
                }

                @Override
                public void onFiled(int code, String message, HashMap map) {
                    Logger.debug().log(9012,"login request faild code:" +code+"msg:"+message);
                    onResult(ChannelSdkListener.LOGIN_FAILD,message,map);
                }
            };
        }
    }

    /**
     * Null until a login has succeeded; each later success replaces it.
     */
    public Map <String , Object> getLoginData(){
        return resultMap;
    }

    /**
     * initListener must come first so that the callback exists when startRequest receives it.
     */
    public void login() {
        initListener();
        createRequest();
        LoginInfo info = new LoginInfo();
        mProvider.setUrl(UrlHome.LOGIN_URL);
        mProvider.startRequest(info.getParameters(),mMapCallback);
    }


    public void onResult(int code, String message, HashMap<String, Object>map) {
        ChannelListenerContainer.getInstance().onResult(code, message, map);
    }
}
