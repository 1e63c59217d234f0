/*
 * Lazily creates one shared LoginInfoWrapper on the first call and returns that same instance
 * afterwards; it holds no other state.
 */
package com.talvalio.sdk.login;

public class LoginInfoWrapper {
   private static LoginInfoWrapper sLoginInfoWrapper;

    public static LoginInfoWrapper getLoginInfoWrapper(){
        if(sLoginInfoWrapper==null){
            sLoginInfoWrapper=new LoginInfoWrapper();
        }
        return sLoginInfoWrapper;
    }

}
