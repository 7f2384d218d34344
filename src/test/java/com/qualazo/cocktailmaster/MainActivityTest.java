package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void offlineStartShowsTheBannerAndATapWhileOfflineKeepsIt() {
		Host.offline();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TextView banner = main.findViewById(R.id.message_view_text);
		assertEquals(MyActivity.no_internet, banner.getText().toString());
		assertEquals(View.VISIBLE, main.messageLayout.getVisibility());
		banner.performClick();
		assertEquals(View.VISIBLE, main.messageLayout.getVisibility());
	}
}
