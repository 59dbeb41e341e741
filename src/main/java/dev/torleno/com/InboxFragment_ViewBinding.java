package dev.torleno.com;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class InboxFragment_ViewBinding<T extends InboxFragment> implements Unbinder {
  protected T target;

  public InboxFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mLayMessages = finder.findRequiredViewAsType(source, R.id.list_messages, "field 'mLayMessages'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayMessages = null;

    this.target = null;
  }
}
