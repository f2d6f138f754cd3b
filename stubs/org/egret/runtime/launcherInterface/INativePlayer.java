// Stand-in for the Egret engine's player interface: the Egret runtime is not served by any
// registry, so this folder holds only the members the app uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

	/** A native function that the game script calls by name. */
	interface INativeInterface {
		void callback(String message);
	}
}
