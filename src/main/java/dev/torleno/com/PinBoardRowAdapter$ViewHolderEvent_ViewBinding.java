/*
 * Finds every view an event row holder uses by resource id under source and assigns it to the
 * holder's field. The holder reference is kept until unbind, which nulls each field and then drops
 * the reference. Unbind must therefore run at most once per binding.
 */
package dev.torleno.com;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinBoardRowAdapter$ViewHolderEvent_ViewBinding<T extends PinBoardRowAdapter.ViewHolderEvent> implements Unbinder {
  protected T target;

  public PinBoardRowAdapter$ViewHolderEvent_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The lookups are required, so a layout missing any of these ids makes the constructor throw,
    // naming the quoted field. The typed lookups also cast to the stated view class.
    target.layoutMain = finder.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", ConstraintLayout.class);
    target.view_event = finder.findRequiredView(source, R.id.view_event, "field 'view_event'");
    target.mEventDate = finder.findRequiredViewAsType(source, R.id.eventDate, "field 'mEventDate'", TextView.class);
    target.mEventMonth = finder.findRequiredViewAsType(source, R.id.eventMonth, "field 'mEventMonth'", TextView.class);
    target.mEventTitle = finder.findRequiredViewAsType(source, R.id.eventTitle, "field 'mEventTitle'", TextView.class);
    target.mEventDetail = finder.findRequiredViewAsType(source, R.id.eventDetail, "field 'mEventDetail'", TextView.class);
    target.mFavEvent = finder.findRequiredViewAsType(source, R.id.fav_event, "field 'mFavEvent'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat call sees the reference already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMain = null;
    target.view_event = null;
    target.mEventDate = null;
    target.mEventMonth = null;
    target.mEventTitle = null;
    target.mEventDetail = null;
    target.mFavEvent = null;

    this.target = null;
  }
}
