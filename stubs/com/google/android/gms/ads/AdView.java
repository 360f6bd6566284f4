/*
 * Stand-in for the ad service's banner view, which no registry here serves. It is a plain empty
 * View that layouts inflate; loadAd asks for nothing and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
