/*
 * Shows ten tutorial images as swipeable pages. onCreate builds one TutorialImageFragment per
 * drawable, in order from tut1 to tut10, and keeps them in fragments. TabsPagerAdapter then hands
 * those same instances to the ViewPager by index.
 */
package com.qualazo.cocktailmaster;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import java.util.ArrayList;

public class TutorialActivity extends MyFragmentActivity 
{
	ViewPager viewPager = null;
	private TabsPagerAdapter mAdapter = null;
	ArrayList<Integer> list = null;
	ArrayList<TutorialImageFragment> fragments = new ArrayList<TutorialImageFragment>();

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the custom title request is rejected.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_tutorial);
        populateTitleBar();
        list = new ArrayList<Integer>();
        list.add(R.drawable.tut1);
        list.add(R.drawable.tut2);
        list.add(R.drawable.tut3);
        list.add(R.drawable.tut4);
        list.add(R.drawable.tut5);
        list.add(R.drawable.tut6);
        list.add(R.drawable.tut7);
        list.add(R.drawable.tut8);
        list.add(R.drawable.tut9);
        list.add(R.drawable.tut10);
        // Fragment i gets drawable i, so the page order follows the list order.
        for(int i=0;i<list.size();i++){
        	TutorialImageFragment fragment = new TutorialImageFragment();
        	fragment.setTypeData(list.get(i));
        	fragments.add(fragment);
        }
        
        viewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
	}
	
	/**
	 * getItem returns the prebuilt instances instead of creating new ones. getCount reads the same
	 * list, so every index the pager asks for exists.
	 */
	class TabsPagerAdapter extends FragmentPagerAdapter
	{
	 
	    public TabsPagerAdapter(FragmentManager fm)
	    {
	        super(fm);
	    }
        @Override
        public Fragment getItem(int index) {
                return fragments.get(index);
        }
 
        @Override
        public int getCount() {
                // one page per tutorial image
                return fragments.size();
        }
        
        @Override
        public CharSequence getPageTitle(int position)  
        {
        	// Titles are the zero-based index as text, so position 3 gives "3".
        	return position+"";
        }
	}
}
