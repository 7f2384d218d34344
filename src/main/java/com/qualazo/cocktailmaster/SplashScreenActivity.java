/*
 * Shows the splash layout while a background thread waits up to two seconds and then launches
 * MainActivity and closes the splash; the wait is skipped when DeveloperMod is enabled. A touch
 * ends the wait early by notifying the thread object, and back cancels the launch through
 * startApp.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;

public class SplashScreenActivity extends Activity 
{
	private Thread mSplashThread;
	
	public volatile boolean startApp = true;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		final SplashScreenActivity activity = this;

		mSplashThread =  new Thread(){
			@Override
			public void run(){
				if(!DeveloperMod.isEnabled()) {
					try {
						// The thread waits on itself, the same object that onTouchEvent notifies.
						synchronized(this){

							// minimal waiting
							wait(2000);
						}
					}
					catch(InterruptedException ex){
					}
				}

				if(startApp){
					Intent intent = new Intent();
					intent.setClass(activity, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.appear, R.anim.disappear);
					finish();
				}
			}
		};
		mSplashThread.start();

	}

	@Override
	public void onBackPressed() {
		// Being volatile, the cleared flag is seen by the splash thread, so it skips launching
		// MainActivity.
		startApp = false;
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) 
	{
		if(evt.getAction() == MotionEvent.ACTION_DOWN)
			synchronized(mSplashThread){
				mSplashThread.notifyAll();
			}
		return true;
	}
}
