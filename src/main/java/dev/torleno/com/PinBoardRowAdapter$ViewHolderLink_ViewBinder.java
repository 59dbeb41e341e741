/*
 * Creates the binding object that fills a ViewHolderLink's view fields from source, and returns it
 * as the Unbinder that later clears them.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinBoardRowAdapter$ViewHolderLink_ViewBinder implements ViewBinder<PinBoardRowAdapter.ViewHolderLink> {
  @Override
  public Unbinder bind(Finder finder, PinBoardRowAdapter.ViewHolderLink target, Object source) {
    return new PinBoardRowAdapter$ViewHolderLink_ViewBinding<>(target, finder, source);
  }
}
