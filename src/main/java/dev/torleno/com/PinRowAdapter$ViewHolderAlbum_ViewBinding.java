/*
 * Fills a ViewHolderAlbum's view fields from a row view, and clears them again. The constructor
 * resolves each id in source through the Finder and writes the view into the holder. unbind nulls
 * those same fields and drops the holder, so it works only after construction and only once.
 */
package dev.torleno.com;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinRowAdapter$ViewHolderAlbum_ViewBinding<T extends PinRowAdapter.ViewHolderAlbum> implements Unbinder {
  protected T target;

  public PinRowAdapter$ViewHolderAlbum_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source; the string names the field in
    // that error.
    target.view_album = finder.findRequiredView(source, R.id.view_album, "field 'view_album'");
    target.mAlbumThumbImage = finder.findRequiredViewAsType(source, R.id.albumThumbImage, "field 'mAlbumThumbImage'", ImageView.class);
    target.mAlbumTitle = finder.findRequiredViewAsType(source, R.id.albumTitle, "field 'mAlbumTitle'", TextView.class);
    target.mAlbumDetail = finder.findRequiredViewAsType(source, R.id.albumDetail, "field 'mAlbumDetail'", TextView.class);
    target.mFavAlbum = finder.findRequiredViewAsType(source, R.id.fav_album, "field 'mFavAlbum'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_album = null;
    target.mAlbumThumbImage = null;
    target.mAlbumTitle = null;
    target.mAlbumDetail = null;
    target.mFavAlbum = null;

    this.target = null;
  }
}
