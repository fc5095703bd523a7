/*
 * Gives every screen one start-up order: the theme from getThemeResId is set, the framework
 * creates the activity, and only then does the subclass build its views in initContentView. Each
 * subclass also supplies its title, screen name, class names and promo switch, while the banner,
 * ad and detail hooks have defaults.
 */
package com.miterix.wallpaper.hd.background;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens: it applies the screen's theme and sets its content view.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be in place before the window is made.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
		// Subclasses look their views up right after this returns.
		initContentView();
	}

	/**
	 * Public, as it overrides ContextThemeWrapper's own (hidden) method of that name.
	 */
	@Override
	public int getThemeResId() {
		// The detail flag alone picks the style, so a subclass returning true from
		// isDetailActivity gets the detail theme.
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected void setActivityTitle(int titleResId) {
		setTitle(titleResId);
	}

	/**
	 * Hook for a screen that shows an ad in its content; it has none by default.
	 */
	public void loadContentAd() {
	}

	protected boolean shouldShowBanner() {
		return true;
	}

	public abstract String[] getActivityClassNames();

	protected abstract String getScreenName();

	protected abstract String getActivityTitle();

	protected abstract boolean isPromoEnabled();

	protected abstract void initContentView();

	public static class PromoHelper {

		/**
		 * A screen of kind "none" shows no promotion.
		 */
		public boolean isEnabled(Context context, String kind) {
			// The literal is the receiver, so a null kind counts as enabled instead of throwing.
			return !"none".equals(kind);
		}
	}
}
