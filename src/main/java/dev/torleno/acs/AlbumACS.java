/*
 * Sends album requests to the server (rename, delete, delete selected photos, fetch pictures) and,
 * when each reply arrives, updates local state on the Android main thread. Rename, delete and
 * photo deletion take the "chats" object from the reply. They pass it to
 * IMainActivity.setUpdateLastChatAndSendPubnub with a status text, the group, the current time and
 * the logged-in user id. Fetching pictures instead writes the returned galleries and pictures into
 * the local album tables and then asks the grid screen to refresh. Failures are only printed or
 * logged.
 */
package dev.torleno.acs;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.com.interfaces.ISampleGridViewActivity;
import dev.torleno.dao.AlbumDelPhotoResponse;
import dev.torleno.manager.HttpManagerRx;
import dev.torleno.model.AlbumPicture;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumACS {
    /**
     * Only the album id, user id and new name are sent; group_id and page are used solely for the
     * chat update posted after the server replies.
     */
    public static void renameAlbum(String album_id, String user_id, String album_name,
                                   String group_id, String page) {
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getRenameAlbum(ConfigSingleton.getInstantce().getCompany_id(),
                        album_id, user_id, album_name);
        // subscribeOn(newThread) runs each request on a fresh thread, and observeOn(mainThread)
        // delivers onNext on the UI thread, where the activity callbacks below are invoked.
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String result) {
                        // getJSONObject throws JSONException when the reply has no "chats" object,
                        // so such a reply is printed and no chat update is posted.
                        if (result != null){
                            try {
                                Logger.json(result);
                                JSONObject chat = new JSONObject(result).getJSONObject("chats");
                                String createdate = ConfigSingleton.getInstantce().getDateTimeNow();
                                IMainActivity.getInstance().setUpdateLastChatAndSendPubnub(group_id, "[update a album]", createdate, ConfigSingleton.getInstantce().getUser_id(), chat, page);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Unlike rename, group_id is sent to the server as well as used for the follow-up update, and
     * the user id comes from ConfigSingleton instead of a parameter.
     */
    public static void deleteAlbum(String album_id, String group_id, String page) {
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getDeleteAlbum(ConfigSingleton.getInstantce().getCompany_id(),
                        album_id, group_id, ConfigSingleton.getInstantce().getUser_id());
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String result) {
                        if (result != null){
                            try {
                                JSONObject chat = new JSONObject(result).getJSONObject("chats");
                                String createdate = ConfigSingleton.getInstantce().getDateTimeNow();
                                IMainActivity.getInstance().setUpdateLastChatAndSendPubnub(group_id, "[delete a album]", createdate, ConfigSingleton.getInstantce().getUser_id(), chat, page);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * The request goes through a new FileManager instead of HttpManagerRx, and the result comes
     * back through its IDeletePhoto listener.
     */
    public static void deletePhotos(final String album_id, ArrayList<AlbumPicture> pictures, final String group_id, final String page) {
        FileManager mFileManager = new FileManager();
        mFileManager.DeletePhoto(album_id, pictures, group_id, page);
        mFileManager.setOnDeletePhotoAlbumChangeListener(new FileManager.IDeletePhoto() {
            @Override
            public void onResponse(AlbumDelPhotoResponse albumDelPhotoResponse, JSONArray jsonArray) {
                try {
                    Gson gson = new GsonBuilder().create();
                    // The typed chats part of the response is serialized back to JSON with Gson,
                    // so it can be handed on as a JSONObject like in the other album calls.
                    String sChat = gson.toJson(albumDelPhotoResponse.getChats());
                    String sConver_image = albumDelPhotoResponse.getCover_image();
                    JSONObject chat = new JSONObject(sChat);
                    String cover_image = sConver_image;
                    // The cover image returned by the server replaces the album's stored cover
                    // before the chat update is posted.
                    Database.getInstantce().getAlbumDataSource().updateCoverImage(album_id, cover_image);
                    String createdate = ConfigSingleton.getInstantce().getDateTimeNow();
                    IMainActivity.getInstance().setUpdateLastChatAndSendPubnub(group_id, "[update a album]", createdate, ConfigSingleton.getInstantce().getUser_id(), chat, page);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onBodyError(Response response) {
                try {
                    // errorBody().string() reads the stream and can throw IOException, which is
                    // printed instead of logged.
                    Log.d("onBodyError", response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBodyErrorIsNull() {
                Log.d("onBodyErrorIsNull", "null");
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Downloads the album's galleries and pictures and caches them in the local album tables.
     */
    public static void getPicturesOfAlbum(final String album_id, Activity myActivity) {
        Observable<String> call = HttpManagerRx.getInstatance().getService()
                .getPicturesOfAlbum(ConfigSingleton.getInstantce().getCompany_id(), album_id);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(AlbumACS.class, "onError : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String result) {
                        if (result != null){
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                // Both keys are required; if either is missing, getJSONArray
                                // throws before anything is stored, so the tables stay unchanged.
                                JSONArray gallerys = jsonObj.getJSONArray("gallerys");
                                JSONArray pictures = jsonObj.getJSONArray("pictures");
                                // Galleries are written first, tied to album_id, then pictures,
                                // and only then is the grid told to refresh, so it reads the new
                                // rows.
                                Database.getInstantce().getAlbumDataSource().insertDataAlbums2(gallerys, album_id);
                                Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(pictures);
                                ISampleGridViewActivity.getInstance().setRefreshPhotos();
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
}
