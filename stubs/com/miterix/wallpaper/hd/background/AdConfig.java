// Stand-in for the ad network's configuration, which is not rebuilt here: only the placement that
// the screens name.
package com.miterix.wallpaper.hd.background;

public final class AdConfig {

	private AdConfig() {
	}

	public enum AdPlacement {
		CONTENT
	}
}
