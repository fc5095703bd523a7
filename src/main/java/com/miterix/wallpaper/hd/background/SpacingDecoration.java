/*
 * A RecyclerView decoration that gives every item the same inset on all four sides, computed once
 * from a dp value.
 */
package com.miterix.wallpaper.hd.background;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a list's items: each gets half the spacing on every side, so neighbours are the whole
 * spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public SpacingDecoration(Context context, float dp) {
		// Converts dp to pixels for this display, halves the result and truncates. For example, 5
		// dp at density 1.5 gives 7.5 px, so each side gets 3 px and neighbours end up 6 px apart.
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
