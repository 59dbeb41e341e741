/*
 * Looks up each view a ViewHolderAlbum needs by resource id under source and stores it in the
 * holder's matching field. The holder is kept so that unbind can null those same fields again. All
 * binding happens in the constructor, and unbind may run only once.
 */
package dev.torleno.com;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinBoardRowAdapter$ViewHolderAlbum_ViewBinding<T extends PinBoardRowAdapter.ViewHolderAlbum> implements Unbinder {
  protected T target;

  public PinBoardRowAdapter$ViewHolderAlbum_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required: ButterKnife throws when the id is absent, and the quoted field
    // name is used in that error. The typed calls also cast the view to the given class.
    target.layoutMain = finder.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", ConstraintLayout.class);
    target.view_album = finder.findRequiredView(source, R.id.view_album, "field 'view_album'");
    target.mAlbumThumbImage = finder.findRequiredViewAsType(source, R.id.albumThumbImage, "field 'mAlbumThumbImage'", ImageView.class);
    target.mAlbumTitle = finder.findRequiredViewAsType(source, R.id.albumTitle, "field 'mAlbumTitle'", TextView.class);
    target.mAlbumDetail = finder.findRequiredViewAsType(source, R.id.albumDetail, "field 'mAlbumDetail'", TextView.class);
    target.mFavAlbum = finder.findRequiredViewAsType(source, R.id.fav_album, "field 'mFavAlbum'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMain = null;
    target.view_album = null;
    target.mAlbumThumbImage = null;
    target.mAlbumTitle = null;
    target.mAlbumDetail = null;
    target.mFavAlbum = null;

    this.target = null;
  }
}
