/*
 * Gives Butter Knife the binder for ContactDetails: bind returns a new ContactDetails_ViewBinding
 * for target, finder and source.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactDetails_ViewBinder implements ViewBinder<ContactDetails> {
  @Override
  public Unbinder bind(Finder finder, ContactDetails target, Object source) {
    return new ContactDetails_ViewBinding<>(target, finder, source);
  }
}
