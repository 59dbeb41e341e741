/*
 * Creates the binding object that fills a ViewHolderEvent's view fields from source, and returns
 * it as the Unbinder that later clears them.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinBoardRowAdapter$ViewHolderEvent_ViewBinder implements ViewBinder<PinBoardRowAdapter.ViewHolderEvent> {
  @Override
  public Unbinder bind(Finder finder, PinBoardRowAdapter.ViewHolderEvent target, Object source) {
    return new PinBoardRowAdapter$ViewHolderEvent_ViewBinding<>(target, finder, source);
  }
}
