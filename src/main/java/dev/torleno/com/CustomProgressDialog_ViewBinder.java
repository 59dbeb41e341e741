/*
 * Creates the view binding for a CustomProgressDialog and returns it as the Unbinder that later
 * clears the bound fields.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomProgressDialog_ViewBinder implements ViewBinder<CustomProgressDialog> {
  @Override
  public Unbinder bind(final Finder finder, final CustomProgressDialog target, Object source) {
    return new CustomProgressDialog_ViewBinding<>(target, finder, source);
  }
}
