package com.qualazo.cocktailmaster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Compound button. It inflates my_button into itself and takes its text and image from custom XML
 * attributes.
 */
public class MyButton extends LinearLayout {

	/**
	 * Inflates no children, so setOnClickListener sets the listener on this layout alone.
	 */
	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.my_button, this);

		// A missing myText gives null text. A missing myImage falls back to the launcher icon.
		String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.qualazo.cocktailmaster", "myText");
		int image = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.qualazo.cocktailmaster", "myImage",
				R.drawable.ic_launcher);

		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText(text);

		ImageView iv = (ImageView) findViewById(R.id.imageButton1);
		iv.setImageResource(image);

	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Also set on the inner layout, since that child would otherwise take the taps over its
		// area.
		// A button built in code has no inner layout.
		if (findViewById(R.id.linear) != null)
			findViewById(R.id.linear).setOnClickListener(l);
		super.setOnClickListener(l);
	}
}
