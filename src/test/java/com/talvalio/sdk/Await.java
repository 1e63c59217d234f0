package com.talvalio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Waits for the SDK's threads while running what they post to the main looper. */
public final class Await {

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the first Unity callback to method, once it came. */
    public static String unity(String method) {
        String head = "(AndroidSDKCallback)|" + method + "|";
        String[] found = new String[1];
        until(() -> {
            for (String m : UnityPlayer.messages.toArray(new String[0])) {
                if (m.startsWith(head)) {
                    found[0] = m.substring(head.length());
                    break;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A listener keeping each result as "code:message". */
    public static class Results implements ChannelSdkListener {
        public final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onResult(int action, String message, HashMap<String, Object> data) {
            list.add(action + ":" + message);
        }

        /** The oldest result not taken yet. */
        public String next() {
            until(() -> !list.isEmpty());
            return list.remove(0);
        }
    }
}
