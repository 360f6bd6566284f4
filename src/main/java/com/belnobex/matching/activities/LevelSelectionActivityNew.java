/*
 * Builds the level-selection screen for one pack. onCreate reads the pack from the launching
 * intent, loads its challenges into the shared packs list and records each challenge and puzzle in
 * the progress store. It then wires a carousel ViewPager whose adapter also serves as its
 * page-change listener, and requests an interstitial ad last.
 */
package com.belnobex.matching.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belnobex.matching.R;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.model.Puzzle;
import com.belnobex.matching.pack.Pack;
import com.belnobex.matching.parser.PackLoader;
import com.belnobex.matching.util.AppSettings;

import java.util.ArrayList;

public class LevelSelectionActivityNew extends FragmentActivity {
	
	private InterstitialAd interstitialAd;
	
	public CarouselPagerAdapter pagerAdapter;
	public ViewPager pager;
	
	/**
	 * Holds the challenges of the pack opened most recently, since every onCreate replaces this
	 * list.
	 */
	public static ArrayList<Challenge> packs;
	
	
	/**
	 * Requests one interstitial ad; onAdLoaded shows it as soon as it arrives, and the other
	 * callbacks only pass through to the base class.
	 */
	private void setupInterstitialAd(){
		// Initialize an InterstitialAd
		interstitialAd = new InterstitialAd(this);
		
		// Sets the ad unit id
		interstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit));
		// Creates an ad request
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Requests an ad
		interstitialAd.loadAd(adRequestBuilder.build());
		
		
		// Set an AdListener
		interstitialAd.setAdListener(new AdListener() {
		
		@Override
		public void onAdLoaded() {
		    super.onAdLoaded();
		    	interstitialAd.show();
		}
		
		@Override
		public void onAdClosed() {
		    super.onAdClosed();
		}
		
		@Override
		public void onAdLeftApplication() {
		    super.onAdLeftApplication();
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
		    super.onAdFailedToLoad(errorCode);
		}
		
		@Override
		public void onAdOpened() {
		    super.onAdOpened();
		}
		}
		);
	}
	
	public void backButtonPressed(View v)
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// onCreate needs the launching intent to carry a Pack under "PACK_EXTRA".
		Pack pack = (Pack) getIntent().getSerializableExtra("PACK_EXTRA");
		packs = PackLoader.loadChallenges(this, pack);
		
		ProgressStore progressStore = new ProgressStore(this); 
		long id;
	    for (Challenge challenge : packs) {
	    	 // The returned row id links each puzzle's level record to this challenge and is
	    	 // narrowed to int for insertLevel.
	    	 id = progressStore.insertChallenge(pack.getId(), challenge.getName());
	    
	    	for (Puzzle puzzle : challenge.getPuzzles()) {
	         progressStore.insertLevel((int) id, puzzle.getId(), false);  // done by default= false
	    	}}
	    
	    // Uses integer division by 30 on the first challenge's puzzle count only, so 90 puzzles
	    // give 3 pages and 45 give 1.
	    AppSettings.pageCount = packs.get(0).getPuzzles().size()/30;
		setContentView(R.layout.activity_level_selection_temp);
		
		pager = (ViewPager) findViewById(R.id.myviewpager);

		pagerAdapter = new CarouselPagerAdapter(this, getSupportFragmentManager());
		
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pagerAdapter);
		pager.setCurrentItem(AppSettings.level);
		pager.setOffscreenPageLimit(3);
		
		 int width = AppSettings.getScreenWidth(this);
		   // Equals minus half the screen width, for example -540 for 1080 px, so neighbouring
		   // pages overlap the current one.
		   pager.setPageMargin((int) (width * 0.5 - width));
		   
		setupInterstitialAd();
		
	}
	
}
