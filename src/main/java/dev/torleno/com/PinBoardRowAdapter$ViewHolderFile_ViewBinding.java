/*
 * Binds a file row holder: each of its views is found by resource id under source and written into
 * the matching field. The holder is kept so that unbind can null the same set of fields. Binding
 * is done once in the constructor, and unbind allows a single call.
 */
package dev.torleno.com;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class PinBoardRowAdapter$ViewHolderFile_ViewBinding<T extends PinBoardRowAdapter.ViewHolderFile> implements Unbinder {
  protected T target;

  public PinBoardRowAdapter$ViewHolderFile_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each id is required; a missing one throws, and the quoted field name appears in the error.
    // view_doc is fetched untyped, while the others are cast to the class given.
    target.layoutMain = finder.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", ConstraintLayout.class);
    target.mDocThumbView = finder.findRequiredViewAsType(source, R.id.docThumbView, "field 'mDocThumbView'", ImageView.class);
    target.mDocExtension = finder.findRequiredViewAsType(source, R.id.docExtension, "field 'mDocExtension'", TextView.class);
    target.view_doc = finder.findRequiredView(source, R.id.view_doc, "field 'view_doc'");
    target.mDocTitle = finder.findRequiredViewAsType(source, R.id.docTitle, "field 'mDocTitle'", TextView.class);
    target.mDocDetail = finder.findRequiredViewAsType(source, R.id.docDetail, "field 'mDocDetail'", TextView.class);
    target.mFavDoc = finder.findRequiredViewAsType(source, R.id.fav_doc, "field 'mFavDoc'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once cleared, the reference is null, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMain = null;
    target.mDocThumbView = null;
    target.mDocExtension = null;
    target.view_doc = null;
    target.mDocTitle = null;
    target.mDocDetail = null;
    target.mFavDoc = null;

    this.target = null;
  }
}
