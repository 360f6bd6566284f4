package com.belnobex.matching.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belnobex.matching.R;
import com.belnobex.matching.util.AppRater;
import com.belnobex.matching.util.AppSettings;

/**
 * Main Activity to welcome the user into the game and allow to choose a pack
 * game.
 */
public class MainActivity extends Activity
{

	/** MediaPlayer for background music. */
	private MediaPlayer backgroundMusic;

	private boolean musicStarted = false;

	/**
	 * Method to update the image of the sound buttons to represent if the sound
	 * is turned on or off.
	 */
	private void updateSoundIcon()
	{
		if (AppSettings.isSoundEnabled(this))
		{
			ImageView soundIcon = (ImageView) findViewById(R.id.main_sound);
			soundIcon.setImageResource(R.drawable.ic_volume_on);
		} else
		{
			ImageView soundIcon = (ImageView) findViewById(R.id.main_sound);
			soundIcon.setImageResource(R.drawable.ic_volume_off);
		}
	}

	/**
	 * Method to update the image of the vibration buttons to represent if the
	 * vibration is turned on or off.
	 */
	private void updateVibrationIcon()
	{
		if (AppSettings.isVibrationEnabled(this))
		{
			ImageView vibrationIcon = (ImageView) findViewById(R.id.main_vibration);
			vibrationIcon.setImageResource(R.drawable.ic_vibration_on);
		} else
		{
			ImageView vibrationIcon = (ImageView) findViewById(R.id.main_vibration);
			vibrationIcon.setImageResource(R.drawable.ic_vibration_off);
		}
	}

	/**
	 * Button handler called when one of the main screen buttons gets pressed.
	 * 
	 * @param view
	 *            The view that was clicked.
	 */
	public void buttonPressed(View view)
	{
		// Volume follows the sound setting on every press, before the view id is checked.
		if (AppSettings.isSoundEnabled(this))
			backgroundMusic.setVolume(1, 1);
		else
			backgroundMusic.setVolume(0, 0);

		Intent myIntent;
		switch (view.getId()) 
		{
		    // Opens the pack list with a slide-left transition.
		    case R.id.playButton :	
		    		    	
				myIntent = new Intent(this, PacksActivity.class);
					
				startActivity(myIntent);
				overridePendingTransition(	R.anim.slide_in_right, R.anim.slide_out_left);
    	        
		    break; 
		    
		    case R.id.main_rateUs : 
		    	MyApplication.getInstance().sendEvent("Click", "Rate us", "Main screen");
		    	
		    	try {
				    // The market: URI is tried first. If no app can handle it, startActivity
				    // throws and the web store page opens instead.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getString(R.string.appId))));
				} catch (Exception e) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getString(R.string.appId))));
				}
		    	
		    break; 
		    case R.id.main_share : 
		    	
		    	MyApplication.getInstance().sendEvent("Click", "Share", "Main screen");
					  
		    	// Plain-text share with the app message as its body.
		    	Intent sendIntent = new Intent();
		    	sendIntent.setAction(Intent.ACTION_SEND);
		    	sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAppMsg));
		    	sendIntent.setType("text/plain");
		    	startActivity(sendIntent);
		    break;
		    
		    case R.id.main_sound : 
		    	// Flips the stored setting; the icon is then refreshed from the stored value.
		    	if (AppSettings.isSoundEnabled(this))
				{
		    		MyApplication.getInstance().sendEvent("Click", "Sound off", "Main screen"); 
					AppSettings.setSoundEnabled(false, this);
				} else
				{
					MyApplication.getInstance().sendEvent("Click", "Sound on", "Main screen");
					AppSettings.setSoundEnabled(true, this);
				}
				updateSoundIcon();
		    break;
		    
		    case R.id.main_vibration : 
		    	// Same toggle pattern as sound, for vibration.
		    	if (AppSettings.isVibrationEnabled(this))
				{
		    		MyApplication.getInstance().sendEvent("Click", "Vibration off", "Main screen"); 
					AppSettings.setVibrationEnabled(false, this);
				} else
				{
					MyApplication.getInstance().sendEvent("Click", "Vibration on", "Main screen");
					AppSettings.setVibrationEnabled(true, this);
				}
				updateVibrationIcon();
		    break; 
		       
		}
		
		
	}

	/**
	 * Initialize the Main Activity and create it.
	 * 
	 * @param savedInstanceState
	 *            The save Bundle to start this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		backgroundMusic = MediaPlayer.create(this, R.raw.back);
		// The rate dialog check runs before the content view is set.
		AppRater.maybeShowRateDialog(this);
		setContentView(R.layout.main);
	}

	/** Releases the background music player. */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The player cannot be used after release.
		backgroundMusic.release();
	}

	/** On resume, we update the music volume and the sound and vibration buttons image. */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Volume and icons are re-applied here, so setting changes made while this screen was
		// paused show on return.
		if (AppSettings.isSoundEnabled(this))
			backgroundMusic.setVolume(1, 1);
		else
			backgroundMusic.setVolume(0, 0);
		
		updateSoundIcon();
		updateVibrationIcon();
		
	}
}
