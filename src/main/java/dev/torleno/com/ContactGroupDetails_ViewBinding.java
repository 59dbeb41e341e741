/*
 * Assigns the views of a ContactGroupDetails screen to its fields and clears them again. The
 * constructor finds each view by resource id in source through the Finder and stores it on the
 * target. unbind then nulls each of those fields and forgets the target, so it can run only once
 * per binding.
 */
package dev.torleno.com;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ContactGroupDetails_ViewBinding<T extends ContactGroupDetails> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  protected T target;

  public ContactGroupDetails_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing from source, and
    // the typed form also checks the view's class. A layout change therefore fails at bind time
    // rather than as a later null.
    target.groupTitle = finder.findRequiredViewAsType(source, R.id.groupLabel, "field 'groupTitle'", TextView.class);
    target.groupCount = finder.findRequiredViewAsType(source, R.id.group_count, "field 'groupCount'", TextView.class);
    target.groupImage = finder.findRequiredViewAsType(source, R.id.imageView6, "field 'groupImage'", ImageView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // scrollview is cast to the app's own ChatWindowScrollView, so the view at that id must be of
    // that class.
    target.scrollview = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ChatWindowScrollView.class);
    target.gridView = finder.findRequiredViewAsType(source, R.id.GridUserSelect, "field 'gridView'", GridView.class);
    target.fab = finder.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.groupChat = finder.findRequiredViewAsType(source, R.id.groupChat, "field 'groupChat'", ImageView.class);
    target.groupPinBoard = finder.findRequiredViewAsType(source, R.id.groupPinBoard, "field 'groupPinBoard'", ImageView.class);
    target.drawer_layout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.pin_list = finder.findRequiredViewAsType(source, R.id.pin_list, "field 'pin_list'", RecyclerView.class);
    target.pn_all = finder.findRequiredViewAsType(source, R.id.pn_all, "field 'pn_all'", ImageView.class);
    target.pn_doc = finder.findRequiredViewAsType(source, R.id.pn_doc, "field 'pn_doc'", ImageView.class);
    target.pn_album = finder.findRequiredViewAsType(source, R.id.pn_album, "field 'pn_album'", ImageView.class);
    target.pn_link = finder.findRequiredViewAsType(source, R.id.pn_link, "field 'pn_link'", ImageView.class);
    target.pn_events = finder.findRequiredViewAsType(source, R.id.pn_events, "field 'pn_events'", ImageView.class);
    // The five selected markers use the untyped lookup, so any View at those ids is accepted.
    target.pn_all_selected = finder.findRequiredView(source, R.id.pn_all_selected, "field 'pn_all_selected'");
    target.pn_doc_selected = finder.findRequiredView(source, R.id.pn_doc_selected, "field 'pn_doc_selected'");
    target.pn_album_selected = finder.findRequiredView(source, R.id.pn_album_selected, "field 'pn_album_selected'");
    target.pn_link_selected = finder.findRequiredView(source, R.id.pn_link_selected, "field 'pn_link_selected'");
    target.pn_events_selected = finder.findRequiredView(source, R.id.pn_events_selected, "field 'pn_events_selected'");
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.gd_swipeleft = finder.findRequiredViewAsType(source, R.id.gd_swipeleft, "field 'gd_swipeleft'", ImageView.class);
    target.drawer_item = finder.findRequiredViewAsType(source, R.id.drawer_item, "field 'drawer_item'", LinearLayout.class);
    target.framePager = finder.findRequiredViewAsType(source, R.id.framePager, "field 'framePager'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check after the last line below has cleared target, and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is nulled here in the same order, so adding a binding
    // means adding its clearing line too.
    target.groupTitle = null;
    target.groupCount = null;
    target.groupImage = null;
    target.toolbar = null;
    target.scrollview = null;
    target.gridView = null;
    target.fab = null;
    target.groupChat = null;
    target.groupPinBoard = null;
    target.drawer_layout = null;
    target.pin_list = null;
    target.pn_all = null;
    target.pn_doc = null;
    target.pn_album = null;
    target.pn_link = null;
    target.pn_events = null;
    target.pn_all_selected = null;
    target.pn_doc_selected = null;
    target.pn_album_selected = null;
    target.pn_link_selected = null;
    target.pn_events_selected = null;
    target.viewPager = null;
    target.gd_swipeleft = null;
    target.drawer_item = null;
    target.framePager = null;

    // Dropping the reference leaves the binding holding nothing of the target after unbind.
    this.target = null;
  }
}
