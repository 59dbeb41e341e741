/*
 * Shows the image paths from the starting intent in a grid and, on Done, turns them and the typed
 * name into an Album. When started for a result, generateAlbum saves the album as a temporary row
 * and returns it in the result intent. Otherwise AlbumUploadNotificationTask builds the same
 * temporary album on a worker thread, passes the paths to FileManager.UploadAlbum and reports
 * progress in a notification. On a server response the returned galleries and pictures are stored
 * and the temporary row is deleted; on a body error or failure only the temporary row is deleted.
 */
package dev.torleno.com;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.interfaces.IAlbumsFragment;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.dao.AlbumResponse.UploadAlbumResponse;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.model.Album;
import dev.torleno.model.AlbumPicture;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Lets the user name a new album made from image paths passed in by the caller. Done hands the
 * album back to a caller that asked for a result, or else starts a background upload and returns
 * straight away.
 */
public class AlbumsNewWindow extends AppCompatActivity {

    /**
     * Image paths in the order of the "all_path" extra; both creation paths read them, and the
     * last one becomes the cover.
     */
    private  String[] paths;
    private EditText albumNameText;
    private String group_id;


    //for notification upload
    private static AtomicInteger atomicInteger = new AtomicInteger(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_createnew_window);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent = getIntent();
        // The group the album belongs to; null if the extra is absent, and passed on unchanged.
        group_id = intent.getStringExtra("group_id");


        albumNameText = (EditText)findViewById(R.id.albumNameText);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Creating a New Album");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The "all_path" extra must be present, since the for-each below throws
        // NullPointerException on null. An empty array gives an empty paths, which Done rejects.
        String[] all_path = intent.getStringArrayExtra("all_path");
        ArrayList<CustomGallery> dataT = new ArrayList<>();

        for (String string : all_path) {
            CustomGallery item = new CustomGallery();
            item.sdcardPath = string;
            dataT.add(item);
        }
        // Copies the paths back out of the CustomGallery items in the same order, so paths[i]
        // equals all_path[i].
        paths =  new String[all_path.length];
        int i = 0;
        for (CustomGallery data : dataT) {
            paths[i] = data.sdcardPath;
            i++;
        }

