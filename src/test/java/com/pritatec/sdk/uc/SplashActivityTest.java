/*
 * Exercises the UC launch screen with the stub ad SDK. The activity asks for three permissions and
 * shows the welcome ad only once they are answered, or at once when they are already granted. The
 * stub removes its "AD" placeholder after WELCOME_SHOW_TIME and reports the close, which starts
 * the game screen and finishes the splash. After an ad click, the game starts only when the
 * activity resumes.
 */
package com.pritatec.sdk.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pritatec.sdk.Utils;
import com.pritatec.sdk.utils.Callback1;

import cn.sirius.nga.NGASDK;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * assertArrayEquals compares in order, so this is also the order the activity must request
	 * them in.
	 */
	private static final String[] PERMISSIONS = { "android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION" };

	/**
	 * Finds the placeholder the stub SDK adds; null when no ad is on screen.
	 */
	private static TextView ad(SplashActivity splash) {
		return Utils.GetView(TextView.class, splash.getWindow().getDecorView(), new Callback1<Boolean, TextView>() {
			@Override
			public Boolean call(TextView view) {
				return "AD".contentEquals(view.getText());
			}
		});
	}

	private static void closeAd() {
		// Runs the stub's delayed removal of the placeholder and its onCloseAd.
		ShadowLooper.idleMainLooper(NGASDK.WELCOME_SHOW_TIME, TimeUnit.MILLISECONDS);
	}

	@Test
	public void launchAsksPermissionsShowsAdThenStartsGame() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertNull(ad(splash));

		// The result arrives between pause and resume, as it does while a permission dialog covers
		// the activity.
		controller.pause();
		// -1 is PackageManager.PERMISSION_DENIED, so the ad is still shown with every permission
		// refused.
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { -1, -1, -1 });
		controller.resume();
		assertNotNull(ad(splash));
		// Back and Home are both consumed while the ad is up.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

		closeAd();
		assertNull(ad(splash));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void grantedPermissionsShowAdAtOnceAndClickWaitsForResume() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		assertNull(shadowOf(splash).getLastRequestedPermission());

		ad(splash).performClick();
		closeAd();
		// After a click, the close alone starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// Coming back from the clicked ad is what starts the game.
		controller.pause().resume();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
