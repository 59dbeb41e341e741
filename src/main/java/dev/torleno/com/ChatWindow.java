/*
 * Runs one group's chat screen, whose rows always come from the local database: server replies are
 * written there first, and then reload rebuilds the shared chats list that the adapter draws.
 * Events from other screens and from pushes arrive as the On... callbacks of IChatWindow's
 * listener, which this window registers in onCreate and onResume and drops in onDestroy. Text
 * follows one path: sendMessage stores a row typed "message", IChatWindow hands it back to
 * OnSendMessageToServer, and the reply either swaps in the server's row or marks the local one
 * "problem". Media goes through ChatService, bound between onStart and onStop. Its progress,
 * response and error callbacks update the same rows, and picker results that arrive while it is
 * unbound wait in pendingResult.
 */
package dev.torleno.com;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;
import dev.config.ConfigSingleton;
import dev.config.Utils;
import dev.torleno.acs.ChatACS;
import dev.torleno.com.album.SampleGridViewActivity;
import dev.torleno.com.controller.MessageManager;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IChatService;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.com.interfaces.IDriveFragment;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.ChatsDao;
import dev.torleno.dao.MessageResponseDao;
import dev.torleno.dao.UploadFileResponse;
import dev.torleno.manager.HttpManager;
import dev.torleno.manager.HttpManagerRx;
import dev.torleno.model.Album;
import dev.torleno.model.Chat;
import dev.torleno.model.ChatDataSource;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.Setting;
import dev.torleno.model.Sticker;
import dev.torleno.model.StickerHead;
import me.iwf.photopicker.utils.PhotoPickerIntent;
import okhttp3.FormBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A group's chat: its history (local rows first, then the newer ones from the server, older pages
 * when scrolled to the top), read receipts both ways, sending text, stickers and a location with
 * resend on failure, photos (camera or picker), videos and voice clips sent through the bound
 * ChatService with their progress and resend, deleting and forwarding rows, and the drawer with
 * members, rename, notifications, leave, delete, albums, photos and the pin board.
 */
public class ChatWindow extends AppCompatActivity implements IChatWindow.OnChatWindowChangeListener, IChatService {


    EditText editText;
    ImageButton button_sticker;
    FrameLayout chat_menu;
    ImageView img_wallpaper;
    ImageButton buttonSend;
    FrameLayout inputSticker;
    GridView gridViewSticker;
    RelativeLayout _previewSticker;
    GridView gridViewMenu;
    LinearLayout voiceRecordMenu;
    ImageView voiceImage;
    Chronometer chronometer;
    FrameLayout _chatoverlay;
    RelativeLayout inputContainer;
    LinearLayout container_forward;
    ListView mLay_chat;
    Toolbar toolbar;
    TextView loading;
    ImageButton btn_add;
    Button btn_cancel;
    Button btn_forward;
    ImageView stPreview;
    ImageView _closePreview;
    HorizontalScrollView scrollView;
    FrameLayout frame_editname;
    ImageView btn_editname;
    TextView txt_editname;
    FrameLayout frame_invite;
    ImageView btn_invite;
    TextView txt_invite;
    FrameLayout frame_notification;
    ImageView btn_notification;
    TextView txt_notification;
    FrameLayout frame_leave;
    ImageView btn_leave;
    TextView txt_leave;
    FrameLayout frame_forward;
    TextView txt_forward;
    FrameLayout frame_setting;
    TextView txt_setting;
    FrameLayout frame_delete;
    TextView txt_deletegroup;
    FrameLayout frame_albums;
    TextView txt_albums;
    FrameLayout frame_photos;
    TextView txt_photos;
    DrawerLayout drawer_layout;
    RecyclerView pin_list;
    SwipeRefreshLayout swipeRefresh;
    ImageView pn_all;
    ImageView pn_doc;
    ImageView pn_album;
    ImageView pn_link;
    ImageView pn_events;
    ViewPager viewPager;
    ImageView gd_swipeleft;
    LinearLayout drawer_item;
    FrameLayout framePager;
    View pn_all_selected;
    View pn_doc_selected;
    View pn_album_selected;
    View pn_link_selected;
    View pn_events_selected;

