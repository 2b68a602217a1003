package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import unnamed.DisplayUtils;
import unnamed.tu;

public class CustomPreference extends Preference {

	public CustomPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every instance uses this layout resource, whatever the attrs say.
		a(2131558720);
	}

	@Override
	public void a(tu holder) {
		super.a(holder);
		// The cast needs I() to return an Activity; any other value throws ClassCastException.
		Activity activity = (Activity)I();
		if (DisplayUtils.isDarkMode(activity)) {
			// In dark mode the layout must contain android.R.id.summary as a TextView.
			TextView summaryView = (TextView) holder.a(android.R.id.summary);
			int color = Color.WHITE;
			summaryView.setTextColor(color);
		}
	}

}
