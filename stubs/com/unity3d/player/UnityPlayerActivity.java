/*
 * Stand-in for Unity's UnityPlayerActivity: the engine that hosts the game is not part of this
 * project. This plain Activity only lets the SDK's game activity run without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
