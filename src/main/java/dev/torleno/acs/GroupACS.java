/*
 * Static helpers that sync group membership, user type and user records with the server configured
 * in ConfigSingleton, each sending the configured company id. The two group updates and the user
 * lookup build a form POST with OkHttp inside an AsyncTask and turn the HTTP outcome into a
 * string: the body on success, otherwise a "Not Success - code" or "Error -" text. getUserType
 * instead goes through the Rx service, fetching on a new thread and handling the result on the
 * main thread. Results land in the shared Database singleton and ConfigSingleton, and after a user
 * lookup the chat and inbox fragments are told to refresh.
 */
package dev.torleno.acs;

import android.app.Activity;
import android.os.AsyncTask;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dev.config.ConfigSingleton;
import dev.torleno.com.MainActivityService;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpApiManagerRx;
import dev.torleno.model.Database;
import dev.torleno.model.User;
import dev.torleno.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupACS {

    /**
     * Posts group_id and the map's keys to /group/updateuseringroup, and the User values are never
     * read. It uses plain execute(), so the task waits on AsyncTask's serial executor behind other
     * serially run tasks, and onPostExecute does nothing with the reply.
     */
    public static void updateUserInGroup2(final String group_id, final HashMap<String, User> users){
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                OkHttpClient okHttpClient = new OkHttpClient();
                FormEncodingBuilder formBody = new FormEncodingBuilder()
                        .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                        .add("group_id", group_id);

                Iterator myVeryOwnIterator = users.keySet().iterator();

                // Each key becomes one object, so keys "a" and "b" give
                // [{"user_id":"a"},{"user_id":"b"}], and an empty map sends [].
                JSONArray users_json = new JSONArray();
                while(myVeryOwnIterator.hasNext()) {
                    String key=(String)myVeryOwnIterator.next();

                    JSONObject user = new JSONObject();
                    try {
                        user.put("user_id", key);
                        users_json.put(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (users_json != null){
                    formBody.add("users", users_json.toString());
                }
                Request.Builder builder = new Request.Builder();
                Request request = builder
                        .url(ConfigSingleton.getInstantce().getUrl_server() + "/group/updateuseringroup")
                        .post(formBody.build())
                        .build();


                String response_str = null;
                Response response = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    // isSuccessful covers status codes 200 to 299, so any other code, such as 404,
                    // yields "Not Success - code : 404".
                    if (response.isSuccessful()) {
                        response_str = response.body().string();
                    } else {
                        response_str = "Not Success - code : " + response.code();
                        // The failed response's body is closed here because it is not read; on
                        // success string() reads the body and closes it.
                        response.body().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network failures such as a timeout become "Error - " plus the exception
                    // message instead of propagating out of the task.
                    response_str = "Error - " + e.getMessage();
                }

                return response_str;
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
            }

        }.execute();

    }

    /**
     * Sends the same request with the same threading as updateUserInGroup2: the map's keys go as a
     * JSON user_id array under "users" to /group/updateuseringroup, and the reply string is not
     * used in onPostExecute.
     */
    public static void updateUserInGroup(final String group_id, final HashMap<String, User> users){


        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                OkHttpClient okHttpClient = new OkHttpClient();
                FormEncodingBuilder formBody = new FormEncodingBuilder()
                        .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                        .add("group_id", group_id);

                Iterator myVeryOwnIterator = users.keySet().iterator();

                JSONArray users_json = new JSONArray();
                while(myVeryOwnIterator.hasNext()) {
                    String key=(String)myVeryOwnIterator.next();

                    JSONObject user = new JSONObject();
                    try {
                        user.put("user_id", key);
                        users_json.put(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (users_json != null){
                    formBody.add("users", users_json.toString());
                }
                Request.Builder builder = new Request.Builder();
                Request request = builder
                        .url(ConfigSingleton.getInstantce().getUrl_server() + "/group/updateuseringroup")
                        .post(formBody.build())
                        .build();


                String response_str = null;
                Response response = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        response_str = response.body().string();
                    } else {
                        response_str = "Not Success - code : " + response.code();
                        response.body().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    response_str = "Error - " + e.getMessage();
                }

                return response_str;
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
            }
        }.execute();

    }

    /**
     * Fetches the user type for the configured company and user id. The user_id argument does not
     * go into the request and only picks which local user row gets the new type. Network work runs
     * on a new thread and callbacks run on the main thread, so onNext writes to ConfigSingleton
     * and the database from the main thread.
     */
    public static void getUserType(final String user_id){
        Observable<UserLoginDao> call = HttpApiManagerRx.getInstatance().getService().getUserType(ConfigSingleton.getInstantce().getCompany_id(), ConfigSingleton.getInstantce().getUser_id());
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserLoginDao>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the stored user type is left unchanged.
                        LogUtil.LogD(MainActivityService.class, "getUserType Error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserLoginDao user) {


                        // A null type leaves both the config and the database as they were.
                        if (user.getUserType() != null) {
                            ConfigSingleton.getInstantce().setUser_type(user.getUserType());

                            Database.getInstantce().getUsersDataSource().updateUserType(user.getUserType(), user_id);
                        }

                    }
                });
    }

    /**
     * Sends the map's keys as user ids, looks up those users, stores them, then refreshes chat and
     * inbox. The JSON array is built on the calling thread before the task starts and is captured
     * as final, so the background thread only reads it.
     */
    public static void getUsersById(HashMap<String, String> users, final Activity myActivity){
        final JSONArray _users = new JSONArray();
        Iterator<String> myVeryOwnIterator = users.keySet().iterator();
        while(myVeryOwnIterator.hasNext()) {
            String key=(String)myVeryOwnIterator.next();

            JSONObject user = new JSONObject();
            try {
                user.put("user_id", key);
                _users.put(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs on the thread pool executor, so it can overlap with other tasks instead of waiting
        // in the serial queue that execute() uses.
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                OkHttpClient okHttpClient = new OkHttpClient();
                FormEncodingBuilder formBody = new FormEncodingBuilder()
                        .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                        .add("user_ids", _users.toString());
                Request.Builder builder = new Request.Builder();
                Request request = builder
                        .url(ConfigSingleton.getInstantce().getUrl_server() + "/contact/getuserbyids")
                        .post(formBody.build())
                        .build();


                String response_str = null;
                Response response = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        response_str = response.body().string();
                    } else {
                        response_str = "Not Success - code : " + response.code();
                        response.body().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    response_str = "Error - " + e.getMessage();
                }

                return response_str;
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                // This check passes for every returned string. Failure texts such as "Not Success
                // - code : 500" are not a JSON array, so new JSONArray throws, the catch logs it,
                // and nothing is stored or refreshed.
                if (string != null){
                    try {
                        JSONArray jsonArray = new JSONArray(string);

                        // Users are stored under the configured user id. The chat and inbox
                        // fragment singletons are told to reload only after the insert, so they
                        // read the new rows.
                        Database.getInstantce().getUsersDataSource().bulkInsertUsers(ConfigSingleton.getInstantce().getUser_id(), jsonArray);
                        IChatFragment.getInstance().setUpdateListenerData();
                        IInboxFragment.getInstance().setOnLoadPageInbox();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
