// Stand-in for Unity's UnityPlayer (the Unity engine is not to be had here): UnitySendMessage
// logs, under the tag "Unity", what the game object would be told.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
