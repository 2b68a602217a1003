/*
 * Lets the user choose offer categories. Categories are loaded into CategoryAdapter on each resume
 * and shown as checkboxes, and each checkbox click writes its state straight into its
 * OfferCategory object. The Done menu item saves the adapter's list through
 * OfferCategoryRepository; on success it logs the categories and finishes the host activity. The
 * adapter is created in onViewCreated, before onResume starts the first load, and every callback
 * exits early once the fragment is no longer added.
 */
package com.dorbetec.indramayu.view.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.OfferCategory;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.CardStyler;
import unnamed.Logger2;
import unnamed.OfferCategoryRepository;
import unnamed.OfferSyncManager;
import unnamed.ResultCallback;

public class NotificationSettingFragment extends BaseFragment {
  @InjectView(R.id.list_notifications)
  ListView mNotificationList;

  private OfferSyncManager settingsManager;
  private OfferCategoryRepository categoryRepository;

  /**
   * Holds the one list that is both displayed and saved. saveCategories sends this same list, so
   * checkbox edits need no separate collection step.
   */
  protected CategoryAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = "settings_notification_screen";

    settingsManager = new OfferSyncManager(activity);
    categoryRepository = new OfferCategoryRepository(activity);

    // Required for onCreateOptionsMenu to be called, which is what makes the Done action appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    return inflater.inflate(R.layout.fragment_notification_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    adapter = new CategoryAdapter(activity);

    mNotificationList.setAdapter(adapter);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_action_done, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Rebuilds the menu so the Done item is inflated again for the new configuration.
    activity.invalidateOptionsMenu();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Replaces the adapter's list with freshly loaded categories on every resume, not only the
    // first.
    loadCategories();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_done:
        saveCategories();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void loadCategories() {
    categoryRepository.loadCategories(false, new ResultCallback<List<OfferCategory>>() {
      @Override
      public void onSuccess(List<OfferCategory> results) {
        // Both callbacks return early unless isAdded() holds, so views and the activity are touched only
        // in that case.
        if (!isAdded()) return;

        // The data is replaced first, so the height adjustment and notifyDataSetChanged both work
        // with the new count.
        adapter.addCategories(results);
        CardStyler.setListViewHeightToContent(mNotificationList, false);
        adapter.notifyDataSetChanged();
        mNotificationList.invalidate();
      }

      @Override
      public void onError(Throwable error) {
        if (!isAdded()) return;
        BaseActivity.showError(activity, error);
      }
    });
  }

  private void saveCategories() {
    categoryRepository.saveCategories(adapter.getCategories(), new ResultCallback<Void>() {
      @Override
      public void onSuccess(Void result) {
        if (!isAdded()) return;

        // The activity finishes only after a successful save; on error it stays open so the
        // choices can be applied again.
        logSelectedCategories();
        activity.finish();
      }

      @Override
      public void onError(Throwable error) {
        if (!isAdded()) return;

        BaseActivity.showError(activity, error);
      }
    });
  }

  private void logSelectedCategories() {
    AnalyticsTracker.trackCategories(activity, "settings_notification_apply_button", adapter.getCategories(), null, null);

    // Joins the names of every category in the adapter, flagged or not, with ", ". Names A, B, C
    // give "A, B, C"; an empty list leaves the builder null, so "" is logged.
    StringBuilder categoryBuilder = null;
    for (OfferCategory category : adapter.getCategories()) {
      if (categoryBuilder != null) {
        categoryBuilder.append(", ").append(category.getName());
      } else {
        categoryBuilder = new StringBuilder(category.getName());
      }
    }
    Logger2.log("utility:: Notification Categories : %s",
        categoryBuilder == null ? "" : categoryBuilder.toString());
  }

  /**
   * Adapter over a mutable list of OfferCategory. Positions serve as item ids, so an id follows
   * the position, not the category.
   */
  static class CategoryAdapter extends BaseAdapter {
    private List<OfferCategory> categories = new ArrayList<>();
    private Context context;

    CategoryAdapter(Context c) {
      context = c;
    }

    @Override
    public int getCount() {
      return categories.size();
    }

    @Override
    public Object getItem(int position) {
      return getCategory(position);
    }

    public OfferCategory getCategory(int index) {
      return categories.get(index);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public void addCategories(List<OfferCategory> results) {
      // Categories are reloaded on every resume, so replace the previous ones
      categories.clear();
      categories.addAll(results);
    }

    public List<OfferCategory> getCategories() {
      return categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses convertView when given. The inflated root is cast to CheckBox below, so
      // checkbox_category must have a CheckBox as its root.
      if (convertView == null) {
        convertView = View.inflate(context, R.layout.checkbox_category, null);
      }

      final OfferCategory category = getCategory(position);
      if (category != null) {
        CheckBox cb = (CheckBox) convertView;
        cb.setText(category.getName());
        cb.setChecked(category.isFlagged());
        // The listener is set on every bind, so a recycled checkbox writes to the category now at
        // its position, not to the one it showed before.
        cb.setOnClickListener(view -> onCategoryChecked(category, view));
      }

      return convertView;
    }

    /**
     * Runs after the click has toggled the checkbox, so isChecked already holds the new state that
     * is copied into the category.
     */
    private static void onCategoryChecked(OfferCategory category, View checkBoxView) {
      category.setFlagged(((CheckBox) checkBoxView).isChecked());
    }
  }
}
