/*
 * Sends calendar messages and chat deletions to the server as form posts through Retrofit, each
 * carrying the company id from ConfigSingleton. Constructing an instance registers it as the
 * IMessageACS change listener. Each On* callback then reads its arguments from IMessageACS getters
 * and forwards them to the matching request method. All requests are enqueued asynchronously. Most
 * only log their outcome. saveMessage alone hands the server-assigned id back to one of three
 * message screens chosen by the message type.
 */
package dev.torleno.com.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.config.ConfigSingleton;
import dev.torleno.com.MessageAlertAdd;
import dev.torleno.com.MessageReminderAdd;
import dev.torleno.com.MessageTaskAdd;
import dev.torleno.com.interfaces.IMessageACS;
import dev.torleno.dao.MessageACSSaveComplete;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.MessageDataSource;

import java.util.Iterator;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The request methods can also be called directly. The listener callbacks are thin adapters onto
 * them.
 */
public class MessageACS2 implements IMessageACS.OnIMessageACSChangeListener {

    /**
     * Registration happens here, so creating an instance is what connects IMessageACS events to
     * the requests below.
     */
    public MessageACS2() {
        IMessageACS.getInstance().setOnIMessageACSChangeListener(this);
    }

    /**
     * Posts a new calendar entry with the currently selected recipients. The local cal_id is not
     * sent. It is kept so the reply can pair it with the server's id.
     */
    public void saveMessage(final Activity myActivity, final long cal_id, final String type, String value, String cal_date) {

        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id",ConfigSingleton.getInstantce().getCompany_id())
                .add("user_id",ConfigSingleton.getInstantce().getUser_id())
                .add("cal_detail",value)
                .add("cal_type",type)
                .add("cal_date",cal_date);


        // Each selected contact maps an id to a kind. For {"15":"user","7":"group"} this builds
        // users=[{"user_id":"15"}] and groups=[{"group_id":"7"}].
        Iterator<String> myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();

        JSONArray users = new JSONArray();
        JSONArray groups = new JSONArray();
        while(myVeryOwnIterator.hasNext()) {
            String key = (String) myVeryOwnIterator.next();
            String values = (String) ConfigSingleton.getInstantce().getSelectContacts().get(key);
            // Any kind other than "user" is treated as a group.
            if(values.equals("user")){
                JSONObject user = new JSONObject();
                try {
                    user.put("user_id", key);
                    users.put(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                JSONObject group = new JSONObject();
                try {
                    group.put("group_id", key);
                    groups.put(group);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each array is sent only when non-empty, so with no selected contacts neither field is
        // posted.
        if(groups.length()>0){
            formBody.add("groups",groups.toString());
        }
        if(users.length()>0){
            formBody.add("users",users.toString());
        }

        // enqueue returns at once, and the reply arrives later in the callback.
        Call<MessageACSSaveComplete> call = HttpManager.getInstatance().getService().getMsgACSSaveMessageResponse(formBody.build());
        call.enqueue(new Callback<MessageACSSaveComplete>() {
            @Override
            public void onResponse(Call<MessageACSSaveComplete> call, Response<MessageACSSaveComplete> response) {
                // A non-2xx reply is dropped without notice. The toast below only appears when the
                // call itself fails.
                if(response.isSuccessful()){
                    final String id = response.body().getId();
                    Log.i("saveMessage","Success: "+id);
                    // The screen update is posted to the UI thread. "A", "R" and "T" pick the
                    // alert, reminder and task screens, and any other type updates none.
                    myActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(type.equals("A")){
                                MessageAlertAdd.retrunUpdateACS(cal_id, id);
                            }else if(type.equals("R")){
                                MessageReminderAdd.retrunUpdateACS(cal_id, id);
                            }else if(type.equals("T")){
                                MessageTaskAdd.retrunUpdateACS(cal_id, id);
                            }
                        }
                    });
                    Log.i("saveMessage","Success:" +response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<MessageACSSaveComplete> call, Throwable t) {
                Log.i("saveMessage","onFailure:"+t.getMessage());
                t.printStackTrace();
                Toast.makeText(myActivity.getApplicationContext(), "Could not send message, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks an entry complete for the current user. The reply is only logged.
     */
    public void saveComPleteMessage(String cal_id, String type){
        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id",ConfigSingleton.getInstantce().getCompany_id())
                .add("user_id",ConfigSingleton.getInstantce().getUser_id())
                .add("cal_id",cal_id)
                .add("type",type);

        Call<String> call = HttpManager.getInstatance().getService().getMsgACSSaveCompleteMessageResponse(formBody.build());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    Log.i("saveComPleteMessage","Success:" +response.body().toString());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("onFailure",t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends only the company id and cal_id, with no user id, and logs the reply.
     */
    public void deleteMessage(String cal_id){

        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id",ConfigSingleton.getInstantce().getCompany_id())
                .add("cal_id",cal_id);

        Call<String> call = HttpManager.getInstatance().getService().getMsgACSDeleteMessageResponse(formBody.build());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    Log.i("deleteMessage","Success:" +response.body().toString());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("deleteMessage","onFailure:"+t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Same fields as saveComPleteMessage, posted to the event-message endpoint and only logged.
     */
    public void saveEventMessage(String cal_id, String type){

        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id",ConfigSingleton.getInstantce().getCompany_id())
                .add("cal_id",cal_id)
                .add("user_id",ConfigSingleton.getInstantce().getUser_id())
                .add("type",type);

        Call<String> call = HttpManager.getInstatance().getService().getSaveEventMessageResponse(formBody.build());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    Log.i("saveEventMessage","Success:" +response.body().toString());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("saveEventMessage","onFailure:"+t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Removes a chat by id for the company and logs the reply.
     */
    public void deleteChat(String chat_id){
        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id",ConfigSingleton.getInstantce().getCompany_id())
                .add("chat_id",chat_id);

        Call<String> call = HttpManager.getInstatance().getService().getMsgACSDeleteChatResponse(formBody.build());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    Log.i("deleteChat", "Success:" + response.body().toString());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("deleteChat", "onFailure:" + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests the messages for a cal_id. The reply body is only logged, and nothing is written to
     * datasourceMessage or returned.
     */
    public void getMessageOfCalId(String cal_id, final MessageDataSource datasourceMessage){
        FormBody.Builder formBody = new FormBody.Builder()
                .add("company_id",ConfigSingleton.getInstantce().getCompany_id())
                .add("cal_id",cal_id);

        Call<String> call = HttpManager.getInstatance().getService().getMsgACSMessageOfCalIdResponse(formBody.build());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    Log.i("getMessageOfCalId", "Success:" + response.body().toString());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("getMessageOfCalId", "onFailure:" + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Serializes the object with Gson and wraps it as the single element of a new array. For an
     * object with field a=1 the result is [{"a":1}]. If the object serializes to something other
     * than a JSON object, such as a list, the JSONObject constructor throws and the method returns
     * null.
     */
    public JSONArray parseToJsonArray(@NonNull Object object) {
        JSONArray array = null;

        try {
            Gson gson = new GsonBuilder().create();
            String jsonObjectString = gson.toJson(object);
            array = new JSONArray().put(new JSONObject(jsonObjectString));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return array;
    }

    /**
     * Each callback below pulls its arguments from the IMessageACS getters and forwards them to
     * the matching request.
     */
    @Override
    public void OnDeleteChat(IMessageACS iMessageACS) {
        deleteChat(iMessageACS.getDeleteChatChatID());
    }

    @Override
    public void OnSaveCompleteMessage(IMessageACS iMessageACS) {
        String cal_id = iMessageACS.getSaveCompleteMessageCalID();
        String type = iMessageACS.getSaveCompleteMessageType();
        saveComPleteMessage(cal_id, type);
    }

    @Override
    public void OnSaveEventMessage(IMessageACS iMessageACS) {
        String cal_id = iMessageACS.getSaveEventMessageCalID();
        String type = iMessageACS.getSaveEventMessageType();
        saveEventMessage(cal_id, type);
    }

    /**
     * Gathers the five values saveMessage needs, including the activity used for the UI-thread
     * update and the failure toast.
     */
    @Override
    public void OnSaveMessage(IMessageACS iMessageACS) {
        Activity activity = iMessageACS.getSaveMessageMyActivity();
        long cal_id = iMessageACS.getSaveMessageCalID();
        String type = iMessageACS.getSaveMessageType();
        String value = iMessageACS.getSaveMessageValue();
        String cal_date = iMessageACS.getSaveMessageCalDate();

        saveMessage(activity, cal_id, type, value, cal_date);
    }

    @Override
    public void OnDeleteMessage(IMessageACS iMessageACS) {
        deleteMessage(iMessageACS.getDeleteMessageCalID());
    }
}
