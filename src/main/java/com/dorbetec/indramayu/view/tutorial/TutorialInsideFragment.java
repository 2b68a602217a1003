/*
 * Builds one tutorial page from an index carried in its arguments. newInstance stores the index,
 * getIndex reads it back, and onViewCreated uses it to pick the matching title and text from two
 * string arrays.
 */
package com.dorbetec.indramayu.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;

/**
 * One page of the tutorial: the title and text of its index (0 to 3) from the string arrays
 * tutorial_titles and tutorial_texts.
 */
public class TutorialInsideFragment extends Fragment {

    private static final String ARG_INDEX = "arg_index";

    public static TutorialInsideFragment newInstance(int index) {
        TutorialInsideFragment fragment = new TutorialInsideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    public int getIndex() {
        // Without arguments the index falls back to 0, the first page. Bundle.getInt also yields 0
        // when the key is absent.
        return getArguments() != null ? getArguments().getInt(ARG_INDEX) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int index = getIndex();
        String[] titles = getResources().getStringArray(R.array.tutorial_titles);
        // Both arrays are read at the same index, so each needs at least index + 1 entries. A
        // larger index throws ArrayIndexOutOfBoundsException.
        String[] texts = getResources().getStringArray(R.array.tutorial_texts);
        ((TextView) view.findViewById(R.id.tutorial_title)).setText(titles[index]);
        ((TextView) view.findViewById(R.id.tutorial_text)).setText(texts[index]);
    }
}
