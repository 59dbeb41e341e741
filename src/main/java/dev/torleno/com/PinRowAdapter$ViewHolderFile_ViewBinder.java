/*
 * Builds the binding for a ViewHolderFile: bind creates a ViewBinding from the holder, Finder and
 * source, and returns it as the Unbinder.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinRowAdapter$ViewHolderFile_ViewBinder implements ViewBinder<PinRowAdapter.ViewHolderFile> {
  @Override public Unbinder bind(final Finder finder, final PinRowAdapter.ViewHolderFile target,
      Object source) {
    return new PinRowAdapter$ViewHolderFile_ViewBinding<>(target, finder, source);
  }
}
