/*
 * Builds the binding for a ViewHolderEvent: bind passes the holder, Finder and source to a new
 * ViewBinding, which fills the views and serves as the returned Unbinder.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinRowAdapter$ViewHolderEvent_ViewBinder implements ViewBinder<PinRowAdapter.ViewHolderEvent> {
  @Override public Unbinder bind(final Finder finder, final PinRowAdapter.ViewHolderEvent target,
      Object source) {
    return new PinRowAdapter$ViewHolderEvent_ViewBinding<>(target, finder, source);
  }
}
