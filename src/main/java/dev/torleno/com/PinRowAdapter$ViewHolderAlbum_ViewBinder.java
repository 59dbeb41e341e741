/*
 * Builds the binding for a ViewHolderAlbum: bind hands the holder, Finder and source to a new
 * ViewBinding, which looks up the views and is returned as the Unbinder.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinRowAdapter$ViewHolderAlbum_ViewBinder implements ViewBinder<PinRowAdapter.ViewHolderAlbum> {
  @Override public Unbinder bind(final Finder finder, final PinRowAdapter.ViewHolderAlbum target,
      Object source) {
    return new PinRowAdapter$ViewHolderAlbum_ViewBinding<>(target, finder, source);
  }
}
