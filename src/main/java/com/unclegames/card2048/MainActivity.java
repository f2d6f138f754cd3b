package com.unclegames.card2048;

import android.app.Activity;
import android.os.Bundle;

import org.egret.runtime.launcherInterface.NativePlayer;

/**
 * 游戏主界面: runs the game in the Egret player and shows its view.
 */
public class MainActivity extends Activity {

	protected NativePlayer nativeAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nativeAndroid = new NativePlayer(this);
		setContentView(nativeAndroid.getView());
	}
}
