package com.dorbetec.indramayu.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetec.indramayu.R;

/**
 * A Spinner with a label above it and an error line below it (the profile form's gender,
 * province and regency fields). With the default error on, the first entry counts as "nothing
 * chosen": picking it shows the error and tells the listener nothing was chosen.
 */
public class LabelledSpinner extends LinearLayout {

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final TextView label;
    private final Spinner spinner;
    private final TextView error;
    private boolean defaultErrorEnabled;
    private CharSequence defaultErrorText;
    private OnItemChosenListener listener;
    /** The spinner reports its first, automatic selection too; that one is no user choice. */
    private boolean firstSelection = true;

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(ContextCompat.getColor(context, R.color.base2_spinner_label));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        error = new TextView(context);
        error.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        error.setTextColor(ContextCompat.getColor(context, R.color.base2_spinner_error));
        error.setPadding(Math.round(4 * density), 0, 0, 0);
        error.setVisibility(GONE);
        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelledSpinner);
        CharSequence labelText = a.getText(R.styleable.LabelledSpinner_labelText);
        defaultErrorEnabled = a.getBoolean(R.styleable.LabelledSpinner_defaultErrorEnabled, false);
        defaultErrorText = a.getText(R.styleable.LabelledSpinner_defaultErrorText);
        a.recycle();
        label.setText(labelText);
        label.setVisibility(labelText == null ? GONE : VISIBLE);
        error.setText(defaultErrorText);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean userChoice = !firstSelection;
                firstSelection = false;
                // Every selection reaches the listener, the hint (position 0) and the first,
                // automatic one included: the profile form skips that first one itself.
                if (defaultErrorEnabled && position == 0) {
                    if (userChoice) {
                        showError(true);
                    }
                } else {
                    showError(false);
                }
                if (listener != null) {
                    listener.onItemChosen(LabelledSpinner.this, parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) {
                    listener.onNothingChosen(LabelledSpinner.this, parent);
                }
            }
        });
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setCustomAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setDefaultErrorEnabled(boolean enabled) {
        defaultErrorEnabled = enabled;
        if (!enabled) {
            showError(false);
        }
    }

    public void setDefaultErrorText(CharSequence text) {
        defaultErrorText = text;
        error.setText(text);
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the error line (the default error text).
     */
    public void showError(boolean show) {
        error.setVisibility(show ? VISIBLE : GONE);
    }
}
