/*
 * Assigns CalendarFragment's four view fields by resource id from the source and nulls them again
 * on unbind. The binding keeps the fragment until unbind so it can reach those fields.
 */
package dev.torleno.com;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class CalendarFragment_ViewBinding<T extends CalendarFragment> implements Unbinder {
  protected T target;

  public CalendarFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is absent or of another type, so the layout must
    // contain all four ids with these widget classes.
    target.mLayCalendar = finder.findRequiredViewAsType(source, R.id.list_calendar, "field 'mLayCalendar'", ListView.class);
    target.HScrollView = finder.findRequiredViewAsType(source, R.id.HScrollView, "field 'HScrollView'", HorizontalScrollView.class);
    target.row_calendar = finder.findRequiredViewAsType(source, R.id.row_calendar, "field 'row_calendar'", LinearLayout.class);
    target.no_event_calendar = finder.findRequiredViewAsType(source, R.id.no_event_calendar, "field 'no_event_calendar'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayCalendar = null;
    target.HScrollView = null;
    target.row_calendar = null;
    target.no_event_calendar = null;

    this.target = null;
  }
}
