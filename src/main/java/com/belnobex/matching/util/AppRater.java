/*
 * Counts app launches in the "apprater" preferences. Once there have been at least three launches
 * and 72 hours have passed since the first, it shows a rate-us dialog. Its three buttons open the
 * store page, dismiss the dialog, or stop further prompts. Each click is reported through
 * MyApplication.sendEvent. Each call of maybeShowRateDialog counts as one launch. It hands its
 * editor to showRateDialog so the no-thanks button can store dontshowagain.
 */
package com.belnobex.matching.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.belnobex.matching.R;
import com.belnobex.matching.activities.MyApplication;

/**
 * displays a dialog with a rating text (nice)
 * 
 *
 */
public class AppRater {

	public static void maybeShowRateDialog(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once dontshowagain is set, the launch counter and the first-launch time stop updating.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored zero means no first launch has been recorded, so the first call saves the
		// current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least 3 days and 3 launches before opening
		if (launch_count >= 3) {
			// 72 * 60 * 60 * 1000 = 259,200,000 ms, which is three days, and the int product fits
			// without overflow.
			if (System.currentTimeMillis() >= (date_firstLaunch + (72 * 60 * 60 * 1000))) {
				showRateDialog(context, editor);
			}
		}

		// show does not block, so the new count is committed right away, whatever the user later
		// chooses.
		editor.commit();
	}

	public static void showRateDialog(final Context context, final Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_us_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button dlg_rate = (Button) dialog.findViewById(R.id.dlg_rate);
		dlg_rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				MyApplication.getInstance().sendEvent("Click", "Rate Us Dialog", "Rate");
				try {
					// The market URI opens the Play Store app. If no activity handles it,
					// startActivity throws and the web URL is opened instead.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belnobex.matching")));
				} catch (Exception e) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belnobex.matching")));
				}
				dialog.dismiss();
			}
		});

		// Remind later only dismisses the dialog, so it appears again on every later launch that
		// meets the thresholds.
		Button dlg_later = (Button) dialog.findViewById(R.id.dlg_remind);
		dlg_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				MyApplication.getInstance().sendEvent("Click", "Rate Us Dialog", "Remind me later");
				dialog.dismiss();
			}
		});

		Button dlg_nothanks = (Button) dialog.findViewById(R.id.dlg_no_thanks);
		dlg_nothanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				MyApplication.getInstance().sendEvent("Click", "Rate Us Dialog", "Don't show again");
				// A null editor means the choice to stop prompts is not saved.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
