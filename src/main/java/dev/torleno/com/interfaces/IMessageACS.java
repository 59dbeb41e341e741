package dev.torleno.com.interfaces;

import android.app.Activity;

/**
 * Singleton that turns message and chat actions into callbacks on one registered listener. Each
 * setter writes its own group of fields and then passes the singleton itself to the matching
 * callback, where the listener reads those fields through the getters. Because every action has
 * separate fields, a delete-message id and a delete-chat id do not overwrite each other. Values
 * persist until the same setter runs again. Getters for an action that never ran return null, or 0
 * for the long cal id.
 */
public class IMessageACS {

    private static IMessageACS iMessageACS;

    /**
     * Holds one listener; setting a new one replaces the old, and while it is null the setters
     * only store their values.
     */
    private OnIMessageACSChangeListener onIMessageACSChangeListener;

    private String deleteMessageCalID;
    private String deleteChatChatID;

    private String saveCompleteMessageCalID;
    private String saveCompleteMessageType;

    private String saveEventMessageCalID;
    private String saveEventMessageType;

    /**
     * These five fields are written together by setSaveMessage, so the listener sees one
     * consistent save request.
     */
    private Activity saveMessageMyActivity;
    private long saveMessageCalID;
    private String saveMessageType;
    private String saveMessageValue;
    private String saveMessageCalDate;

    public void setOnIMessageACSChangeListener(OnIMessageACSChangeListener onIMessageACSChangeListener) {
        this.onIMessageACSChangeListener = onIMessageACSChangeListener;
    }

    public void setDeleteChat(String chat_id) {
        this.deleteChatChatID = chat_id;
        if (onIMessageACSChangeListener != null) onIMessageACSChangeListener.OnDeleteChat(this);
    }

    public void setSaveCompleteMessage(String cal_id, String type) {
        this.saveCompleteMessageCalID = cal_id;
        this.saveCompleteMessageType = type;
        if (onIMessageACSChangeListener != null)
            onIMessageACSChangeListener.OnSaveCompleteMessage(this);
    }

    public void setSaveEventMessage(String cal_id, String type) {
        this.saveEventMessageCalID = cal_id;
        this.saveEventMessageType = type;
        if (onIMessageACSChangeListener != null)
            onIMessageACSChangeListener.OnSaveEventMessage(this);
    }

    /**
     * Unlike the other setters, the cal id here is a long, so getSaveMessageCalID returns 0 before
     * any save, whereas getDeleteMessageCalID returns null before any delete.
     */
    public void setSaveMessage(Activity myActivity, long cal_id, String type, String value,String cal_date) {
        this.saveMessageMyActivity = myActivity;
        this.saveMessageCalID = cal_id;
        this.saveMessageType = type;
        this.saveMessageValue = value;
        this.saveMessageCalDate = cal_date;
        if (onIMessageACSChangeListener != null)
            onIMessageACSChangeListener.OnSaveMessage(this);
    }

    public void setDeleteMessage(String cal_id) {
        this.deleteMessageCalID = cal_id;
        if (onIMessageACSChangeListener != null)
            onIMessageACSChangeListener.OnDeleteMessage(this);
    }

    public String getDeleteMessageCalID() {
        return deleteMessageCalID;
    }

    public String getDeleteChatChatID() {
        return deleteChatChatID;
    }

    public String getSaveCompleteMessageCalID() {
        return saveCompleteMessageCalID;
    }

    public String getSaveCompleteMessageType() {
        return saveCompleteMessageType;
    }

    public String getSaveEventMessageCalID() {
        return saveEventMessageCalID;
    }

    public String getSaveEventMessageType() {
        return saveEventMessageType;
    }

    public Activity getSaveMessageMyActivity() {
        return saveMessageMyActivity;
    }

    public long getSaveMessageCalID() {
        return saveMessageCalID;
    }

    public String getSaveMessageType() {
        return saveMessageType;
    }

    public String getSaveMessageValue() {
        return saveMessageValue;
    }

    public String getSaveMessageCalDate() {
        return saveMessageCalDate;
    }

    private IMessageACS() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized IMessageACS getInstance() {
        if (iMessageACS == null) {
            iMessageACS = new IMessageACS();
        }
        return iMessageACS;
    }

    public interface OnIMessageACSChangeListener {
        void OnDeleteMessage(IMessageACS anIMessageACS);

        void OnDeleteChat(IMessageACS anIMessageACS);

        void OnSaveCompleteMessage(IMessageACS anIMessageACS);

        void OnSaveEventMessage(IMessageACS anIMessageACS);

        void OnSaveMessage(IMessageACS anIMessageACS);

    }

}
