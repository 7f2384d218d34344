/*
 * Fetches featured entries from the server on a background task and shows up to five of them in a
 * ViewPager. Five buttons act as a page indicator, with the current page's button enlarged and
 * numbered. With no connection it shows a message, and tapping the message retries. The five
 * fragments are created in onCreate, and the adapter hands them out by position after filling each
 * with its entry. The pager and its listener are set up only once the task has filled featuredList
 * with at least one entry.
 */
package com.qualazo.cocktailmaster;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.domains.FeaturedItem;

import java.util.ArrayList;
import java.util.Date;

public class FeaturedFragmentActivity extends MyFragmentActivity {

	ArrayList<FeaturedItem> featuredList;
	FeaturedFragmentOne f1;
	FeaturedFragmentOne f2; 
	FeaturedFragmentOne f3;
	FeaturedFragmentOne f4;
	FeaturedFragmentOne f5;

	private Button _btn1;
	private Button _btn2;
	private Button _btn3;
	private Button _btn4;
	private Button _btn5;

	private ViewPager mViewPager;
	private ViewPagerAdapter _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_featured);
		
		populateTitleBar();
		showLoadingMessage();

		if (ServerCommunicator.hasConnection(this)) {
			// internet detected
			new init().execute("");
		} else {
			// show no internet message
			showMessage(no_internet, R.drawable.caution, onMessageClick);
		}

		// The task's onPostExecute runs on the main thread after onCreate returns, so these
		// fragments already exist when the adapter asks for them.
		f1 = new FeaturedFragmentOne(); 
		f2 = new FeaturedFragmentOne(); 
		f3 = new FeaturedFragmentOne(); 
		f4 = new FeaturedFragmentOne(); 
		f5 = new FeaturedFragmentOne();
	}

	View.OnClickListener onMessageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// try to reconnect
			if (ServerCommunicator.hasConnection(FeaturedFragmentActivity.this)) {
				// internet detected
				new init().execute("");
				removeMessageView();
				
			}
		}
	};

	private void setUpView() {

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		_adapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(_adapter);
		mViewPager.setCurrentItem(0);

		initButton();
	}

	private void setTab() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				btnAction(position);
				// getItem also fills the selected fragment with its entry again.
				_adapter.getItem(position);
			}

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			} 
		});
	}

	/**
	 * Gives the selected page's button 20dp and its number, and gives the rest 12dp and no text.
	 * Positions outside 0 to 4 change nothing.
	 */
	private void btnAction(int action) {
		switch (action) {
		case 0:
			setButton(_btn1, "1", 20, 20);
			setButton(_btn2, "", 12, 12);
			setButton(_btn3, "", 12, 12);
			setButton(_btn4, "", 12, 12);
			setButton(_btn5, "", 12, 12);
			break;
		case 1:
			setButton(_btn1, "", 12, 12);
			setButton(_btn2, "2", 20, 20);
			setButton(_btn3, "", 12, 12);
			setButton(_btn4, "", 12, 12);
			setButton(_btn5, "", 12, 12);
			break;
		case 2:
			setButton(_btn1, "", 12, 12);
			setButton(_btn2, "", 12, 12);
			setButton(_btn3, "3", 20, 20);
			setButton(_btn4, "", 12, 12);
			setButton(_btn5, "", 12, 12);
			break;
		case 3:
			setButton(_btn1, "", 12, 12);
			setButton(_btn2, "", 12, 12);
			setButton(_btn3, "", 12, 12);
			setButton(_btn4, "4", 20, 20);
			setButton(_btn5, "", 12, 12);
			break;

		case 4:
			setButton(_btn1, "", 12, 12);
			setButton(_btn2, "", 12, 12);
			setButton(_btn3, "", 12, 12);
			setButton(_btn4, "", 12, 12);
			setButton(_btn5, "5", 20, 20);
			break;
		default:
			break;
		}
	}

	private void initButton() {
		_btn1 = (Button) findViewById(R.id.btn1);
		_btn2 = (Button) findViewById(R.id.btn2);
		_btn3 = (Button) findViewById(R.id.btn3);
		_btn4 = (Button) findViewById(R.id.btn4);
		_btn5 = (Button) findViewById(R.id.btn5);

		setButton(_btn1, "1", 20, 20);
		setButton(_btn2, "", 12, 12);
		setButton(_btn3, "", 12, 12);
		setButton(_btn4, "", 12, 12);
		setButton(_btn5, "", 12, 12);

	}

	private void setButton(Button btn, String text, int h, int w) {

		// Converts dp to pixels for the current density. For example, 20dp at density 2.0 becomes
		// 40px.
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, h, getResources()
						.getDisplayMetrics());
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, w, getResources()
						.getDisplayMetrics());

		btn.setWidth(width);
		btn.setHeight(height);
		btn.setText(text);

	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Hands back one of the five prebuilt fragments, filled with the featured entry at the
		 * same index. getCount keeps the position within featuredList.
		 */
		@Override
		public FeaturedFragmentOne getItem(int position) {

			FeaturedFragmentOne f = null;

			switch (position) {
			case 0:
				f = f1;
				f.populate(featuredList.get(position));
				break;
			case 1:
				f = f2;
				f.populate(featuredList.get(position));
				break;
			case 2:
				f = f3;
				f.populate(featuredList.get(position));
				break;
			case 3:
				f = f4;
				f.populate(featuredList.get(position));
				break;
			case 4:
				f = f5;
				f.populate(featuredList.get(position));
			}

			return f;
		}

		@Override
		public int getCount() {
			// Fewer featured entries than five give fewer pages.
			return Math.min(totalPage, featuredList.size());
		}

		public static final int totalPage = 5;
	}

	public class init extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... arg) {
			
			//performancetest
			Date test1 = new Date();
			
			// Runs off the main thread. onPostExecute reads the list after this returns.
			featuredList = ServerCommunicator.getFeatured(FeaturedFragmentActivity.this);
			
			//performancetest
			Date test2 = new Date();
			Log.e("performancetest", "getFeatured "+(test2.getTime() - test1.getTime())+" milliseconds");
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result leaves the pager unset, but the loading message is removed either
			// way.
			if (!featuredList.isEmpty()) {
				setUpView();
				setTab();
			}
			// onPostExecute already runs on the main thread, so this Runnable runs straight away.
			runOnUiThread(new Runnable() {
				public void run() {
					removeLoadingMessage();
				}
			});
			super.onPostExecute(result);
		}
	}

}
