/*
 * Binds ten views of a ContactDetails screen to its fields, then clears them again. The
 * constructor looks up each view by id in the given source through the Finder, and requires each
 * view to be present and of the stated type. unbind sets the same fields to null and drops the
 * target, so each binding can be cleared only once.
 */
package dev.torleno.com;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ContactDetails_ViewBinding<T extends ContactDetails> implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  protected T target;

  public ContactDetails_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted string names the field being filled, so the Finder can name it when the view is
    // absent or has another type.
    target.mLay = finder.findRequiredViewAsType(source, R.id.list_profile_detail, "field 'mLay'", ListView.class);
    target.profileImage = finder.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.profileName = finder.findRequiredViewAsType(source, R.id.profileName, "field 'profileName'", TextView.class);
    target.profileTitle = finder.findRequiredViewAsType(source, R.id.profileTitle, "field 'profileTitle'", TextView.class);
    target.textView7 = finder.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    target.tvOnline = finder.findRequiredViewAsType(source, R.id.tvOnline, "field 'tvOnline'", TextView.class);
    target.imgOnline = finder.findRequiredViewAsType(source, R.id.imgOnline, "field 'imgOnline'", ImageView.class);
    // The field imageView1 is filled from the view whose id is imageView2.
    target.imageView1 = finder.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView1'", ImageView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buble = finder.findRequiredViewAsType(source, R.id.buble, "field 'buble'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLay = null;
    target.profileImage = null;
    target.profileName = null;
    target.profileTitle = null;
    target.textView7 = null;
    target.tvOnline = null;
    target.imgOnline = null;
    target.imageView1 = null;
    target.toolbar = null;
    target.buble = null;

    // Clearing the target makes the check above fail on any later call.
    this.target = null;
  }
}
