/*
 * Singleton relay from background loading and chat code to the main activity's listener. Most
 * events are bare notifications. OnUpdateLastChatAndSendPubnub receives the instance after six
 * fields are filled in. The two thread-completion events first store a boolean flag, which the
 * listener reads through isLoadUser or isLoadGroup. Stored values persist between calls, so each
 * getter returns the latest value its setter stored.
 */
package dev.torleno.com.interfaces;

import org.json.JSONObject;

public class IMainActivity {
    private static IMainActivity iMainActivity;
    /**
     * There is a single listener: registering again replaces it, and null silences every event
     * while the setters still store their values.
     */
    private IMainActivity.OnIMainActivityChangeListener onIMainActivityChangeListener;

    public void setOnIMainActivityChangeListener(IMainActivity.OnIMainActivityChangeListener listener) {
        this.onIMainActivityChangeListener = listener;
    }

    private String updateLastChatAndSendPubnubGroupID;
    private String updateLastChatAndSendPubnubLastChat;
    private String updateLastChatAndSendPubnubCreateDate;
    private String updateLastChatAndSendPubnubUserID;
    private JSONObject updateLastChatAndSendPubnubChat;
    private String updateLastChatAndSendPubnubPage;
    /**
     * All six values are written before the callback, so the listener sees one consistent group
     * through the getters; the JSONObject is kept by reference, not copied.
     */
    public void setUpdateLastChatAndSendPubnub(String groupID, String lastChat, String createDate, String userID, JSONObject chat, String page) {
        this.updateLastChatAndSendPubnubGroupID = groupID;
        this.updateLastChatAndSendPubnubLastChat = lastChat;
        this.updateLastChatAndSendPubnubCreateDate = createDate;
        this.updateLastChatAndSendPubnubUserID = userID;
        this.updateLastChatAndSendPubnubChat = chat;
        this.updateLastChatAndSendPubnubPage = page;

        if (onIMainActivityChangeListener != null) onIMainActivityChangeListener.OnUpdateLastChatAndSendPubnub(this);
    }

    public void setCheckLoadUpdate() {
        if (onIMainActivityChangeListener != null) onIMainActivityChangeListener.OnCheckLoadUpdate();
    }
    
    public void setSharedReceive() {
        if (onIMainActivityChangeListener != null) onIMainActivityChangeListener.OnSharedReceive();
    }

    public void setLoadDataPageChatComplete() {
        if (onIMainActivityChangeListener != null) onIMainActivityChangeListener.OnLoadDataPageChatComplete();
    }

    /**
     * This is false until setLoadDataJsonUsersThreadComplete is called. The completion callback
     * takes no argument, so this flag is how the listener gets the value that was passed.
     */
    private boolean loadUser;
    public void setLoadDataJsonUsersThreadComplete(boolean loadUser) {
        this.loadUser = loadUser;

        if (onIMainActivityChangeListener != null) onIMainActivityChangeListener.OnLoadDataJsonUsersThreadComplete();
    }

    /**
     * Kept separate from loadUser, so user and group completion can be reported in either order,
     * and each flag keeps its last value.
     */
    private boolean loadGroup;
    public void setLoadDataJsonGroupsThreadComplete(boolean loadGroup) {
        this.loadGroup = loadGroup;

        if (onIMainActivityChangeListener != null) onIMainActivityChangeListener.OnLoadDataJsonGroupsThreadComplete();
    }
    
    public String getUpdateLastChatAndSendPubnubGroupID() { return this.updateLastChatAndSendPubnubGroupID; }
    public String getUpdateLastChatAndSendPubnubLastChat() { return this.updateLastChatAndSendPubnubLastChat; }
    public String getUpdateLastChatAndSendPubnubCreateDate() { return this.updateLastChatAndSendPubnubCreateDate; }
    public String getUpdateLastChatAndSendPubnubUserID() { return this.updateLastChatAndSendPubnubUserID; }
    public JSONObject getUpdateLastChatAndSendPubnubChat() { return this.updateLastChatAndSendPubnubChat; }
    public String getUpdateLastChatAndSendPubnubPage() { return this.updateLastChatAndSendPubnubPage; }
    public boolean isLoadUser() { return this.loadUser; }
    public boolean isLoadGroup() { return this.loadGroup; }

    public interface OnIMainActivityChangeListener {
        void OnUpdateLastChatAndSendPubnub(IMainActivity iMainActivity);
        void OnCheckLoadUpdate();
        void OnSharedReceive();
        void OnLoadDataPageChatComplete();
        void OnLoadDataJsonUsersThreadComplete();
        void OnLoadDataJsonGroupsThreadComplete();
    }

    private IMainActivity() {}

    /**
     * Uses the same double-checked creation as IChatWindow: the class lock is taken only while no
     * instance exists yet.
     */
    public static IMainActivity getInstance() {
        if (iMainActivity == null) {
            synchronized (IMainActivity.class) {
                if (iMainActivity == null) {
                    iMainActivity = new IMainActivity();
                }
            }
        }

        return iMainActivity;
    }
}
