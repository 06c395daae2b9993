/*
 * Stand-in for the Unity engine's player activity, which is not rebuilt here. It is a plain
 * Activity so that the consent gate has a declared game screen to open; it shows nothing.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * The empty body creates no player, whereas Unity's own activity builds and shows its player view
 * in onCreate.
 */
public class UnityPlayerActivity extends Activity {
}
