/*
 * Binds the list_notifications view into mNotificationList, failing if the layout lacks that id.
 * reset nulls the field so the fragment drops the view.
 */
package com.dorbetec.indramayu.view.settings;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class NotificationSettingFragment$$ViewInjector<T extends NotificationSettingFragment> implements
    ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mNotificationList = finder.castView(finder.findRequiredView(source, R.id.list_notifications, "field 'mNotificationList'"), R.id.list_notifications, "field 'mNotificationList'");
  }

  @Override
  public void reset(T target) {
    target.mNotificationList = null;
  }
}
