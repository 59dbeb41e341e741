/*
 * Fills and clears the six view fields of a ViewHolderEvent. The constructor looks up each id in
 * source and stores the result on the holder, keeping the holder so unbind can reach it. unbind
 * sets every one of those fields back to null and forgets the holder; a later call then fails.
 */
package dev.torleno.com;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinRowAdapter$ViewHolderEvent_ViewBinding<T extends PinRowAdapter.ViewHolderEvent> implements Unbinder {
  protected T target;

  public PinRowAdapter$ViewHolderEvent_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.view_event = finder.findRequiredView(source, R.id.view_event, "field 'view_event'");
    // The AsType lookup also checks that the found view is of the given class, here TextView, and
    // fails otherwise.
    target.mEventDate = finder.findRequiredViewAsType(source, R.id.eventDate, "field 'mEventDate'", TextView.class);
    target.mEventMonth = finder.findRequiredViewAsType(source, R.id.eventMonth, "field 'mEventMonth'", TextView.class);
    target.mEventTitle = finder.findRequiredViewAsType(source, R.id.eventTitle, "field 'mEventTitle'", TextView.class);
    target.mEventDetail = finder.findRequiredViewAsType(source, R.id.eventDetail, "field 'mEventDetail'", TextView.class);
    target.mFavEvent = finder.findRequiredViewAsType(source, R.id.fav_event, "field 'mFavEvent'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so that case is reported as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_event = null;
    target.mEventDate = null;
    target.mEventMonth = null;
    target.mEventTitle = null;
    target.mEventDetail = null;
    target.mFavEvent = null;

    this.target = null;
  }
}
