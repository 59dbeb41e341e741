/*
 * Singleton that relays chat screen refresh requests to one registered listener, either an
 * immediate refresh or a timer-driven one. Each is a no-argument callback that is skipped when no
 * listener is set.
 */
package dev.torleno.com.interfaces;

public class IChatFragment {
    private static IChatFragment iChatFragment;
    private OnChatFragmentChangerListener onChatFragmentChangerListener;

    public void setOnChatFragmentChangerListener(OnChatFragmentChangerListener listener) {
        this.onChatFragmentChangerListener = listener;
    }

    public void setUpdateListenerData() {
        if (onChatFragmentChangerListener != null) onChatFragmentChangerListener.OnUpdateListenerData();
    }

    /**
     * This calls a different callback from setUpdateListenerData, so the listener can tell
     * timer-driven refreshes apart from direct ones.
     */
    public void setUpdateListenerDataByTimer() {
        if (onChatFragmentChangerListener != null) onChatFragmentChangerListener.OnUpdateListenerDataByTimer();
    }

    private String groupID;
    public String getGroupID() { return this.groupID; }

    public interface OnChatFragmentChangerListener {
        public void OnUpdateListenerData();
        public void OnUpdateListenerDataByTimer();
        public void OnHideSoftKeyboard();
    }

    private IChatFragment() {}

    /**
     * Lazily creates the shared instance under the class lock, so every caller reaches the same
     * listener.
     */
    public static synchronized IChatFragment getInstance() {
        if (iChatFragment == null) {
            iChatFragment = new IChatFragment();
        }

        return iChatFragment;
    }
}
