/*
 * Fills the dialog's four view fields by finding required views of the stated types in the source,
 * and nulls them again on unbind.
 */
package dev.torleno.com;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pnikosis.materialishprogress.ProgressWheel;

public class CustomProgressDialog_ViewBinding<T extends CustomProgressDialog> implements Unbinder {
    protected T target;

    public CustomProgressDialog_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The quoted field name goes into the error raised when a view is missing or has the wrong
        // type.
        target.progressWheelPreviewImage = finder.findRequiredViewAsType(source, R.id.progressWheelPreviewImage, "field 'progressWheelPreviewImage'", ProgressWheel.class);
        target.fabPreviewImage = finder.findRequiredViewAsType(source, R.id.fabPreviewImage, "field 'fabPreviewImage'", FloatingActionButton.class);
        target.txtProgress = finder.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
        target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.progressWheelPreviewImage = null;
        target.fabPreviewImage = null;
        target.txtProgress = null;
        target.coordinatorLayout = null;

        // Dropping the target marks this binding as spent for the check above.
        this.target = null;
    }
}
