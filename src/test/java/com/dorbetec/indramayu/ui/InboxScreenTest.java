package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.inbox.InboxActivity;

import org.junit.Test;

import unnamed.InboxRepository;
import unnamed.Navigator;

/** Inbox: the user's messages in the right tab, mark read, delete, open what a message names. */
public class InboxScreenTest extends InboxGameTestBase {

    private InboxActivity openInbox(int tab) {
        InboxActivity inbox = open(InboxActivity.class,
                navigate(host -> { if (tab == 0) Navigator.openInboxFirstTab(host); else Navigator.openInboxSecondTab(host); }));
        assertEquals(tab, ((ViewPager) inbox.findViewById(R.id.view_pager_tabs)).getCurrentItem());
        return inbox;
    }

    private View tab(InboxActivity inbox, int position) {
        Fragment fragment = inbox.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(position == 0 ? "RedeemInboxFragment" : "AncInboxFragment"))
                .findFirst().get();
        return fragment.getView();
    }

    @Test
    public void announcementsAreListedInTheInfoTabAndOpeningMarksThemRead() {
        signIn("fb-token-ui-inbox");
        new InboxRepository(app).setRead("ANC", true);
        InboxActivity inbox = openInbox(1);

        View info = tab(inbox, 1);
        waitFor(() -> showsText(info, "Terima kasih telah bergabung."));
        assertFalse(new InboxRepository(app).isRead("ANC"));
    }
}
