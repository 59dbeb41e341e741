/*
 * Lets Butter Knife bind a ContactDetailsAdapter row holder: bind builds a ViewBinding that fills
 * the holder's views from source and returns it as the Unbinder.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactDetailsAdapter$ViewHolder_ViewBinder implements ViewBinder<ContactDetailsAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ContactDetailsAdapter.ViewHolder target, Object source) {
    return new ContactDetailsAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
