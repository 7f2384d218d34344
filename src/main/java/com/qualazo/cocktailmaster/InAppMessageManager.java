/*
 * Shows a server-sent in-app message as a full-screen popup, at most until the user dismisses it.
 * Seen messages are tracked by hash in a file under external storage through HashUtil:
 * showPointsPopup returns early when the hash is already stored, and the dismiss button stores it.
 * Optional text, image and link parts are each made visible only when their field is non-null and
 * non-empty.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.InAppMessage;
import com.qualazo.cocktailmaster.loadImage.ImageLoader;

import java.io.File;

public class InAppMessageManager {

	static File appDir = new File(Environment.getExternalStorageDirectory(),"CocktailMaster");
	static File inAppMessageFile = new File(appDir,"InAppMessages.txt");
	
	public static void showPointsPopup(final Context context, final InAppMessage inAppMessage) {
				
		// Checked first so an already dismissed message builds no views at all.
		if(HashUtil.isHashExist(inAppMessageFile, inAppMessage.hash)) return;
		
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.in_app_message_popup, null);
		final PopupWindow popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		TextView title = (TextView)popupView.findViewById(R.id.in_app_message_title);
		title.setText(inAppMessage.title);
		if(inAppMessage.text != null && !inAppMessage.text.equalsIgnoreCase("")){
			ScrollView sv = (ScrollView)popupView.findViewById(R.id.in_app_message_text_scrollview);
			sv.setVisibility(View.VISIBLE); //message-text
			TextView text = (TextView)popupView.findViewById(R.id.in_app_message_text);
			text.setText(inAppMessage.text);
		}
		if(inAppMessage.imageUrl != null && !inAppMessage.imageUrl.equalsIgnoreCase("")){
			ImageView image = (ImageView)popupView.findViewById(R.id.in_app_message_image_url);
			
			// Passes true as the ImageLoader flag here, while the gallery takes that flag from a
			// preference.
			ImageLoader imageLoader = new ImageLoader(context, true);
			
			imageLoader.DisplayImage(inAppMessage.imageUrl, image, 200, R.drawable.appicon);
			image.setVisibility(View.VISIBLE);
		}
		// The link text is shown only when there is no image; with an image the link is still
		// reachable by tapping the image layout below.
		if((inAppMessage.imageUrl == null || inAppMessage.imageUrl.equalsIgnoreCase("")) && 
			inAppMessage.link != null && !inAppMessage.link.equalsIgnoreCase("")){
			TextView messageURL = (TextView)popupView.findViewById(R.id.in_app_message_message_url);
			messageURL.setText(inAppMessage.link);
			messageURL.setVisibility(View.VISIBLE);
		}
		if(inAppMessage.link != null && !inAppMessage.link.equalsIgnoreCase("")){
			LinearLayout ll = (LinearLayout)popupView.findViewById(R.id.in_app_message_image_layout);
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(inAppMessage.link));
					context.startActivity(browserIntent);
				}
			});
		}
		
		// Only this button records the hash, so a popup closed any other way is shown again next
		// time.
		ImageButton btnDismiss = (ImageButton)popupView.findViewById(R.id.in_app_message_dismiss);
		btnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved before dismiss so the record is written even if the popup's views are then
				// torn down.
				HashUtil.saveHash(appDir, inAppMessageFile, inAppMessage.hash);
				popupWindow.dismiss();
			}
		});

		// Shown over the activity's own window: a view that is in no window has no token to show it on.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
	}
	
}
