/*
 * Shows a UC splash ad over this activity through the NGA SDK. showAdSplash initializes the SDK
 * with the app id read from resources, and only its success callback goes on to load the welcome
 * ad into the window's decor view. The SDK's listener events are mapped to AdResult values on the
 * caller's AdCallback, and a loaded ad is shown as soon as it is ready.
 */
package com.pritatec.sdk.uc;

import android.app.Activity;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.pritatec.sdk.AdCallback;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.BaseSplashActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * UC 开屏广告
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void showAdSplash(final String id, final AdCallback callback) {
        NGASDK sdk = NGASDKFactory.getNGASDK();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appId", Utils.GetResString(this,R.string.mili_uc_app_id));
        parameters.put("debugMode", false);
        // The SDK is initialized on every call. loadAd runs only from success(), so no ad is
        // requested before init completes. On failure the callback gets ERROR and no ad is
        // requested.
        sdk.init(this, parameters, new NGASDK.InitCallback() {
            @Override
            public void success() {
                MiliLog.i("ucad init success!");
                SplashActivity.this.doShowAdSplash(id, callback);
            }
            @Override
            public void fail(Throwable t) {
                MiliLog.e("ucad init error:",t);
                callback.result(AdResult.ERROR);
            }
        });
    }
    private void doShowAdSplash(final String id, final AdCallback callback) {
        // The decor view is the ad's container, so the splash covers the whole window rather than
        // one layout inside it.
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        String adAppId = Utils.GetResString(this,R.string.mili_uc_ad_app_id);

        // The ad app id comes from a different resource than the init appId, and the placement id
        // comes from the caller.
        NGAWelcomeProperties ngaWelcomeProperties = new NGAWelcomeProperties(this, adAppId, id, viewGroup);
        ngaWelcomeProperties.setListener(new NGAWelcomeListener() {
            @Override
            public void onTimeTickAd(long l) {
                MiliLog.d("onTimeTickAd");
            }

            @Override
            public void onShowAd() {
                MiliLog.d("splash-onShowAd");
                callback.result(AdResult.OPEN);
                callback.result(AdResult.COMPLETE); // 开屏播出即认为成功，点击计为点击
            }

            @Override
            public void onClickAd() {
                MiliLog.i("splash-onClickAd");
                callback.result(AdResult.CLICK);
            }

            @Override
            public void onCloseAd() {
            	MiliLog.d("splash-onCloseAd");
                callback.result(AdResult.CLOSE);
            }

            @Override
            public void onErrorAd(int errorCode, String errMsg) {
                MiliLog.e("splash-onErrorAd:"+errMsg);
                callback.result(AdResult.ERROR);
            }

            @Override
            public void onRequestAd() {
                MiliLog.d("splash-onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                MiliLog.d("splash-onReadyAd");
                controller.showAd();
            }
        });

        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(ngaWelcomeProperties);
    }

    @Override
    protected Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

}
