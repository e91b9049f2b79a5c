// Stand-in for Unity's UnityPlayerActivity (the Unity engine is not to be had here): a plain
// Activity, which is all that MainActivity uses of it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
