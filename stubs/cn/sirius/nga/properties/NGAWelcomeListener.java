// Stand-in for the UC ad SDK (not served by any registry): what a welcome ad reports.
package cn.sirius.nga.properties;

public interface NGAWelcomeListener {
	void onTimeTickAd(long millis);

	void onShowAd();

	void onClickAd();

	void onCloseAd();

	void onErrorAd(int errorCode, String errMsg);

	void onRequestAd();

	<T extends NGAdController> void onReadyAd(T controller);
}
