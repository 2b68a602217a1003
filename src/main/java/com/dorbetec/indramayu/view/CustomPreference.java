/*
 * Shows a preference row using the preference_custom layout and, in dark mode, paints its summary
 * text white. On every bind, onBindViewHolder finds the hosting Activity with findActivity and
 * passes it to the dark-mode check.
 */
package com.dorbetec.indramayu.view;

import com.dorbetec.indramayu.R;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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
		setLayoutResource(R.layout.preference_custom);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The Activity is found by unwrapping getContext() through any context wrappers.
		Activity activity = findActivity(getContext());
		if (DisplayUtils.isDarkMode(activity)) {
			// The layout must contain a TextView with id android.R.id.summary, since the result is
			// cast and used without a null check.
			TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
			int color = Color.WHITE;
			summaryView.setTextColor(color);
		}
	}

	/**
	 * Follows getBaseContext() down the chain and returns the first Activity it meets, or null
	 * once it reaches a context that is not a ContextWrapper.
	 */
	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

}
