// Stand-in for the UC ad SDK (not served by any registry; ad services are not rebuilt).
package cn.sirius.nga;

public class NGASDKFactory {

	private static final NGASDK SDK = new NGASDK();

	public static NGASDK getNGASDK() {
		return SDK;
	}
}
