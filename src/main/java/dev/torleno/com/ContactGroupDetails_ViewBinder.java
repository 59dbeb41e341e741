/*
 * Creates the view binding for a ContactGroupDetails target, handing every view lookup and field
 * assignment to ContactGroupDetails_ViewBinding.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactGroupDetails_ViewBinder implements ViewBinder<ContactGroupDetails> {
  @Override
  public Unbinder bind(Finder finder, ContactGroupDetails target, Object source) {
    return new ContactGroupDetails_ViewBinding<>(target, finder, source);
  }
}
