/*
 * Stand-in for the Activity that Unity's Android player generates for a game (Unity is the host
 * program and is not rebuilt here): a plain Activity that B1SqMainActivity extends.
 */
package com.lantafen.b1_sqtc;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
