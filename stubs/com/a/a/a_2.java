/*
 * Stand-in for a minified view-helper library that no registry serves under this name: it hands
 * the scale and the horizontal translation on to the View itself, and leaves a null view alone.
 */
package com.a.a;

import android.view.View;

public final class a_2 {

	/** Sets the view's scale on both axes. */
	public static void a(View view, float scale) {
		if (view != null) {
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}

	/** Sets the view's horizontal translation. */
	public static void b(View view, float translation) {
		if (view != null) {
			view.setTranslationX(translation);
		}
	}
}
