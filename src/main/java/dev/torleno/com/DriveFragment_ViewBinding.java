/*
 * Binds DriveFragment's four views by id from source: the recent-file list, the swipe image, the
 * pager and the sender-file list. unbind nulls all four and releases the target, and a second
 * unbind throws.
 */
package dev.torleno.com;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class DriveFragment_ViewBinding<T extends DriveFragment> implements Unbinder {
  protected T target;

  public DriveFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mLay = finder.findRequiredViewAsType(source, R.id.list_recent_file, "field 'mLay'", ListView.class);
    target.gd_swipeleft = finder.findRequiredViewAsType(source, R.id.gd_swipeleft, "field 'gd_swipeleft'", ImageView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The sender-file list is typed as the custom ListSenderFile view, so the layout must hold
    // that class under this id.
    target.mLaySender = finder.findRequiredViewAsType(source, R.id.list_sender_file, "field 'mLaySender'", ListSenderFile.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLay = null;
    target.gd_swipeleft = null;
    target.viewPager = null;
    target.mLaySender = null;

    // Releasing the target makes any later unbind raise IllegalStateException.
    this.target = null;
  }
}
