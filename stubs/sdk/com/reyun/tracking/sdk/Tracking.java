// Stand-in for ReYun tracking (not the real analytics SDK): each call is printed and kept in
// calls as "name:arg,arg".
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder entry = new StringBuilder(name).append(':');
        for (int i = 0; i < args.length; i++) {
            entry.append(i > 0 ? "," : "").append(args[i]);
        }
        calls.add(entry.toString());
        System.out.println("[tracking] " + entry);
    }

    /**
     * This stub ignores the context and only records and prints the call, whereas the ReYun SDK
     * uses the context to start its tracking.
     */
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        record("setOrder", orderId, currency, amount);
    }

    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        record("setPayment", orderId, paymentType, currency, amount);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness", accountId);
    }
}
