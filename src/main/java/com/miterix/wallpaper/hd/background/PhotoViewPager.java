/*
 * A ViewPager with both standard constructors, so it can be built in code or inflated from layout
 * XML. It adds only a package-visible field for a page view.
 */
package com.miterix.wallpaper.hd.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. activeView is the page view in use; the viewer clears it when the page
 * changes.
 */
public class PhotoViewPager extends ViewPager {

	View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
