/*
 * Singleton event bus between chat components and the chat window. Each set method writes its
 * arguments into fields of the shared instance and then passes that same instance to the matching
 * callback of the one registered listener, which reads the values through the getters. Values stay
 * in the fields, so a getter returns whatever the last relevant setter stored, even when that
 * belongs to an earlier event. The chatID field in particular is shared by resend, cancel and
 * forward. Registering a listener replaces the old one, and with none set the setters only store
 * values.
 */
package dev.torleno.com.interfaces;

import android.content.Intent;

import dev.torleno.dao.ChatDao;

import java.util.List;

public class IChatWindow {

    private static IChatWindow iChatWindow;
    /**
     * The listener can also be read through getOnChatWindowChangeListener, so other code can check
     * it or call it directly.
     */
    private OnChatWindowChangeListener onChatWindowChangeListener;

    public void setOnChatWindowChangeListener(OnChatWindowChangeListener listener) {
        this.onChatWindowChangeListener = listener;
    }

    public OnChatWindowChangeListener getOnChatWindowChangeListener() {
        return onChatWindowChangeListener;
    }

    /**
     * Shared by setResendUpload, setCancelUpload and setReadyForward. Each of them overwrites the
     * id the others left, and both getChatID and getReadyForward return this field.
     */
    private String chatID;
    /**
     * Set only by setCancelUpload; it is 0 before the first cancel and keeps its old value across
     * every other event.
     */
    private int indexItem;
    /**
     * Only chatID changes here, so indexItem and listRowPosition still hold whatever earlier
     * cancel or forward calls stored.
     */
    public void setResendUpload(String chatID) {
        this.chatID = chatID;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnResendUpload(this);
    }
    public void setCancelUpload(String chatID, int indexItem) {
        this.chatID = chatID;
        this.indexItem = indexItem;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnCancelUpload(this);
    }

    private int listRowPosition;
    /**
     * Stores listRowPosition in its own field, separate from deleteChatRow, so a forward and a
     * delete do not overwrite each other's row.
     */
    public void setReadyForward(String chatID, int listRowPosition) {
        this.chatID = chatID;
        this.listRowPosition = listRowPosition;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnReadyForward(this);
    }

    /**
     * Holds the row position to delete and is 0 before the first call, so reading it outside
     * OnDeleteChatRow may return an old or default row.
     */
    private int deleteChatRow;
    public void setDeleteChatRow(int listRowPosition) {
        this.deleteChatRow = listRowPosition;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnDeleteChatRow(this);
    }

    private String loadChatsThreadDate;
    public void setLoadChatsThread(String date) {
        this.loadChatsThreadDate = date;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnLoadChatsThread(this);
    }

    private String shareLocationAddress;
    /**
     * These coordinates are boxed Doubles and may be null as passed; unboxing a null one in the
     * listener would throw NullPointerException.
     */
    private Double shareLocationLatitude;
    private Double shareLocationLongitude;
    public void setShareLocation(String address, Double shareLocationLatitude, Double shareLocationLongitude) {
        this.shareLocationAddress = address;
        this.shareLocationLatitude = shareLocationLatitude;
        this.shareLocationLongitude = shareLocationLongitude;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnShareLocation(this);
    }

    private List<ChatDao> createRowOfTableChatData;
    private String createRowOfTableChat_TypeFunction;
    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to that
     * list show through getCreateRowOfTableChatData.
     */
    public void setCreateRowOfTableChat(List<ChatDao> data, String typeFunction) {
        this.createRowOfTableChatData = data;
        this.createRowOfTableChat_TypeFunction = typeFunction;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnCreateRowOfTableChat(this);
    }

    private String sendMessageToServerValue;
    /**
     * Coordinates here are Strings, unlike the Double pair that setShareLocation stores.
     */
    private String sendMessageToServerLatitude;
    private String sendMessageToServerLongitude;
    private String sendMessageToServerID;
    public void setSendMessageToServer(String value, String latitude, String longitude, String id) {
        this.sendMessageToServerValue = value;
        this.sendMessageToServerLatitude = latitude;
        this.sendMessageToServerLongitude = longitude;
        this.sendMessageToServerID = id;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnSendMessageToServer(this);
    }

    /**
     * Boxed Boolean, so getClosePageFinish returns null until setClosePage is called for the first
     * time.
     */
    private Boolean closePageFinish;
    public void setClosePage(Boolean finish) {
        this.closePageFinish = finish;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnClosePage(this);
    }

    private String updatedVoiceMessageRowID;
    public void setUpdatedVoiceMessageRow(String chat_id) {
        this.updatedVoiceMessageRowID = chat_id;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnUpdatedVoiceMessageRow(this);
    }

    /**
     * Also a boxed Boolean; getClearForwardDataShowToast returns null before the first
     * setClearForwardData call.
     */
    private Boolean clearForwardDataShowToast;
    public void setClearForwardData(Boolean toast) {
        this.clearForwardDataShowToast = toast;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnClearForwardData(this);
    }

    private String firstCreateDate;
    public void setFirstCreateDate(String createdate) {
        this.firstCreateDate = createdate;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnSetFirstCreateDate(this);
    }

    private String leaveGroupChatUserID;
    public void setLeaveGroupChat(String user_id) {
        this.leaveGroupChatUserID = user_id;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnLeaveGroupChat(this);
    }

    private String inviteGroupChatUserID;
    public void setInviteGroupChat(String user_id) {
        this.inviteGroupChatUserID = user_id;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnInviteGroupChat(this);
    }

    /**
     * The only event that passes no instance to its callback, because it stores no data.
     */
    public void setCalculateCoutUserSetTitle() {
        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnCalculateCoutUserSetTitle();
    }

