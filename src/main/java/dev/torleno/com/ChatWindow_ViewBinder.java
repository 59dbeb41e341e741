/*
 * Hands ButterKnife a ChatWindow_ViewBinding for a ChatWindow target and source, which does every
 * view lookup in its constructor.
 */
package dev.torleno.com;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatWindow_ViewBinder implements ViewBinder<ChatWindow> {
  @Override public Unbinder bind(Finder finder, ChatWindow target, Object source) {
    return new ChatWindow_ViewBinding<>(target, finder, source);
  }
}
