/*
 * Fills and clears the view fields of a ViewHolderFile. The constructor resolves each id in the
 * row view through the Finder and assigns it to the holder, failing on an absent id or a view of
 * the wrong class. unbind reverses exactly those assignments and drops the holder, so it can
 * succeed only once.
 */
package dev.torleno.com;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinRowAdapter$ViewHolderFile_ViewBinding<T extends PinRowAdapter.ViewHolderFile> implements Unbinder {
  protected T target;

  public PinRowAdapter$ViewHolderFile_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mDocThumbView = finder.findRequiredViewAsType(source, R.id.docThumbView, "field 'mDocThumbView'", ImageView.class);
    target.mDocExtension = finder.findRequiredViewAsType(source, R.id.docExtension, "field 'mDocExtension'", TextView.class);
    // The plain lookup returns a View with no class check, matching the holder's View-typed field.
    target.view_doc = finder.findRequiredView(source, R.id.view_doc, "field 'view_doc'");
    target.mDocTitle = finder.findRequiredViewAsType(source, R.id.docTitle, "field 'mDocTitle'", TextView.class);
    target.mDocDetail = finder.findRequiredViewAsType(source, R.id.docDetail, "field 'mDocDetail'", TextView.class);
    target.mFavDoc = finder.findRequiredViewAsType(source, R.id.fav_doc, "field 'mFavDoc'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDocThumbView = null;
    target.mDocExtension = null;
    target.view_doc = null;
    target.mDocTitle = null;
    target.mDocDetail = null;
    target.mFavDoc = null;

    // Clearing target is what makes a repeated unbind throw at the null check.
    this.target = null;
  }
}