    private String CreateGroupSendDataToPubnubGroupID;
    private String CreateGroupSendDataToPubnubUserID;
    /**
     * Both ids are stored before the callback, so the listener reads a matching group id and user
     * id pair.
     */
    public void setCreateGroupSendDataToPubnub(String group_id, String user_id) {
        this.CreateGroupSendDataToPubnubGroupID = group_id;
        this.CreateGroupSendDataToPubnubUserID = user_id;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnCreateGroupSendDataToPubnub(this);
    }

    private String CheckReadForMessageChatID;
    private int CheckReadForMessageReadCount;
    /**
     * The callback is named OnCheckReadForMessageChatID, but through the getters it can read both
     * the chat id and the read count.
     */
    public void setCheckReadForMessage(String chat_id, int read_count) {
        this.CheckReadForMessageChatID = chat_id;
        this.CheckReadForMessageReadCount = read_count;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnCheckReadForMessageChatID(this);
    }

    private Intent StartActivityNoneResultIntent;
    private String StartActivityNoneResultTag;
    /**
     * The Intent is kept by reference together with a tag, and starting it is left to the
     * listener.
     */
    public void setStartActivityNoneResult(Intent startActivity, String tag) {
        this.StartActivityNoneResultIntent = startActivity;
        this.StartActivityNoneResultTag = tag;

        if (onChatWindowChangeListener != null) onChatWindowChangeListener.OnStartActivityNoneResult(this);
    }

    public int getIndexItem() { return this.indexItem; }
    /**
     * Returns the same chatID field as getChatID, so the value comes from the last resend, cancel
     * or forward call, not only from forwards.
     */
    public String getReadyForward() { return this.chatID; }
    public int getListRowPosition() { return this.listRowPosition; }
    public int getDeleteChatRow() { return this.deleteChatRow; }
    public String getChatID() {
        return this.chatID;
    }
    public String getLoadChatsThreadDate() {
        return this.loadChatsThreadDate;
    }
    public String getShareLocationAddress() { return this.shareLocationAddress; }
    public Double getShareLocationLatitude() { return this.shareLocationLatitude; }
    public Double getShareLocationLongitude() { return this.shareLocationLongitude; }
    public List<ChatDao> getCreateRowOfTableChatData() { return this.createRowOfTableChatData; }
    public String getCreateRowOfTableChat_TypeFunction() { return this.createRowOfTableChat_TypeFunction; }
    public String getSendMessageToServerValue() {
        return this.sendMessageToServerValue;
    }
    public String getSendMessageToServerLatitude() { return this.sendMessageToServerLatitude; }
    public String getSendMessageToServerLongitude() { return this.sendMessageToServerLongitude; }
    public String getSendMessageToServerID() {
        return this.sendMessageToServerID;
    }
    public Boolean getClosePageFinish() { return this.closePageFinish; }
    public String getUpdatedVoiceMessageRowID() { return this.updatedVoiceMessageRowID; }
    public Boolean getClearForwardDataShowToast() { return this.clearForwardDataShowToast; }
    public String getFirstCreateDate() { return this.firstCreateDate; }
    public String getLeaveGroupChatUserID() { return this.leaveGroupChatUserID; }
    public String getInviteGroupChatUserID() { return this.inviteGroupChatUserID; }
    public String getCreateGroupSendDataToPubnubGroupID() { return this.CreateGroupSendDataToPubnubGroupID; }
    public String getCreateGroupSendDataToPubnubUserID() { return this.CreateGroupSendDataToPubnubUserID; }
    public int getCheckReadForMessageReadCount() { return this.CheckReadForMessageReadCount; }
    public String getCheckReadForMessageChatID() { return this.CheckReadForMessageChatID; }
    public Intent getStartActivityNoneResultIntent() { return this.StartActivityNoneResultIntent; }
    public String getStartActivityNoneResultTag() { return this.StartActivityNoneResultTag; }

    /**
     * Every callback except OnCalculateCoutUserSetTitle receives the singleton itself, so
     * mChatWindow is the same object that getInstance returns.
     */
    public interface OnChatWindowChangeListener {
        public void OnResendUpload(IChatWindow mChatWindow);
        public void OnCancelUpload(IChatWindow mChatWindow);
        public void OnReadyForward(IChatWindow mChatWindow);
        public void OnDeleteChatRow(IChatWindow mChatWindow);
        public void OnLoadChatsThread(IChatWindow mChatWindow);
        public void OnShareLocation(IChatWindow mChatWindow);
        public void OnCreateRowOfTableChat(IChatWindow mChatWindow);
        public void OnSendMessageToServer(IChatWindow mChatWindow);
        public void OnClosePage(IChatWindow mChatWindow);
        public void OnUpdatedVoiceMessageRow(IChatWindow mChatWindow);
        public void OnClearForwardData(IChatWindow mChatWindow);
        public void OnSetFirstCreateDate(IChatWindow mChatWindow);
        public void OnLeaveGroupChat(IChatWindow mChatWindow);
        public void OnInviteGroupChat(IChatWindow mChatWindow);
        public void OnCalculateCoutUserSetTitle();
        public void OnCreateGroupSendDataToPubnub(IChatWindow mChatWindow);
        public void OnCheckReadForMessageChatID(IChatWindow mChatWindow);
        public void OnStartActivityNoneResult(IChatWindow mChatWindow);
    }

    private IChatWindow() {}

    /**
     * Checks for null both before and after taking the class lock. Once the instance exists, later
     * calls return it without locking, and concurrent first calls still create only one instance.
     */
    public static IChatWindow getInstance() {
        if (iChatWindow == null) {
            synchronized (IChatWindow.class) {
                if (iChatWindow == null) {
                    iChatWindow = new IChatWindow();
                }
            }
        }

        return iChatWindow;
    }

}
