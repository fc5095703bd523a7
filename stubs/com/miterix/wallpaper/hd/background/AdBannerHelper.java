// Stand-in for the ad network's banner helper, which is not rebuilt here: no ad service answers,
// so every request gets no ad and the banner slot is hidden.
package com.miterix.wallpaper.hd.background;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerHelper {

	private AdBannerHelper() {
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}
}
