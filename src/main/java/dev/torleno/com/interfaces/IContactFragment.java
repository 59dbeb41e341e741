/*
 * Singleton that passes a single no-argument contact data refresh request to the one registered
 * listener and does nothing while none is registered; registering again replaces the previous
 * listener.
 */
package dev.torleno.com.interfaces;

public class IContactFragment {

    private static IContactFragment iContactFragment;
    private OnContactFragmentChangerListener onContactFragmentChangerListener;

    public void setOnContactFragmentChangerListener(OnContactFragmentChangerListener listener) {
        this.onContactFragmentChangerListener = listener;
    }

    public void setUpdateListenerData() {
        if (onContactFragmentChangerListener != null) onContactFragmentChangerListener.OnUpdateListenerData();
    }

    public interface OnContactFragmentChangerListener {
        void OnUpdateListenerData();
    }

    private IContactFragment() {}

    /**
     * Lazy creation is synchronized, so every caller shares the instance and therefore the same
     * listener.
     */
    public static synchronized IContactFragment getInstance() {
        if (iContactFragment == null) {
            iContactFragment = new IContactFragment();
        }

        return iContactFragment;
    }
}
