// Stand-in for the UC ad SDK (not served by any registry): what a welcome ad is loaded with.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties {

	private final String posId;
	private final ViewGroup container;
	private NGAWelcomeListener listener;

	public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
		this.posId = posId;
		this.container = container;
	}

	public void setListener(NGAWelcomeListener listener) {
		this.listener = listener;
	}

	public NGAWelcomeListener getListener() {
		return listener;
	}

	public String getPosId() {
		return posId;
	}

	public ViewGroup getContainer() {
		return container;
	}
}