        AlbumsNewWindowAdapter mAdapter = new AlbumsNewWindowAdapter(AlbumsNewWindow.this,paths);
        GridView gridView = (GridView) findViewById(R.id.gridGallery);
        gridView.setAdapter(mAdapter);



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        MenuItem menuSetting = menu.findItem(R.id.done);
        menuSetting.setTitle(getResources().getString(R.string.done));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
               // Only an exactly empty name is rejected; a name of spaces passes. The name is
               // checked before the paths, so when both are missing only the name message shows.
               if(albumNameText.getText().toString().equals("")){
                   Toast.makeText(getApplicationContext(), getString(R.string.albums_name_failed_message_invalid), Toast.LENGTH_LONG).show();
               }else if(paths.length==0){
                   Toast.makeText(getApplicationContext(), getString(R.string.albums_select_image_failed), Toast.LENGTH_LONG).show();
               }else{
                   LogUtil.LogD(AlbumsNewWindow.class,"saveAlbumPicture");
                   saveAlbumPicture();
               }
                break;
            default:
                break;
        }

        // The super result is returned for every item, Done included.
        return super.onOptionsItemSelected(item);
    }




    private void saveAlbumPicture(){

        //hide keyboard when close enter name window
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(albumNameText.getWindowToken(), 0);

        // Started for a result (the chat's "Create Album"), the caller gets the album and uploads
        // it. Started from the group's Albums page, the upload runs here, its progress in a
        // notification.
        if (getCallingActivity() != null) {
            generateAlbum(albumNameText.getText().toString(), group_id, paths);
            return;
        }
        // The task gets this activity as its context and runs on the thread pool; finish() runs
        // right away without waiting for it.
        AlbumUploadNotificationTask mNotificationTask = new AlbumUploadNotificationTask(AlbumsNewWindow.this,albumNameText.getText().toString(),group_id,paths);
        mNotificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        finish();

    }
    /**
     * Builds the album on the UI thread, saves it as a temporary row, returns it as the RESULT_OK
     * result under "ALBUM_RESULT" and finishes, leaving the upload to the caller.
     */
    private void generateAlbum(String album_name,String group_id,String[] paths){
        UserLoginDao user = MyUser.getUser();
        // With no cached user, or one without a first name, the user is reloaded from the
        // database: the login of the row whose status is "me", then that user's record, cached in
        // MyUser before use.
        if(user == null || user.getFirstname() == null){
            String status = "me";
            String login = Database.getInstantce().getUsersDataSource().getUserStatus(status);
            UserLoginDao dataLogic = Database.getInstantce().getUsersDataSource().getUserId(login);
            MyUser.setUser(dataLogic);
            user = MyUser.getUser();
        }

        Album newAlbum = new Album();
        // The temporary id is "T" followed by a number from 0 to 9999998; for example 4213 gives
        // "T4213". Ids are random, so two albums can draw the same one.
        int randomNumber = new Random().nextInt(9999999);
        newAlbum.setId("T"+String.valueOf(randomNumber));
        newAlbum.setName(album_name);
        newAlbum.setFirstname(user.getFirstname());
        newAlbum.setLastname(user.getLastname());
        newAlbum.setStatus("uploading");
        newAlbum.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
        // The last path is the cover; with three paths that is paths[2]. Done only calls this when
        // paths is not empty, so the index is never negative.
        newAlbum.setCover_image_bitmap(paths[paths.length-1]);

        List<AlbumPicture> albumPictureList = new ArrayList<>();
        for(String path : paths) {
            AlbumPicture albumPicture =  new AlbumPicture();
            albumPicture.setImage(path);
            albumPictureList.add(albumPicture);
        }
        newAlbum.setPictures(albumPictureList);
        // The cover is also stored as a File, but only when it exists on disk.
        File imgFile = new File(paths[paths.length-1]);
        if(imgFile.exists()) {
            newAlbum.setCover_image_bytearray(imgFile);
        }
        newAlbum.setGroup_id(group_id);
        Database.getInstantce().getAlbumDataSource().insertDataAlbumsTmp(newAlbum);

        Intent intent = new Intent(AlbumsNewWindow.this, ChatWindow.class);
        intent.putExtra("ALBUM_RESULT", newAlbum);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs one upload. onPreExecute posts a Started notification on the UI thread, doInBackground
     * saves the temporary album and hands the paths to FileManager, progress updates redraw the
     * same notification under mId, and onPostExecute posts Completed.
     */
    public class AlbumUploadNotificationTask extends AsyncTask<Void, Integer, String> {

        private String TAG = AlbumUploadNotificationTask.class.getSimpleName();
        private int mId;
        private String mTitle = "Uploading..";
        private Context mContext;
        private String album_name;
        private String[] filePaths;
        private String group_id;

        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;

        AlbumUploadNotificationTask(Context context, String album_name,String group_id,String[] paths){
            this.album_name = album_name;
            filePaths = paths;
            this.group_id = group_id;
            this.mContext = context;
            // Takes the next value from the shared counter, which starts at 1. Tasks started
            // from any instance of this activity therefore each get their own notification id and
            // do not overwrite each other.
            mId = atomicInteger.getAndIncrement();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            LogUtil.LogD(TAG, "onPreExecute");
            initNotification();
            setStartedNotification();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The same user fallback as in generateAlbum, here on the worker thread.
            UserLoginDao user = MyUser.getUser();
            if(user == null || user.getFirstname() == null){
                String status = "me";
                String login = Database.getInstantce().getUsersDataSource().getUserStatus(status);
                UserLoginDao dataLogic = Database.getInstantce().getUsersDataSource().getUserId(login);
                MyUser.setUser(dataLogic);
                user = MyUser.getUser();
            }

            final Album newAlbum = new Album();
            int randomNumber = new Random().nextInt(9999999);
            newAlbum.setId("T"+String.valueOf(randomNumber));
            newAlbum.setName(this.album_name);
            newAlbum.setFirstname(user.getFirstname());
            newAlbum.setLastname(user.getLastname());
            newAlbum.setStatus("uploading");
            newAlbum.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
            newAlbum.setCover_image_bitmap(paths[paths.length - 1]);
            File imgFile = new File(paths[paths.length-1]);
            if(imgFile.exists()) {
                newAlbum.setCover_image_bytearray(imgFile);
            }
            newAlbum.setGroup_id(this.group_id);

            Database.getInstantce().getAlbumDataSource().insertDataAlbumsTmp(newAlbum);

            LogUtil.LogD(AlbumsFragment.class,"Start upload albums"+ this.album_name);

            FileManager mFileManager = new FileManager();
            // Started with the temporary id and the type "album"; the album id given to onResponse
            // is the one whose temporary row is deleted.
            mFileManager.UploadAlbum(this.album_name, newAlbum.getId(), this.group_id, "album", filePaths);
            mFileManager.setOnUploadAlbumChangeListener(new FileManager.IUploadAlbum() {
                @Override
                public void onProgress(float progress,String albumID) {
                    // The cast truncates, so 42.7 becomes 42; publishProgress hands the value to
                    // onProgressUpdate on the UI thread.
                    publishProgress((int) progress);
                }

                @Override
                public void onResponse(UploadAlbumResponse uploadAlbumResponse, JSONArray chatArray, String album_id) {
                    // The response parts go through Gson to JSON text and back into org.json
                    // types, which the data source methods take. Galleries and pictures must
                    // serialise as arrays and chats as an object; otherwise the JSONException is
                    // printed and no step after the failing one runs.
                    try {
                        Gson gson = new GsonBuilder().create();
                        String jsonGallerys = gson.toJson((uploadAlbumResponse.getGallerys()));
                        String jsonPictures = gson.toJson((uploadAlbumResponse.getPictures()));
                        String jsonChats = gson.toJson((uploadAlbumResponse.getChats()));

                        JSONArray gallerys = new JSONArray(jsonGallerys);
                        JSONArray pictures = new JSONArray(jsonPictures);
                        JSONObject chat = new JSONObject(jsonChats);

                        // insertDataAlbums returns a create date, which is passed with the chat
                        // object to setUpdateLastChatAndSendPubnub. The temporary row is deleted
                        // only after the real rows are stored.
                        String createdate = Database.getInstantce().getAlbumDataSource().insertDataAlbums(gallerys, AlbumUploadNotificationTask.this.group_id ,true);
                        Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(pictures);
                        Database.getInstantce().getAlbumDataSource().deleteAlbumTMP(album_id);
                        IAlbumsFragment.getInstance().setShowAlbumsList();
                        IMainActivity.getInstance().setUpdateLastChatAndSendPubnub(AlbumUploadNotificationTask.this.group_id,"[add a album]",createdate, ConfigSingleton.getInstantce().getUser_id(),chat,"album");



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBodyError(Response response) {
                    onUploadFailed(newAlbum.getId());
                }

                @Override
                public void onBodyErrorIsNull() {
                    onUploadFailed(newAlbum.getId());
                }

                @Override
                public void onFailure(Throwable t) {

                    t.printStackTrace();
                    onUploadFailed(newAlbum.getId());
                }
            });
            return null;
        }

        /**
         * Used by all three error callbacks with the temporary id: it removes the temporary row
         * and refreshes the list, so the "uploading" entry disappears, then shows a toast.
         */
        private void onUploadFailed(String albumId) {
            Database.getInstantce().getAlbumDataSource().deleteAlbumTMP(albumId);
            IAlbumsFragment.getInstance().setShowAlbumsList();
            Toast.makeText(this.mContext.getApplicationContext(), "Album upload failed", Toast.LENGTH_LONG).show();
        }

        /**
         * The bar has a maximum of 100 and is determinate, matching the truncated progress values.
         * The manager and builder must exist before any other notification method runs, which
         * onPreExecute ensures.
         */
        private void initNotification() {
            mNotifyManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this.mContext);
            mBuilder.setProgress(100, 0, false);
            mBuilder.setAutoCancel(true);
        }

        @Override
        protected void onPostExecute(String responseBody) {
            setCompletedNotification();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogUtil.LogD(TAG, "onProgressUpdate with argument = " + values[0]);
            int incr = values[0];
            if (incr == 0) {
                setProgressNotification();
            }
            updateProgressNotification(incr);
        }




        /**
         * Posts Completed and then cancels the same id at once, so the notification is removed.
         */
        private void setCompletedNotification() {
            mBuilder.setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
                    .setContentTitle(mTitle)
                    .setContentText("Completed");
            mNotifyManager.notify(mId, mBuilder.build());
            mNotifyManager.cancel(mId);
        }

        /**
         * Changes only the builder; the new text appears with the next post from
         * updateProgressNotification.
         */
        private void setProgressNotification() {
            mBuilder.setContentTitle(this.mTitle)
                    .setContentText("Upload in progress")
                    .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp);
        }

        /**
         * Tapping opens MainActivity with its parent stack. Request code 0 with
         * FLAG_UPDATE_CURRENT makes all tasks share one PendingIntent, which each call updates.
         */
        private void setStartedNotification() {
            mBuilder.setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
                    .setContentTitle(this.mTitle)
                    .setContentText("Started");

            Intent resultIntent = new Intent(this.mContext, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.mContext);
            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            mNotifyManager.notify(mId, mBuilder.build());
        }

        private void updateProgressNotification(int incr) {
            // Reposts under mId, so it replaces only this task's own notification.
            mBuilder.setProgress(100, incr, false);
            mNotifyManager.notify(mId, mBuilder.build());
        }
    }


}
