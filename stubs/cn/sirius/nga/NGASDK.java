// Stand-in for the UC ad SDK (not served by any registry; ad services are not rebuilt): init
// needs a non-empty "appId"; a welcome ad shows a placeholder that closes after a few seconds.
package cn.sirius.nga;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.Map;

public class NGASDK {

	/** How long the welcome placeholder stays, in milliseconds. */
	public static final long WELCOME_SHOW_TIME = 3000;

	public interface InitCallback {
		void success();

		void fail(Throwable t);
	}

	public void init(Activity activity, Map<String, Object> parameters, InitCallback callback) {
		Object appId = parameters.get("appId");
		if (appId == null || "".equals(appId)) {
			callback.fail(new IllegalArgumentException("empty appId"));
		} else {
			callback.success();
		}
	}

	public void loadAd(final NGAWelcomeProperties properties) {
		final NGAWelcomeListener listener = properties.getListener();
		listener.onRequestAd();
		if (properties.getPosId() == null || properties.getPosId().isEmpty()) {
			listener.onErrorAd(1, "empty posId");
			return;
		}
		listener.onReadyAd(new NGAdController() {
			@Override
			public void showAd() {
				final ViewGroup container = properties.getContainer();
				final TextView ad = new TextView(container.getContext());
				ad.setText("AD");
				ad.setTextSize(48);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
				ad.setGravity(Gravity.CENTER);
				ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClickAd();
					}
				});
				container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				listener.onShowAd();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						container.removeView(ad);
						listener.onCloseAd();
					}
				}, WELCOME_SHOW_TIME);
			}
		});
	}
}
