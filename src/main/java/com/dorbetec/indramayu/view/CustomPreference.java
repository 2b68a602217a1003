package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import unnamed.DisplayUtils;

public class CustomPreference extends Preference {

	public CustomPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every instance uses this layout resource, whatever the attrs say.
		setLayoutResource(2131558720);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The cast needs getContext() to return an Activity; any other value throws ClassCastException.
		Activity activity = (Activity)getContext();
		if (DisplayUtils.isDarkMode(activity)) {
			// In dark mode the layout must contain android.R.id.summary as a TextView.
			TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
			int color = Color.WHITE;
			summaryView.setTextColor(color);
		}
	}

}
