/*
 * Autocomplete field whose filtering step runs the superclass filter at once on each change. It
 * then schedules a callback after the delay, first removing the previous one, so only the latest
 * callback stays pending.
 */
package com.qualazo.cocktailmaster;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

	int delay = 3000;

	Runnable run;
	Handler handler = new Handler();

	int threshold;

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void performFiltering(final CharSequence text, final int keyCode) {

		threshold = getThreshold();
		
		doFiltering(null, keyCode);
		handler.removeCallbacks(run);
		run = new Runnable() {

			@Override
			public void run() {

				text.length();
			}
		};
		// The delay is 3000 ms.
		handler.postDelayed(run, delay);

	}

	private void doFiltering(CharSequence text, final int keyCode) {
		super.performFiltering(text, keyCode);
	}

}
