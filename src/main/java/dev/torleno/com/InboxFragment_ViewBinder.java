package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class InboxFragment_ViewBinder implements ViewBinder<InboxFragment> {
  @Override public Unbinder bind(final Finder finder, final InboxFragment target, Object source) {
    return new InboxFragment_ViewBinding<>(target, finder, source);
  }
}
