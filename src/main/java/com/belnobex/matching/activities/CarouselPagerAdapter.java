/*
 * Supplies one LevelPageFragment per carousel page and animates the neighbouring pages while the
 * user swipes. getItem gives each new fragment its starting scale and blur flag from
 * AppSettings.level, and getCount reads AppSettings.pageCount. As the pager's page-change
 * listener, onPageScrolled finds the current, previous, next and far-next page roots by fragment
 * tag, then scales and shifts them from the squared scroll offset. onPageSelected records the
 * swipe direction that onPageScrolled reads. The pager view must exist on the activity before
 * pageTag is used.
 */
package com.belnobex.matching.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.a.a.a_2;
import com.belnobex.matching.R;
import com.belnobex.matching.customviews.MyLinearLayout;
import com.belnobex.matching.util.AppSettings;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
{
	// swipe direction, last selected page and the page layouts
	private boolean movingForward = false;
	/**
	 * onPageSelected compares each new selection with this value, so a first selection at position
	 * 9 or above counts as forward and one below 9 as backward.
	 */
	private int lastPosition = 9;
	private MyLinearLayout currentLayout = null;
	private MyLinearLayout nextLayout = null;
	private MyLinearLayout previousLayout = null;
	private MyLinearLayout spareLayout = null;
	private MyLinearLayout farNextLayout = null;
	
	private float currentScale ;
	private boolean blurred;
	/**
	 * These values are static and shared with LevelPageFragment through the getters, which places
	 * blurred pages at minScale and pageTranslation when they are created.
	 */
	private static float	minScale = 0.6f;
	private static float 	maxScale = 1.0f;
	private static float pageTranslation = 60;
	private int 	currentPosition = 0;

	
	// get the page translation
	public static float getPageTranslation()
	{
		return pageTranslation;
	}
	
	// get the min scale factor
	public static float getMinScale()
	{
		return minScale;
	}

	private LevelSelectionActivityNew context;
	private FragmentManager fragmentManager;
	
	/**
	 * Any exception on the way (no fragment under that tag, for example a negative or past-the-end
	 * index, or a fragment with no view yet) returns null, so callers must check the result.
	 */
	private MyLinearLayout findPageLayout(int index) 
	{
		MyLinearLayout p = null;
		
		try
		{
			p = (MyLinearLayout) 
					fragmentManager.findFragmentByTag(pageTag(index)).getView().
												findViewById(R.id.root);
		}
		catch (Exception e)
		{
			return null;
		}
		
		return p;
	}
	
	// get the tag of a page as a string
	private String pageTag(int position)
	{
		// This must match the tag FragmentPagerAdapter gives the fragments it adds: the pager's
		// view id and the position, since getItemId is not overridden. For example, pager id 7 and
		// position 2 give android:switcher:7:2.
		return "android:switcher:" + context.pager.getId() + ":" + position;
	}
	
	public CarouselPagerAdapter(LevelSelectionActivityNew context,
	      FragmentManager fm) 
	{
	    super(fm);
	    fragmentManager = fm;
	    this.context = context;
	}

	/**
	 * The page whose position equals AppSettings.level starts at scale 1.0 and unblurred. Every
	 * other page starts at 0.8 and blurred. For example, level 2 gives page 2 scale 1.0 and pages
	 * 1 and 3 scale 0.8.
	 */
	@Override
	public Fragment getItem(int position) {
		// make the current page large
		if (position == AppSettings.level)
		{
			currentScale = 1.0f;
			blurred = false;
		}
		// the rest are smaller and blurred
		else
		{
			currentScale = 0.8f;
			blurred = true;
			
		}
			
			Log.d("position", String.valueOf(position));
		Fragment p =
		    LevelPageFragment.newInstance(this.context, 
		    		position,
		    		currentScale, blurred);
		
		
		// The page being created has no fragment under its tag yet, so currentLayout comes back
		// null here.
		currentLayout = findPageLayout(position);
		nextLayout = findPageLayout(position + 1);
		previousLayout = findPageLayout(position - 1);

		return p;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    
	    // The offset is squared, so an offset of 0.5 becomes 0.25. Motion is slow early in a swipe
	    // and faster near its end.
	    if (positionOffset >= 0 && positionOffset <= 1)
	    {
	    	// perform a quadratic transform
	    	positionOffset *=positionOffset;
	    	
	    	// get the layouts
		    currentLayout = findPageLayout(position);
		    nextLayout = findPageLayout(position + 1);
		    previousLayout = findPageLayout(position - 1);
		    farNextLayout = findPageLayout(position + 2);
		   		   
		    // With a squared offset of 0.25, the current page passes maxScale - 0.125 = 0.875 and
		    // both neighbours pass minScale + 0.125 = 0.725.
		    a_2.a(currentLayout, maxScale - .5f * positionOffset);
		    a_2.a(nextLayout, minScale + .5f * positionOffset);
		    a_2.a(previousLayout, minScale + .5f * positionOffset);
		   

		    if (farNextLayout != null)
		    {
		    	a_2.a(farNextLayout, minScale);
		    	a_2.b(farNextLayout, -pageTranslation);
		    }
		    
		    // current position does not change
		    if (currentLayout != null)
		    {
			    // setScaleBoth shrinks the current page from 1.0 at offset 0 to 0.8 at offset 1,
			    // while the next page grows from 0.8 to 1.0.
			    currentLayout.
			    	setScaleBoth(1.0f - (1.0f - 0.8f) * positionOffset);
			    a_2.b(currentLayout, 0);
		    }

		    // next comes from right side
		    if (nextLayout != null)
		    {
			    nextLayout.setScaleBoth(0.8f + (1.0f - 0.8f) * positionOffset);
			    a_2.b(nextLayout, -pageTranslation);

			
			     
		    }
		    // previous stays on left side
		    if (previousLayout != null)
		    	a_2.b(previousLayout, pageTranslation);
		    
		    
		    // In either direction, the next page moves from -pageTranslation toward 0 and the
		    // current page from 0 toward pageTranslation. For example, offset 0.25 gives -45 and
		    // 15.
		    if (movingForward)
		    {
		    	if (nextLayout != null)
		    		a_2.b(nextLayout, 
		    			   -pageTranslation + pageTranslation * positionOffset);
		    	
			    if (currentLayout != null)
			    {
			    	
			    	a_2.b(currentLayout, 
			    			  pageTranslation * positionOffset);
			    }
		    }
		    else
		    {
		    	if (nextLayout != null)
		    	{
		    		a_2.b(nextLayout, 
		    			  -pageTranslation + pageTranslation * positionOffset);
		    	}

			    if (currentLayout != null)
			    {
			    	a_2.b(currentLayout, 
			    			pageTranslation * positionOffset);
			    }
		   
		    }
		    
	    }
	    
		if (positionOffset >= 1)
		{
			a_2.a(currentLayout, maxScale);
		}
	}

	/**
	 * An equal or larger position than the last selection counts as moving forward, and a smaller
	 * one as backward.
	 */
	@Override
	public void onPageSelected(int position) 
	{
			// remember the swipe direction
			if (lastPosition <= position)
				movingForward = true;
			else if (lastPosition > position)
				movingForward = false;
			
			
			
			lastPosition = position;
	}

	  @Override
	public int getCount() 
	{
	     // The count is read from AppSettings.pageCount on every call.
	     return AppSettings.pageCount;
	}
	
}
