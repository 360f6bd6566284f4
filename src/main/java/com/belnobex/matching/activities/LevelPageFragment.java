package com.belnobex.matching.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.a.a.a_2;
import com.belnobex.matching.R;
import com.belnobex.matching.customviews.MyLinearLayout;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.model.Puzzle;
import com.belnobex.matching.util.AppSettings;

import java.util.ArrayList;

/**
 * One page of level selection: 30 buttons in rows of 5, taken from the first pack in
 * LevelSelectionActivityNew.packs.
 */
public class LevelPageFragment extends Fragment implements View.OnClickListener
{
	
	private MediaPlayer music;
	
	// the table holding the buton
	private TableLayout levelTable;
	Challenge currentPack;
	// the page index
	private int pageIndex;
	
	// get the range label of the pages
	private String getLevelRangeLabel()
	{
		// Only pages 0 to 4 have a range; any other index returns null.
		String str = null;
		
		if (pageIndex == 0)
			str = " (1-30)";
		else if (pageIndex == 1)
			str = " (31-60)";
		else if (pageIndex == 2)
			str = " (61-90)";
		else if (pageIndex == 3)
			str = " (91-120)";
		else if (pageIndex == 4)
			str = " (121-150)";
		
		return str;
	}
	
	/**
	 * Arguments are read back under the same keys "pos", "scale" and "IsBlured" when the page view
	 * is built.
	 */
	public static Fragment newInstance(LevelSelectionActivityNew context, 
			int pos, float scale, boolean blurred) 
	{
		Bundle b = new Bundle();
	    b.putInt("pos", pos);
	    b.putFloat("scale", scale);
	    b.putBoolean("IsBlured", blurred);
	        
	    return Fragment.instantiate(context, LevelPageFragment.class.getName(), b);
	}

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) 
	  {
		  // Without a container nothing else here runs, including creating the player and the
		  // level table.
		  if (container == null) 
		  {
			    return null;
		  }
		  music = MediaPlayer.create(getActivity(), R.raw.back);
			
		  LinearLayout l = (LinearLayout) inflater
			        			.inflate(R.layout.carousel_view, container, false);
	      ScrollView scrollView = (ScrollView) l.findViewById(R.id.carousel_container);
	      
	      // The scroll area is 75% of the screen width, e.g. 1080 px gives 810.
	      int width = (int) (AppSettings.getScreenWidth(getActivity()) * .75f);
		  scrollView.setLayoutParams(new LinearLayout.LayoutParams
				        							(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		  
		  levelTable = (TableLayout) l.findViewById(R.id.level_select_layout);
			
		  pageIndex = getArguments().getInt("pos");
		  // Always the first pack, whatever the page index.
		  currentPack = LevelSelectionActivityNew.packs.get(0);
			
			
		  TextView txtView = new TextView(getActivity());
		  txtView.setText(currentPack.getName() + getLevelRangeLabel());
		  LinearLayout.LayoutParams labelParams = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
		  labelParams.setMargins(30, 0, 0, 0);
		  txtView.setLayoutParams(labelParams);
		  txtView.setPadding(0, 10, 0, 10);
		  txtView.setTextColor(Color.WHITE);
		  txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		  levelTable.addView(txtView);
			
		  // Stays empty: the loop starts with counter 0 and so opens its own row for the first
		  // button.
		  TableRow row = new TableRow(getActivity());
		  LayoutParams pageParams = 
				  		new LayoutParams(LayoutParams.MATCH_PARENT,
				  				LayoutParams.WRAP_CONTENT);
		  pageParams.setMargins(30, 0, 30, 0);
		  row.setLayoutParams(pageParams);
		  levelTable.addView(row);
			
			
		  // find the actual level to play from the packs
		  int levelNumber = pageIndex * 30;
	  
		  // Page n covers list indices n*30 to n*30+29, e.g. page 2 gives 60 to 89, labelled
		  // "61-90". The pack must hold at least levelLimit puzzles.
		  int levelLimit = levelNumber + 30;
		  
		  ArrayList<Puzzle> puzzles = currentPack.getPuzzles();
			
		  // a counter for row alignment
		  int counter = 0;
			
		  // loop over the 30 levels of this page
		  for (int i = levelNumber; i < levelLimit; i++)
		  {
			  // get the next puzzle
			  Puzzle p = puzzles.get(i);
			  // Button ids are puzzle id minus one, but the refresh looks buttons up by list index
			  // and onClick matches ids against list positions, so the puzzle at index i must have
			  // id i+1.
			  int puzzleNumber = p.getId() - 1;
			  
			  // check if we have a multiple of 5
			  if (counter % 5 == 0)
			  {
				  // start a new row
				  row = new TableRow(getActivity());
				  pageParams = 
						  new LayoutParams(LayoutParams.MATCH_PARENT,
								  LayoutParams.WRAP_CONTENT);
				  pageParams.setMargins(30, 0, 30, 0);
				  row.setLayoutParams(pageParams);
				  // add the row
				  levelTable.addView(row);
			  }
			  // make a new button for this puzzle
			  Button btn = new Button(getActivity());
			  btn.setId(puzzleNumber);
			  // add text
			  btn.setText(p.getId() + "");
			  // set the action listener for this button
			  btn.setOnClickListener(this);
			  // set the layout params of the button
			  LayoutParams params = 
					  		new TableRow.LayoutParams(
					  				0, LayoutParams.WRAP_CONTENT, 1.0f);
			  
			  btn.setLayoutParams(params);
			  
			  
			  // counter then wraps to 0..4, so a new row opens on every fifth button.
			  row.addView(btn);
			  // increse counter
			  counter ++;
			// roll back 
			  counter %= 5;
		 	
		  }
		  
		 
		// extract the root layout
  		MyLinearLayout root = (MyLinearLayout)
  				l.findViewById(R.id.root);
  		// set the scale from the arguments
  		root.setScaleBoth(getArguments().getFloat("scale"));
  		
  		// the reduced size and translate pages
  		if (getArguments().getBoolean("IsBlured"))
  		{
  			// Only pages created as blurred get the carousel's minimum scale and page translation.
  			a_2.a(root, CarouselPagerAdapter.getMinScale());
  			a_2.b(root, CarouselPagerAdapter.getPageTranslation());
  		}
		return l;
	}
	  
	/**
	 * Recomputes every button's lock state from the store each time it runs, so levels finished
	 * since the view was built show as open.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// get db
		ProgressStore store = new ProgressStore(getActivity());
		
		int levelNumber = pageIndex * 30;
	    int levelLimit = levelNumber + 30;

	    ArrayList<Puzzle> puzzles = currentPack.getPuzzles();

	    // a counter for row alignment
	    int counter = 0;

	    // counter for unlocked levels (so that levels cannot be played without completing previous one)
	    int availableLevels = 1;

	    // loop over the 30 levels of this page
	    for (int i = levelNumber; i < levelLimit; i++) {
		    // get the next puzzle
		    Puzzle p = puzzles.get(i);
		    // counter is not wrapped here; it counts 1 to 30 across the page. A level not done
		    // opens only when counter equals availableLevels, i.e. every earlier level on the page
		    // is done. Example: levels 1 to 3 done gives availableLevels 4, so level 4 opens and
		    // level 5 stays locked.
		    Button btn = (Button) levelTable.findViewById(i);
		    // get the next
		    counter += 1;

		    // now lock the puzzle according to if it is available or not
		    if (store.isLevelDone(currentPack.getPack().getName(),currentPack.getName(), p.getId()) || p.getChallenge().getName().equals("5x5 Pack")) 
		    {
			    // set the background
			    btn.setBackgroundResource(R.drawable.active_cell_bg);
			    btn.setEnabled(true);
			    // Every level of the "5x5 Pack" counts as done, so that pack never locks.
			    availableLevels += 1;
		    } 
		    else if (counter == availableLevels) 
		    {
			    // the first level of the 6x6 pack is always open
			    if (p.getChallenge().getName().equals("6x6 Pack") && p.getId() == 1) 
			    {
				    // allow level 1 because there are no available levels
				    btn.setBackgroundResource(R.drawable.active_cell_bg);
				    btn.setEnabled(true);
			    } 
			    else if (p.getId() <= 30) 
			    {
				    // this level is unlockable
				    if (availableLevels == 1) 
				    {
					    // The first level of a pack needs a positive high score in the pack one
					    // size smaller, e.g. size 7 checks "6x6 Pack".
					    int size = p.getSize();
					    // get the previous pack
					    String previousPack =  size - 1 + "x" + (size - 1) + " Pack";
					    // make sure that a high score exists for that level
					    int max = store.getHighscore(previousPack, previousPack, AppSettings.sizeForCode(size - 1));
					    // then the level is unlockable
					    if (max > 0) 
					    {
						    btn.setBackgroundResource(R.drawable.active_cell_bg);
						    btn.setEnabled(true);
					    } 
					    else 
					    {
						    btn.setBackgroundResource(R.drawable.inactive_cell_lock);
						    btn.setEnabled(false);
					    }
				    } 
				    else 
				    {
					    btn.setBackgroundResource(R.drawable.active_cell_bg);
					    btn.setEnabled(true);
				    }
			    } 
			    else 
			    {
				    if (availableLevels == 1)
				    {
				    	// On later pages the first level needs a high score for the level before
				    	// it, e.g. level 31 of size 6 checks level 30 in "6x6 Pack".
				    	String previousPack = p.getSize()+ "x" + p.getSize() + " Pack";
				    	// the previous levels have been completed, now make sure a highscore has been set
				    	int max = store.getHighscore(previousPack, previousPack, p.getId() - 1);
				    	// then the level is unlockable
				    	if (max > 0)
				    	{
				    		btn.setBackgroundResource(R.drawable.active_cell_bg);
				    		btn.setEnabled(true);
				    	}
				    	else
				    	{
				    		btn.setBackgroundResource(R.drawable.inactive_cell_lock);
				    		btn.setEnabled(false);
				    	}
				    }
				    else
				    {
					    // this level is unlockable
					    btn.setBackgroundResource(R.drawable.active_cell_bg);
					    btn.setEnabled(true);
				    }
			    }
		    }
		    else 
		    {
			    btn.setBackgroundResource(R.drawable.inactive_cell_lock);
			    btn.setEnabled(false);
		    }
		    
		  // a square button, once layout has given it its width
	      btn.post(new Runnable() {
	    	  @Override
	    	  public void run() {
	    		  btn.setHeight(btn.getWidth());
	    	  }
	      });
	    }
		
	    
	    // Applied on every refresh, so a changed sound setting takes effect.
	    if (AppSettings.isSoundEnabled(getActivity())) 
	    {
	    	music.setVolume(1.f, 1.f);
	    }
	    else  
	    {
	    	music.setVolume(0.f, 0.f);
	    }
			
	   
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The player is created again with the next view.
		music.release();
	}

	@Override
	public void onClick(View btn) 
	{
		int id = btn.getId();
		int counter = 0;
		for (Puzzle puzzle: currentPack.getPuzzles()) {
			counter += 1;
			// Ids are list positions, so this matches the puzzle at index id and opens the game
			// with its id and challenge.
			if (counter - 1 == id) {
				MyApplication.getInstance()
		         .sendEvent("Click", "Level Selection", "Selected Level " +  puzzle.getId() + " of Pack" + puzzle.getChallenge().getName());
				Intent intent = new Intent(getActivity(), GameActivity.class);
                intent.putExtra("LEVEL_NUMBER_EXTRA", puzzle.getId());
                intent.putExtra("CHALLENGE_EXTRA", puzzle.getChallenge());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, 
	        			R.anim.slide_out_left);
				
			}
		}
		
	}  

}
