/*
 * Shows a group's photo albums in a list fed from the local album data source, and lets the user
 * pick photos to start a new album. onCreateView reads group_id and page from the arguments, and
 * onActivityCreated then builds the list, adapter, click, scroll and button listeners. It shows
 * cached rows at once and starts a server fetch that writes into the database and reloads the
 * list. A new album is put at the top as a temporary "uploading" entry and uploaded through
 * FileManager; progress is drawn on its visible row, and the server's data replaces it at the end.
 * The albums list, adapter, group_id, _page and page are static, so every instance shares them.
 * The fragment registers with the IAlbumsFragment singleton, so other screens can trigger reloads,
 * progress, icon changes and album creation.
 */
package dev.torleno.com;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.album.SampleGridViewActivity;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.interfaces.IAlbumsFragment;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.dao.AlbumResponse.UploadAlbumResponse;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.model.Album;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsFragment extends Fragment implements IAlbumsFragment.OnAlbumsFragmentChangeListener{

    /**
     * Null until onActivityCreated runs; the public update methods check it, so calls that arrive
     * earlier do nothing.
     */
    private ListView photoAlbums;
    private Context context;
    private Activity AlbumsActivity;
    /**
     * Static, so the last instance to run onCreateView sets the group for all instances, including
     * uploads already running.
     */
    private static String group_id;
    private View view;

    /**
     * Backs the adapter and is indexed directly by list positions, so it is changed in place and
     * never replaced after the adapter is built.
     */
    private static List<Album> albums;
    private static AlbumsFragmentAdapter adapter;
    /**
     * Index of the last data source page appended to the list; showAlbumsList resets it to 0.
     */
    private static int _page = 0;
    /**
     * True while a scroll page is loading, and left true after a short page, so paging stops until
     * the list is reloaded.
     */
    private Boolean loader;
    /**
     * Request code that onActivityResult matches against to handle the photo picker's result.
     */
    private final int GALLERY_CAPTURE = 3;
    /**
     * Request code that onRequestPermissionsResult matches against to handle the camera and
     * storage request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 4;
    /**
     * Argument string passed on to the grid screen, the upload and the chat update; it is separate
     * from the numeric _page.
     */
    private static String page;

    /**
     * Keeps the inflated view, because onActivityCreated and showAlbumsList look up child views in
     * it. The arguments bundle must be set, since it is read without a null check.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.groupdetails_photoalbums, container, false);
        context = this.getContext();

        Bundle bundle = this.getArguments();
        group_id = bundle.getString("group_id");
        page = bundle.getString("page");
        // A new view starts paging again from page 0, even though the counter is static.
        _page = 0;
        loader = false;
        return view;
    }

    /**
     * When the picker returns OK with at least one path, this opens AlbumsNewWindow with the paths
     * and the current group. An empty selection opens nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = null;
        if (requestCode == GALLERY_CAPTURE  && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Because the array is sized exactly, toArray fills it and returns it, giving a
            // String[] that the intent extra can carry.
            String[] all_path = new String[photos.size()];  //not any limit
            String[] all_path1 = photos.toArray(all_path);
            if(photos.size() >0) {

                Intent intent = new Intent(context, AlbumsNewWindow.class);
                intent.putExtra("all_path",all_path1);
                intent.putExtra("group_id",group_id);
                startActivity(intent);
            }


        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_all_contact, menu);
    }


    /**
     * Only the code sent from the floating button's flow is handled here; the picker opens only if
     * both permissions end up granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Both entries start at 0, which is the value of PERMISSION_GRANTED, so a
                // permission missing from this request counts as granted. For example, if only
                // CAMERA was asked for and granted, storage stays 0 and the picker opens.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the Map with both permissions
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for both permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // process the normal flow
                    //else any one or both the permissions are not granted

                    startPhotoPickerIntent();

                } else {
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            // Other request codes are passed to the base class unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the picker without a camera tile; the selection comes back through onActivityResult
     * under GALLERY_CAPTURE.
     */
    private void startPhotoPickerIntent(){
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setShowCamera(false);
        startActivityForResult(intent, GALLERY_CAPTURE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Registers with the singleton so that the four On... callbacks below reach this instance.
        IAlbumsFragment.getInstance().setOnAlbumsFragmentChangeListener(this);

        AlbumsActivity  = this.getActivity();

        photoAlbums = (ListView) view.findViewById(R.id.list_photo_albums);
        // A new list is created before the adapter, and the adapter is given this same list. Later
        // updates clear and refill it so the adapter keeps seeing it.
        albums = new ArrayList<Album>();

        adapter = new AlbumsFragmentAdapter(AlbumsActivity,albums);
        photoAlbums.setAdapter(adapter);
        photoAlbums.setClickable(true);

        photoAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes albums directly, so the list and the adapter have
                // to stay in step.
                Album album = albums.get(position);

                // Temporary entries carry status "uploading", so only albums with no status open
                // the grid screen.
                if ( album.getStatus() == null) {

                    Intent intent = new Intent(AlbumsActivity, SampleGridViewActivity.class);
                    intent.putExtra("TITLE", album.getName());
                    intent.putExtra("group_id", group_id);
                    intent.putExtra("album_id", album.getId());
                    intent.putExtra("type", "photoalbum");
                    intent.putExtra("page", page);
                    AlbumsActivity.startActivity(intent);
                }
            }
        });

        // Cached page 0 is shown right away, before the network fetch below finishes.
        showAlbumsList();



        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and above, runtime permissions are checked first. On older versions
                // the code falls through and opens the picker directly.
                if(Build.VERSION.SDK_INT>=23){
                    List<String> permissionsNeeded = new ArrayList<String>();

                    final List<String> permissionsList = new ArrayList<String>();
                    // addPermission puts every missing permission in permissionsList, but returns
                    // false only when no rationale is due. In that case the permission's label
                    // goes into permissionsNeeded for the dialog.
                    if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                        permissionsNeeded.add("Camera");
                    if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionsNeeded.add("Read Storage");

                    // If nothing is missing, the picker opens at once. Otherwise the picker waits
                    // for onRequestPermissionsResult.
                    if (permissionsList.size() > 0) {
                        if (permissionsNeeded.size() > 0) {
                            // Need Rationale
                            String message = "You need to grant access to " + permissionsNeeded.get(0);
                            // Joins the labels with commas, for example "You need to grant access
                            // to Camera, Read Storage".
                            for (int i = 1; i < permissionsNeeded.size(); i++)
                                message = message + ", " + permissionsNeeded.get(i);
                            showMessageOKCancel(message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= 23)
                                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                        }
                                    });
                            // Returns so the picker does not open now; it opens only after the
                            // user presses OK and grants the permissions.
                            return;
                        }
                        // The missing permissions all have a rationale due, so they are requested
                        // directly without the dialog.
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                        return;
                    }

                }

                // Start Image Picker ಚಿತ್ರ ಆರಿಸುವ ಪ್ರಾರಂಭಿಸುವ
                Log.i("StartPhotoPicker", "");
                startPhotoPickerIntent();
            }
        });


        //Thread for read data and show to List อ่านข้อมูลและแสดงรายการเอ็กซ์เธรด
        LoadDataJsonAlbumsThread();

        photoAlbums.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // do nothing
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // When firstVisibleItem plus visibleItemCount equals totalItemCount, the last row
                // is on screen. For example, with rows 10 to 14 of 15 visible, 10 + 5 = 15.
                int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == totalItemCount) {

                    // onScroll fires many times while the end is visible, so loader blocks repeat
                    // loads. The lastItem > 0 test skips an empty list.
                    if(!loader  && lastItem > 0) {
                        loader = true;

                        _page++;
                        // Reads the next page on the UI thread, one page per time the end of the
                        // list is reached.
                        List<Album> newAlbums = Database.getInstantce().getAlbumDataSource().getAlbums(group_id, _page);
                        for(Album album : newAlbums) {
                            albums.add(album);
                        }

                        adapter.notifyDataSetChanged();

                        // 15 is taken as a full page; a smaller page leaves loader set.
                        if(newAlbums.size() >= 15) {
                            loader = false;
                        }

                    }
                }


            }
        });

    }

    /**
     * Returns true when the permission is granted, when the API level is below 23, or when a
     * rationale should be shown. It returns false only when the permission is missing and no
     * rationale is due. Every missing permission is added to the list either way.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23)
            if (ContextCompat.checkSelfPermission(AlbumsActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    /**
     * The message is shown as the dialog title. Cancel just closes the dialog, so no request is
     * made and the picker does not open.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(AlbumsActivity)
                .setTitle(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Rebuilds the list from data source page 0 and resets paging, so scroll loading starts over.
     */
    public void showAlbumsList() {
        if(photoAlbums != null) {
            _page = 0;
            loader = false;
            // Clears the list in place rather than replacing it, because the adapter holds this
            // same list.
            albums.clear();
            List<Album> dbAlbums  = Database.getInstantce().getAlbumDataSource().getAlbums(group_id, _page);
            LinearLayout viewEmpty = (LinearLayout) view.findViewById(R.id.viewEmpty);
            for(Album album : dbAlbums) {
                albums.add(album);
            }

            // Shows the empty placeholder when page 0 has no albums and hides it otherwise.
            if(albums.size() == 0) {
                viewEmpty.setVisibility(View.VISIBLE);
            }
            else {
                viewEmpty.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        }

    }




    /**
     * Posts company_id and group_id and returns either the response body or an error text. Error
     * texts are flagged and not parsed, so the group's cached albums stay.
     */
    private void LoadDataJsonAlbumsThread() {

        (new AsyncTask<Void, Void, String>() {
                // Marks the returned string as an error text, so onPostExecute can tell it apart
                // from a response body.
                private boolean failed = false;

                @Override
                protected String doInBackground(Void... params) {

                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody formBody = new FormEncodingBuilder()
                            .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                            .add("group_id", group_id)
                            .build();

                    Request.Builder builder = new Request.Builder();
                    // Posts the form to the server URL from ConfigSingleton plus
                    // "/gallery/getgallery", on a pool thread.
                    Request request = builder.url(ConfigSingleton.getInstantce().getUrl_server() + "/gallery/getgallery").post(formBody).build();
                    String JsonStr;
                    try {
                        Response response = okHttpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            JsonStr = response.body().string();
                        } else {
                            failed = true;
                            // Closes the body on a non-2xx reply, because it is not read.
                            response.body().close();
                            JsonStr = "Not Success - code : " + response.code();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                        JsonStr = "Error - " + e.getMessage();
                    }
                    return JsonStr;

                }

                @Override
                protected void onPostExecute(final String jsonStr)
                {
                    super.onPostExecute(jsonStr);

                    // Only a successful body is parsed; after an HTTP error or IOException the
                    // cached albums and the list stay as they were.
                    if (jsonStr != null && !failed)
                    {
                        AlbumsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                try
                                {

                                    JSONObject jsonObj = new JSONObject(jsonStr);

                                    // Both arrays are required; a missing key throws JSONException
                                    // and goes to the catch below.
                                    JSONArray gallerys = jsonObj.getJSONArray("gallerys");
                                    JSONArray pictures = jsonObj.getJSONArray("pictures");

                                    System.out.println(gallerys);

                                    Database.getInstantce().getAlbumDataSource().insertDataAlbums(gallerys, group_id, false);
                                    Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(pictures);

                                    // Reloads from the data source so the rows just written
                                    // appear, starting again from page 0.
                                    showAlbumsList();

                                } catch (final JSONException e) {

                                    // A successful reply that does not parse as expected deletes
                                    // the group's cached albums, so the list is then reloaded
                                    // empty.
                                    Database.getInstantce().getAlbumDataSource().deleteAlbumsGroup(group_id);
                                    showAlbumsList();
                                    e.printStackTrace();

                                }
                            }
                        });
                    }

                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Puts a temporary album at the top of the list and in the data source, then uploads the paths
     * through FileManager. The callbacks update the row's progress, store the server result, and
     * remove the temporary entry. paths must have at least one element, because its last element
     * is used as the cover.
     */
    public void createAlbumPicture(String name,final String group_id,String[] paths) throws JSONException {

        UserLoginDao user =  MyUser.getUser();

        // When there is no current user, or the user has no first name, the user recorded under
        // status "me" is loaded from the users data source and stored in MyUser.
        if(user == null || user.getFirstname() == null) {

            String status = "me";
            String userid = Database.getInstantce().getUsersDataSource().getUserStatus(status);
            UserLoginDao _user = Database.getInstantce().getUsersDataSource().getUserId(userid);
            MyUser.setUser(_user);

            user =  MyUser.getUser();
        }

        final Album newAlbum = new Album();
        // The temporary id is "T" followed by a random number from 0 to 9999998, for example
        // "T482117". The progress and icon methods match rows by this id.
        int randomNumber = new Random().nextInt(9999999);
        newAlbum.setId("T" + String.valueOf(randomNumber));

        newAlbum.setName(name);
        newAlbum.setFirstname(user.getFirstname());
        newAlbum.setLastname(user.getLastname());
        newAlbum.setStatus("uploading");
        newAlbum.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
        // The last selected path is used as the cover, and its bytes are set only if the file
        // exists.
        newAlbum.setCover_image_bitmap(paths[paths.length-1]);
        File imgFile = new File(paths[paths.length-1]);
        if(imgFile.exists()) {
            newAlbum.setCover_image_bytearray(imgFile);
        }

        newAlbum.setGroup_id(group_id);

        // Inserted at index 0 so it shows at the top; every other album moves down one position.
        albums.add(0,newAlbum);


        Database.getInstantce().getAlbumDataSource().insertDataAlbumsTmp(newAlbum);
        adapter.notifyDataSetChanged();

        LogUtil.LogD(AlbumsFragment.class, "Start upload albums" + name);
        FileManager mFileManager = new FileManager();
        mFileManager.UploadAlbum(name, newAlbum.getId(), group_id, page, paths);
        mFileManager.setOnUploadAlbumChangeListener(new FileManager.IUploadAlbum() {

            @Override
            public void onProgress(float progress,String album_id) {

                // Forwards upload progress to the visible row whose album id matches.
                setProgress(progress,album_id);

            }

            @Override
            public void onBodyErrorIsNull() {

            }

            @Override
            public void onBodyError(retrofit2.Response<UploadAlbumResponse> response) {

            }

            @Override
            public void onResponse(UploadAlbumResponse uploadAlbumResponse, JSONArray requestFileJsonArray , String album_id) {

                try{

                    // The typed response parts are turned back into JSON text so they can be
                    // stored with the same org.json-based insert methods that the server fetch
                    // uses.
                    Gson gson = new GsonBuilder().create();
                    String jsonGallerys = gson.toJson(uploadAlbumResponse.getGallerys());
                    String jsonPictures = gson.toJson(uploadAlbumResponse.getPictures());
                    String jsonChats = gson.toJson(uploadAlbumResponse.getChats());

                    JSONArray gallerys = new JSONArray(jsonGallerys);
                    JSONArray pictures = new JSONArray(jsonPictures);
                    JSONObject chat = new JSONObject(jsonChats);

                    // Saves the server's album rows and returns a createdate, which is used for
                    // the chat update below.
                    String createdate = Database.getInstantce().getAlbumDataSource().insertDataAlbums(gallerys, group_id, true);
                    Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(pictures);
                    // Removes the temporary "T" entry now that the server's rows are stored.
                    Database.getInstantce().getAlbumDataSource().deleteAlbumTMP(album_id);

                    // Posts "[add a album]" as the group's last chat, with the chat object
                    // returned by the upload.
                    IMainActivity.getInstance().setUpdateLastChatAndSendPubnub(group_id, "[add a album]", createdate, ConfigSingleton.getInstantce().getUser_id(), chat, page);

                    // Shows the done icon on the row, then reloads the list after a delay so the
                    // server's entry replaces the temporary one.
                    changeIconStatus(album_id);

                } catch (JSONException e ) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                // On failure the temporary entry is deleted and the list reloaded on the UI
                // thread, so the pending album disappears.
                AlbumsActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Database.getInstantce().getAlbumDataSource().deleteAlbumTMP(newAlbum.getId());
                        showAlbumsList();
                    }
                });

            }

        });

    }

    /**
     * Finds the visible row for album_id and switches it into upload mode: it shows the upload
     * icon, hides textView19 and shows the progress wheel. Rows that are off screen are not
     * updated.
     */
    public void setProgressUpdate(final float progress,final String album_id) {
        if(photoAlbums != null) {

            AlbumsActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int mLayCount = photoAlbums.getChildCount();
                    for (int i = 0; i < mLayCount; i++) {

                        // Child i of the ListView maps to albums position firstVisible + i. For
                        // example, with first visible 3, child 2 is albums.get(5).
                        Album album = albums.get(photoAlbums.getFirstVisiblePosition() + i);
                        System.out.println(album.getId() + "===" + album_id+ "===" + progress);
                        if (album.getId().equals(album_id)) {
                            View child = photoAlbums.getChildAt(i);
                            TableRow row = (TableRow) child;
                            if (row != null) {

                                // Each list row is a TableRow of cells, and every cell in the
                                // matching row is updated.
                                int rowCount = row.getChildCount();
                                for (int x = 0; x < rowCount; x++) {

                                    View convertView = row.getChildAt(x);

                                    ImageView icon_status = (ImageView)  convertView.findViewById(R.id.icon_status);
                                    icon_status.setVisibility(View.VISIBLE);
                                    icon_status.setImageResource(R.drawable.ic_cloud_upload_white_24dp);

                                    TextView textView19 = (TextView)  convertView.findViewById(R.id.textView19);
                                    textView19.setVisibility(View.GONE);

                                    final ProgressWheel progress_wheel = (ProgressWheel)  convertView.findViewById(R.id.progress_wheel);
                                    progress_wheel.setVisibility(View.VISIBLE);
                                    // Converts a percentage to the 0–1 fraction the wheel takes:
                                    // 45 becomes 0.45.
                                    final float fraction = (progress/100);
                                    AlbumsActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress_wheel.setProgress(fraction);
                                        }
                                    });

                                }
                            }

                            // Stops after the first matching row.
                            break;

                        }
                    }
                }
            });

        }


    }

    /**
     * Uses the same visible-row lookup as setProgressUpdate, but only sets the wheel fraction and
     * leaves the visibility of the icon and wheel unchanged.
     */
    public void setProgress(final float progress,final String album_id) {

        if(photoAlbums != null) {

            AlbumsActivity.runOnUiThread(new Runnable() {

                public void run() {

                    int mLayCount = photoAlbums.getChildCount();
                    for (int i = 0; i < mLayCount; i++) {

                        Album album = albums.get(photoAlbums.getFirstVisiblePosition() + i);
                        if (album.getId().equals(album_id)) {

                            View child = photoAlbums.getChildAt(i);
                            TableRow row = (TableRow) child;
                            if (row != null) {

                                int rowCount = row.getChildCount();
                                for (int x = 0; x < rowCount; x++) {

                                    View convertView = row.getChildAt(x);
                                    final ProgressWheel progress_wheel = (ProgressWheel)  convertView.findViewById(R.id.progress_wheel);
                                    // Converts the percentage to a fraction, so 80 becomes 0.8.
                                    final float fraction = (progress/100);
                                    AlbumsActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress_wheel.setProgress(fraction);
                                        }
                                    });
                                }

                            }
                            break;
                        }
                    }
                }
            });
        }
    }


    /**
     * Swaps the icon to done on every cell of the visible row that matches album_id, then reloads
     * the whole list 2500 ms later. Unlike the progress methods, it touches the views on the
     * caller's thread.
     */
    public void changeIconStatus(final String album_id) {

        if(photoAlbums != null) {

            int mLayCount = photoAlbums.getChildCount();
            for (int i = 0; i < mLayCount; i++) {
                Album album = albums.get(photoAlbums.getFirstVisiblePosition() + i);

                if (album.getId().equals(album_id)) {

                    View child = photoAlbums.getChildAt(i);

                    TableRow row = (TableRow) child;
                    // The row is used without a null check here, unlike the progress methods.
                    int rowCount = row.getChildCount();
                    for (int x = 0; x < rowCount; x++) {

                        View convertView = row.getChildAt(x);
                        ImageView icon_status = (ImageView)  convertView.findViewById(R.id.icon_status);
                        icon_status.setImageResource(R.drawable.ic_done_white_24dp);
                    }

                    break;

                }
            }

            // new Handler() is tied to the calling thread's Looper, so the delayed reload runs on
            // that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    showAlbumsList();

                }
            }, 2500);

        }

    }


    //Listener

    @Override
    public void OnShowAlbumsList() {
        // Triggered through the IAlbumsFragment singleton so other screens can refresh this list.
        showAlbumsList();
    }

    @Override
    public void OnSetProgressUpdate() {
        // Progress and id are read from the shared IAlbumsFragment instance instead of coming in
        // as arguments.
        float progress = IAlbumsFragment.getInstance().getProgress();
        String album_id = IAlbumsFragment.getInstance().getAlbum_id();

        setProgressUpdate(progress, album_id);

    }

    @Override
    public void OnChangeIconStatus() {
        // Reads a separate id slot from the one setProgressUpdate uses.
        String album_id = IAlbumsFragment.getInstance().getAlbum_id2();
        changeIconStatus(album_id);
    }

    @Override
    public void OnCreateAlbumPicture() {
        String album_name = IAlbumsFragment.getInstance().getAlbum_name();
        // This local shadows the static group_id; createAlbumPicture uses the value passed to it
        // for the album and the upload.
        String group_id = IAlbumsFragment.getInstance().getGroup_id();
        String[] path = IAlbumsFragment.getInstance().getPaths();

        LogUtil.LogD(AlbumsFragment.class, "OnCreateAlbumPicture" + album_name+ "group_id" + group_id + ":" + Arrays.toString(path));

        try {
            createAlbumPicture(album_name,group_id,path);
        } catch (JSONException e) {
            // A JSONException from creation is only logged, and the screen is not otherwise told
            // about it.
            e.printStackTrace();
        }

    }
}
