/*
 * Supplies ButterKnife with a ContactFragment_ViewBinding, which fills the fragment's view fields
 * from source.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactFragment_ViewBinder implements ViewBinder<ContactFragment> {
  @Override public Unbinder bind(Finder finder, ContactFragment target, Object source) {
    return new ContactFragment_ViewBinding<>(target, finder, source);
  }
}
