/*
 * Abstract base for a screen that pairs a ViewPager of pages with a selectable list, horizontal or
 * vertical, whichever the layout has, kept in step with the pager. Subclasses supply the pager
 * adapter, which must be a ContentPagerAdapter, the list adapter, which the code casts to
 * SelectableAdapter, and fetchData. selectedIndex is the shared position. List clicks move it
 * through selectPage and showPage, and pager swipes move it through onViewPagerPageChanged. Both
 * paths update the list selection. The index and the dialog flag are saved across recreation, and
 * setEmptyState requires the host to be an ItemListActivity.
 */
package com.dorbetec.indramayu.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnPageChange;
import butterknife.Optional;

import com.dorbetec.indramayu.R;

import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Field;

import unnamed.AppUtils;
import unnamed.ContentPagerAdapter;
import unnamed.DialogHelper;
import unnamed.HorizontalItemClickListener;
import unnamed.ItemAdapter;
import unnamed.Logger;
import unnamed.SelectableAdapter;
import unnamed.BaseFragment;
import unnamed.VerticalItemClickListener;
import unnamed.ViewPagerScroller;

public abstract class ContentListFragment extends BaseFragment {

    /**
     * Changed only through setShowDialog and persisted in onSaveInstanceState. After a restore
     * with true, the host's dialogs are swapped in onViewCreated.
     */
    private boolean showDialog;
    /**
     * Required view; the injector also attaches the page-change listener that calls
     * onViewPagerPageChanged.
     */
    @InjectView(R.id.pager_voucher)
    protected ViewPager mPager;

    /**
     * May be null when the layout lacks it, and so may the horizontal list below; every access
     * checks for null first.
     */
    @InjectView(R.id.listView_choice)
    @Optional
    protected ListView mVerticalListView;

    @InjectView(R.id.hListView_choice)
    @Optional
    protected HListView mHorizontalListView;


    /**
     * Three label and image pairs, one per tab. setEmptyState shows at most one of each pair group
     * at a time.
     */
    @InjectView(R.id.tv_empty_life)
    protected ImageView mEmptyLife;
    @InjectView(R.id.tv_empty_gift)
    protected ImageView mEmptyGift;
    @InjectView(R.id.tv_empty_voucher)
    protected ImageView mEmptyVoucher;


    @InjectView(R.id.im_empty_life)
    protected ImageView mCenterImageLife;
    @InjectView(R.id.im_empty_gift)
    protected ImageView mCenterImageGift;
    @InjectView(R.id.im_empty_voucher)
    protected ImageView mCenterImageVoucher;


    /**
     * Container toggled together with the tab-specific images by setEmptyState.
     */
    @InjectView(R.id.fragment_empty)
    protected View mFragmentEmptyView;

    /**
     * Both loading indicators are shown and hidden together by setLoading.
     */
    @InjectView(R.id.load_data_progressbar)
    protected ProgressBar mListProgressBar;
    @InjectView(R.id.load_data_progressbar2)
    protected RelativeLayout mDetailProgressBar;

    /**
     * Position of the current page, shared by the pager, the lists and the host activity. It is
     * public and also has a setter, so code outside can change it without moving the pager.
     */
    public int selectedIndex;

    /**
     * The result is cast to ContentPagerAdapter in buildPagerAdapter, so any other adapter type
     * fails with ClassCastException during setupAdapters.
     */
    public abstract FragmentStatePagerAdapter createPagerAdapter();

    /**
     * One instance is given to both lists. It must implement SelectableAdapter, because showPage
     * and onViewPagerPageChanged cast it.
     */
    public abstract BaseAdapter createListAdapter();

