/*
 * ButterKnife binder for DriveFragment: bind delegates to a new DriveFragment_ViewBinding built
 * from the target, finder and source, returned as the Unbinder.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DriveFragment_ViewBinder implements ViewBinder<dev.torleno.com.DriveFragment> {
  @Override
  public Unbinder bind(Finder finder, dev.torleno.com.DriveFragment target, Object source) {
    return new dev.torleno.com.DriveFragment_ViewBinding<>(target, finder, source);
  }
}
