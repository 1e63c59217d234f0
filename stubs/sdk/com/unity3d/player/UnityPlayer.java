// Stand-in for the Unity player (UnityPlayer.UnitySendMessage), not the real engine:
// prints each message and keeps it in messages as "gameObject|method|message".
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String entry = gameObject + "|" + method + "|" + message;
        messages.add(entry);
        System.out.println("[unity] " + entry);
    }
}
