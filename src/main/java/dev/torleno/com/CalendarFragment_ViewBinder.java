/*
 * Supplies ButterKnife's binder for CalendarFragment: each bind call returns a new
 * CalendarFragment_ViewBinding that fills the fragment's view fields from source.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CalendarFragment_ViewBinder implements ViewBinder<CalendarFragment> {
  @Override public Unbinder bind(Finder finder, CalendarFragment target, Object source) {
    return new CalendarFragment_ViewBinding<>(target, finder, source);
  }
}
