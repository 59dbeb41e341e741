/*
 * Lets ButterKnife bind ReplyDialogActivityNew by returning a ReplyDialogActivityNew_ViewBinding
 * built from the given target, finder and source.
 */
package dev.torleno.com.controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReplyDialogActivityNew_ViewBinder implements ViewBinder<ReplyDialogActivityNew> {
  @Override public Unbinder bind(Finder finder, ReplyDialogActivityNew target, Object source) {
    return new ReplyDialogActivityNew_ViewBinding<>(target, finder, source);
  }
}
