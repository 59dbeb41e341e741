/*
 * Binds a Login by passing the target, the Finder and the source to a new Login_ViewBinding, which
 * performs the lookups.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Login_ViewBinder implements ViewBinder<Login> {
  @Override public Unbinder bind(Finder finder, final Login target, Object source) {
    return new Login_ViewBinding<>(target, finder, source);
  }
}
