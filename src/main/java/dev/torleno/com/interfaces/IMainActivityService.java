/*
 * Relays load requests from callers to a single registered listener, acting as one shared event
 * hub obtained through getInstance. Each load method first stores its arguments in fields, then
 * calls the matching listener callback directly on the caller's thread, and the listener reads
 * those values back through the getters. A listener must be registered before the load methods are
 * called; otherwise the callback is skipped, though any arguments are still stored. The stored
 * values persist and are overwritten only by the next call that sets them.
 */
package dev.torleno.com.interfaces;

import android.app.Activity;

import dev.torleno.model.Group;

import java.util.List;

import org.json.JSONArray;

public class IMainActivityService {

    /**
     * Created on the first getInstance call and then returned to every caller, so all state below
     * is shared app-wide.
     */
    private static IMainActivityService iMainActivityService;

    /**
     * Only one listener slot exists: registering another replaces the previous one, and passing
     * null turns every load method into a store-only call.
     */
    private OnMainActivityServiceChangeListener onMainActivityServiceChangeListener;
    /**
     * Overwritten by loadDataJsonUsersThread, loadDataJsonGroupsThread and loadDataPageChat, so
     * getActivity returns whichever of those ran last.
     */
    private Activity activity;
    private List<Group> groups;
    private JSONArray chatUpdate;
    private String company_id;
    private String user_id;
    private String create_date;

    public void setOnMainActivityServiceChangeListener(OnMainActivityServiceChangeListener onMainActivityServiceChangeListener) {
        this.onMainActivityServiceChangeListener = onMainActivityServiceChangeListener;
    }

    /**
     * The activity is assigned before the callback fires, so a listener calling getActivity inside
     * OnLoadDataJsonUsersThread already sees this activity.
     */
    public void loadDataJsonUsersThread(Activity activity) {
        this.activity = activity;
        if (onMainActivityServiceChangeListener != null) {
            onMainActivityServiceChangeListener.OnLoadDataJsonUsersThread();
        }
    }

    public void loadDataJsonGroupsThread(Activity activity) {
        this.activity = activity;
        if (onMainActivityServiceChangeListener != null) {
            onMainActivityServiceChangeListener.OnLoadDataJsonGroupsThread();
        }
    }

    /**
     * Stores nothing, so the listener receives only the signal and must get any data it needs
     * elsewhere.
     */
    public void loadDataJsonContactTypeThread() {
        if (onMainActivityServiceChangeListener != null) {
            onMainActivityServiceChangeListener.OnLoadDataJsonContactTypeThread();
        }
    }

    public void loadDataJsonStickersThread() {
        if (onMainActivityServiceChangeListener != null) {
            onMainActivityServiceChangeListener.OnLoadDataJsonStickersThread();
        }
    }

    public void loadDataFavoriteThread() {
        if (onMainActivityServiceChangeListener != null) {
            onMainActivityServiceChangeListener.OnLoadDataFavoriteThread();
        }
    }

    /**
     * All three fields are set before notifying, so the listener reads a matching set of chat
     * update, activity and groups through the getters.
     */
    public void loadDataPageChat(JSONArray chat_update, Activity activity, List<Group> groups) {
        this.chatUpdate = chat_update;
        this.activity = activity;
        this.groups = groups;
        if (onMainActivityServiceChangeListener != null) onMainActivityServiceChangeListener.OnLoadDataPageChat();
    }

    public void loadDataJsonGroupsAndUsers(){
        if(onMainActivityServiceChangeListener!=null)onMainActivityServiceChangeListener.OnLoadDataJsonGroupsAndUsers();
    }
    /**
     * Passes the service itself to the callback; the listener reads the three strings through
     * getCompany_id, getUser_id and getCreate_date.
     */
    public void loadPinBoardFavorite(String company_id,String user_id,String create_date){
        this.company_id = company_id;
        this.user_id = user_id;
        this.create_date = create_date;
        if(onMainActivityServiceChangeListener!=null)onMainActivityServiceChangeListener.OnLoadPinBoardFavorite(this);
    }

    public Activity getActivity() {
        return activity;
    }
    public List<Group> getGroups() {
        return groups;
    }
    public JSONArray getChatUpdate() {
        return chatUpdate;
    }
    
    public String getCompany_id() {
        return company_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    private IMainActivityService() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with
     * one instance.
     */
    public static synchronized IMainActivityService getInstance() {
        if (iMainActivityService == null) {
            iMainActivityService = new IMainActivityService();
        }
        return iMainActivityService;
    }

    public interface OnMainActivityServiceChangeListener {
        void OnLoadDataJsonUsersThread();
        void OnLoadDataJsonGroupsThread();
        void OnLoadDataJsonContactTypeThread();
        void OnLoadDataJsonStickersThread();
        void OnLoadDataFavoriteThread();
        void OnLoadDataPageChat();
        void OnSendPubnubAndSubScribeChannel();
        void OnSendPubnubOnly();
        void OnLoadDataJsonGroupsAndUsers();
        void OnLoadPinBoardFavorite(IMainActivityService iMainActivityService);


    }
}
