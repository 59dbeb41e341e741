/*
 * Creates the binding object that fills a ViewHolderAlbum's view fields from source, and returns
 * it as the Unbinder that later clears them.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinBoardRowAdapter$ViewHolderAlbum_ViewBinder implements ViewBinder<PinBoardRowAdapter.ViewHolderAlbum> {
  @Override
  public Unbinder bind(Finder finder, PinBoardRowAdapter.ViewHolderAlbum target, Object source) {
    return new PinBoardRowAdapter$ViewHolderAlbum_ViewBinding<>(target, finder, source);
  }
}
