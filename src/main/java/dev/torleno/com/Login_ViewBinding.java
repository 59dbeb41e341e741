/*
 * Fills Login's four widget fields in the constructor by looking up each view id in the source as
 * the expected type, and clears them in unbind. Each instance unbinds once, because target becomes
 * null afterwards.
 */
package dev.torleno.com;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class Login_ViewBinding<T extends Login> implements Unbinder {
  protected T target;

  public Login_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description names the field in the error the finder raises when a required view
    // is missing or has the wrong type.
    target.btnSignIn = finder.findRequiredViewAsType(source, R.id.btnSignIn, "field 'btnSignIn'", Button.class);
    target.usernameEditText = finder.findRequiredViewAsType(source, R.id.usernameEditText, "field 'usernameEditText'", EditText.class);
    target.passwordEditText = finder.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.sloganTextView = finder.findRequiredViewAsType(source, R.id.sloganTextView, "field 'sloganTextView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSignIn = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.sloganTextView = null;

    this.target = null;
  }
}
