/*
 * Tutorial page fragment: setTypeData must be called before the view is created, because
 * onCreateView puts the stored drawable id into the layout's image view.
 */
package com.qualazo.cocktailmaster;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One tutorial page: shows the drawable given by setTypeData.
 */
public class TutorialImageFragment extends Fragment {
	int drawable;

	public void setTypeData(int drawable) {
		this.drawable = drawable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		((ImageView) view.findViewById(R.id.fragment_image)).setImageResource(drawable);
		return view;
	}
}
