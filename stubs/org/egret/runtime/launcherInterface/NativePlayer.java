// Stand-in for the Egret engine's player (no game script, no renderer): it keeps the native
// interfaces by name, routes the game's calls to them, logs what is sent to the game, and shows
// one solid colour as its view.
package org.egret.runtime.launcherInterface;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class NativePlayer implements INativePlayer {

	private static final String TAG = "EgretPlayer";

	private final Map<String, INativeInterface> interfaces = new HashMap<String, INativeInterface>();
	private final View view;

	public NativePlayer(Context context) {
		view = new View(context);
		view.setBackgroundColor(Color.rgb(0xFA, 0xF8, 0xEF));
	}

	public View getView() {
		return view;
	}

	public void setExternalInterface(String name, INativeInterface nativeInterface) {
		interfaces.put(name, nativeInterface);
	}

	public void callExternalInterface(String name, String message) {
		Log.i(TAG, "to game " + name + ": " + message);
	}

	/** What the game script does: calls the native interface registered under name. */
	public void callNative(String name, String message) {
		INativeInterface nativeInterface = interfaces.get(name);
		if (nativeInterface == null) {
			Log.w(TAG, "no native interface " + name);
			return;
		}
		nativeInterface.callback(message);
	}
}
