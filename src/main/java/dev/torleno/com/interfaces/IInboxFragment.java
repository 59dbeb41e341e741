/*
 * Singleton relay for inbox screen events. Unlike the other relays, it stores nothing and passes
 * each argument straight into the matching callback of the one registered listener. Calls made
 * while no listener is set are lost, and because no data is kept in fields, nothing can be read
 * back later.
 */
package dev.torleno.com.interfaces;

public class IInboxFragment {
    private static IInboxFragment inboxFragment;
    private OnInboxFragmentChangerListener onInboxFragmentChangerListener;

    public void setOnInboxFragmentChangerListener(OnInboxFragmentChangerListener listener) {
        this.onInboxFragmentChangerListener = listener;
    }

    public void setOnLoadPageInbox() {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnLoadPageInbox();
    }

    /**
     * The primitive boolean is autoboxed to the Boolean parameter of OnSaveTaskMessage, so this
     * path never delivers null.
     */
    public void setOnSaveTaskMessage(String _cal_id, boolean _type) {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnSaveTaskMessage(_cal_id, _type);
    }

    public void setOnUpdatePageInbox() {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnUpdatePageInbox();
    }

    public void setOnCheckUpdateComment(String _cal_id, String _comment) {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnCheckUpdateComment(_cal_id, _comment);
    }

    /**
     * The type string is forwarded as given; this class checks neither it nor the cal id.
     */
    public void setOnSetEventType(String _cal_id, String _type) {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnSetEventType(_cal_id, _type);
    }

    /**
     * The page number is forwarded unchecked, so any range rule has to be applied by the listener.
     */
    public void setOnSetPage(int _page) {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnSetPage(_page);
    }

    public void setOnSetComplete(String _cal_id, boolean _type) {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnSetComplete(_cal_id, _type);
    }

    /**
     * The cal id and reason are passed through as given, with no null or empty check.
     */
    public void setOnSaveEventMessage(String _cal_id,String _reason) {
        if (onInboxFragmentChangerListener != null) onInboxFragmentChangerListener.OnSaveEventMessage(_cal_id,_reason);
    }

    public interface OnInboxFragmentChangerListener {
        void OnLoadPageInbox();

        /**
         * Declared with a boxed Boolean, while OnSetComplete takes a primitive boolean, even
         * though both setters pass a primitive.
         */
        void OnSaveTaskMessage(String _cal_id, Boolean _type);

        void OnUpdatePageInbox();

        void OnCheckUpdateComment(String _cal_id, String _comment);

        void OnSetEventType(String _cal_id, String _type);

        void OnSetPage(int _page);

        void OnSetComplete(String _cal_id, boolean _type);

        void OnSaveEventMessage(String _cal_id, String _reason);
    }

    private IInboxFragment() {
    }

    public static synchronized IInboxFragment getInstance() {
        if (inboxFragment == null) {
            inboxFragment = new IInboxFragment();
        }

        return inboxFragment;
    }
}
