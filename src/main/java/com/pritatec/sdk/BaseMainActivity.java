/*
 * Turns ad requests into string-resource lookups of the form "type:id" and routes each to an
 * overridable create or destroy hook. Requests come from three places: the game script through the
 * "func_ad_create" interface, onResume after a long enough pause, and the first back press. Banner
 * results pass through AdBannerCallback, which posts an AdBannerWorker on the decor view to
 * request the same banner again after a delay. The mAdBannerWorker field holds the one pending
 * reload. It is cancelled before each new banner request and before each banner result is handled.
 */
package com.pritatec.sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unclegames.card2048.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class BaseMainActivity extends MainActivity {

	// 出错后暂停广告时间，毫秒
	public static final int AD_BANNER_TIME_ERROR = 10 * 1000;

	// 成功后暂停广滴时间
	public static final int AD_BANNER_TIME_RELOAD = 30 * 1000;

	// 广告关闭后暂停时间
	public static final int AD_BANNER_TIME_CLOSE = 60 * 1000;

	// Banner广告
	public static final String TYPE_AD_BANNER = "banner";

	// 原生Banner广告
	public static final String TYPE_AD_NATIVE_BANNER = "n_banner";

	// 插屏广告
	public static final String TYPE_AD_INSERT = "insert";

	// 原生插屏广告
	public static final String TYPE_AD_NATIVE_INSERT = "n_insert";

	// 大图广告
	public static final String TYPE_AD_SPLASH = "splash";

	// 视频
	public static final String TYPE_AD_VIDEO = "video";

	/**
	 * Type token that removes the banner and its pending reload instead of showing an ad, then
	 * reports UNDEFINED.
	 */
	public static final String TYPE_AD_CLEAR_BANNER = "c_banner";

	public static final String TYPE_AD_CLEAR_INSERT = "c_insert";

	/**
	 * Type produced by an empty position string; GetResString returns empty when the resource
	 * lookup fails, so a missing resource lands in this branch and reports UNDEFINED.
	 */
	public static final String TYPE_AD_EMPTY = "";

	/**
	 * Starts at Long.MAX_VALUE so the difference computed in onResume is negative, and no resume
	 * ad is shown, until the first onPause stores a real time. AdVideoCallback puts it back to
	 * this value when a video closes.
	 */
	private long pauseTime = Long.MAX_VALUE;

	// 切屏后延迟广滴时间，毫秒
	public static final int AD_INSERT_RESUME_DELAY = 10 * 1000;

	// 退出延迟广滴时间，毫秒
	public static final long AD_INSERT_EXIT_DELAY = 10 * 1000;

	/**
	 * Receives the result of the resume ad and ignores it.
	 */
	private AdCallback mResumeAdCallback = new AdCallback() {

		@Override
		public void result(AdResult result) {

		}
	};

	/**
	 * Receives the result of the exit ad and ignores it; the back-key gating depends only on
	 * validExitTime.
	 */
	private AdCallback mExitAdCallback = new AdCallback() {

		@Override
		public void result(AdResult result) {
		}
	};

	/**
	 * End of the window in which a back press is passed to the parent; 0 means the first press
	 * always opens a new window.
	 */
	private long validExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		UMConfigure.setLogEnabled(false);

		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// 禁止默认的页面统计方式，这样将不会再自动统计Activity。
		MobclickAgent.openActivityDurationTrack(false);
		// 创建广告
		nativeAndroid.setExternalInterface("func_ad_create",
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(final String position) {
						// position is a string-resource name sent by the script, and the same name
						// prefixes the reply.
						createAd(position, new AdCallback() {
							@Override
							public void result(AdResult result) {
								// 完成或未定义时回传"0"，否则回传"1"
								boolean isSuccess = result == AdResult.COMPLETE || result == AdResult.UNDEFINED;
								// Reply is "position|0" for COMPLETE or UNDEFINED and "position|1"
								// for any other result, e.g. "ad_x|1" after ERROR.
								String str = String.format("%s|%s", position, isSuccess ? "0" : "1");
								nativeAndroid.callExternalInterface("func_ad_result", str);
							}
						});
					}
				});
	}

	@Override
	protected void onPause() {
		MiliLog.d("game-onPause");
		super.onPause();
		MobclickAgent.onPause(this);
		// 触发后记录时间
		pauseTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		MiliLog.d("game-onResume");
		super.onResume();
		MobclickAgent.onResume(this);

		// A resume ad is requested only after more than 10 s in the background. For example,
		// paused at t=0 and resumed at t=12000 gives 12000 > 10000 and an ad; resumed at t=8000
		// gives none.
		if (System.currentTimeMillis() - pauseTime > AD_INSERT_RESUME_DELAY) {
			createAd(R.string.position_ad_resume, mResumeAdCallback);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press that isSuccess... that isExitAvailabled refuses is consumed here and
			// never reaches the parent handler.
			if (!isExitAvailabled()) {
				return false;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	protected boolean isExitAvailabled() {
		long currTime = System.currentTimeMillis();
		// The first press opens a 10 s window, requests the exit ad and is swallowed. With presses
		// at t=20000 and t=25000, the first sets validExitTime=30000 and the second returns true
		// so the parent handles it. A press at t=31000 starts over.
		if (currTime > validExitTime) {
			// 重新开始广滴
			validExitTime = currTime + AD_INSERT_EXIT_DELAY;
			createAd(R.string.position_ad_exit, mExitAdCallback);
			return false;
		}
		return true;
	}

	/**
	 * 销毁广告banner
	 */
	protected void destroyAdBanner() {

		// Cancels any scheduled reload so the banner is not recreated after being cleared.
		if (mAdBannerWorker != null) {
			// 取消广告定时
			getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
			mAdBannerWorker = null;
		}

		// 删除Banner广告
		getAdBannerView().removeAllViews();
	}

	private ViewGroup adBannerView = null;

	/**
	 * @return 获取adBannerView
	 */
	protected ViewGroup getAdBannerView() {

		// Creates the container on first use and adds it at the bottom of the content view, full
		// width and wrap-content height; later calls reuse it.
		if (adBannerView == null) {
			ViewGroup parent = getWindow().getDecorView().findViewById(android.R.id.content);
			adBannerView = new FrameLayout(this);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			parent.addView(adBannerView, lp);
		}

		return adBannerView;
	}

	/**
	 * @param adId
	 * @param callback 创建banner广告
	 */
	protected void createAdBanner(String adId, AdCallback callback) {
		// Default hook with no ad network; it reports UNDEFINED right away and schedules no
		// reload. Subclasses replace it.
		callback.result(AdResult.UNDEFINED);
	}

	/**
	 * @param adId
	 * @param callback 创建普通插屏
	 */
	protected void createAdInsert(String adId, AdCallback callback) {
		callback.result(AdResult.UNDEFINED);
	}

	/**
	 * 销毁插屏广告
	 */
	protected void destroyAdInsert() {

	}

	/**
	 * @param adId
	 * @param callback 创建原生banner广告
	 */
	protected void createAdNativeBanner(String adId, AdCallback callback) {
		// Native banner, native insert and video fall back to the plain banner or insert hooks
		// unless overridden.
		createAdBanner(adId, callback);
	}

	/**
	 * @param adId
	 * @param callback 创建原生插屏广告
	 */
	protected void createAdNativeInsert(String adId, AdCallback callback) {
		createAdInsert(adId, callback);
	}

	/**
	 * @param adId
	 * @param callback 创建视频广告
	 */
	protected void createAdVideo(String adId, AdCallback callback) {
		createAdInsert(adId, callback);
	}

	/**
	 * @param position
	 * @param callback 创建广告
	 */
	public void createAd(String position, AdCallback callback) {
		// Looks up a string resource by name; an unknown name yields an empty string and thus the
		// empty-type branch.
		String adTypeAndId = Utils.GetResString(this, position);
		createAdWithData(adTypeAndId, callback);
	}

	/**
	 * @param position
	 * @param callback 创建广告
	 */
	public void createAd(int position, AdCallback callback) {
		String adTypeAndId = Utils.GetResString(this, position);
		createAdWithData(adTypeAndId, callback);
	}

	private Map<String, Integer> mAdIdCounter = new HashMap<String, Integer>();
	private AdBannerWorker mAdBannerWorker;

	private void createAdWithData(String adTypeAndId, AdCallback callback) {
		try {

			// "banner:abc" gives type "banner" and id "abc". A string with no colon gives the id
			// "", and the text after a second colon is ignored.
			String[] params = adTypeAndId.split(":");
			String adType = params[0];
			String adId = params.length > 1 ? params[1] : "";

			MiliLog.d(String.format("createAdType:%s, adId:%s", adType, adId));
			if (TYPE_AD_BANNER.equals(adType)) {

				// Only one reload may be pending, so the previous one is cancelled before asking
				// again.
				if (mAdBannerWorker != null) {
					// 取消广告定时
					getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
					mAdBannerWorker = null;
				}
				// 创建banner
				createAdBanner(adId, new AdBannerCallback(adTypeAndId, callback));
			} else if (TYPE_AD_INSERT.equals(adType)) {
				// 创建插屏
				createAdInsert(adId, callback);
			} else if (TYPE_AD_VIDEO.equals(adType)) {
				// 创建视频
				createAdVideo(adId, new AdVideoCallback(callback));
			} else if (TYPE_AD_NATIVE_BANNER.equals(adType)) {
				// 创建原生banner
				createAdNativeBanner(adId, new AdBannerCallback(adTypeAndId, callback));
			} else if (TYPE_AD_NATIVE_INSERT.equals(adType)) {
				// 创建原生插屏
				createAdNativeInsert(adId, callback);
			} else if (TYPE_AD_CLEAR_BANNER.equals(adType)) {
				// 销毁banner
				destroyAdBanner();
				callback.result(AdResult.UNDEFINED);
			} else if (TYPE_AD_CLEAR_INSERT.equals(adType)) {
				// 销毁插屏
				destroyAdInsert();
				callback.result(AdResult.UNDEFINED);
			} else if (TYPE_AD_EMPTY.equals(adType)) {
				MiliLog.w("empty position.");
				callback.result(AdResult.UNDEFINED);
			} else {
				MiliLog.e("invalid ad type.");
				callback.result(AdResult.ERROR);
			}

			// 累加count计数
			if (!mAdIdCounter.containsKey(adId)) {
				mAdIdCounter.put(adId, 0);
			}

			Integer curCount = mAdIdCounter.get(adId);
			mAdIdCounter.put(adId, curCount + 1);
		} catch (Exception ex) {
			MiliLog.e("createAd", ex);
			callback.result(AdResult.ERROR);
		}
	}

	// 获取广告的计数
	protected int getAdIdCount(String adId) {
		// Returns 0 for ids that were never requested.
		return mAdIdCounter.containsKey(adId) ? mAdIdCounter.get(adId) : 0;
	}

	/**
	 * Posted on the decor view; when it runs, it requests the same "type:id" again with a fresh
	 * banner callback around the original caller's callback.
	 */
	private class AdBannerWorker implements Runnable {

		private AdCallback mCallback;
		private String adTypeAndId;

		public AdBannerWorker(String adTypeAndId, AdCallback adBannerCallback) {
			this.adTypeAndId = adTypeAndId;
			this.mCallback = adBannerCallback;
		}

		@Override
		public void run() {
			// 创建banner
			createAdWithData(adTypeAndId, new AdBannerCallback(adTypeAndId, mCallback));
		}
	}

	private class AdBannerCallback implements AdCallback {

		private String mAdTypeAndId;
		private AdCallback mCallback;

		public AdBannerCallback(String adTypeAndId, AdCallback adCallback) {
			this.mAdTypeAndId = adTypeAndId;
			this.mCallback = adCallback;
		}

		@Override
		public void result(AdResult result) {
			// Clears any pending reload first, so results other than OPEN, ERROR and CLOSE leave
			// no reload scheduled.
			if (mAdBannerWorker != null) {
				// 取消广告定时
				getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
				mAdBannerWorker = null;
			}
			// Reload delay by outcome: 30 s after OPEN, 10 s after ERROR, 60 s after CLOSE.
			switch (result) {
			case OPEN:
				mAdBannerWorker = new AdBannerWorker(mAdTypeAndId, mCallback);
				getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_RELOAD);
				break;
			case ERROR:
				mAdBannerWorker = new AdBannerWorker(mAdTypeAndId, mCallback);
				getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_ERROR);
				break;
			case CLOSE:
				mAdBannerWorker = new AdBannerWorker(mAdTypeAndId, mCallback);
				getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_CLOSE);
				break;
			}
			mCallback.result(result);
		}

	}

	private class AdVideoCallback implements AdCallback {

		private AdCallback mCallback;

		public AdVideoCallback(AdCallback adCallback) {
			this.mCallback = adCallback;
		}

		@Override
		public void result(AdResult result) {
			// Resets the pause time so the onPause/onResume pair around a video does not trigger a
			// resume ad.
			if (result == AdResult.CLOSE) {
				pauseTime = Long.MAX_VALUE;
			}
			mCallback.result(result);
		}

	}

}
