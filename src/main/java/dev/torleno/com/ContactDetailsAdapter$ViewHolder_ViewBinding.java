/*
 * Fills and clears the four view fields of an adapter row holder. The constructor looks up each
 * view by id in source as the required type, so a missing or wrongly typed view fails at bind time
 * and the quoted field name appears in the message. unbind sets the fields to null and drops
 * target, so a second unbind throws IllegalStateException.
 */
package dev.torleno.com;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ContactDetailsAdapter$ViewHolder_ViewBinding<T extends ContactDetailsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ContactDetailsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imgIcon = finder.findRequiredViewAsType(source, R.id.icon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.contact_type, "field 'txtTitle'", TextView.class);
    target.txtMessage = finder.findRequiredViewAsType(source, R.id.contact_number, "field 'txtMessage'", TextView.class);
    target.contact_row = finder.findRequiredViewAsType(source, R.id.contact_row, "field 'contact_row'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgIcon = null;
    target.txtTitle = null;
    target.txtMessage = null;
    target.contact_row = null;

    this.target = null;
  }
}