    /**
     * Taken from the "group_id" extra. It keys every database query, every server request and the
     * ChatService this window binds to.
     */
    private String group_id;
    /**
     * The plain group name. OnCalculateCoutUserSetTitle shows it with a member count appended, and
     * a rename replaces it.
     */
    private String title;
    private Group group;
    /**
     * The adapter's own backing list. showChats and showOlderChats change it in place and never
     * reassign it, so the adapter always sees the current rows.
     */
    private final List<Chat> chats = new ArrayList<>();
    private ChatRowAdapter adapter;
    /** The oldest row shown, from where older rows are paged in. */
    private String firstCreateDate;
    private PinBoardDrawer pinBoard;
    /** An older page is on its way, or none is left. */
    private boolean loadingOlder;
    /** The stickers of the set shown in the panel. */
    private List<Sticker> stickers = new ArrayList<>();
    /** The attach menu's entries, by the names GridMenuAdapter draws. */
    private static final String[] MENU = {"Take a Photo", "Choose Photo", "Choose Video", "Share Location", "Voice Message", "Create Album"};
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTOS = 2;
    private static final int REQUEST_VIDEO = 3;
    private static final int REQUEST_ALBUM_PHOTOS = 4;
    private static final int REQUEST_ALBUM = 5;
    private static final int REQUEST_PERMISSIONS = 6;
    /** Where the camera writes the photo it takes. */
    private String cameraPath;
    private MediaRecorder recorder;
    private String voicePath;
    /** Uploads photos, videos and voice clips while this window is bound to it. */
    private ChatService chatService;
    /** A picker's result that came back before ChatService was bound again (this window was stopped under the picker). */
    private Runnable pendingResult;
    /**
     * getService is given this group's id and true. The window then registers itself for the
     * upload callbacks before it replays a deferred picker result, so that upload reports back
     * here.
     */
    private final ServiceConnection chatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            chatService = ((ChatService.LocalService) binder).getService(group_id, true);
            chatService.setOnChatServiceListener(ChatWindow.this);
            if (pendingResult != null) {
                // The replay calls onActivityResult again. chatService is set by now, so this time
                // the result goes through instead of being deferred again.
                pendingResult.run();
                pendingResult = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here until the next bind, picker results are deferred, while voice clips,
            // resends and cancels are skipped.
            chatService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_window);
        if (savedInstanceState != null) {
            // The camera app may run while this activity is destroyed and rebuilt. Without the
            // saved path, the REQUEST_CAMERA result would upload a null path.
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        ButterKnife.bind(this);

        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        group_id = intent.getStringExtra("group_id");
        // Stored globally for other screens; this window never reads it back.
        ConfigSingleton.getInstantce().setBubleChat(intent.getBooleanExtra("bubleChat", false));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);
        Setting setting = Database.getInstantce().getSettingDataSource().getSetting();
        // The wallpaper setting is a file name; stripping ".jpg" gives the drawable's resource
        // name. getIdentifier returns 0 when no drawable has that name.
        img_wallpaper.setImageResource(getResources().getIdentifier(setting.getWallpaper().replace(".jpg", ""), "drawable", getPackageName()));
        IChatWindow.getInstance().setOnChatWindowChangeListener(this);
        // The font-size setting is stored as text and parsed here, so a non-numeric value throws
        // at startup.
        adapter = new ChatRowAdapter(this, chats, group.getType(), Integer.parseInt(setting.getFont_size()), intent.getStringExtra("chat_id_default"));
        mLay_chat.setAdapter(adapter);
        // Local rows show at once. The "chat_id_default" extra goes to both this query and the
        // adapter. loadChatsFromServer then adds whatever is newer on the server.
        showChats(Database.getInstantce().getChatDataSource().getChats(group_id, null, intent.getStringExtra("chat_id_default")));
        loadChatsFromServer();
        // Opening the chat zeroes the group's unread counter in the database.
        Database.getInstantce().getGroupsDataSource().updateNumToZero(group_id);
        if ("creategroup".equals(intent.getStringExtra("type"))) {
            // A group made just now: its title counts the people it was made with.
            OnCalculateCoutUserSetTitle();
        }
        mLay_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows on screen and the oldest among them: not before the list is laid out.
                if (firstVisibleItem == 0 && visibleItemCount > 0 && visibleItemCount < totalItemCount && !loadingOlder) {
                    // loadingOlder stays true while a page is on its way and after an empty page.
                    // Reaching the top therefore sends one request at a time, and paging stops
                    // once the history is used up.
                    loadOlderChats();
                }
            }
        });

        buttonSend.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            // Whitespace-only input sends nothing and leaves the field as it is. The field is
            // cleared before sending, and a failed send leaves it empty.
            if (!text.isEmpty()) {
                editText.setText("");
                sendMessage(text, "", "");
            }
        });
        button_sticker.setOnClickListener(v -> showStickers());
        gridViewSticker.setOnItemClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            // The grid's items are sticker codes, because showStickerSet fills the adapter with
            // codes. The code is sent as the message text.
            String code = (String) parent.getItemAtPosition(position);
            // The use is recorded before sending, so the star tab's recent list includes this
            // sticker the next time the panel opens.
            Database.getInstantce().getStickerDataSource().insertStickerFrequency(code);
            inputSticker.setVisibility(android.view.View.GONE);
            sendMessage(code, "", "");
        });
        gridViewSticker.setOnItemLongClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            // stickers holds the set behind the grid in the same order, so the long-pressed
            // position picks that sticker's full-size image.
            Glide.with(this).load(stickers.get(position).getPhoto()).fitCenter().into(stPreview);
            _previewSticker.setVisibility(android.view.View.VISIBLE);
            return true;
        });
        _closePreview.setOnClickListener(v -> _previewSticker.setVisibility(android.view.View.GONE));
        gridViewMenu.setAdapter(new GridMenuAdapter(this, MENU));
        btn_add.setOnClickListener(v -> chat_menu.setVisibility(chat_menu.getVisibility() == android.view.View.VISIBLE ? android.view.View.GONE : android.view.View.VISIBLE));
        gridViewMenu.setOnItemClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            chat_menu.setVisibility(android.view.View.GONE);
            // Each entry acts only when granted() finds every permission it needs. Otherwise the
            // request dialog shows and the tap does nothing more.
            if (MENU[position].equals("Take a Photo") && granted(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
                photo.getParentFile().mkdirs();
                // The path is stored before the camera starts, because onActivityResult reads it
                // back for REQUEST_CAMERA.
                cameraPath = photo.getAbsolutePath();
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), REQUEST_CAMERA);
            } else if (MENU[position].equals("Choose Photo") && granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PhotoPickerIntent picker = new PhotoPickerIntent(this);
                picker.setShowCamera(false);
                startActivityForResult(picker, REQUEST_PHOTOS);
            } else if (MENU[position].equals("Choose Video") && granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
            } else if (MENU[position].equals("Share Location")) {
                // LocationMap as a picker: it hands the place back through IChatWindow.setShareLocation.
                startActivity(new Intent(this, LocationMap.class));
            } else if (MENU[position].equals("Voice Message") && granted(Manifest.permission.RECORD_AUDIO)) {
                // The menu stays open, and the entry grid gives way to the recorder panel;
                // stopping a recording in recordVoice switches them back and closes the menu.
                chat_menu.setVisibility(android.view.View.VISIBLE);
                gridViewMenu.setVisibility(android.view.View.GONE);
                voiceRecordMenu.setVisibility(android.view.View.VISIBLE);
            } else if (MENU[position].equals("Create Album") && granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PhotoPickerIntent picker = new PhotoPickerIntent(this);
                picker.setShowCamera(false);
                startActivityForResult(picker, REQUEST_ALBUM_PHOTOS);
            }
        });
        voiceImage.setOnClickListener(v -> recordVoice());
        // Cancel asks IChatWindow to clear the forward selection; OnClearForwardData then hides
        // the forward bar.
        btn_cancel.setOnClickListener(v -> IChatWindow.getInstance().setClearForwardData(false));
        btn_forward.setOnClickListener(v -> {
            Intent select = new Intent(this, SelectContact.class);
            select.putExtra("parent", "ForwardChat");
            select.putExtra("group_id", group_id);
            startActivity(select);
        });
        setDrawer();
        // The pin board drawer is built once per window and refreshed by showAll each time the
        // drawer opens.
        pinBoard = new PinBoardDrawer(this, group_id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started as well as bound, so an upload goes on (with a notification) after this window closes.
        startService(new Intent(this, ChatService.class));
        // Binding is asynchronous, so chatService stays null until onServiceConnected runs.
        bindService(new Intent(this, ChatService.class), chatServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (chatService != null) {
            // The service is told it has lost its window before the unbind. Nulling chatService
            // afterwards sends later events down the deferred or skipped paths.
            chatService.setServiceBound(false);
        }
        unbindService(chatServiceConnection);
        chatService = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    /** True when the permissions are granted; else asks for them, and the user picks the entry again. */
    private boolean granted(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23, permissions are granted at install time, so nothing counts as missing
            // there.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
        return missing.isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves no trace.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (chatService == null) {
            // Only the latest result is kept: a second one arriving before the bind replaces the
            // first.
            pendingResult = () -> onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Wraps the single camera photo in a mutable list, the same shape the picker returns.
            uploadPhotos(new ArrayList<>(Collections.singletonList(cameraPath)));
        } else if (requestCode == REQUEST_PHOTOS && data != null) {
            // "SELECTED_PHOTOS" is the extra the photo picker returns its paths in.
            uploadPhotos(data.getStringArrayListExtra("SELECTED_PHOTOS"));
        } else if (requestCode == REQUEST_VIDEO && data != null && data.getData() != null) {
            // The video is copied into the app's cache first; if the copy fails, nothing is sent.
            String video = copyToCache(data.getData());
            if (video != null) {
                // Videos and voice clips share uploadVideo: the second argument names the kind,
                // and the third carries a clip length, which a video leaves empty.
                chatService.uploadVideo(video, "video", "");
            }
        } else if (requestCode == REQUEST_ALBUM_PHOTOS && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Album creation has two steps: the picked photos go to AlbumsNewWindow, and the Album
            // it returns under REQUEST_ALBUM is uploaded.
            Intent album = new Intent(this, AlbumsNewWindow.class);
            album.putExtra("all_path", photos.toArray(new String[0]));
            album.putExtra("group_id", group_id);
            startActivityForResult(album, REQUEST_ALBUM);
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            Serializable album = data.getSerializableExtra("ALBUM_RESULT");
            if (album instanceof Album) {
                chatService.uploadAlbum((Album) album);
            }
        }
    }

    private void uploadPhotos(ArrayList<String> paths) {
        // The first new row's index is the current row count, which is where it will appear at the
        // end of the list.
        chatService.setIndexItemUploadPrepare(chats.size());
        chatService.uploadImageQueue(paths);
    }

    /** The picked video as a file of this app's (a picker hands back a content Uri). */
    private String copyToCache(Uri uri) {
        // The copy is named after the Uri's last path segment, so two picks with the same segment
        // overwrite each other in the cache.
        File copy = new File(getCacheDir(), new File(uri.getLastPathSegment()).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is deleted, so a later pick of the same name starts clean.
            copy.delete();
            return null;
        }
        return copy.getAbsolutePath();
    }

    /** The voice button: the first tap records, the second stops and sends the clip with its length. */
    private void recordVoice() {
        if (recorder == null) {
            // Each recording gets a new file, named by the current milliseconds.
            voicePath = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voicePath);
            try {
                recorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed prepare releases the recorder and resets it to null, so the next tap
                // starts a fresh recording.
                recorder.release();
                recorder = null;
                return;
            }
            recorder.start();
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        } else {
            recorder.stop();
            recorder.release();
            recorder = null;
            chronometer.stop();
            // Whole seconds since the chronometer's base; for example, 75 seconds becomes "01:15"
            // in the call below.
            long seconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            voiceRecordMenu.setVisibility(android.view.View.GONE);
            gridViewMenu.setVisibility(android.view.View.VISIBLE);
            chat_menu.setVisibility(android.view.View.GONE);
            // Without a bound service, the recording is not uploaded and stays only as a cache
            // file.
            if (chatService != null) {
                chatService.uploadVideo(voicePath, "voice", String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
        // Registering again on resume makes this window the listener once more after another chat
        // window, opened above it, has taken over.
        IChatWindow.getInstance().setOnChatWindowChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed chat hears no more pushes; a chat window opened since then keeps listening.
        if (IChatWindow.getInstance().getOnChatWindowChangeListener() == this) {
            IChatWindow.getInstance().setOnChatWindowChangeListener(null);
        }
        // Releases the microphone if the window closes mid-recording.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_window, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_drawer) {
            // The photo pager is rebuilt each time the drawer opens, newest photo first, with
            // pages as wide as the drawer.
            viewPager.setAdapter(new PinPagerAdapter(this, Database.getInstantce().getChatDataSource().getPhotoInGroup(group_id, "DESC"),
                    drawer_item.getLayoutParams().width));
            pinBoard.showAll();
            drawer_layout.openDrawer(GravityCompat.END);
        }
        return true;
    }

    /** Shows the rows, oldest first, and reads them all. */
    private void showChats(List<Chat> rows) {
        for (Chat chat : rows) {
            // A photo still on this phone: sending ("message") shows its progress, failed ("problem") its resend button.
            if (chat.getImage() != null && !chat.getImage().isEmpty() && ("message".equals(chat.getType()) || "problem".equals(chat.getType()))) {
                chat.set_Type("sendphoto");
                // Progress -1 shows a failed photo's resend state; 0 shows a sending photo
                // starting from zero.
                chat.setProgressValue("problem".equals(chat.getType()) ? -1 : 0);
            }
        }
        chats.clear();
        chats.addAll(rows);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest row; on an empty list this selects -1.
        mLay_chat.setSelection(chats.size() - 1);
        for (Chat chat : rows) {
            // Only rows from other users that have a real id are marked read. The server hears
            // about a read only when the local update reports changed rows, so a row already
            // marked read is not sent again.
            if (chat.getId() != null && !chat.getId().isEmpty() && chat.getUserId() != null
                    && !chat.getUserId().equals(ConfigSingleton.getInstantce().getUser_id())
                    && Database.getInstantce().getChatDataSource().updateReadMessage(chat.getId(), group.getType()) > 0) {
                ChatACS.updateReadMessage(chat.getId(), ConfigSingleton.getInstantce().getUser_id());
            }
        }
    }

    private void reload() {
        // A full reload with no anchor row; it runs after every local write in this window.
        showChats(Database.getInstantce().getChatDataSource().getChats(group_id, null, null));
    }

    /** Fetches the rows the server has after the newest one here. */
    private void loadChatsFromServer() {
        ChatDataSource source = Database.getInstantce().getChatDataSource();
        source.open();
        String newest = source.getCreateDateMax(group_id);
        // With no local rows, a floor timestamp that sorts before any real one asks the server for
        // the whole history.
        String since = newest == null ? "0000-00-00 00:00:00" : newest;
        HttpManager.getInstatance().getService().getLoadChatsThread(ConfigSingleton.getInstantce().getCompany_id(), group_id, since,
                ConfigSingleton.getInstantce().getUser_id()).enqueue(new Callback<ChatsDao>() {
            @Override
            public void onResponse(Call<ChatsDao> call, Response<ChatsDao> response) {
                // A missing or empty body skips the reload, but read counts are still requested
                // below.
                if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    Database.getInstantce().getChatDataSource().insertChatsFromACS(response.body().getData());
                    reload();
                    IDriveFragment.getInstance().setReloadDriveFragment();
                }
                loadReadCounts();
            }

            @Override
            public void onFailure(Call<ChatsDao> call, Throwable t) {
                // On a network failure the loading text shows offline, and no read counts are
                // asked for.
                loading.setText(R.string.offline);
            }
        });
    }

    /** Asks how many have read the own rows shown; the counts come back through OnCheckReadForMessageChatID. */
    private void loadReadCounts() {
        JSONArray ids = new JSONArray();
        for (Chat chat : chats) {
            // Only the user's own rows carry read counts worth asking about.
            if (ConfigSingleton.getInstantce().getUser_id().equals(chat.getUserId())) {
                ids.put(chat.getId());
            }
        }
        if (ids.length() > 0) {
            ChatACS.getReadedACS(ids, ConfigSingleton.getInstantce().getUser_id(), this);
        }
    }

    /** The page before the oldest row shown: the server's first, then the phone's, added on top. */
    private void loadOlderChats() {
        loadingOlder = true;
        // Every chat query of the phone (the Drive tab's, the pin board's) reports its rows'
        // dates through IChatWindow, so the oldest row is taken from this list itself: the oldest
        // real row, since a day separator holds the phone's local time and the server's are UTC.
        for (Chat chat : chats) {
            // The first row that is not a day separator is the oldest real row, since the list
            // runs oldest first.
            if (!"showdate".equals(chat.getType())) {
                firstCreateDate = chat.getCreatedate();
                break;
            }
        }
        // The request runs on a new thread, and its result is handled on the main thread, where
        // the list can be changed.
        HttpManagerRx.getInstatance().getService().getChatsMore(ConfigSingleton.getInstantce().getCompany_id(), group_id, firstCreateDate,
                ConfigSingleton.getInstantce().getUser_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ChatDao>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Even when the server fails, older rows the phone already has are still
                        // shown.
                        showOlderChats();
                    }

                    @Override
                    public void onNext(List<ChatDao> rows) {
                        Database.getInstantce().getChatDataSource().insertChatsFromACS(rows);
                        showOlderChats();
                    }
                });
    }

    private void showOlderChats() {
        // Newest first, so each goes on top of the one before.
        List<Chat> older = Database.getInstantce().getChatDataSource().getChats(group_id, firstCreateDate, null);
        for (Chat chat : older) {
            chats.add(0, chat);
        }
        adapter.notifyDataSetChanged();
        // The row that was at the top now sits at index older.size(), so the view stays put
        // instead of jumping.
        mLay_chat.setSelection(older.size());
        // An empty page leaves loadingOlder true for good and stops further paging; a non-empty
        // page allows the next one.
        loadingOlder = older.isEmpty();
    }

    /** Adds the row here as "sending", then sends it; a failed send marks it for resending. */
    private void sendMessage(String value, String latitude, String longitude) {
        ChatDao row = new ChatDao();
        // A temporary id made from the current milliseconds. It goes to the server as "id_old" so
        // the reply can replace this row.
        String localId = "local" + System.currentTimeMillis();
        row.setId(localId);
        row.setGroup_id(group_id);
        row.setUser_id(ConfigSingleton.getInstantce().getUser_id());
        row.setValue(value);
        // Stamped in UTC, like the server's rows, so it sorts among them.
        row.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
        row.setLatitude(latitude);
        row.setLongitude(longitude);
        row.setType("message");
        Database.getInstantce().getChatDataSource().insertChatsFromSendServer(Collections.singletonList(row));
        reload();
        // The send itself happens in OnSendMessageToServer when IChatWindow hands these values
        // back.
        IChatWindow.getInstance().setSendMessageToServer(value, latitude, longitude, localId);
    }

    @Override
    public void OnSendMessageToServer(IChatWindow mChatWindow) {
        final String localId = mChatWindow.getSendMessageToServerID();
        final String value = mChatWindow.getSendMessageToServerValue();
        FormBody.Builder form = new FormBody.Builder()
                .add("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .add("group_id", group_id)
                .add("user_id", ConfigSingleton.getInstantce().getUser_id())
                .add("message", value)
                .add("id_old", localId);
        // Location is added only when both coordinates are non-empty; plain text and stickers pass
        // empty strings.
        if (!mChatWindow.getSendMessageToServerLatitude().isEmpty() && !mChatWindow.getSendMessageToServerLongitude().isEmpty()) {
            form.add("latitude", mChatWindow.getSendMessageToServerLatitude()).add("longitude", mChatWindow.getSendMessageToServerLongitude());
        }
        // Set back to "message" first, so a resend of a "problem" row shows as sending again.
        Database.getInstantce().getChatDataSource().updateTypeOfChat(localId, "message");
        HttpManager.getInstatance().getService().getMessageResponseDao(form.build()).enqueue(new Callback<List<MessageResponseDao>>() {
            @Override
            public void onResponse(Call<List<MessageResponseDao>> call, Response<List<MessageResponseDao>> response) {
                // A non-2xx status, a null body or an empty list all count as failure and mark the
                // row for resending.
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                    failed(localId);
                    return;
                }
                // The body is turned back into JSON for updateChatsFromACS. That call swaps the
                // local row for the server's and returns the server's createdate for the group's
                // last-message line.
                String json = new Gson().toJson(response.body());
                try {
                    String createdate = Database.getInstantce().getChatDataSource().updateChatsFromACS(new JSONArray(json), localId);
                    Database.getInstantce().getGroupsDataSource().updateLastChatMessage(group_id, value, createdate, ConfigSingleton.getInstantce().getUser_id());
                } catch (JSONException e) {
                    failed(localId);
                    return;
                }
                reload();
                IChatFragment.getInstance().setUpdateListenerData();
                // Only the first row of the reply is published to PubNub, for the other members.
                new MessageManager(ChatWindow.this).sendMessageToPubnub(new Gson().toJson(response.body().get(0)), group_id, title);
            }

            @Override
            public void onFailure(Call<List<MessageResponseDao>> call, Throwable t) {
                failed(localId);
            }
        });
    }

    private void failed(String localId) {
        // "problem" rows show their resend state after the reload.
        Database.getInstantce().getChatDataSource().updateTypeOfChat(localId, "problem");
        reload();
    }

    /** The sticker panel: a tab for the recent ones, one for each set, the first set shown. */
    private void showStickers() {
        LinearLayout tabs = new LinearLayout(this);
        ImageView recent = new ImageView(this);
        recent.setImageResource(R.drawable.ic_star_on);
        // The star tab shows the most-used stickers from the frequency table.
        recent.setOnClickListener(v -> showStickerSet(Database.getInstantce().getStickerDataSource().getStickerFreqDetail()));
        // Tabs are fixed 96-pixel squares, whatever the screen density.
        tabs.addView(recent, new LinearLayout.LayoutParams(96, 96));
        List<StickerHead> heads = Database.getInstantce().getStickerDataSource().getStickerHead();
        for (final StickerHead head : heads) {
            ImageView tab = new ImageView(this);
            Glide.with(this).load(head.getPhoto()).fitCenter().into(tab);
            tab.setOnClickListener(v -> showStickerSet(Database.getInstantce().getStickerDataSource().getStickerDetail(head.getSt_id())));
            tabs.addView(tab, new LinearLayout.LayoutParams(96, 96));
        }
        scrollView.removeAllViews();
        scrollView.addView(tabs);
        scrollView.setVisibility(android.view.View.VISIBLE);
        // With no sticker sets stored, the grid starts empty.
        showStickerSet(heads.isEmpty() ? new ArrayList<>() : Database.getInstantce().getStickerDataSource().getStickerDetail(heads.get(0).getSt_id()));
        // Toggles the panel, so a second tap hides it. The tabs are rebuilt on every tap, even
        // when the panel is being hidden.
        inputSticker.setVisibility(inputSticker.getVisibility() == android.view.View.VISIBLE ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    private void showStickerSet(List<Sticker> set) {
        // Kept in step with the grid's positions for the long-press preview.
        stickers = set;
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        for (Sticker sticker : set) {
            codes.add(sticker.getStd_code());
            images.add(sticker.getPhoto_small());
        }
        gridViewSticker.setAdapter(new GridviewAdapter(this, codes, images, this));
        _previewSticker.setVisibility(android.view.View.GONE);
    }

    /** The drawer: members, rename, notifications, leave, delete, the group's albums and its chat photos. */
    private void setDrawer() {
        // Rename and leave appear only for type "G". Delete appears only when the current user
        // created that group.
        boolean chatGroup = "G".equals(group.getType());
        boolean creator = ConfigSingleton.getInstantce().getUser_id().equals(group.getUser_create());
        frame_editname.setVisibility(chatGroup ? android.view.View.VISIBLE : android.view.View.GONE);
        frame_leave.setVisibility(chatGroup ? android.view.View.VISIBLE : android.view.View.GONE);
        frame_delete.setVisibility(chatGroup && creator ? android.view.View.VISIBLE : android.view.View.GONE);
        // A stored "N" shows the label offering to turn notifications on; the click handler
        // toggles between "N" and "Y".
        txt_notification.setText("N".equals(group.getChat_notification()) ? R.string.notification_on : R.string.notification_off);
        frame_invite.setOnClickListener(v -> {
            Intent members = new Intent(this, ChatViewUser.class);
            members.putExtra("TITLE", title);
            members.putExtra("group_id", group_id);
            members.putExtra("group_type", group.getType());
            members.putExtra("user_create", group.getUser_create());
            startActivity(members);
        });
        frame_editname.setOnClickListener(v -> {
            final android.widget.EditText name = new android.widget.EditText(this);
            name.setText(title);
            new AlertDialog.Builder(this).setTitle(R.string.rename_group).setView(name)
                    .setPositiveButton(R.string.ok, (d, w) -> {
                        // The new name is taken as typed, even when empty, and saved both locally
                        // and on the server.
                        title = name.getText().toString();
                        Database.getInstantce().getGroupsDataSource().editGroupChatWithCreateGroup(title, group_id);
                        ChatACS.editGroupChatWithCreateGroup(title, group_id);
                        getSupportActionBar().setTitle(title);
                        IChatFragment.getInstance().setUpdateListenerData();
                    }).setNegativeButton(R.string.cancel, null).show();
        });
        frame_notification.setOnClickListener(v -> {
            String on = "N".equals(group.getChat_notification()) ? "Y" : "N";
            group.setChat_notification(on);
            Database.getInstantce().getGroupsDataSource().updateNotificationChat(group_id, on);
            ChatACS.updateNotificationChat(group_id, ConfigSingleton.getInstantce().getUser_id(), on, group.getType());
            txt_notification.setText("N".equals(on) ? R.string.notification_on : R.string.notification_off);
        });
        frame_leave.setOnClickListener(v -> {
            Database.getInstantce().getGroupsDataSource().leaveGroupChat(group_id);
            ChatACS.leaveGroupChat(group_id, ConfigSingleton.getInstantce().getUser_id());
            IChatFragment.getInstance().setUpdateListenerData();
            finish();
        });
        frame_delete.setOnClickListener(v -> {
            // Delete removes the group locally the same way as leaving, but tells the server to
            // delete it.
            Database.getInstantce().getGroupsDataSource().leaveGroupChat(group_id);
            ChatACS.deleteGroup(group_id, ConfigSingleton.getInstantce().getUser_id());
            IChatFragment.getInstance().setUpdateListenerData();
            finish();
        });
        frame_albums.setOnClickListener(v -> {
            Intent albums = new Intent(this, ContactGroupDetails.class);
            albums.putExtra("TITLE", title);
            // The member count travels as a string extra.
            albums.putExtra("group_count", String.valueOf(Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup(group_id)));
            albums.putExtra("group_id", group_id);
            albums.putExtra("pPage", "album");
            startActivity(albums);
        });
        frame_photos.setOnClickListener(v -> {
            Intent photos = new Intent(this, SampleGridViewActivity.class);
            photos.putExtra("TITLE", title);
            photos.putExtra("group_id", group_id);
            photos.putExtra("type", "photo");
            startActivity(photos);
        });
    }

    @Override
    public void OnStartActivityNoneResult(IChatWindow mChatWindow) {
        startActivity(mChatWindow.getStartActivityNoneResultIntent());
    }

    @Override
    public void OnDeleteChatRow(IChatWindow mChatWindow) {
        // Only the in-memory list changes here; the adapter refresh hides the row.
        chats.remove(mChatWindow.getDeleteChatRow());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnReadyForward(IChatWindow mChatWindow) {
        container_forward.setVisibility(android.view.View.VISIBLE);
        // A shared flag set together with the forward bar; OnClearForwardData resets it and
        // empties Utils.checkForward.
        Utils.show_forward = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnClearForwardData(IChatWindow mChatWindow) {
        Utils.checkForward.clear();
        Utils.show_forward = false;
        container_forward.setVisibility(android.view.View.GONE);
        adapter.notifyDataSetChanged();
        // The forwarded toast shows only when IChatWindow's clear request asked for it.
        if (mChatWindow.getClearForwardDataShowToast()) {
            Toast.makeText(this, R.string.forwarded, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnClosePage(IChatWindow mChatWindow) {
        if (mChatWindow.getClosePageFinish()) {
            finish();
        }
    }

    @Override
    public void OnLoadChatsThread(IChatWindow mChatWindow) {
        loadChatsFromServer();
    }

    @Override
    public void OnSetFirstCreateDate(IChatWindow mChatWindow) {
        // Any query that reports dates can overwrite this value, so loadOlderChats recomputes it
        // from the list before each use.
        firstCreateDate = mChatWindow.getFirstCreateDate();
    }

    @Override
    public void OnUpdatedVoiceMessageRow(IChatWindow mChatWindow) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnCreateRowOfTableChat(IChatWindow mChatWindow) {
        // Rows handed over by IChatWindow are stored first; reload then shows them.
        Database.getInstantce().getChatDataSource().insertChatsFromSendServer(mChatWindow.getCreateRowOfTableChatData());
        reload();
    }

    @Override
    public void OnLeaveGroupChat(IChatWindow mChatWindow) {
        OnCalculateCoutUserSetTitle();
    }

    @Override
    public void OnInviteGroupChat(IChatWindow mChatWindow) {
        OnCalculateCoutUserSetTitle();
    }

    @Override
    public void OnCalculateCoutUserSetTitle() {
        // Only type "G" shows a member count; the title of any other chat stays as it is.
        if ("G".equals(group.getType())) {
            int count = Database.getInstantce().getGroupUsersDataSource().getCountUserInGroup(group_id);
            getSupportActionBar().setTitle(title + " (" + count + ")");
        }
    }

    @Override
    public void OnCheckReadForMessageChatID(IChatWindow mChatWindow) {
        for (Chat chat : chats) {
            // Sets the read count on every shown row whose id matches.
            if (mChatWindow.getCheckReadForMessageChatID().equals(chat.getId())) {
                chat.setReaded(mChatWindow.getCheckReadForMessageReadCount());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnShareLocation(IChatWindow mChatWindow) {
        sendMessage(mChatWindow.getShareLocationAddress(), String.valueOf(mChatWindow.getShareLocationLatitude()),
                String.valueOf(mChatWindow.getShareLocationLongitude()));
    }

    @Override
    public void OnCreateGroupSendDataToPubnub(IChatWindow mChatWindow) {
        IChatFragment.getInstance().setUpdateListenerData();
    }

    @Override
    public void OnResendUpload(IChatWindow mChatWindow) {
        if (chatService != null) {
            // A resend is dropped while the service is unbound.
            chatService.resendUpload(mChatWindow.getChatID());
        }
    }

    @Override
    public void OnCancelUpload(IChatWindow mChatWindow) {
        if (chatService != null) {
            chatService.setCancelUpload(mChatWindow.getChatID(), mChatWindow.getIndexItem());
        }
    }

    /** ChatService's placeholder row (ChatDao), shown as sending; a resend puts a failed one back to sending. */
    @Override
    public void onUploadPrepare(Object file, int position, Class<?> fragment) {
        runOnUiThread(() -> {
            // The placeholder's position doubles as its row id: the row is stored, then set to
            // "message" by that id, so a resend of a failed upload shows as sending again.
            Database.getInstantce().getChatDataSource().insertChatsFromSendServer(Collections.singletonList((ChatDao) file));
            Database.getInstantce().getChatDataSource().updateTypeOfChat(String.valueOf(position), "message");
            reload();
        });
    }

    @Override
    public void onUploadProgress(int progress, int position, int result) {
        runOnUiThread(() -> {
            // Maps the service's position to a list index; a negative index means the row is not
            // shown, and that progress update is dropped.
            int index = adapter.getItemIndexOf(position);
            if (index >= 0) {
                Chat chat = chats.get(index);
                chat.setProgressValue(progress);
                // Redraws just this row, without a full reload from the database.
                adapter.updateItemData(chat);
            }
        });
    }

    /** ChatService has put the server's row in place of the placeholder: the chat list and PubNub hear of it. */
    @Override
    public void onUploadResponse(UploadFileResponse response, int position, int result) {
        // The uploaded file's value and createdate become the group's last-message line in the
        // chat list.
        Database.getInstantce().getGroupsDataSource().updateLastChatMessage(group_id, response.getValue(), response.getCreatedate(), ConfigSingleton.getInstantce().getUser_id());
        reload();
        IChatFragment.getInstance().setUpdateListenerData();
        new MessageManager(this).sendMessageToPubnub(new Gson().toJson(response), group_id, title);
    }

    @Override
    public void onUploadError(File file, Throwable error, int position, int result) {
        runOnUiThread(() -> {
            // The position is the row's id again; "problem" brings up the resend state after the
            // reload.
            Database.getInstantce().getChatDataSource().updateTypeOfChat(String.valueOf(position), "problem");
            reload();
        });
    }
}
