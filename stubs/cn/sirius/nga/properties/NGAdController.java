// Stand-in for the UC ad SDK (not served by any registry): a loaded ad, ready to show.
package cn.sirius.nga.properties;

public interface NGAdController {
	void showAd();
}
