/*
 * Fills a link row holder's view fields by looking up each resource id under source. The holder is
 * kept so that unbind can null every field it set. Unbind is valid only once.
 */
package dev.torleno.com;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinBoardRowAdapter$ViewHolderLink_ViewBinding<T extends PinBoardRowAdapter.ViewHolderLink> implements Unbinder {
  protected T target;

  public PinBoardRowAdapter$ViewHolderLink_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required, so a layout lacking one of these ids throws, with the quoted field
    // name in the message.
    target.layoutMain = finder.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", ConstraintLayout.class);
    target.mLinkThumbImage = finder.findRequiredViewAsType(source, R.id.linkThumbImage, "field 'mLinkThumbImage'", ImageView.class);
    target.view_link = finder.findRequiredView(source, R.id.view_link, "field 'view_link'");
    target.mLinkTitle = finder.findRequiredViewAsType(source, R.id.linkTitle, "field 'mLinkTitle'", TextView.class);
    target.mLinkDetail = finder.findRequiredViewAsType(source, R.id.linkDetail, "field 'mLinkDetail'", TextView.class);
    target.mFavLink = finder.findRequiredViewAsType(source, R.id.fav_link, "field 'mFavLink'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMain = null;
    target.mLinkThumbImage = null;
    target.view_link = null;
    target.mLinkTitle = null;
    target.mLinkDetail = null;
    target.mFavLink = null;

    this.target = null;
  }
}
