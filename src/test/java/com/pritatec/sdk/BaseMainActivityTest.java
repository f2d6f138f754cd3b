/*
 * Drives the UC game screen under Robolectric the way the Egret game script would. Tests feed
 * position names into the player's func_ad_create interface, then check which ad hook the activity
 * chose, what it answered to the game, and how its timers react. The Game subclass replaces the
 * three ad hooks with recorders, so a test plays the ad SDK by calling a saved AdCallback. Answers
 * are read back from the EgretPlayer log that the stub player writes, and time moves only when the
 * main looper is idled.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the layer's System.currentTimeMillis follows Robolectric's clock.
@Config(instrumentedPackages = "com.pritatec.sdk")
public class BaseMainActivityTest {

	/** The UC game screen, with its ad hooks recorded; the test reports their results. */
	public static class Game extends com.pritatec.sdk.uc.MainActivity {
		/**
		 * Holds "hook:adId" for each hook call, in call order, e.g. "insert:exit-id".
		 */
		final List<String> asked = new ArrayList<String>();
		/**
		 * Index-aligned with asked, so callbacks.get(i) answers the i-th recorded request.
		 */
		final List<AdCallback> callbacks = new ArrayList<AdCallback>();

		private void record(String hook, String adId, AdCallback callback) {
			asked.add(hook + ":" + adId);
			callbacks.add(callback);
		}

		@Override
		protected void createAdBanner(String adId, AdCallback callback) {
			record("banner", adId, callback);
			// Gives the banner view a child, so the clear-banner check can see it emptied again.
			getAdBannerView().addView(new View(this));
		}

		@Override
		protected void createAdInsert(String adId, AdCallback callback) {
			record("insert", adId, callback);
		}

		@Override
		protected void createAdVideo(String adId, AdCallback callback) {
			record("video", adId, callback);
		}

		void gameAsks(String position) {
			// Goes through the stub player to the interface the activity registered under
			// func_ad_create; with no registration it only logs a warning.
			nativeAndroid.callNative("func_ad_create", position);
		}

		View playerView() {
			return nativeAndroid.getView();
		}
	}

	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void startGame() {
		// setup() runs create, start and resume, so each test begins on a resumed screen.
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
	}

	private static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Each message the activity sent to the game through callExternalInterface, in send order.
	 */
	private static List<String> answers() {
		List<String> answers = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretPlayer")) {
			answers.add(item.msg);
		}
		return answers;
	}

	/**
	 * Leaves the app for the given time: pause, let the clock run, then resume.
	 */
	private void away(long seconds) {
		controller.pause();
		idle(seconds);
		controller.resume();
	}

	private boolean pressBack() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Returns whether the ACTION_UP half was consumed.
		return game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void gameScreenShowsPlayerAndStartsAnalytics() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.playerView(), content.getChildAt(0));
		assertTrue(UMConfigure.getInitStatus());
	}

	@Test
	public void gameAdRequestsAnswerThroughTheEngine() {
		game.gameAsks("position_ad_exit");
		game.gameAsks("position_ad_exit");
		// Results are answered per request: COMPLETE gives "|0" and ERROR gives "|1" after the
		// position name.
		game.callbacks.get(0).result(AdResult.COMPLETE);
		game.callbacks.get(1).result(AdResult.ERROR);
		// The splash position is answered "|1" at once without reaching a hook, while an unknown
		// position is answered "|0".
		game.gameAsks("position_ad_splash");
		game.gameAsks("no_such_position");
		assertEquals(List.of("to game func_ad_result: position_ad_exit|0", "to game func_ad_result: position_ad_exit|1",
				"to game func_ad_result: position_ad_splash|1", "to game func_ad_result: no_such_position|0"), answers());
		// Counts are kept per ad id: two exit requests count 2, and splash counts 1 even though no
		// hook ran.
		assertEquals(2, game.getAdIdCount("exit-id"));
		assertEquals(1, game.getAdIdCount("splash-id"));
		assertEquals(0, game.getAdIdCount("resume-id"));
	}

	@Test
	public void eachAdTypeReachesItsHook() {
		for (String position : new String[] { "position_ad_banner", "position_ad_native_banner", "position_ad_resume",
				"position_ad_native_insert", "position_ad_video", "position_ad_clear_insert" }) {
			game.gameAsks(position);
		}
		assertEquals(List.of("banner:banner-id", "banner:native-banner-id", "insert:resume-id",
				"insert:native-insert-id", "video:video-id"), game.asked);
		assertEquals(List.of("to game func_ad_result: position_ad_clear_insert|0"), answers());
	}

	@Test
	public void resumeInsertAfterMoreThanTenSecondsAway() {
		// 11 seconds away is over the 10-second limit, so the resume insert is asked; 9 seconds
		// below is not.
		away(11);
		assertEquals(List.of("insert:resume-id"), game.asked);
		away(9);
		assertEquals(1, game.asked.size());

		game.gameAsks("position_ad_video");
		controller.pause();
		idle(11);
		// A video that closes while the app is away means resume asks no insert, so only the video
		// is added.
		game.callbacks.get(1).result(AdResult.CLOSE);
		controller.resume();
		assertEquals(List.of("insert:resume-id", "video:video-id"), game.asked);
	}

	@Test
	public void backAsksExitInsertThenClosesWithinTenSeconds() {
		// The first back press asks for the exit insert instead of closing.
		assertFalse(pressBack());
		assertEquals(List.of("insert:exit-id"), game.asked);
		assertFalse(game.isFinishing());

		idle(11);
		// After 11 seconds the window has passed, so back asks the insert again.
		assertFalse(pressBack());
		assertEquals(2, game.asked.size());
		assertFalse(game.isFinishing());

		idle(9);
		// Within 10 seconds of the last exit insert, back finishes the activity without asking
		// again.
		pressBack();
		assertTrue(game.isFinishing());
		assertEquals(2, game.asked.size());
	}

	@Test
	public void bannerReloadsAfterOpenErrorCloseWithOneReloadPending() {
		game.gameAsks("position_ad_banner");
		AdResult[] results = { AdResult.OPEN, AdResult.ERROR, AdResult.CLOSE };
		// Expected reload delays: OPEN 30 s, ERROR 10 s, CLOSE 60 s. Each result is sent twice,
		// yet exactly one reload arrives one second after the delay minus one.
		long[] seconds = { 30, 10, 60 };
		for (int i = 0; i < results.length; i++) {
			game.callbacks.get(i).result(results[i]);
			game.callbacks.get(i).result(results[i]);
			idle(seconds[i] - 1);
			assertEquals(i + 1, game.asked.size());
			idle(1);
			assertEquals(i + 2, game.asked.size());
		}

		game.callbacks.get(3).result(AdResult.OPEN);
		// Clearing after OPEN empties the banner view and drops the pending 30 s reload, so the
		// count stays 4 after 60 s.
		game.gameAsks("position_ad_clear_banner");
		assertEquals(0, game.getAdBannerView().getChildCount());
		idle(60);
		assertEquals(4, game.asked.size());
	}
}
