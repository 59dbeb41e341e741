/*
 * Creates the binding object that fills a ViewHolderFile's view fields from source, and returns it
 * as the Unbinder that later clears them.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinBoardRowAdapter$ViewHolderFile_ViewBinder implements ViewBinder<PinBoardRowAdapter.ViewHolderFile> {
  @Override
  public Unbinder bind(Finder finder, PinBoardRowAdapter.ViewHolderFile target, Object source) {
    return new PinBoardRowAdapter$ViewHolderFile_ViewBinding<>(target, finder, source);
  }
}
