/*
 * Copies token and uid from the server's login data object into the result map as strings;
 * LoginManager uses it for native games.
 */
package com.talvalio.sdk.login;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoginRequest extends LoginRequest {
    public NativeLoginRequest() {
     }

    @Override
    void setResultMap(Map <String ,Object>map,JSONObject jsonObject) throws JSONException {
        map.put("token",jsonObject.getString("token"));
        map.put("uid",jsonObject.getString("uid"));
    }
}
