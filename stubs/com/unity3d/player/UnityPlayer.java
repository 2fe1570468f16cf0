/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is the host program and is not rebuilt here).
 * UnitySendMessage prints each message as "Object.method message" and keeps it for a caller to read.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + " " + msg;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println(line);
    }
}
