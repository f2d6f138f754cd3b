/*
 * Launch screen that first requests any missing runtime permissions, then shows a splash ad, then
 * starts the class returned by getMainActivity and finishes. The permission result starts the ad
 * whether or not permissions were granted. canLaunch and clicked are shared between the ad
 * callback and onPause/onResume. The main activity is started only from a resumed state, or after
 * returning from a clicked ad.
 */
package com.pritatec.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * 启动界面
 * 
 */
public class BaseSplashActivity extends Activity {

	private boolean canLaunch = false;
	private boolean clicked = false;
	private static final String[] REQUEST_PERMISSIONS = {
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.ACCESS_COARSE_LOCATION"
	};
	private static final int REQUEST_CODE_PERMISSION = 99;

	@TargetApi(Build.VERSION_CODES.M)
	protected String[] getRequestPermissions(List<String> permissions) {
		// Walks backwards so removing an index does not shift the entries still to be checked;
		// only permissions not yet granted remain.
		for (int i = permissions.size() - 1; i >= 0; i--) {
			if (checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
				permissions.remove(i);
			}
		}

		String[] params = new String[permissions.size()];
		return permissions.toArray(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPermission();
	}

	// 检查权限
	private void checkPermission() {
		List<String> reqPermissions = new LinkedList<String>();
		for (String perm : REQUEST_PERMISSIONS) {
			reqPermissions.add(perm);
		}

		// Below API 23, permissions are granted at install time, so the ad is shown directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = getRequestPermissions(reqPermissions);
			if (permissions.length > 0) {
				requestPermissions(permissions, REQUEST_CODE_PERMISSION);
			} else {
				showAdSplash();
			}
		} else {
			showAdSplash();
		}
	}

	// 检查权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CODE_PERMISSION:
				showAdSplash();
				break;
		}
	}

	// 显示大图
	private void showAdSplash() {
		try {
			// Expects "splash:id"; a string without a colon makes params[1] throw, and the catch
			// reports ERROR so launching still goes ahead.
			String splashAd = this.getResources().getString(R.string.position_ad_splash);

			String[] params = splashAd.split(":");
			String adType = params[0];
			String adId = params[1];

			if ("splash".equals(adType)) {
				// 显示大图
				showAdSplash(adId, splashCallback);
			} else {
				MiliLog.e("createAd>invalid ad type.");
				splashCallback.result(AdResult.ERROR);
			}
		} catch (Exception ex) {
			MiliLog.e("createAd", ex);
			splashCallback.result(AdResult.ERROR);
		}
	}

	private AdCallback splashCallback = new AdCallback() {

		@Override
		public void result(AdResult result) {
			switch (result) {
				case CLICK:

					clicked = true;
					break;

				case CLOSE:
				case UNDEFINED:
				case ERROR:
					// If the ad ends while the activity is resumed (canLaunch true), launch now.
					// Otherwise set canLaunch and leave the launch to onResume. If the ad was
					// clicked, onResume launches when the user comes back.
					if (canLaunch && !clicked) {
						launchMainActivity();
					}

					canLaunch = true;
					break;
			}
		}
	};

	@Override
	protected void onPause() {
		MiliLog.d("onPause");
		super.onPause();
		// A paused screen must not launch directly; the next onResume decides.
		canLaunch = false;
	}

	@Override
	protected void onResume() {
		MiliLog.d("onResume");
		super.onResume();

		// Launches when a finished ad already set canLaunch, or when coming back from a clicked
		// ad. On the first resume canLaunch is normally still false, so this only arms it.
		if (canLaunch || clicked) {
			launchMainActivity();
		}

		canLaunch = true;
	}
	
	/**
	 * Returns null here, which makes launchMainActivity only finish; subclasses return the game
	 * activity.
	 */
	protected Class<? extends Activity> getMainActivity(){
		return null;
	}

	/**
	 * 启动游戏主界面
	 */
	private void launchMainActivity() {
		Class<? extends Activity> mainActivityClass = getMainActivity();
		if (mainActivityClass != null) {
			Intent intent = new Intent(this, mainActivityClass);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// Back and home are consumed so the splash cannot be left before it launches.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param adId 显示大图
	 */
	protected void showAdSplash(String adId, AdCallback callback) {
		// Default with no ad network: reports UNDEFINED at once, which goes through the same
		// launch rules as a closed ad.
		callback.result(AdResult.UNDEFINED);
	}
}
