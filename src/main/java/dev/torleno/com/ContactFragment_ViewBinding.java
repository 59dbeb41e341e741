/*
 * Assigns the list_users ListView from source to a ContactFragment's listUsers, and clears it
 * again on unbind.
 */
package dev.torleno.com;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ContactFragment_ViewBinding<T extends ContactFragment> implements Unbinder {
  protected T target;

  public ContactFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not a ListView.
    target.listUsers = finder.findRequiredViewAsType(source, R.id.list_users, "field 'listUsers'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was released by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listUsers = null;

    this.target = null;
  }
}
