/*
 * Fills and clears the five view fields of a ViewHolderLink. The constructor looks up each id in
 * source, checking the class where one is given, and stores the view on the holder. unbind nulls
 * those fields and forgets the holder, so a second call throws.
 */
package dev.torleno.com;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinRowAdapter$ViewHolderLink_ViewBinding<T extends PinRowAdapter.ViewHolderLink> implements Unbinder {
  protected T target;

  public PinRowAdapter$ViewHolderLink_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mLinkThumbImage = finder.findRequiredViewAsType(source, R.id.linkThumbImage, "field 'mLinkThumbImage'", ImageView.class);
    // The container view is found untyped; the other lookups also check the view's class.
    target.view_link = finder.findRequiredView(source, R.id.view_link, "field 'view_link'");
    target.mLinkTitle = finder.findRequiredViewAsType(source, R.id.linkTitle, "field 'mLinkTitle'", TextView.class);
    target.mLinkDetail = finder.findRequiredViewAsType(source, R.id.linkDetail, "field 'mLinkDetail'", TextView.class);
    target.mFavLink = finder.findRequiredViewAsType(source, R.id.fav_link, "field 'mFavLink'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLinkThumbImage = null;
    target.view_link = null;
    target.mLinkTitle = null;
    target.mLinkDetail = null;
    target.mFavLink = null;

    // Dropping the holder marks these bindings as cleared for the next unbind call.
    this.target = null;
  }
}
