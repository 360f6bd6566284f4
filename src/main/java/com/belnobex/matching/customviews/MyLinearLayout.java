/*
 * A LinearLayout that scales its own drawing evenly about its centre, using the factor last passed
 * to setScaleBoth, which then asks for a redraw.
 */
package com.belnobex.matching.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	private float scale = 1f;

	public MyLinearLayout(final Context context) {
		super(context);
	}

	public MyLinearLayout(final Context context, final AttributeSet set) {
		super(context, set);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		int w = this.getWidth(), h = this.getHeight();
		// Scaling about (w / 2, h / 2) keeps the centre fixed. With scale 0.5 on a 200 by 100
		// view, content shrinks toward (100, 50). On odd sizes the integer division drops the half
		// pixel.
		canvas.scale(this.scale, this.scale, w / 2, h / 2);
		super.onDraw(canvas);
	}

	public void setScaleBoth(float newScale) {
		this.scale = newScale;
		invalidate();
	}
}
