/*
 * Prints each launch stage to standard output; ShadowLog also streams the app's own log lines
 * there, including the answers the player sends to the game. The splash is walked through the same
 * steps the splash tests use, but every permission is granted. The game class is loaded from the
 * intent the splash started, so the run follows whatever class the launch code chooses.
 */
package com.unclegames.card2048;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pritatec.sdk.uc.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

import cn.sirius.nga.NGASDK;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Android launcher's part, under Robolectric: starts the launcher activity, answers its
 * permission request, lets the splash ad play, starts the game screen it asks for, and hands each
 * name of -Dpositions=a,b to the game's func_ad_create. Run: mvn test -Dtest=AppLaunch -Dpositions=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
		System.out.println("launch: permissions asked " + String.join(", ", request.requestedPermissions));
		splash.pause();
		splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[request.requestedPermissions.length]);
		splash.resume();
		ShadowLooper.idleMainLooper(NGASDK.WELCOME_SHOW_TIME, TimeUnit.MILLISECONDS);

		Intent intent = shadowOf(splash.get()).getNextStartedActivity();
		System.out.println("launch: splash started " + intent.getComponent().getClassName());
		// The cast below needs this class to be this package's MainActivity or a subclass of it,
		// since its nativeAndroid field is used.
		Class<? extends Activity> gameClass = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		MainActivity game = (MainActivity) Robolectric.buildActivity(gameClass, intent).setup().get();
		// With no property, split gives one empty name, and empty names such as the middle of
		// "a,,b" are skipped.
		for (String position : System.getProperty("positions", "").split(",")) {
			if (!position.isEmpty()) {
				game.nativeAndroid.callNative("func_ad_create", position);
			}
		}
		// Runs tasks the requests posted before the final status is printed.
		ShadowLooper.idleMainLooper();
		System.out.println("launch: Umeng init " + UMConfigure.getInitStatus());
	}
}
