/*
 * Turns a list of Chat rows into the rows of a chat list view, using one of 19 layouts per row.
 * getItemViewType sorts each row into a numbered type from its content and from whether the
 * current user sent it. getView then inflates or reuses the matching layout through a tagged
 * ViewHolder, fills it, and attaches tap and long-press handlers. Those handlers reach the rest of
 * the app through IChatWindow, Database and IMessageACS to delete, forward, resend or open a row,
 * and a tapped file is opened from local storage or fetched through FileManager first. Voice rows
 * share one MediaPlayer, one Handler and a countdown timer, and static fields record which voice
 * row last started across all adapter instances.
 */
package dev.torleno.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zbra.androidlinq.Linq;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pnikosis.materialishprogress.ProgressWheel;

import dev.config.ConfigSingleton;
import dev.config.Utils;
import dev.torleno.acs.ChatACS;
import dev.torleno.com.album.SampleGridViewActivity;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.controller.ViewProfileDialog;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.com.interfaces.IMessageACS;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Keeps the caller's list itself rather than a copy, so updateItemData, getItemIndexOf and clear
 * change the same list the caller holds; updateItemData and clear then call notifyDataSetChanged
 * so the list view redraws.
 */
public final class ChatRowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Reference to the caller's list; positions in it are the adapter positions that getItem,
     * getItemViewType and getView receive.
     */
    private final List<Chat> rowItem;
    /**
     * One profile dialog reused for every avatar tap; each tap sets the tapped row as its profile
     * model before showing it.
     */
    private ViewProfileDialog mChartViewProfileDialog;
    /**
     * Compared with "C" in getView to choose what an avatar tap does and how the read state of the
     * user's own rows is shown.
     */
    private String group_type;
    /**
     * Text size for message bubbles, passed to TextView.setTextSize, which reads it as sp; the
     * default 13 is replaced by the constructor argument.
     */
    private int font_size = 13;
    /**
     * Search text, read once in the constructor and highlighted case-insensitively in the row
     * whose id equals chat_id_search.
     */
    private String _txtSearch = "";
    /**
     * Id of the one row that gets the search highlight; other rows show plain text even when they
     * contain the search text.
     */
    private String chat_id_search = "";

    /**
     * Static, so every adapter instance shares it: set to 1 when a voice clip starts, and nothing
     * in this class sets it back to 0.
     */
    private static int cstatus = 0;
    /**
     * Id of the voice row started most recently, used to ask the chat window to refresh that row
     * when a clip in another row is started.
     */
    private static String cId = "";

    /**
     * Screen density from DisplayMetrics, multiplied with dp sizes to get pixels; at density 2.0 a
     * 140 dp preview becomes 280 px.
     */
    private float scale;

    /**
     * Length of the current voice countdown in milliseconds, computed from the row's duration
     * label when play is tapped.
     */
    private long startTime = 0;
    /**
     * Milliseconds per second, the unit used when the "mm:ss" duration label is turned into
     * startTime.
     */
    private long interval = 1000;
    /**
     * Created on the constructing thread's looper; countdown ticks are posted here and cancelled
     * with removeCallbacks(counter) on pause or when another clip starts.
     */
    private final Handler handler = new Handler();
    /**
     * One player for all voice rows; starting a clip creates a new one, and pause or starting
     * another row stops and releases the one held here.
     */
    private MediaPlayer mPlayer;
    /**
     * Runnable of the most recently started countdown; removeCallbacks can only reach this one,
     * because MyCountDownTimer.Start overwrites the field.
     */
    private Runnable counter;
    /**
     * Static playback flag: 1 after a clip was paused, finished or failed to load, 0 once play is
     * tapped; together with cstatus and cId it decides whether a running clip must be stopped
     * first.
     */
    private static int dstatus =0;

    /**
     * Download callbacks used by file_download. onCreateProgress has to run before the others,
     * because onProgress, onSuccess and onFailure all use the dialog it stores in
     * customProgressDialog.
     */
    private FileManager.IDownloadFile onDownloadFile = new FileManager.IDownloadFile() {

        CustomProgressDialog customProgressDialog;
        @Override
        public void onCreateProgress() {
            // The context is cast to AppCompatActivity to reach the support fragment manager, so
            // downloads with progress need the adapter to be built with such an activity.
            FragmentManager manager = ((AppCompatActivity)context).getSupportFragmentManager();
            customProgressDialog = CustomProgressDialog.newInstance("TYPE_UPDOWN");
            customProgressDialog.show(manager, "CustomProgressDialog");
        }

        @Override
        public void onProgress(int progress) {
            LogUtil.D("onProgress %d", progress);
            // Passes the percentage reported by FileManager on to the progress dialog.
            customProgressDialog.setProgress(progress);
        }

        @Override
        public void onSuccess(File file) {
            LogUtil.D("onSuccess %s", file.getAbsolutePath());

            // Closes the progress dialog, then hands the downloaded file to openFile, which picks
            // a viewer by extension or shows a warning when none can open it.
            customProgressDialog.dismiss();

            openFile(file);

        }

        @Override
        public void onFailure(Throwable t) {
            t.printStackTrace();
            // On failure the dialog is closed and a short toast is the only feedback; the stack
            // trace goes to the log.
            customProgressDialog.dismiss();
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The chat screen passes itself as the Activity. The search text is copied from
     * ConfigSingleton here, once, so a later change of the search text only shows after a new
     * adapter is built.
     */
    ChatRowAdapter(Activity context, List<Chat> rowItem, String group_type, int _font_size, String chat_id_default) {
        this.context = context;
        this.rowItem = rowItem;
        this.group_type = group_type;
        this.font_size = _font_size;
        this._txtSearch = ConfigSingleton.getInstantce().getTextSearch();
        this.chat_id_search = chat_id_default;

        // Read once; the video and photo sizing in getView multiplies dp values by it.
        scale = context.getResources().getDisplayMetrics().density;

        // Inflater used by getView each time a row needs a new layout.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mChartViewProfileDialog = new ViewProfileDialog(context);
    }

    /**
     * Replaces the entry at chat.getItemIndex() and redraws. The stored index must be current, as
     * getItemIndexOf sets it; a null chat raises a NullPointerException, which is caught and
     * logged so the list stays unchanged.
     */
    public void updateItemData(Chat chat) {
        synchronized (this) {
            try {
                // Taking the same monitor a second time is allowed because Java monitors are
                // reentrant, so the inner block adds no further exclusion.
                synchronized (this) {
                    rowItem.set(chat.getItemIndex(), chat);
                    notifyDataSetChanged();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks a row up by numeric id, turning the int into its decimal text, so 42 matches id "42".
     * Returns null when no row matches; a row with a null id throws inside the predicate, which is
     * caught and also yields null.
     */
    public synchronized Object getItemObject(int randomChatID) {
        Object chat = null;
        try {
            chat = Linq.stream(rowItem)
                    .where(e -> e.getId().equals(String.valueOf(randomChatID)))
                    .distinct()
                    .singleOrNull();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return chat;
    }

    /**
     * Finds the row with the given id, stores its list position in the row and returns that
     * position. With no match the lookup gives null, indexOf(null) gives -1 for a list without
     * null entries, setItemIndex on null throws, and the catch leads to the -1 return.
     */
    public int getItemIndexOf(int randomChatID) {
        synchronized (this) {
            try {
                synchronized (this) {
                    Chat chat = Linq.stream(rowItem).where(e -> e.getId().equals(String.valueOf(randomChatID))).distinct().singleOrNull();
                    // indexOf compares with equals, so among equal rows the first one's position
                    // is returned.
                    int index = rowItem.indexOf(chat);
                    chat.setItemIndex(index);
                    // Writes the same object back at the same position; only the index stored
                    // inside the row changes, and no redraw is requested here.
                    rowItem.set(index, chat);
                    return index;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return -1;
        }
    }

    @Override
    public int getCount() {
        // Separators and the unread banner are entries of the list too, so they count as rows.
        return rowItem.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position of the first equal row, which is the given position unless an equal
        // row comes earlier; equal rows therefore share an id.
        return rowItem.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns, 0 to 18, because ListView keeps
        // one pool of recycled views per type and indexes those pools by type.
        return 19;
    }

    /**
     * Checks fields in a fixed order and the first hit decides: album, image, empty-id rows, file,
     * voice, video, sticker, location, other typed rows, then plain text. Ownership then picks one
     * of a pair, the current user's rows getting 12, 9, 6, 18, 11, 3, 16 or 1 and others' rows 13,
     * 8, 5, 17, 10, 2, 15 or 0. A row with both an image and a file path becomes 8 or 9, since the
     * image is checked first.
     */
    @Override
    public int getItemViewType(int position) {
        Chat row_pos = rowItem.get(position);
        int type = 0;

        if (row_pos.getAlbum_id() != null && !row_pos.getAlbum_id().equals("")) {
            // Ownership compares the current user id from ConfigSingleton with the row's user id;
            // equals is called on the configured id, so it has to be set before the list is drawn.
            if (ConfigSingleton.getInstantce().getUser_id().equals(
                    row_pos.getUserId())) {
                type = 12;
            } else {
                type = 13;
            }

        } else {
            if (row_pos.getImage() != null && !row_pos.getImage().equals("")) {
                if (ConfigSingleton.getInstantce().getUser_id().equals(
                        row_pos.getUserId())) {
                    type = 9;
                } else {
                    type = 8;
                }
            } else {
                // Rows with an empty id are not messages: type "unreadmessage" gives the unread
                // banner 14, anything else gives the date separator 7. getId must not return null,
                // as equals is called on it.
                if (row_pos.getId().equals("")
                        && row_pos.getType() != null
                        && row_pos.getType().equals("unreadmessage")) {
                    type = 14;
                } else if (row_pos.getId().equals("")) {
                    type = 7;
                } else {
                    if (row_pos.getFile_path() != null
                            && !row_pos.getFile_path().equals("")) {
                        if (ConfigSingleton.getInstantce().getUser_id()
                                .equals(row_pos.getUserId())) {
                            type = 6;
                        } else {
                            type = 5;
                        }
                    } else {

                        // A voice clip is a non-empty video URL whose video_type is exactly
                        // "voice"; any other non-empty video becomes a video row, 10 or 11.
                        if (row_pos.getVideo() != null
                                && !row_pos.getVideo().equals("")
                                && row_pos.getVideo_type() != null
                                && row_pos.getVideo_type().equals("voice")) {
                            if (ConfigSingleton.getInstantce().getUser_id()
                                    .equals(row_pos.getUserId())) {
                                type = 18;
                            } else {
                                type = 17;
                            }
                        } else {
                            if (row_pos.getVideo() != null
                                    && !row_pos.getVideo().equals("")) {
                                if (ConfigSingleton.getInstantce().getUser_id()
                                        .equals(row_pos.getUserId())) {
                                    type = 11;
                                } else {
                                    type = 10;
                                }
                            } else {
                                if (row_pos.getSticker() != null
                                        && !row_pos.getSticker().equals("")) {
                                    if (ConfigSingleton.getInstantce().getUser_id().equals(row_pos.getUserId())) {
                                        type = 3;
                                    } else {
                                        type = 2;
                                    }
                                } else {
                                    // Both coordinates must be non-null and non-empty for a
                                    // location row; a row with one coordinate missing falls
                                    // through to the text checks.
                                    if (row_pos.getLatitude() != null
                                            && row_pos.getLongitude() != null
                                            && !row_pos.getLatitude().equals("")
                                            && !row_pos.getLongitude().equals("")) {
                                        if (ConfigSingleton.getInstantce().getUser_id().equals(row_pos.getUserId())) {
                                            type = 16;
                                        } else {
                                            type = 15;
                                        }
                                    } else {
                                        // Any other non-empty type except "message" and "problem"
                                        // is drawn as a text separator, type 4, with no ownership
                                        // check, so it looks the same whoever sent it.
                                        if (row_pos.getType() != null
                                                && !row_pos.getType().equals("")
                                                && !row_pos.getType().equals(
                                                "message")
                                                && !row_pos.getType()
                                                .equals("problem")) {
                                            type = 4;
                                        } else {
                                            // Plain text rows, including "message" and "problem"
                                            // rows, whose type getView reads later for the
                                            // uploading and failure icons.
                                            if (ConfigSingleton
                                                    .getInstantce()
                                                    .getUser_id()
                                                    .equals(row_pos
                                                            .getUserId())) {
                                                type = 1;
                                            } else {
                                                type = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return type;
    }

    /**
     * Builds or reuses the row view for a position, fills it from the row and wires its handlers.
     * Listeners are set again on every bind, because a recycled view keeps the listeners and check
     * states of the row it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Chat row_pos = rowItem.get(position);
        // Converts the stored creation time with ConfigSingleton.returnTimeZone; near the end of
        // getView the result is split at a space to show hours and minutes.
        String time = ConfigSingleton.getInstantce().returnTimeZone(
                row_pos.getCreatedate());

        // Listeners capture this position to tell the chat window which row to delete or forward;
        // it is the position at bind time.
        final int _pos = position;

        // The type decides both the layout inflated below and which binding branch runs
        // afterwards.
        final int type = getItemViewType(position);

        // The holder is built only when a new view is inflated; a recycled view brings back its
        // tagged holder. ListView passes back only views of the same view type. Types 5/10 and
        // 6/11, however, pick their layout from the row bound at inflation time. A recycled video
        // view built with the other layout is therefore not reused, and a new one is inflated.
        if (convertView != null && (type == 10 || type == 11)
                && (((ViewHolder) convertView.getTag()).imageViewVideo != null)
                != (row_pos.getVideo_image() != null && !row_pos.getVideo_image().isEmpty())) {
            convertView = null;
        }
        if (convertView == null) {
            // Each layout fills only the holder fields it has; the others stay null, and the
            // binding code relies on the type to know which fields exist.
            holder = new ViewHolder();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.chat_window_chatmessage_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_message_list);
                holder.chatmessage = (TextView) convertView.findViewById(R.id.chatmessage);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.whiteBubble = (FrameLayout) convertView.findViewById(R.id.whiteBubble);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.chat_window_chatmessage_me_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_message_me_list);
                holder.chatmessage = (TextView) convertView.findViewById(R.id.chatmessage);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                holder.yellowBubble = (FrameLayout) convertView.findViewById(R.id.yellowBubble);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
            } else if (type == 2) {
                convertView = inflater.inflate(R.layout.chat_window_chatsticker_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_sticker_list);
                holder.sticker = (ImageView) convertView.findViewById(R.id.sticker);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.sticker_code = (TextView) convertView.findViewById(R.id.sticker_code);
            } else if (type == 3) {
                convertView = inflater.inflate(R.layout.chat_window_chatsticker_me_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_sticker_me_list);
                holder.sticker = (ImageView) convertView.findViewById(R.id.sticker);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                holder.sticker_code = (TextView) convertView.findViewById(R.id.sticker_code);
            } else if (type == 4) {
                // Separator layouts, this one and type 7 below, bind only chatmessage: no time,
                // id, avatar or checkbox.
                convertView = inflater.inflate(R.layout.chat_window_textseperator, parent, false);
                holder.chatmessage = (TextView) convertView.findViewById(R.id.chatmessage);
            } else if (type == 5 || type == 10) {
                // A type 10 row with a thumbnail gets the video layout; type 5 and a type 10 row
                // without a thumbnail share the file card layout, whose file fields the video
                // branch fills.
                if (type == 10 && row_pos.getVideo_image() != null && !row_pos.getVideo_image().isEmpty()) {
                    convertView = inflater.inflate(R.layout.chat_window_chatvideo_list, parent, false);
                    holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                    holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                    holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                    holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                    holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                    // In the video layout the tappable bubble is the view with id yellowBubble; in
                    // the file layout below it is whiteBubble.
                    holder.bubble = (FrameLayout) convertView.findViewById(R.id.yellowBubble);
                    holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                    holder.imageViewVideo = (ImageView) convertView.findViewById(R.id.imageViewVideo);
                    holder.imageViewPlay = (ImageView) convertView.findViewById(R.id.imageViewPlay);
                    holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_video_list);
                    holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                    holder.username = (TextView) convertView.findViewById(R.id.username);
                    holder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                } else {
                    convertView = inflater.inflate(R.layout.chat_window_chatfile_list, parent, false);
                    holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_file_list);
                    holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                    holder.username = (TextView) convertView.findViewById(R.id.username);
                    holder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                    holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
                    holder.file_type = (TextView) convertView.findViewById(R.id.file_type);
                    holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                    holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                    holder.bubble = (FrameLayout) convertView.findViewById(R.id.whiteBubble);
                    holder.file_background = (ImageView) convertView.findViewById(R.id.file_background);
                    holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                }
            } else if (type == 6 || type == 11) {
                if (type == 11 && row_pos.getVideo_image() != null && !row_pos.getVideo_image().isEmpty()) {
                    convertView = inflater.inflate(R.layout.chat_window_chatvideo_me_list, parent, false);
                    holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                    holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                    holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                    holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                    holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                    holder.bubble = (FrameLayout) convertView.findViewById(R.id.yellowBubble);
                    holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                    holder.imageViewVideo = (ImageView) convertView.findViewById(R.id.imageViewVideo);
                    holder.imageViewPlay = (ImageView) convertView.findViewById(R.id.imageViewPlay);
                    holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_video_me_list);
                } else {
                    convertView = inflater.inflate(R.layout.chat_window_chatfile_me_list, parent, false);
                    holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_file_list);
                    holder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                    holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
                    holder.file_type = (TextView) convertView.findViewById(R.id.file_type);
                    holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                    holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                    holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                    holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                    holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                    holder.bubble = (FrameLayout) convertView.findViewById(R.id.yellowBubble);
                    holder.file_background = (ImageView) convertView.findViewById(R.id.file_background);
                    holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                }
            } else if (type == 7) {
                convertView = inflater.inflate(R.layout.chat_window_dateseperator, parent, false);
                holder.chatmessage = (TextView) convertView.findViewById(R.id.chatmessage);
            } else if (type == 8) {
                convertView = inflater.inflate(R.layout.chat_window_chatphoto_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_photo_list);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.chat_image = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
            } else if (type == 9) {
                convertView = inflater.inflate(R.layout.chat_window_chatphoto_me_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_photo_me_list);
                holder.chat_image = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                // Own photo rows also get the upload overlay, rootProgressWheel, progressWheel and
                // fabClose, which the binding shows while a "sendphoto" upload is pending.
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.progressBarView = (RelativeLayout) convertView.findViewById(R.id.progressBarView);
                holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                holder.rootProgressWheel = (CoordinatorLayout) convertView.findViewById(R.id.rootProgressWheel);
                holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progressWheel);
                holder.fabClose = (FloatingActionButton) convertView.findViewById(R.id.fabClose);
            } else if (type == 12) {
                convertView = inflater.inflate(R.layout.chat_window_chatalbum_me_list, parent, false);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.albumImage = (ImageView) convertView.findViewById(R.id.albumImage);
                holder.albumCount = (TextView) convertView.findViewById(R.id.albumCount);
                holder.label_albumName = (TextView) convertView.findViewById(R.id.label_albumName);
                holder.label_albumStatus = (TextView) convertView.findViewById(R.id.label_albumStatus);
                holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.yellowBubble = (FrameLayout) convertView.findViewById(R.id.yellowBubble);
                holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                // The album layout's progress view goes into progressWheel, the same field the
                // photo upload overlay uses.
                holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progressAlbum);
            } else if (type == 13) {
                convertView = inflater.inflate(R.layout.chat_window_chatalbum_list, parent, false);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.albumImage = (ImageView) convertView.findViewById(R.id.albumImage);
                holder.albumCount = (TextView) convertView.findViewById(R.id.albumCount);
                holder.label_albumName = (TextView) convertView.findViewById(R.id.label_albumName);
                holder.label_albumStatus = (TextView) convertView.findViewById(R.id.label_albumStatus);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.whiteBubble = (FrameLayout) convertView.findViewById(R.id.whiteBubble);
            } else if (type == 14) {
                // The unread banner binds no views besides chat_type.
                convertView = inflater.inflate(R.layout.chat_window_unreadmessages, parent, false);
            } else if (type == 15) {
                convertView = inflater.inflate(R.layout.chat_window_chatmap_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_map_list);
                holder.chatmap = (TextView) convertView.findViewById(R.id.chatmap);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.whiteBubble = (FrameLayout) convertView.findViewById(R.id.whiteBubble);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
            } else if (type == 16) {
                convertView = inflater.inflate(R.layout.chat_window_chatmap_me_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_map_me_list);
                holder.chatmap = (TextView) convertView.findViewById(R.id.chatmap);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                holder.yellowBubble = (FrameLayout) convertView.findViewById(R.id.yellowBubble);
                holder.share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
            } else if (type == 17) {
                convertView = inflater.inflate(R.layout.chat_window_voice_record_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_voice_message_list);
                holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                // The play button of a voice row is stored in file_background, the field other
                // types use for the coloured file type block.
                holder.file_background = (ImageView) convertView.findViewById(R.id.voice_play);
                holder.voice_pause = (ImageView) convertView.findViewById(R.id.voice_pause);
            } else if (type == 18) {
                convertView = inflater.inflate(R.layout.chat_window_voice_record_me_list, parent, false);
                holder.customList = (TableRow) convertView.findViewById(R.id.row_chat_voice_message_me_list);
                holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
                holder.chattime = (TextView) convertView.findViewById(R.id.chattime);
                holder.chat_id = (TextView) convertView.findViewById(R.id.chat_id);
                holder.read_user = (ImageView) convertView.findViewById(R.id.read_user);
                holder.read_group = (TextView) convertView.findViewById(R.id.read_group);
                holder.chattime_group = (TextView) convertView.findViewById(R.id.chattime_group);
                holder.forward = (CheckBox) convertView.findViewById(R.id.forward);
                holder.file_background = (ImageView) convertView.findViewById(R.id.voice_play);
                holder.voice_pause = (ImageView) convertView.findViewById(R.id.voice_pause);
            }

            // Looked up for every layout, since chat_type is written for every row near the end of
            // getView; each layout needs a view with this id.
            holder.chat_type = (TextView) convertView.findViewById(R.id.chat_type);
            // The tag lets a recycled view hand its holder back without new findViewById calls.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In forward mode each row's checkbox shows whether Utils.checkForward holds its id. The
        // state is set on every bind, because a recycled checkbox would otherwise keep the
        // previous row's tick.
        if (Utils.show_forward && holder.forward != null) {
            holder.forward.setVisibility(View.VISIBLE);

            if(Utils.checkForward.get(row_pos.getId())!=null){
                holder.forward.setChecked(true);
            } else {
                holder.forward.setChecked(false);
            }

            final ViewHolder finalHolder1 = holder;
            // Toggling adds or removes the row under its id, so the map holds each selected
            // message once.
            holder.forward.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (finalHolder1.forward.isChecked()) {
                        Utils.checkForward.put(row_pos.getId(), row_pos);
                    } else {
                        Utils.checkForward.remove(row_pos.getId());
                    }
                }
            });
        } else if (!Utils.show_forward && holder.forward != null) {
            // Outside forward mode the checkbox is hidden; its checked state is left as it was.
            holder.forward.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;

        // add message
        if (type == 0 || type == 1 || type == 4 || type == 7 || type == 15 || type == 16) {
            // Text rows of types 0 and 1 get a long-press menu; separators and location rows do
            // not.
            if ((type == 0 || type == 1) && holder.chatmessage != null) {
                final ViewHolder holder1 = holder;
                holder.chatmessage.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        // The bubble is drawn in its selected state while the menu is open and
                        // reset when the dialog is dismissed.
                        if (type == 0) {
                            finalHolder.whiteBubble
                                    .setBackgroundResource(R.drawable.chatw_whitebubble_selected);
                        } else if (type == 1) {
                            finalHolder.yellowBubble
                                    .setBackgroundResource(R.drawable.chatw_yellowbubble_selected);
                        }

                        // The click handler branches on item position, so this order matters: own
                        // text gets Copy, Delete and, outside forward mode, Forward; other text
                        // gets Copy and, outside forward mode, Forward.
                        if (type == 1) {
                            if (!Utils.show_forward) {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.copy),
                                        context.getResources().getString(R.string.delete_chat),
                                        context.getResources().getString(R.string.forward)
                                };
                            } else {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.copy),
                                        context.getResources().getString(R.string.delete_chat)
                                };
                            }
                        } else {
                            if (!Utils.show_forward) {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.copy),
                                        context.getResources().getString(R.string.forward)
                                };
                            } else {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.copy)
                                };
                            }

                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        // AlertDialog.Builder.setOnDismissListener exists from API 17, so on older
                        // devices the selected bubble background stays until the row is bound
                        // again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    if (type == 0) {
                                        finalHolder.whiteBubble
                                                .setBackgroundResource(R.drawable.chatw_whitebubble);
                                    } else if (type == 1) {
                                        finalHolder.yellowBubble
                                                .setBackgroundResource(R.drawable.chatw_yellowbubble);
                                    }
                                }

                            });

                        }

                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog, int item) {
                                        // For own text, 0 copies, 2 forwards and any other index,
                                        // here 1, deletes. In forward mode the list has two
                                        // entries, so 2 cannot be chosen.
                                        if (type == 1) {
                                            if (item == 0) {
                                                dialog.dismiss();
                                                // The clipboard API is chosen by SDK level:
                                                // ClipboardManager with ClipData from API 11, the
                                                // deprecated text ClipboardManager below it. Either
                                                // way the copied text is the bubble's current text.
                                                int sdk = Build.VERSION.SDK_INT;
                                                if (sdk >= 11) {
                                                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clipData = ClipData.newPlainText(
                                                            "text label",
                                                            finalHolder.chatmessage.getText());
                                                    clipboardManager.setPrimaryClip(clipData);
                                                } else {
                                                    @SuppressWarnings("deprecation")
                                                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
                                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                                    clipboardManager.setText(finalHolder.chatmessage
                                                            .getText());

                                                }
                                            } else {
                                                if (item == 2) {
                                                    // Forwarding tells the chat window which row starts
                                                    // forward mode, then shows and ticks this row's
                                                    // checkbox and records the row, the same state a
                                                    // checkbox tap produces.
                                                    IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);
                                                    holder1.forward.setVisibility(View.VISIBLE);
                                                    finalHolder.forward.setChecked(true);
                                                    Utils.checkForward.put(row_pos.getId(), row_pos);
                                                } else {
                                                    dialog.dismiss();
                                                    // Deletion removes the row from the screen through
                                                    // the chat window by bound position, then deletes it
                                                    // from the local chat table, then reports it through
                                                    // IMessageACS, both by row id.
                                                    IChatWindow.getInstance().setDeleteChatRow(_pos);

                                                    Database.getInstantce().getChatDataSource().deleteChat(row_pos.getId());

                                                    IMessageACS.getInstance().setDeleteChat(row_pos.getId());
                                                }
                                            }
                                        } else {
                                            // Other users' text has no delete entry: 0 copies and
                                            // any other index forwards.
                                            if (item == 0) {
                                                dialog.dismiss();
                                                int sdk = Build.VERSION.SDK_INT;
                                                if (sdk >= 11) {
                                                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clipData = ClipData.newPlainText(
                                                            "text label",
                                                            finalHolder.chatmessage.getText());
                                                    clipboardManager.setPrimaryClip(clipData);
                                                } else {
                                                    @SuppressWarnings("deprecation")
                                                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
                                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                                    clipboardManager.setText(finalHolder.chatmessage
                                                            .getText());

                                                }
                                            } else {
                                                IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                                holder1.forward.setVisibility(View.VISIBLE);
                                                finalHolder.forward.setChecked(true);
                                                Utils.checkForward.put(row_pos.getId(), row_pos);
                                            }
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();

                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        alert.show();
                        return true;
                    }
                });
            }

            if (holder.chatmessage != null) {
                // filter chat search
                String filter = _txtSearch;
                // Both strings are lowercased with Locale.US and the match position is applied to
                // the original text. For "Hello World" and the filter "wor", startPos is 6 and
                // endPos 9, so "Wor" is drawn bold.
                int startPos = row_pos.getValue().toLowerCase(Locale.US)
                        .indexOf(filter.toLowerCase(Locale.US));
                int endPos = startPos + filter.length();

                // The empty-filter test is needed because indexOf("") returns 0, which would pass
                // the -1 check. Only the row whose id equals chat_id_search is highlighted, and
                // only at its first match.
                if (startPos != -1 && !filter.equals("") && row_pos.getId().equals(chat_id_search)) {
                    Spannable spannable = new SpannableString(row_pos.getValue());

                    // A single empty state set matches every view state, so the highlight colour
                    // applies whatever state the text view is in.
                    ColorStateList highlightedcolor = new ColorStateList(new int[][]{new int[0]}, new int[]{ContextCompat.getColor(parent.getContext(), R.color.primary_dark)});

                    // A null family keeps the font and size -1 keeps the text size; only bold
                    // style and colour change.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, highlightedcolor, null);

                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.chatmessage.setText(spannable);
                } else {
                    // Plain text is set when nothing matches, which also drops a highlight left on
                    // a recycled view.
                    holder.chatmessage.setText(row_pos.getValue());
                }

                // font_size is applied on every bind so recycled bubbles follow it too.
                holder.chatmessage.setTextSize(font_size);
            } else {
                // Location layouts bind chatmap instead of chatmessage, which is why chatmessage
                // is null here. The row value is shown and also passed to LocationMap under
                // "address".
                if (type == 15 || type == 16) {
                    holder.chatmap.setText(row_pos.getValue());
                    holder.chatmap.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LocationMap.class);
                            intent.putExtra("address", row_pos.getValue());
                            context.startActivity(intent);

                        }
                    });
                }

            }

        }// add sticker
        else if (type == 2 || type == 3) {
            String image_url = row_pos.getSticker();

            // No image load is started when the sticker URL is null or empty.
            if (image_url != null && !image_url.equals("")) {
                Glide.with(parent.getContext())
                        .load(image_url)
                        .fitCenter()
                        .into(holder.sticker);
            }

            // The row value goes into the sticker_code view.
            holder.sticker_code.setText(row_pos.getValue());

            // Only the user's own stickers get a long-press menu, and its one entry deletes.
            if (type == 3) {
                holder.sticker.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        items = new CharSequence[]{
                                context.getResources().getString(R.string.delete_chat)
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == 0) {
                                            dialog.dismiss();
                                            // Same deletion order as text rows: screen row by
                                            // position, local database row by id, then IMessageACS
                                            // by id.
                                            IChatWindow.getInstance().setDeleteChatRow(_pos);

                                            Database.getInstantce().getChatDataSource().deleteChat(row_pos.getId());
                                            IMessageACS.getInstance().setDeleteChat(row_pos.getId());
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            }
        }// add file
        else if (type == 5 || type == 6) {
            final String _path = row_pos.getFile_path();
            // The extension is the text after the last dot of the whole path, so
            // "files/report.final.pdf" gives "pdf"; a path without a dot yields the whole path.
            String[] ext = row_pos.getFile_path().split("\\.");
            String file_type = ext[ext.length - 1];

            // background colour per file extension, "OTH" for unknown types
            HashMap<String, String> background = ConfigSingleton.getInstantce().getFileTypeSupport();
            // Colours are looked up by upper-case extension, falling back to "OTH"; the map has to
            // hold "OTH", since a null colour string makes Color.parseColor fail.
            String background_color = background.get(file_type.toUpperCase());
            if (background_color == null) {
                background_color = background.get("OTH");
            }

            holder.file_background.setBackgroundColor(Color.parseColor(background_color));
            holder.file_name.setText(row_pos.getFile_title());
            holder.file_size.setText(row_pos.getFile_size());
            holder.file_type.setText(file_type.toUpperCase());
            holder.bubble.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The local copy is looked for in the configured image folder on external
                    // storage under the path's last segment: "/up/a/report.pdf" gives "report.pdf"
                    // and the name "report". A file that exists opens directly; otherwise it is
                    // downloaded.
                    String _file = _path.substring(_path.lastIndexOf('/') + 1);
                    String file_name = _file.lastIndexOf('.') != -1 ? _file.substring(0, _file.lastIndexOf('.')) : _file;
                    File file = new File(Environment.getExternalStorageDirectory() + "/"
                            + ConfigSingleton.getInstantce().getImage_folder() + "/" + _file);
                    if (file.exists()) {
                        openFile(file);
                    } else {
                        file_download(_path, file_name);
                    }
                }
            });

            // Own files offer delete and forward, others' files only forward. In forward mode both
            // lists are empty, so the dialog shows no entries.
            if (type == 6) {
                final ViewHolder holder1 = holder;
                holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        if (!Utils.show_forward) {
                            items = new CharSequence[]{
                                    context.getResources().getString(R.string.delete_chat),
                                    context.getResources().getString(R.string.forward)
                            };
                        } else {
                            items = new CharSequence[]{};
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        // Index 0 deletes and the other index forwards; a dialog
                                        // built with setItems closes by itself after an item
                                        // click.
                                        if (item == 0) {
                                            IChatWindow.getInstance().setDeleteChatRow(_pos);

                                            Database.getInstantce().getChatDataSource().deleteChat(row_pos.getId());
                                            IMessageACS.getInstance().setDeleteChat(row_pos.getId());
                                        } else {

                                            IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                            holder1.forward.setVisibility(View.VISIBLE);
                                            finalHolder.forward.setChecked(true);
                                            Utils.checkForward.put(row_pos.getId(), row_pos);
                                        }
                                    }

                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            } else {
                final ViewHolder holder1 = holder;
                holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        if (!Utils.show_forward) {
                            items = new CharSequence[]{
                                    context.getResources().getString(R.string.forward)
                            };
                        } else {
                            items = new CharSequence[]{};
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == 0) {

                                            IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                            holder1.forward.setVisibility(View.VISIBLE);
                                            finalHolder.forward.setChecked(true);
                                            Utils.checkForward.put(row_pos.getId(), row_pos);
                                        }
                                    }

                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            }
        }// add video
        else if (type == 10 || type == 11) {
            // Path and title are read now for the listeners. With a thumbnail the row shows a
            // sized preview and a play button; without one it shows a file-style card.
            final String file_path = row_pos.getVideo();
            final String file_name = row_pos.getFile_title();
            if (row_pos.getVideo_image() != null && !row_pos.getVideo_image().isEmpty()) {
                String thumbnail = row_pos.getVideo_image();
                // Later checks override earlier ones. 1920 by 1080 ends as 200 by 160 dp; 300 by
                // 300 stays 300 by 300; width 0 and height 500 becomes 140 wide, then 160 by 200;
                // 0 by 0 becomes 140 by 140.
                int width = 0;
                int height = 0;

                if (row_pos.getWidth() > 0 && row_pos.getHeight() > 0) {
                    width = row_pos.getWidth();
                    height = row_pos.getHeight();
                }

                if (row_pos.getWidth() == 0) {
                    width = 140;
                }

                if (row_pos.getWidth() > row_pos.getHeight()) {
                    width = 200;
                    height = 160;
                }

                if (row_pos.getHeight() == 0) {
                    height = 140;
                }

                if (row_pos.getHeight() > row_pos.getWidth()) {
                    width = 160;
                    height = 200;
                }

                if (holder.imageViewVideo != null) {
                    // The same dp size times scale sets the view's layout size and Glide's target
                    // size, so the preview fills exactly the space reserved for it.
                    holder.imageViewVideo.getLayoutParams().width = (int) ((float)width * scale);
                    holder.imageViewVideo.getLayoutParams().height = (int) ((float)height * scale);

                    int _width = (int) ((float)width * scale);
                    int _height = (int) ((float)height * scale);

                    // A 10 percent version is shown first as a quick placeholder; the full load
                    // skips the disk cache and is not transformed or animated.
                    DrawableRequestBuilder<String> thumbnailRequest = Glide
                            .with(context)
                            .load(row_pos.getVideo_image())
                            .dontAnimate()
                            .dontTransform()
                            .thumbnail(0.1f);

                    Glide.with(context)
                            .load(row_pos.getVideo_image())
                            .dontAnimate()
                            .dontTransform()
                            .thumbnail(thumbnailRequest)
                            .override(_width, _height)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.imageViewVideo);
                }

                if (holder.imageViewPlay != null) {
                    holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opening goes through IChatWindow with the tag "DriveVideo", passing
                            // the video path, title and thumbnail URL.
                            Intent intent = new Intent(context, DriveVideo.class);
                            intent.putExtra("File_path", file_path);
                            intent.putExtra("File_title", file_name);
                            intent.putExtra("File_thumbnail", thumbnail);
                            IChatWindow.getInstance().setStartActivityNoneResult(intent, "DriveVideo");
                        }
                    });
                }
            } else {
                String[] ext = row_pos.getVideo().split("\\.");
                String file_type = ext[ext.length - 1];
                String file_title = row_pos.getFile_title();

                LogUtil.LogD(getClass(), "Type : " + type + "\nTitle : " + file_title + "\nLink : " + row_pos.getVideo() + "\nFileType : " + file_type);

                // The card is filled only when the holder has both a name and a size view, as the
                // file card layouts do.
                if (holder.file_name != null && holder.file_size != null) {
                    holder.file_name.setText(row_pos.getFile_title());
                    holder.file_size.setText(row_pos.getFile_size());
                    holder.file_type.setText(file_type.toUpperCase());
                    // A tap anywhere on the row opens the same DriveVideo screen, here without a
                    // thumbnail extra.
                    holder.customList.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DriveVideo.class);
                            intent.putExtra("File_path", file_path);
                            intent.putExtra("File_title", file_name);
                            IChatWindow.getInstance().setStartActivityNoneResult(intent, "DriveVideo");

                        }
                    });

                }
            }

            // Own videos get delete and forward on a long press of the whole row, others' videos
            // forward only; in forward mode both lists are empty.
            if (type == 11) {
                final ViewHolder holder1 = holder;
                holder.customList.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        if (!Utils.show_forward) {
                            items = new CharSequence[]{
                                    context.getResources().getString(R.string.delete_chat),
                                    context.getResources().getString(R.string.forward)
                            };
                        } else {
                            items = new CharSequence[]{};
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == 0) {
                                            IChatWindow.getInstance().setDeleteChatRow(_pos);

                                            Database.getInstantce().getChatDataSource().deleteChat(row_pos.getId());
                                            IMessageACS.getInstance().setDeleteChat(row_pos.getId());
                                        } else {

                                            IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                            holder1.forward.setVisibility(View.VISIBLE);
                                            finalHolder.forward.setChecked(true);
                                            Utils.checkForward.put(row_pos.getId(), row_pos);

                                        }
                                    }

                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            } else {
                final ViewHolder holder1 = holder;
                holder.customList.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        if (!Utils.show_forward) {
                            items = new CharSequence[]{
                                    context.getResources().getString(R.string.forward)
                            };
                        } else {
                            items = new CharSequence[]{};
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == 0) {

                                            IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                            holder1.forward.setVisibility(View.VISIBLE);
                                            finalHolder.forward.setChecked(true);
                                            Utils.checkForward.put(row_pos.getId(), row_pos);
                                        }
                                    }

                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            }


        } // upload photo with text
        else if (type == 8 || type == 9) {

            // A "sendphoto" row with a non-empty local image is an upload that is pending or has
            // failed; getSImage must not be null, as equals is called on it.
            if (row_pos.get_Type() != null
                    && row_pos.get_Type().equals("sendphoto")
                    && !row_pos.getSImage().equals("")) {

                // Both sizes start at 0 and nothing sets them before the comparisons, so the
                // equal-size branch runs: the preview is 140 by 140 dp, which is 280 by 280 px at
                // density 2.0.
                int width_tmp = 0;
                int height_tmp = 0;

                LogUtil.LogD(getClass(), "TypeView : " + String.valueOf(type) + "\nType : " + row_pos.get_Type() + "\nSendphoto : " + row_pos.get_Type().equals("sendphoto") + "\nSImage : " + row_pos.getSImage() + "\n");

                try {
                    String bitmap = row_pos.getSImage();

                    if (width_tmp < height_tmp && height_tmp > 500) {
                        Glide.with(parent.getContext()).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).override((int) (160 * scale), (int) (200 * scale)).fitCenter().into(holder.chat_image);
                        holder.chat_image.getLayoutParams().width = (int) (160 * scale);
                        holder.chat_image.getLayoutParams().height = (int) (200 * scale);

                        width_tmp = (int) (200 * scale);
                        height_tmp = (int) (160 * scale);

                    } else if (width_tmp < height_tmp && height_tmp < 500) {
                        Glide.with(parent.getContext()).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).override(width_tmp, height_tmp).fitCenter().into(holder.chat_image);
                        holder.chat_image.getLayoutParams().width = width_tmp;
                        holder.chat_image.getLayoutParams().height = height_tmp;
                    } else if (width_tmp == height_tmp) {
                        Glide.with(parent.getContext()).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).override((int) (140 * scale), (int) (140 * scale)).fitCenter().into(holder.chat_image);
                        holder.chat_image.getLayoutParams().width = (int) (140 * scale);
                        holder.chat_image.getLayoutParams().height = (int) (140 * scale);

                        width_tmp = (int) (140 * scale);
                        height_tmp = (int) (140 * scale);

                    } else if (width_tmp > height_tmp && width_tmp > 500) {
                        Glide.with(parent.getContext()).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).override((int) (200 * scale), (int) (160 * scale)).fitCenter().into(holder.chat_image);
                        holder.chat_image.getLayoutParams().width = (int) (200 * scale);
                        holder.chat_image.getLayoutParams().height = (int) (160 * scale);

                        width_tmp = (int) (160 * scale);
                        height_tmp = (int) (200 * scale);

                    } else if (width_tmp > height_tmp && width_tmp < 500) {
                        int _width = (int)((float)width_tmp / 2.5f * scale);
                        int _height = (int)((float)height_tmp / 2.5f * scale);

                        Glide.with(parent.getContext()).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).override(width_tmp , height_tmp ).bitmapTransform(new BlurTransformation(parent.getContext())).fitCenter().into(holder.chat_image);
                        holder.chat_image.getLayoutParams().width = (int) (width_tmp / 2.5 * scale);
                        holder.chat_image.getLayoutParams().height = (int) (height_tmp / 2.5 * scale);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The overlay with the progress wheel and the close button is shown for each
                // pending upload; other own photo rows hide it further down.
                holder.rootProgressWheel.setVisibility(View.VISIBLE);


                // Progress -1 marks a failed upload: the button switches to a refresh icon and the
                // wheel drops to 0.
                if (row_pos.getProgressValue() == -1) {
                    holder.fabClose.setImageDrawable(ActivityCompat.getDrawable(parent.getContext(), R.drawable.ic_refresh_grey_600_48dp));
                    holder.progressWheel.setProgress(0);
                } else {

                    // The percentage is mapped from 0..100 onto the wheel's 0..1 range and capped
                    // at 1, so 45 gives 0.45 and 130 gives 1.0.
                    float linearProgress = map(row_pos.getProgressValue(),0,100,0,1);


                    holder.progressWheel.setProgress(Math.min(1, linearProgress));

                    LogUtil.LogD(getClass(), "ChatRowAdapter progress : " + String.valueOf(linearProgress) + ":Progress:" + row_pos.getProgressValue());
                }

                holder.fabClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button asks the chat window to resend the upload for this row id,
                        // whichever icon it shows.
                        IChatWindow.getInstance().setResendUpload(row_pos.getId());
                    }
                });

                // Marks the row view as an upload; the marker is overwritten with the numeric type
                // near the end of getView and then set back for "sendphoto" rows.
                holder.chat_type.setText("sendphoto");
            } else {
                // Only the own photo layout has the overlay, so only type 9 hides it.
                if (type == 9) {
                    if (holder.rootProgressWheel != null) {
                        holder.rootProgressWheel.setVisibility(View.GONE);
                    }
                }

                String image_url = row_pos.getSImage();

                // A sent image needs its URL and both stored dimensions; without them no load is
                // started.
                if (image_url != null && !image_url.isEmpty() && row_pos.getWidth() != 0 && row_pos.getHeight() != 0) {
                    LogUtil.LogD(getClass(), "Type : " + String.valueOf(type) + "\nUrl : " + image_url + "\nWidth : " + String.valueOf(row_pos.getWidth()) + "\nHeight : " + String.valueOf(row_pos.getHeight()));

                    DrawableRequestBuilder<String> thumbnailRequest = Glide
                            .with(parent.getContext())
                            .load(image_url)
                            .dontAnimate()
                            .fitCenter()
                            .dontTransform()
                            .thumbnail(0.1f);

                    // Above density 3 the pixel size is the stored size times half the density, so
                    // 400 by 300 at density 3.5 becomes 700 by 525. Otherwise images up to 300
                    // high are enlarged 1.5 times, 200 by 150 becoming 300 by 225, and taller ones
                    // keep their stored size in pixels.
                    if (scale > 3) {
                        Glide.with(parent.getContext())
                                .load(image_url)
                                .override((int) ((float)row_pos.getWidth() * (scale / 2)), (int) ((float)row_pos.getHeight() * (scale / 2)))
                                .fitCenter()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(thumbnailRequest)
                                .into(holder.chat_image);

                        holder.chat_image.getLayoutParams().width = (int) ((float)row_pos.getWidth() * (scale / 2));
                        holder.chat_image.getLayoutParams().height = (int) ((float)row_pos.getHeight() * (scale / 2));
                    } else {
                        if (row_pos.getHeight() <= 300) {
                            Glide.with(parent.getContext())
                                    .load(image_url)
                                    .override((int)(row_pos.getWidth() * 1.5), (int)(row_pos.getHeight() * 1.5))
                                    .fitCenter()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(thumbnailRequest)
                                    .into(holder.chat_image);

                            holder.chat_image.getLayoutParams().width = (int)(row_pos.getWidth() * 1.5);
                            holder.chat_image.getLayoutParams().height = (int)(row_pos.getHeight() * 1.5);
                        } else {
                            Glide.with(parent.getContext())
                                    .load(image_url)
                                    .override(row_pos.getWidth(), row_pos.getHeight())
                                    .fitCenter()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(thumbnailRequest)
                                    .into(holder.chat_image);

                            holder.chat_image.getLayoutParams().width = row_pos.getWidth();
                            holder.chat_image.getLayoutParams().height = row_pos.getHeight();
                        }
                    }

                }
            }


            // Only rows that are not pending uploads get the preview tap and the long-press menu.
            if (row_pos.get_Type() == null
                    || !row_pos.get_Type().equals("sendphoto")) {
                holder.chat_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, PreviewImage.class);
                        intent.putExtra("File_path", row_pos.getImage());
                        intent.putExtra("page", "ChatWindow");
                        intent.putExtra("group_id", row_pos.getGroupId());
                        intent.putExtra("chat_id", row_pos.getId());
                        intent.putExtra("simage", row_pos.getSImage());

                        LogUtil.LogD(ChatRowAdapter.class, "ChatId  : " + row_pos.getId() + "\nGroupId : " + row_pos.getGroupId() + "\nImage   : " + row_pos.getImage() + "\nSImage  : " + row_pos.getSImage() + "\n");

                        // When a title is present it is replaced, on the row itself, by the last
                        // segment of the image URL, so a URL ending in /photos/cat.jpg gives
                        // "cat.jpg"; a null title stays null.
                        if (row_pos.getFile_title() != null) {
                            row_pos.setFile_title(row_pos
                                    .getImage()
                                    .substring(
                                            row_pos.getImage()
                                                    .lastIndexOf('/') + 1,
                                            row_pos.getImage().length()));
                        }

                        intent.putExtra("File_title", row_pos.getFile_title());

                        // The preview is started through IChatWindow with the tag "PreviewImage",
                        // not through the adapter's context.
                        IChatWindow.getInstance().setStartActivityNoneResult(intent, "PreviewImage");
                    }

                });

                // Own photos get delete and forward outside forward mode and delete alone in it;
                // others' photos get forward, or an empty list in forward mode.
                if (type == 9) {
                    final ViewHolder holder1 = holder;
                    holder.chat_image.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            CharSequence[] items;
                            if (!Utils.show_forward) {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.delete_chat),
                                        context.getResources().getString(R.string.forward)
                                };
                            } else {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.delete_chat)
                                };
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setItems(items,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int item) {
                                            // Index 0 deletes in both own-photo menus, which keeps
                                            // delete available in forward mode.
                                            if (item == 0) {
                                                dialog.dismiss();
                                                IChatWindow.getInstance().setDeleteChatRow(_pos);

                                                Database.getInstantce().getChatDataSource().deleteChat(row_pos.getId());
                                                IMessageACS.getInstance().setDeleteChat(row_pos.getId());

                                                Log.i("DeleteChatType9", "Pos:" + String.valueOf(_pos) + ":RowID:" + row_pos.getId());
                                            } else {

                                                IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                                holder1.forward.setVisibility(View.VISIBLE);
                                                finalHolder.forward.setChecked(true);
                                                Utils.checkForward.put(row_pos.getId(), row_pos);
                                            }
                                        }

                                    });
                            AlertDialog alert = builder.create();

                            alert.show();
                            return true;
                        }
                    });
                } else {
                    final ViewHolder holder1 = holder;
                    holder.chat_image.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            CharSequence[] items;
                            if (!Utils.show_forward) {
                                items = new CharSequence[]{
                                        context.getResources().getString(R.string.forward)
                                };
                            } else {
                                items = new CharSequence[]{};
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    context);
                            builder.setItems(items,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int item) {
                                            if (item == 0) {

                                                IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                                holder1.forward.setVisibility(View.VISIBLE);
                                                finalHolder.forward.setChecked(true);
                                                Utils.checkForward.put(row_pos.getId(), row_pos);
                                            }
                                        }

                                    });
                            AlertDialog alert = builder.create();

                            alert.show();
                            return true;
                        }
                    });
                }


            }
        }// add album photo
        else if (type == 12 || type == 13) {

            // The album cover loads at a fixed 200 by 150 px, not scaled by density;
            // getAlbum_photo must not be null, as equals is called on it.
            if (!row_pos.getAlbum_photo().equals("")) {
                Glide.with(parent.getContext())
                        .load(row_pos.getAlbum_photo())
                        .override(200, 150)
                        .fitCenter()
                        .into(holder.albumImage);
            }

            // Count, name and update text are shown as the row holds them.
            holder.albumCount.setText(row_pos.getAlbum_count());
            holder.label_albumName.setText(row_pos.getAlbum_name());
            holder.label_albumStatus.setText(row_pos.getAlbum_update());

            if (type == 12) {
                if (holder.progressWheel != null) {
                }

                // Own album rows open the album grid from the yellow bubble and others' rows from
                // the white bubble, with the same extras in both.
                holder.yellowBubble.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SampleGridViewActivity.class);
                        intent.putExtra("TITLE", row_pos.getAlbum_name());
                        intent.putExtra("group_id", row_pos.getGroupId());
                        intent.putExtra("album_id", row_pos.getAlbum_id());
                        intent.putExtra("album_count", row_pos.getAlbum_count());
                        intent.putExtra("type", "photoalbum");
                        intent.putExtra("page", "album");
                        IChatWindow.getInstance().setStartActivityNoneResult(intent, "SampleGridViewActivity");
                    }
                });
            } else {
                holder.whiteBubble.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SampleGridViewActivity.class);
                        intent.putExtra("TITLE", row_pos.getAlbum_name());
                        intent.putExtra("group_id", row_pos.getGroupId());
                        intent.putExtra("album_id", row_pos.getAlbum_id());
                        intent.putExtra("album_count", row_pos.getAlbum_count());
                        intent.putExtra("type", "photoalbum");
                        intent.putExtra("page", "album");
                        IChatWindow.getInstance().setStartActivityNoneResult(intent, "SampleGridViewActivity");
                    }
                });
            }
        } else if (type == 17 || type == 18) {
            // For voice rows the video field holds the clip URI, and file_size shows the clip's
            // duration label as "mm:ss".
            final String file_path = row_pos.getVideo();
            holder.file_size.setText(row_pos.getFile_size());
            // Tags the duration view with the row id, so a running countdown can tell when the
            // view has been recycled for another row.
            holder.file_size.setTag(row_pos.getId());

            // Own clips get delete and forward on a long press, others' clips forward only; both
            // lists are empty in forward mode.
            if (type == 18) {
                final ViewHolder holder1 = holder;
                holder.customList.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        if (!Utils.show_forward) {
                            items = new CharSequence[]{
                                    context.getResources().getString(R.string.delete_chat),
                                    context.getResources().getString(R.string.forward)
                            };
                        } else {
                            items = new CharSequence[]{};
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == 0) {
                                            IChatWindow.getInstance().setDeleteChatRow(_pos);

                                            Database.getInstantce().getChatDataSource().deleteChat(row_pos.getId());
                                            IMessageACS.getInstance().setDeleteChat(row_pos.getId());
                                        } else {

                                            IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);

                                            holder1.forward.setVisibility(View.VISIBLE);
                                            finalHolder.forward.setChecked(true);
                                            Utils.checkForward.put(row_pos.getId(), row_pos);
                                        }
                                    }

                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            } else {
                final ViewHolder holder1 = holder;
                holder.customList.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        CharSequence[] items;
                        if (!Utils.show_forward) {
                            items = new CharSequence[]{
                                    context.getResources().getString(R.string.forward)
                            };
                        } else {
                            items = new CharSequence[]{};
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(items,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == 0) {
                                            IChatWindow.getInstance().setReadyForward(row_pos.getId(), _pos);
                                            holder1.forward.setVisibility(View.VISIBLE);
                                            finalHolder.forward.setChecked(true);
                                            Utils.checkForward.put(row_pos.getId(), row_pos);
                                        }
                                    }

                                });
                        AlertDialog alert = builder.create();

                        alert.show();
                        return true;
                    }
                });
            }

            final ViewHolder holder1 = holder;

            // Pause stops and releases the shared player, marks playback stopped in dstatus,
            // cancels the latest countdown and puts the full duration label back.
            holder.voice_pause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder1.voice_pause.setVisibility(View.GONE);
                    holder1.file_background.setVisibility(View.VISIBLE);
                    dstatus = 1;
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    handler.removeCallbacks(counter);
                    holder1.file_size.setText(row_pos.getFile_size());
                }
            });

            holder.file_background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // another voice message is playing: stop it first
                    if (cstatus == 1 && row_pos.getId() != cId && dstatus != 1) {
                        // Reached when a clip was started and not stopped and the tap is on a row
                        // other than cId: the running player is released, the chat window is asked
                        // to refresh the old row, and the countdown is cancelled.
                        if (mPlayer != null) {
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                        }

                        // The previously playing row is named by cId when the chat window is asked
                        // to update it.
                        IChatWindow.getInstance().setUpdatedVoiceMessageRow(cId);
                        handler.removeCallbacks(counter);
                        // The label reset here is this row's own duration label, not the old
                        // row's.
                        holder1.file_size.setText(row_pos.getFile_size());

                    }
                    dstatus = 0;
                    // The label is split at ":" and each part loses one leading zero. "01:30"
                    // gives 1 and 30, so startTime is 1 * 1000 * 60 + 30 * 1000 = 90000 ms, while
                    // "00:45" gives 45000 ms. A label without ":" or with non-digits throws here.
                    String[] arr_t = ((String) holder1.file_size.getText()).split(":");
                    final String _hour = arr_t[0];
                    final String _min = arr_t[1];
                    String result_hour = _hour.replaceAll("^0", "");
                    String result_min = _min.replaceAll("^0", "");

                    if (Long.parseLong(result_hour)>0){
                        startTime = Long.parseLong(result_hour) * interval * 60 + (Long.parseLong(result_min) * interval);
                    } else {
                        startTime = Long.parseLong(result_min) * interval;
                    }


                    // The icons switch to pause before the clip is loaded.
                    holder1.file_background.setVisibility(View.GONE);
                    holder1.voice_pause.setVisibility(View.VISIBLE);

                    // The path is parsed as a URI and given to setDataSource; prepare is
                    // synchronous, so start runs only once the clip is ready.
                    Uri myUri = Uri.parse(file_path);

                    try {
                        mPlayer = new MediaPlayer();

                        mPlayer.setDataSource(context, myUri);
                        mPlayer.prepare();
                        mPlayer.start();

                    } catch (IOException e) {
                        // On an IOException the player is released, playback is marked stopped and
                        // the play icon returns; the early return means no countdown starts.
                        e.printStackTrace();
                        mPlayer.release();
                        mPlayer = null;
                        dstatus = 1;
                        holder1.voice_pause.setVisibility(View.GONE);
                        holder1.file_background.setVisibility(View.VISIBLE);
                        return;
                    }

                    // The countdown starts 1 ms short, so 90000 becomes 89999 and the first tick,
                    // one second later, shows "01:29": one whole minute and 89 - 60 = 29 seconds.
                    MyCountDownTimer timer = new MyCountDownTimer((startTime - 1), 1000, holder1.file_size, row_pos.getFile_size());
                    // The timer stops ticking once the label's tag no longer equals this id.
                    timer.chat_id = row_pos.getId();
                    timer.Start();

                    // On completion the icons are reset and playback is marked stopped, and the
                    // player passed to the listener is stopped and released. The countdown is not
                    // cancelled here and runs down on its own.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mPlayer) {
                            holder1.voice_pause.setVisibility(View.GONE);
                            holder1.file_background.setVisibility(View.VISIBLE);
                            dstatus = 1;

                            if (mPlayer != null) {
                                mPlayer.stop();
                                mPlayer.release();
                            }

                        }
                    });

                    // Recorded only after a successful start; a later tap on another row reads
                    // these values and stops this clip.
                    cstatus = 1;
                    cId = row_pos.getId();
                }
            });
        }

        // chat_type carries the numeric view type, replaced by "sendphoto" for upload rows.
        holder.chat_type.setText(String.valueOf(type));
        if (row_pos.get_Type() != null
                && row_pos.get_Type().equals("sendphoto")) {
            holder.chat_type.setText("sendphoto");
        }

        if (type == 0 || type == 2 || type == 5 || type == 8 || type == 10
                || type == 13 || type == 15 || type == 17) {
            // Others' rows of every kind show the sender's avatar: a rounded image with corner
            // radius 10 and margin 0 at 40 by 40 px, or the default picture when there is no URL.
            String image_url = row_pos.getProfile();

            if (image_url != null && !image_url.isEmpty()) {
                Glide.with(parent.getContext())
                        .load(image_url)
                        .dontAnimate()
                        .fitCenter()
                        .bitmapTransform(new RoundedCornersTransformation(parent.getContext(), 10, 0))
                        .placeholder(R.drawable.defaultuserimg_sq)
                        .override(40, 40)
                        .into(holder.userImage);
            } else {
                holder.userImage.setImageResource(R.drawable.defaultuserimg_sq);
            }

            // The shown name is first and last name joined by a space.
            holder.username.setText(row_pos.getFirstname() + " " + row_pos.getLastname());

            // profile
            if (!group_type.equals("C")) {
                // Outside groups of type "C", an avatar tap opens the in-app profile unless the
                // sender or the current user has user type "T", in which case ContactDetails opens
                // instead. In "C" groups the profile dialog opens directly.
                holder.userImage.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (!Database.getInstantce().getUsersDataSource().getUserType(row_pos.getUserId()).equals("T")
                                && !ConfigSingleton.getInstantce().getUser_type().equals("T")) {

                            mChartViewProfileDialog.setProfileModel(row_pos);
                            mChartViewProfileDialog.showProfile();

                            // The chat-open callback is set again on the shared dialog at each
                            // tap, so it refers to the row just tapped.
                            mChartViewProfileDialog.setOnChartViewProfileDialogController(new ViewProfileDialog.IChartViewProfileDialogController() {

                                @Override
                                public void OnChatOpen() {
                                    // open chat
                                    String group_id = Database.getInstantce()
                                            .getGroupsDataSource()
                                            .getGroupIdByName(
                                                    row_pos.getUserId(),
                                                    ConfigSingleton.getInstantce().getUser_id());

                                    Log.i("ChatRowAdapter", "GroupID " + group_id);

                                    // An existing one-to-one group found by both user ids opens
                                    // directly. Otherwise the current page is flagged to close and
                                    // ChatACS creates a group named from both ids, "[12_34]" for
                                    // current user 12 and sender 34.
                                    if (group_id != "") {
                                        openChatWindow(finalHolder.username.getText().toString(), group_id);
                                    } else {
                                        String group_name_create = "[" + ConfigSingleton.getInstantce().getUser_id() + "_" + row_pos.getUserId() + "]";

                                        IChatWindow.getInstance().setClosePage(true);

                                        ChatACS.createGroupId(
                                                context,
                                                ConfigSingleton.getInstantce().getUser_id(),
                                                row_pos.getUserId(), group_name_create,
                                                finalHolder.username.getText().toString());
                                    }
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, ContactDetails.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses a ContactDetails already in the task
                            // by closing the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("TITLE", row_pos.getFirstname() + " " + row_pos.getLastname());
                            intent.putExtra("USER_ID", row_pos.getUserId());
                            intent.putExtra("clickChat", "open");
                            IChatWindow.getInstance().setStartActivityNoneResult(intent, "ContactDetails");
                        }
                    }
                });
            } else {
                holder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mChartViewProfileDialog.setProfileModel(row_pos);
                        mChartViewProfileDialog.showProfile();
                    }
                });
            }
        }

        // Separators and the unread banner have no time. For a converted time whose second
        // space-separated part is "10:42:05" the row shows "10:42"; the row id is written to
        // chat_id only in this case.
        if (type != 4 && type != 7 && type != 14 && !time.equals("") && holder.chattime!=null) {
            String[] t = time.split(" ")[1].split(":");
            holder.chattime.setText(t[0] + ":" + t[1]);
            holder.chat_id.setText(row_pos.getId());
        } else {
            if (type != 4 && type != 7 && type != 14 && holder.chattime!=null) {
                // An empty converted time clears the label, so a recycled view shows no earlier
                // time.
                holder.chattime.setText("");
            }
        }

        // read state of own messages
        if (type == 1 || type == 3 || type == 6 || type == 11
                || type == 12 || type == 9 || type == 18)
        {
            // Own rows clear the tap listeners on text and sticker first, because a recycled view
            // may still carry the resend handler set for a "problem" row.
            if (type == 1 && holder.chatmessage != null) {
                holder.chatmessage.setOnClickListener(null);
            } else if (type == 3 && holder.sticker != null) {
                holder.sticker.setOnClickListener(null);
            }
            // In "C" groups read_user carries everything: the uploading icon for "message", the
            // failure icon with tap-to-resend for "problem", or a check mark once the read count
            // is above 0.
            if (group_type.equals("C")) {
                if ("message".equals(row_pos.getType())) {
                    holder.read_user.setVisibility(View.VISIBLE);
                    holder.read_user.setImageResource(R.drawable.chatw_uploading);
                } else if ("problem".equals(row_pos.getType())) {
                    holder.read_user.setVisibility(View.VISIBLE);
                    holder.read_user.setImageResource(R.drawable.problem);

                    if (type == 1) {
                        // A tap on a failed text or sticker switches the icon to uploading at once
                        // and asks the chat window to send the row value again under the same id,
                        // with the two middle arguments empty.
                        holder.chatmessage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finalHolder.read_user.setImageResource(R.drawable.chatw_uploading);
                                IChatWindow.getInstance().setSendMessageToServer(row_pos.getValue(), "", "", row_pos.getId());
                            }
                        });
                    } else if (type == 3) {
                        holder.sticker.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finalHolder.read_user.setImageResource(R.drawable.chatw_uploading);
                                IChatWindow.getInstance().setSendMessageToServer(row_pos.getValue(), "", "", row_pos.getId());
                            }
                        });
                    }
                } else {
                    if (row_pos.getReaded() > 0) {
                        holder.read_user.setVisibility(View.VISIBLE);
                        holder.read_user.setImageResource(R.drawable.check);
                    } else {
                        holder.read_user.setVisibility(View.GONE);
                    }
                }
            } else {
                // Other groups show the time in chattime_group next to the read count; its text is
                // copied from chattime, which was set just above.
                holder.chattime_group.setVisibility(View.VISIBLE);
                holder.chattime.setVisibility(View.GONE);
                holder.chattime_group.setText(holder.chattime.getText());
                // read_group is hidden first, so a recycled view does not keep an older count.
                holder.read_group.setVisibility(View.GONE);

                if ("message".equals(row_pos.getType())) {
                    holder.read_user.setVisibility(View.VISIBLE);
                    holder.read_user.setImageResource(R.drawable.chatw_uploading);
                } else if ("problem".equals(row_pos.getType())) {
                    holder.read_user.setVisibility(View.VISIBLE);
                    holder.read_user.setImageResource(R.drawable.problem);

                    if (type == 1 && holder.chatmessage != null) {
                        holder.chatmessage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finalHolder.read_user.setImageResource(R.drawable.chatw_uploading);
                                IChatWindow.getInstance().setSendMessageToServer(row_pos.getValue(), "", "", row_pos.getId());
                            }
                        });
                    } else if (type == 3 && holder.sticker != null) {
                        holder.sticker.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finalHolder.read_user.setImageResource(R.drawable.chatw_uploading);
                                IChatWindow.getInstance().setSendMessageToServer(row_pos.getValue(), "", "", row_pos.getId());
                            }
                        });
                    }
                } else {
                    holder.read_user.setVisibility(View.GONE);
                    if (row_pos.getReaded() > 0) {
                        holder.read_group.setVisibility(View.VISIBLE);
                        // A read count of 3 shows "Read by 3".
                        holder.read_group.setText("Read by "
                                + row_pos.getReaded());
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Linear rescale of x from one range to another: 45 from 0..100 onto 0..1 gives 45 * 1 / 100 +
     * 0 = 0.45. Values outside the input range map outside the output range, and equal input
     * bounds divide by zero, which in float arithmetic gives infinity or NaN rather than an
     * exception.
     */
    private float map(float x, float in_min, float in_max, float out_min, float out_max)
    {
        return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
    }

    /**
     * Starts a FileManager download for the URL and reports through onDownloadFile; a null URL
     * does nothing. A new FileManager is made per call, while the shared callback keeps only the
     * most recent progress dialog.
     */
    public void file_download(String url_download, String file_name) {

        if (url_download != null) {
            FileManager fileManager = new FileManager();
            fileManager.setOnDownloadFileListener(onDownloadFile);
            fileManager.downloadFileSync(url_download);
        }
    }

    private void openFile(File url) {
        System.out.println(url);
        Uri uri = Uri.fromFile(url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        if (url.toString().contains(".doc")
                || url.toString().contains(".docx")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().contains(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().contains(".ppt")
                || url.toString().contains(".pptx")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().contains(".xls")
                || url.toString().contains(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().contains(".zip")) {
            intent.setDataAndType(uri, "application/zip");
        } else if (url.toString().contains(".rar")) {
            intent.setDataAndType(uri, "application/x-rar-compressed");
        } else if (url.toString().contains(".rtf")) {
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().contains(".gif")) {
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().contains(".jpg")
                || url.toString().contains(".jpeg")
                || url.toString().contains(".png")) {
            intent.setDataAndType(uri, "image/jpeg");
        } else if (url.toString().contains(".txt")) {
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg")
                || url.toString().contains(".mpeg") || url.toString().contains(".mpe")
                || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }

        try {
            // startActivity throws when no installed app accepts the intent; the catch then shows
            // a non-cancelable warning whose button opens a web address built from the main
            // company value in ConfigSingleton.
            context.startActivity(intent);
        } catch (Exception ex) {
            final String link_website = "http://" + ConfigSingleton.getInstantce().getGroup_main_company() + ".company-portal.example";

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            mBuilder.setTitle("!!Warning");
            mBuilder.setMessage(context.getString(R.string.cannot_openfile1) + context.getString(R.string.cannot_openfile2) + link_website);

            mBuilder.setPositiveButton("Open WebSite", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // open the company website in a browser
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link_website));
                    context.startActivity(intent);
                }

            });

            mBuilder.setCancelable(false);

            AlertDialog mAlertDialog = mBuilder.create();
            mAlertDialog.show();

            ex.printStackTrace();
        }

    }

    /**
     * Per-row cache of child views, filled once when a layout is inflated and stored as the view's
     * tag. Which fields are set depends on the view type, and the rest stay null.
     */
    public static class ViewHolder {
        TextView username;
        TextView chattime;
        TextView chatmessage;
        TextView chatmap;
        ImageView userImage;
        ImageView chat_image;
        TextView file_size;
        TextView file_type;
        TextView file_name;
        TextView chat_id;
        /**
         * Bubble that receives taps and long presses on file and video rows; whiteBubble and
         * yellowBubble are the bubbles of text, location and album rows.
         */
        FrameLayout bubble;
        FrameLayout whiteBubble;
        FrameLayout yellowBubble;
        TextView read_group;
        TextView chattime_group;
        ImageView sticker;
        ImageView read_user;
        /**
         * Coloured file type block on file cards, and the play button on voice rows.
         */
        ImageView file_background;
        CheckBox forward;
        TextView chat_type;
        TextView sticker_code;
        ImageView imageViewVideo;
        ImageView imageViewPlay;
        ImageView share_icon;

        TableRow customList;

        public ProgressBar progressBar;
        public RelativeLayout progressBarView;

        TextView label_albumStatus;
        TextView label_albumName;
        TextView albumCount;
        ImageView albumImage;

        ImageView voice_pause;

        /**
         * Upload wheel on own photo rows; on own album rows it holds the album's progress view.
         */
        ProgressWheel progressWheel;
        CoordinatorLayout rootProgressWheel;
        FloatingActionButton fabClose;
    }

    /**
     * Empties the list shared with the caller, then redraws.
     */
    public void clear() {
        rowItem.clear();
        notifyDataSetChanged();
    }


    /**
     * Flags the current chat page to close, then starts the other chat window 500 ms later through
     * a Handler on the calling thread's looper.
     */
    private void openChatWindow(String title, String group_id) {

        IChatWindow.getInstance().setClosePage(true);

        Intent intent = new Intent(context, ChatWindow.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("group_id", group_id);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        }, 500);


    }

    /**
     * Countdown that writes the remaining time as "mm:ss" into one label every countDownInterval
     * through the adapter's handler. Start stores its Runnable in the adapter's counter field so
     * pause and other rows can cancel it.
     */
    class MyCountDownTimer {
        String chat_id;
        private long millisInFuture;
        private long countDownInterval;
        TextView fileSize;
        String runner_time;

        public MyCountDownTimer(long pMillisInFuture, long pCountDownInterval, TextView fileSize, String runner_time) {
            this.millisInFuture = pMillisInFuture;
            this.countDownInterval = pCountDownInterval;
            this.fileSize = fileSize;
            this.runner_time = runner_time;
        }

        public void Start() {

            Log.v("status","starting");
            counter = new Runnable() {
                public void run() {
                    // Stops without posting again once the label's tag differs from chat_id,
                    // meaning the view now shows another row; a null chat_id skips this check.
                    if (chat_id != null && !chat_id.equals(MyCountDownTimer.this.fileSize.getTag())) {
                        return;
                    }
                    // At zero the full duration text, runner_time, is restored and no further tick
                    // is posted.
                    if(millisInFuture<=0) {
                        Log.v("status","done");

                        MyCountDownTimer.this.fileSize.setText(runner_time);

                    } else {

                        long millis = millisInFuture;
                        // Formats minutes within the hour and seconds within the minute: 89999 ms
                        // gives "01:29", and 3661000 ms gives "01:01", because whole hours are
                        // dropped.
                        String hms = String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millis) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                TimeUnit.MILLISECONDS.toSeconds(millis) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                        );

                        MyCountDownTimer.this.fileSize.setText(hms);

                        // Counts down by one interval and posts again. From 89999 the labels run
                        // down to "00:00" at 999 ms, and the next tick, at -1, restores the
                        // duration text.
                        millisInFuture -= countDownInterval;
                        handler.postDelayed(this,countDownInterval); // schedule the next tick
                    }
                }
            };
            // The first tick runs one interval after Start, not at once.
            handler.postDelayed(counter,countDownInterval);

        }
    }

    /**
     * Downloads a file on a background thread into the configured image folder behind a horizontal
     * progress dialog, then opens it with openFile. The execute parameters are not read; URL, name
     * and extension come from the constructor.
     */
    public class FileDownloadTask extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;
        int count;
        String file_url = null;
        String file_name;
        String extension;

        public FileDownloadTask(String url, String file_name, String extension) {
            this.file_name = file_name;
            this.extension = extension;
            this.file_url = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created on the UI thread in onPreExecute and cannot be cancelled by
            // the user.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please wait");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // Keeps the URL up to and including its last slash and appends the encoded name
                // and the extension: base "files/old.bin", name "my report" and extension "pdf"
                // give "files/my+report.pdf", since URLEncoder turns spaces into "+".
                String link = file_url.substring(0, file_url.lastIndexOf("/") + 1);
                String file_name_encode = URLEncoder.encode(file_name, "UTF-8");
                String full_url = link + file_name_encode + "." + extension;

                URL url = new URL(full_url);

                URLConnection mConnection = url.openConnection();
                mConnection.connect();
                // The connection only supplies the content length, which is -1 when the server
                // sends none; the bytes are read from url.openStream, which opens a connection of
                // its own.
                int lenghtOfFile = mConnection.getContentLength();

                System.out.println(file_name);

                // download the file
                input = new BufferedInputStream(url.openStream());
                // When the target is missing, mkdirs creates every directory on the full path, the
                // last one named like the file; that empty directory then exists and is deleted
                // below, which leaves the parent folders in place for the output file. An older
                // file at the path is deleted the same way.
                if (!new File(Environment.getExternalStorageDirectory() + "/"
                        + ConfigSingleton.getInstantce().getImage_folder() + "/"
                        + file_name + "." + extension).exists()) {
                    new File(Environment.getExternalStorageDirectory() + "/"
                            + ConfigSingleton.getInstantce().getImage_folder() + "/"
                            + file_name + "." + extension).mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/"
                        + ConfigSingleton.getInstantce().getImage_folder() + "/"
                        + file_name + "." + extension);

                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file);

                // Reads in 1024-byte chunks; progress is total * 100 / length, so 512000 of
                // 1024000 bytes publishes 50.
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Write data to file
                    if (lenghtOfFile != 0) {
                        // A length of 0 skips progress, and Math.abs keeps the published value
                        // non-negative when the length is -1.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        publishProgress(Math.abs(progress));
                    }

                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                // The finally block closes both streams again; closing these stream types a second
                // time raises no error.
                input.close();
                return file.getAbsolutePath();

            } catch (Exception e) {

                e.printStackTrace();

            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any exception during the download ends here, and the null result makes onPostExecute
            // show the failure toast.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the latest percentage passed to publishProgress.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed, and the expected path is opened only when the download
            // finished. openFile shows its own warning when nothing can open the file.
            mProgressDialog.dismiss();

            if (s == null) {
                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // Rebuilds the same path that doInBackground wrote to, so the opened file is the
                // one whose absolute path came back as s.
                File direct = new File(Environment.getExternalStorageDirectory()
                        + "/" + ConfigSingleton.getInstantce().getImage_folder()
                        + "/" + file_name + "." + extension);

                openFile(direct);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

}