    public abstract void fetchData(boolean cache, boolean more);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_voucher, container, false);
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // A NullPointerException anywhere in the restore is logged rather than thrown, and the
            // setup below still runs.
            try {
                selectedIndex = savedInstanceState.getInt("FLAG_SELECTED_INDEX");
                showDialog = savedInstanceState.getBoolean("FLAG_SHOW_DIALOG", false);
                Logger.log("DEBUG", "#123 flag_show_dialog boolean:", showDialog);
                // A saved true flag makes the host hide one progress dialog and show the redeem
                // progress instead.
                if (showDialog) {
                    ((ItemListActivity) getActivity()).hideProgressDialog2();
                    ((ItemListActivity) getActivity()).showRedeemProgress();

                }
            } catch (NullPointerException e) {
                Logger.log("DEBUG", DialogHelper.class.getName(),
                        "flag_show_dialog boolean", e.getMessage());
            }
        }
        // Runs on every creation, restores included. The pager and list start hidden with the
        // empty state shown, and loadData(false, false) is always called.
        setupAdapters();
        replaceScroller();
        setPagerVisible(false);
        setEmptyState(true);
        loadData(false, false);


        // init is true only on a first creation. For example, after a rotation the bundle is
        // non-null, so only the earlier loadData(false, false) runs. With no network the
        // no-network screen is shown whether or not init is true.
        boolean init = (savedInstanceState == null);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            showNoNetwork(getActivity());

        } else if (init) {
            loadData(true, false);
        }

    }

    public void setupAdapters() {
        // Both lists below share the one adapter built here, so a selection set through either
        // list's adapter applies to both.
        mPager.setAdapter(buildPagerAdapter());
        BaseAdapter adapter = buildListAdapter();

        if (mHorizontalListView != null) {
            mHorizontalListView.setAdapter(adapter);
            mHorizontalListView.setOnItemClickListener(new HorizontalItemClickListener(this));
        }

        if (mVerticalListView != null) {
            mVerticalListView.setAdapter(adapter);
            mVerticalListView.setOnItemClickListener(new VerticalItemClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current position to the host each time the fragment resumes.
        if (getActivity() instanceof ItemListActivity) {
            ((ItemListActivity) getActivity()).setLastPosition(getSelectedIndex());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Keys match those read back in onViewCreated.
        state.putBoolean("FLAG_SHOW_DIALOG", showDialog);
        state.putInt("FLAG_SELECTED_INDEX", selectedIndex);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.voucher, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle when clicking on List Item.
     *
     * @param adapter   AdapterView<?>.
     * @param view      View.
     * @param position  int.
     * @param viewId    long.
     */
    public void handleItemClick(AdapterView<?> adapter, View view, int position,
                                long viewId) {
        // The clicked list position is used directly as the page index, so the list and pager
        // adapters must list items in the same order.
        selectPage(position);
    }

    /**
     * Same behaviour as handleItemClick, for clicks from the horizontal list.
     */
    public void handleHorizontalItemClick(ItemAdapter<?> adapter, View view,
            int position, long viewId) {
        selectPage(position);
    }

    /**
     * On change view page.
     *
     * @param position  int.
     */
    @OnPageChange(R.id.pager_voucher)
    public void onViewPagerPageChanged(int position) {
        // selectedIndex still holds the previous position at this point. The instantiateItem call
        // for that page is skipped when there is no adapter or the index is out of range. For
        // example, an index of 5 with 5 pages is skipped.
        if (mPager.getAdapter() != null && selectedIndex >= 0
                && selectedIndex < mPager.getAdapter().getCount()) {
            mPager.getAdapter().instantiateItem(mPager,
                    selectedIndex);
        }

        // Each list present gets the new position as its selected position, and the vertical list
        // also scrolls smoothly to it.
        if (mHorizontalListView != null) {
            mHorizontalListView.c(position);
            ((SelectableAdapter<?>) mHorizontalListView.getAdapter())
                    .setSelectedPosition(position);
        }
        if (mVerticalListView != null) {
            mVerticalListView.smoothScrollToPosition(position);
            ((SelectableAdapter<?>) mVerticalListView.getAdapter())
                    .setSelectedPosition(position);
        }
        // Updated last so the code above can still use the previous position.
        selectedIndex = position;
    }

    /**
     * Like selectPosition, but also tells an ItemListActivity host the new position.
     */
    public void selectPage(int position) {
        showPage(position);
        if (getActivity() instanceof ItemListActivity) {
            ((ItemListActivity) getActivity()).setLastPosition(position);
        }
    }

    /**
     * Replace default scroller when moving view page.
     */
    private void replaceScroller() {
        try {
            // Looks up ViewPager's declared field named "m" by reflection and sets it on this
            // pager to a new ViewPagerScroller. If any step throws, the error is logged and the
            // pager is left as it was.
            Field scrollerField = ViewPager.class.getDeclaredField("m");
            scrollerField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(
                    mPager.getContext());
            scrollerField.set(mPager, scroller);

        } catch (Exception e) {
            Logger.logError("DEBUG", "error of change scroller", e);
        }
    }

    private void showPage(int position) {
        // Calls made while the fragment is not added do nothing, and selectedIndex stays
        // unchanged.
        if (isAdded()) {
            // When the page actually changes, the pager's listener also runs
            // onViewPagerPageChanged.
            mPager.setCurrentItem(position);
            if (mHorizontalListView != null) {
                ((SelectableAdapter<?>) mHorizontalListView.getAdapter())
                        .setSelectedPosition(position);
            }
            if (mVerticalListView != null) {
                ((SelectableAdapter<?>) mVerticalListView.getAdapter())
                        .setSelectedPosition(position);
            }
            selectedIndex = position;
        }

    }

    /**
     * Moves to the page without telling the host activity, unlike selectPage.
     */
    public void selectPosition(int position) {
        showPage(position);
    }

    public void setShowDialog(boolean show) {
        this.showDialog = show;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Showing the loader also hides the empty state. Hiding the loader does not bring the empty
     * state back.
     */
    public final void setLoading(boolean visible) {
        if (visible) {
            setEmptyState(false);
            mListProgressBar.setVisibility(View.VISIBLE);
            mDetailProgressBar.setVisibility(View.VISIBLE);

        } else {
            mListProgressBar.setVisibility(View.GONE);
            mDetailProgressBar.setVisibility(View.GONE);

        }
    }

    public final void setEmptyState(boolean visible) {
        if (visible) {
            // The host's saved tab picks the pair: 1 for life, 2 for gift, 3 for voucher. Any
            // other value leaves the six views as they were but still shows the container. The
            // cast throws if the host is not an ItemListActivity.
            int tab = ((ItemListActivity) mActivity).getSavedPosition();
            if(tab == 1){
                mEmptyLife.setVisibility(View.VISIBLE);
                mEmptyGift.setVisibility(View.GONE);
                mEmptyVoucher.setVisibility(View.GONE);

                mCenterImageLife.setVisibility(View.VISIBLE);
                mCenterImageGift.setVisibility(View.GONE);
                mCenterImageVoucher.setVisibility(View.GONE);

            }else if(tab == 2){
                mEmptyLife.setVisibility(View.GONE);
                mEmptyGift.setVisibility(View.VISIBLE);
                mEmptyVoucher.setVisibility(View.GONE);

                mCenterImageLife.setVisibility(View.GONE);
                mCenterImageGift.setVisibility(View.VISIBLE);
                mCenterImageVoucher.setVisibility(View.GONE);

            }else if(tab == 3){
                mEmptyLife.setVisibility(View.GONE);
                mEmptyGift.setVisibility(View.GONE);
                mEmptyVoucher.setVisibility(View.VISIBLE);

                mCenterImageLife.setVisibility(View.GONE);
                mCenterImageGift.setVisibility(View.GONE);
                mCenterImageVoucher.setVisibility(View.VISIBLE);
            }
            mFragmentEmptyView.setVisibility(View.VISIBLE);
        } else {

            // Hides all six tab views and the container whatever the tab is.
            mEmptyLife.setVisibility(View.GONE);
            mEmptyGift.setVisibility(View.GONE);
            mEmptyVoucher.setVisibility(View.GONE);

            mCenterImageLife.setVisibility(View.GONE);
                mCenterImageGift.setVisibility(View.GONE);
                mCenterImageVoucher.setVisibility(View.GONE);
            mFragmentEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Display or hide the view pager and the list shown for the current orientation.
     *
     * @param visible boolean.
     */
    public final void setPagerVisible(boolean visible) {
        // Only the list matching the orientation is toggled: the vertical list in landscape and
        // the horizontal list in portrait. Any other orientation changes only the pager.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (visible) {
            mPager.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE
                        && mVerticalListView != null) {
                    mVerticalListView.setVisibility(View.VISIBLE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT
                        && mHorizontalListView != null) {
                    mHorizontalListView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mPager.setVisibility(View.GONE);
            if (getActivity() != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE
                        && mVerticalListView != null) {
                    mVerticalListView.setVisibility(View.GONE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT
                        && mHorizontalListView != null) {
                    mHorizontalListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Casts the subclass adapter; see createPagerAdapter for the requirement.
     */
    protected ContentPagerAdapter buildPagerAdapter() {
        return (ContentPagerAdapter) createPagerAdapter();
    }

    protected BaseAdapter buildListAdapter() {
        return createListAdapter();
    }

    /**
     * Passes both flags unchanged to the subclass's fetchData.
     */
    protected void loadData(boolean cached, boolean hardContent) {
        fetchData(cached, hardContent);
    }

}
