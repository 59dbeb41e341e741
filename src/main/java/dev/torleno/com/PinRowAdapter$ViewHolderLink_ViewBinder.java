/*
 * Builds the binding for a ViewHolderLink: bind constructs a ViewBinding from the holder, Finder
 * and source and returns it as the Unbinder.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinRowAdapter$ViewHolderLink_ViewBinder implements ViewBinder<PinRowAdapter.ViewHolderLink> {
  @Override public Unbinder bind(final Finder finder, final PinRowAdapter.ViewHolderLink target,
      Object source) {
    return new PinRowAdapter$ViewHolderLink_ViewBinding<>(target, finder, source);
  }
}
