/*
 * Opens the older tutorial with an empty intent and checks the counter and page text on the first
 * and last of its four pages. It then closes the tutorial and expects the item list to start with
 * the tutorial extra while the tutorial finishes.
 */
package com.dorbetec.indramayu.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ItemListActivity;
import com.dorbetec.indramayu.view.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.Constants;

/** The older "how to" screen: four pages with a counter; closing it goes on to the item list. */
public class TutorialTest extends LegacyTestBase {

    @Test
    public void thePagesShowTheirTextAndClosingOpensTheItemList() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent()).setup().get();
        settle();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        TextView counter = tutorial.findViewById(R.id.tutorial_counter);
        String[] titles = tutorial.getResources().getStringArray(R.array.tutorial_titles);
        // The counter reads page number, slash, total, so the first page shows 1 / 4.
        assertEquals("1 / 4", counter.getText().toString());
        assertTrue(showsText(pager, titles[0]));

        // Index 3 is the fourth and last page, so the counter should read 4 / 4 and titles[3] be
        // visible.
        pager.setCurrentItem(3);
        settle();
        assertEquals("4 / 4", counter.getText().toString());
        assertTrue(showsText(pager, titles[3]));

        click(tutorial.findViewById(R.id.tutorial_close));
        // getNextStartedActivity consumes the intent, so it is read once here and checked below.
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra(Constants.EXTRA_TUTORIAL));
        assertTrue(tutorial.isFinishing());
    }
}
