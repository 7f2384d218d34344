/*
 * Opens TutorialActivity and pages its ViewPager through all ten pages, checking that each page's
 * fragment shows the matching tutN drawable.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	@Test
	public void pagesThroughTheTenTutorialImages() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, Host.titled("Tutorial")).setup().get();
		ViewPager pager = tutorial.findViewById(R.id.pager);
		assertEquals(10, pager.getAdapter().getCount());
		// Expected drawables in page order: page 0 shows tut1, page 9 shows tut10.
		int[] pages = { R.drawable.tut1, R.drawable.tut2, R.drawable.tut3, R.drawable.tut4, R.drawable.tut5,
				R.drawable.tut6, R.drawable.tut7, R.drawable.tut8, R.drawable.tut9, R.drawable.tut10 };
		for (int i = 0; i < 10; i++) {
			pager.setCurrentItem(i);
			// The lambda needs an effectively final copy of the loop index.
			int page = i;
			// A page's fragment view may not exist right after setCurrentItem, so each page is
			// waited for before its image is read.
			Host.until("page " + i, () -> tutorial.fragments.get(page).getView() != null);
			ImageView image = tutorial.fragments.get(i).getView().findViewById(R.id.fragment_image);
			assertEquals(pages[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
