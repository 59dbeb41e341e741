/*
 * Singleton through which any code can ask the registered drive listener to reload, using a
 * no-argument callback that is skipped when no listener is set.
 */
package dev.torleno.com.interfaces;

public class IDriveFragment {

    private static IDriveFragment iDriveFragment;
    private OnDriveChangeListener onDriveChangeListener;

    /**
     * Only one listener is held at a time, and a new one replaces the old.
     */
    public void setOnDriveChangeListener(OnDriveChangeListener listener) {
        this.onDriveChangeListener = listener;
    }

    public void setReloadDriveFragment() {
        if (onDriveChangeListener != null)  onDriveChangeListener.OnDrive();

    }

    public interface OnDriveChangeListener {
        void OnDrive();
    }

    private IDriveFragment() {}

    public static synchronized IDriveFragment getInstance() {
        if (iDriveFragment == null) {
            iDriveFragment = new IDriveFragment();
        }
        return iDriveFragment;
    }
}
