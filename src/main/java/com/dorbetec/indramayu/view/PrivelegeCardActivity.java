/*
 * Shows the user's privilege card full screen: the card image from the "Profile" intent extra,
 * with the name and card number drawn over it in a bundled font. Name and number stay invisible
 * until Picasso reports that the image has loaded, so a failed load leaves only a log entry.
 */
package com.dorbetec.indramayu.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;

import org.apache.commons.lang.StringUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import unnamed.Logger2;
import com.dorbetec.indramayu.view.BaseActivity;
import unnamed.CardClickListener;

public class PrivelegeCardActivity extends BaseActivity {
	
	private TextView nameTextView;
	private TextView idTextView;
	private ImageView photoImageView;
	private Profile profile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		setContentView(R.layout.activity_card);
		nameTextView = (TextView) findViewById(R.id.privilege_name);
		idTextView = (TextView) findViewById(R.id.privilege_id);
		photoImageView = (ImageView) findViewById(R.id.privilege_image);
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/BebasNeue.otf");
		nameTextView.setTypeface(font);
		idTextView.setTypeface(font);
		photoImageView.setOnClickListener(new CardClickListener(this));
		// Both stay hidden until the image callback reveals them.
		idTextView.setVisibility(View.INVISIBLE);
		nameTextView.setVisibility(View.INVISIBLE);

		Bundle extras =  getIntent().getExtras();
		
		// Without extras nothing is filled in and the texts stay hidden.
		if (extras != null) {
			profile = (Profile) extras.get("Profile");
			// abbreviate caps the text at 23 characters including the ellipsis, so a 30-character
			// name becomes its first 20 characters plus "...".
			nameTextView.setText(StringUtils.abbreviate(profile.getName(), 23));
			idTextView.setText(profile.getPrivCard().getNumber());
			String colorOverride =  profile.getPrivCard().getTextColor(); 
			// A null or empty colour keeps the layout's text colour; otherwise Color.parseColor
			// accepts forms such as "#RRGGBB".
			if (colorOverride != null && !colorOverride.isEmpty()) {
				try {
					int text_color = Color.parseColor(colorOverride);
					nameTextView.setTextColor(text_color);
					idTextView.setTextColor(text_color);
				} catch (IllegalArgumentException e) {
					// An unparseable colour also keeps the layout's text colour.
				}
			}
			
			// The card photo is the privilege card image; name and ID show once it has loaded.
			Picasso.get().load(profile.getPrivCard().getImage()).into(photoImageView, new Callback() {
				@Override
				public void onSuccess() {
				idTextView.setVisibility(View.VISIBLE);
				nameTextView.setVisibility(View.VISIBLE);
			}

				@Override
				public void onError(Exception e) {
					// On failure the name and number remain hidden.
					Logger2.log("privilege card image not loaded: %s", e.getMessage());
				}
			});
		}
		
		
	}
}
