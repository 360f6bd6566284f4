/*
 * Shows the puzzle packs in a full-screen, title-less list with a banner ad, and opens level
 * selection for the tapped pack. onCreate loads the packs through PackLoader, inserts each into
 * ProgressStore and stores the returned id on the pack, then binds the list to a ListView through
 * PackAdapter. A MediaPlayer on the back sound is created in onCreate, muted or unmuted in
 * onResume from the sound setting, played by the back button and released in onDestroy. onStart
 * hides the ad view when AppSettings reports no connection and shows it otherwise.
 */
package com.belnobex.matching.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belnobex.matching.R;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.pack.Pack;
import com.belnobex.matching.pack.PackAdapter;
import com.belnobex.matching.parser.PackLoader;
import com.belnobex.matching.util.AppSettings;

import java.util.ArrayList;

public class PacksActivity extends Activity
		implements AdapterView.OnItemClickListener {

	// sound played on the back button
	private MediaPlayer backgroundMusic;
	// banner ad
	private AdView adView;
	// the adapter
	private PackAdapter adapter;
	
	/**
	 * The back button press handler
	 */
	public void backButtonPressed(View v) {
		// play the back sound
		backgroundMusic.start();
		// The slide animation set right after finish applies to this screen's exit.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android throws if a window feature is requested after content is added, so this call
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hide the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.packs_layout);
		
		backgroundMusic = MediaPlayer.create(this, R.raw.back);
		
		// load the packs
		ArrayList<Pack> packs = PackLoader.loadPacks(this);
		// load these packs into the store
		ProgressStore store = new ProgressStore(this);
		for (Pack pack: packs) {
			// insertPack returns a long, and it is narrowed to int for the pack id.
			pack.setId((int) store.insertPack(pack));
		}
		
		adapter = new PackAdapter(this, packs);
		ListView listView = (ListView) findViewById(R.id.pack_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		adView = (AdView) findViewById(R.id.adViewPack);
		AdRequest adRequest = new AdRequest.Builder().build();
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		backgroundMusic.release();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The label takes the pack size from the row position: position 0 reports 5x5 and position
		// 1 reports 6x6.
		MyApplication.getInstance().sendEvent("Click", "Pack Selection", "Selected Pack " + (position + 5) + "x" + (position + 5));
		
		Intent intent = new Intent(this, LevelSelectionActivityNew.class);
		// The chosen Pack travels as an Intent extra, so Pack must be Serializable or Parcelable
		// for this call to compile.
		intent.putExtra("PACK_EXTRA", adapter.getItem(position));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// set mute/sound effects
		if (AppSettings.isSoundEnabled(this)) {
			backgroundMusic.setVolume(1.0f, 1.0f);
		}
		else {
			backgroundMusic.setVolume(0.f, 0.f);
		}		
	}
	
	// hide the banner when there is no connection, show it when there is
	@Override
	protected void onStart() {
		super.onStart();
		
		// The null check keeps this safe if onStart ever runs before onCreate has found the view.
		if (adView != null)
		{
			if (!AppSettings.isConnected(this))
			{
				adView.setVisibility(View.GONE);
			}
			else
			{
				adView.setVisibility(View.VISIBLE);
			}
		}
	}
 }
