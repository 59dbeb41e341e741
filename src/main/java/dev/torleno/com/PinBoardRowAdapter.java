/*
 * Shows pinned chats in a RecyclerView as file, album, link or event rows. getItemViewType picks
 * each row's type from its chat's fields, falling back to the current filter; onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and installs a tap listener and a
 * long-press menu. Favorite state is checked against a list of favorite entries, read from the
 * database at construction and replaced through updatePinBoardFavorite. Taps and favorite or
 * unfavorite choices go out through IPinBoardRowListener; the adapter does not save favorites
 * itself.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zbra.androidlinq.Linq;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.orhanobut.logger.Logger;

import dev.config.ConfigSingleton;
import dev.torleno.dao.PinBoardFavoriteDao;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class PinBoardRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values 1 to 4 serve both as row view types and as pin filters. 5 selects all pins and is
     * never returned as a view type, because getItemViewType maps it to the event type.
     */
    public static final int PIN_TYPE_ALL = 5;
    public static final int PIN_TYPE_FILE = 1;
    public static final int PIN_TYPE_ALBUM = 2;
    public static final int PIN_TYPE_LINK = 3;
    public static final int PIN_TYPE_EVENT = 4;

    /**
     * Labels shown in the long-press menus. The link, album and file handlers match the chosen
     * label's text, not its index, so reordering those arrays keeps them working.
     */
    public static final String KEY_FAVORITE = "Favorite";
    public static final String KEY_UNFAVORITE = "Unfavorite";
    public static final String KEY_EDIT_FAVORITE = "Edit";
    public static final String KEY_DELETE_FAVORITE = "Delete";
    public static final String KEY_CANCEL = "Cancel";

    /**
     * Favorite flag handed to OnSavePinBoardFavoriteChat: F to add a favorite, U to remove one.
     */
    public static final String PIN_FAVORITE = "F";
    public static final String PIN_UNFAVORITE = "U";

    private Context context;
    /**
     * Held by reference: appendRow adds to this same list, and updateDataList swaps in the
     * caller's list.
     */
    private List<Chat> rowItemList;
    /**
     * Entries that isFavorite searches; set in the constructor and afterwards only by
     * updatePinBoardFavorite.
     */
    private List<PinBoardFavoriteDao> pinBoardFavorite;
    private IPinBoardRowListener iPinBoardRowListener;
    /**
     * Current filter from updateDataList. It is 0 until that is first called, which
     * getItemViewType treats like PIN_TYPE_ALL.
     */
    private int viewType;

    /**
     * Each row kind has one menu for a row that is already a favorite and one for a row that is
     * not; album menus add Edit.
     */
    private CharSequence[] pinFavLink = {KEY_FAVORITE, KEY_CANCEL};
    private CharSequence[] pinUnFavLink = {KEY_UNFAVORITE, KEY_CANCEL};

    private CharSequence[] pinFavEvent = {KEY_FAVORITE, KEY_EDIT_FAVORITE, KEY_DELETE_FAVORITE, KEY_CANCEL};
    private CharSequence[] pinUnFavEvent = {KEY_UNFAVORITE, KEY_EDIT_FAVORITE, KEY_DELETE_FAVORITE, KEY_CANCEL};

    private CharSequence[] pinFavAlbum = {KEY_FAVORITE, KEY_EDIT_FAVORITE, KEY_CANCEL};
    private CharSequence[] pinUnFavAlbum = {KEY_UNFAVORITE, KEY_EDIT_FAVORITE, KEY_CANCEL};

    private CharSequence[] pinFavFile = {KEY_FAVORITE, KEY_CANCEL};
    private CharSequence[] pinUnFavFile = {KEY_UNFAVORITE, KEY_CANCEL};

    public PinBoardRowAdapter(Context mContext, List<Chat> rowItemList) {
        this.context = mContext;
        this.rowItemList = rowItemList;
        // Favorites are read from the database only here; later changes must arrive through
        // updatePinBoardFavorite.
        this.pinBoardFavorite = Database.getInstantce().getChatDataSource().getPinBoardFavoriteChat();
    }


    /**
     * The same listener receives both row taps and favorite menu choices.
     */
    public void setOnItemClickListener(IPinBoardRowListener iPinBoardRowListener) {
        this.iPinBoardRowListener = iPinBoardRowListener;
    }

    /**
     * A view type other than 1 to 4 inflates nothing and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // Each layout is inflated against parent for its layout params but not attached, since
        // RecyclerView attaches holder views itself.
        if (viewType == PIN_TYPE_FILE) {
            // CELL FILE
            v = LayoutInflater.from(context).inflate(R.layout.list_pn_doc_row, parent, false);
            holder = new ViewHolderFile(v);
        } else if (viewType == PIN_TYPE_ALBUM) {
            // CELL ALBUM
            v = LayoutInflater.from(context).inflate(R.layout.list_pn_album_row, parent, false);
            holder = new ViewHolderAlbum(v);
        } else if (viewType == PIN_TYPE_LINK) {
            // CELL LINK
            v = LayoutInflater.from(context).inflate(R.layout.list_pn_link_row, parent, false);
            holder = new ViewHolderLink(v);
        } else if (viewType == PIN_TYPE_EVENT) {
            // CELL EVENT
            v = LayoutInflater.from(context).inflate(R.layout.list_pn_event_row, parent, false);
            holder = new ViewHolderEvent(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are set again on every bind because holders are reused across positions; a
        // listener left from an earlier bind would report another chat.
        Chat mChat = rowItemList.get(position);
        if (holder instanceof ViewHolderFile) {
            ViewHolderFile viewHolderFile = (ViewHolderFile) holder;
            viewHolderFile.layoutMain.setOnClickListener(
                    onClickListener(mChat, PIN_TYPE_FILE));
            bindViewHolderFile(viewHolderFile, mChat, position);
        } else if (holder instanceof ViewHolderAlbum) {
            ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
            viewHolderAlbum.layoutMain.setOnClickListener(
                    onClickListener(mChat, PIN_TYPE_ALBUM));
            bindViewHolderAlbum(viewHolderAlbum, mChat, position);
        } else if (holder instanceof ViewHolderLink) {
            ViewHolderLink viewHolderLink = (ViewHolderLink) holder;
            viewHolderLink.layoutMain.setOnClickListener(
                    onClickListener(mChat, PIN_TYPE_LINK));
            bindViewHolderLink(viewHolderLink, mChat, position);
        } else if (holder instanceof ViewHolderEvent) {
            ViewHolderEvent viewHolderEvent = (ViewHolderEvent) holder;
            viewHolderEvent.layoutMain.setOnClickListener(
                    onClickListener(mChat, PIN_TYPE_EVENT));
            bindViewHolderEvent(viewHolderEvent, mChat, position);
        }
    }

    /**
     * The chat and type are fixed when the row is bound, but the listener field is read at tap
     * time, so a listener set later still gets taps, and a tap with none set does nothing.
     */
    @NonNull
    private View.OnClickListener onClickListener(final Chat chat, final int viewType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPinBoardRowListener != null) {
                    iPinBoardRowListener.OnItemClickListener(chat, viewType);
                }
            }
        };
    }

    /**
     * Matches by chat id when the chat has one, and by album id only when the chat id is null or
     * empty. Example: a chat with an empty id and album id "7" counts as a favorite if any entry
     * has album id "7". A chat with neither id returns false.
     */
    private boolean isFavorite(Chat chat) {
        boolean result = false;
        if (chat.getId() != null && !chat.getId().isEmpty()) {
            result = Linq.stream(pinBoardFavorite).any(e -> e.getChat_id().equals(chat.getId()));
        } else if (chat.getAlbum_id() != null && !chat.getAlbum_id().isEmpty()) {
            result = Linq.stream(pinBoardFavorite).any(e -> e.getAlbum_id().equals(chat.getAlbum_id()));
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // Counts the rows in the list the adapter currently holds, including any appended rows.
        return rowItemList.size();
    }

    /**
     * Does not refresh the list, so rows show the new favorite state only when they are bound
     * again.
     */
    public void updatePinBoardFavorite(List<PinBoardFavoriteDao> pinBoardFavorite) {
        this.pinBoardFavorite = pinBoardFavorite;
    }

    /**
     * Replaces both the rows and the filter, then redraws every row so that getItemViewType sees
     * the new filter.
     */
    public void updateDataList(List<Chat> chatList, int viewType) {
        Logger.d("notifyDataSetChange ");
        this.viewType = viewType;
        rowItemList = chatList;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored. Otherwise rows are added in place to the list the adapter
     * already holds, which is the caller's own list, and every row is redrawn.
     */
    public void appendRow(List<Chat> chatList) {
        if (chatList != null && !chatList.isEmpty()) {
            rowItemList.addAll(chatList);
            notifyDataSetChanged();
        }
    }


    /**
     * Types are checked in order: file, then album, then link. A chat with a file path or video
     * and an album id is shown as a file. Any other row takes the type of the shown filter, or the
     * event type when the filter is unset or all pins.
     */
    @Override
    public int getItemViewType(int position) {
        Chat mChat = rowItemList.get(position);
        // Starting from the filter means a row with none of the checked fields keeps the filter's
        // type whenever that is 1 to 4.
        int viewType = this.viewType;
        if ((mChat.getFile_path() != null && !"".equals(mChat.getFile_path())) || (mChat.getVideo() != null && !"".equals(mChat.getVideo()))) {
            // File Type
            viewType = PIN_TYPE_FILE;
        } else if (mChat.getAlbum_id() != null && !"".equals(mChat.getAlbum_id())) {
            // Album Type
            viewType = PIN_TYPE_ALBUM;
        } else if (mChat.getValue() != null && !mChat.getValue().isEmpty()) {
            // Link Type
            viewType = PIN_TYPE_LINK;
        } else if (viewType < PIN_TYPE_FILE || viewType > PIN_TYPE_EVENT) {
            // Event Type
            viewType = PIN_TYPE_EVENT;
        }

        // Example: with filter 5, a chat with no file path, video, album id or value falls through
        // to 4 and is drawn as an event. With filter 2, the same chat keeps type 2 and is drawn as
        // an album row.
        return viewType;
    }

    /**
     * Fills no text views; it only installs the long-press menu. Choices are handled by index, so
     * the order of labels in fav_event decides which branch runs.
     */
    private void bindViewHolderEvent(final ViewHolderEvent viewHolderEvent, final Chat mChat, final int position) {
        if (viewHolderEvent == null) {
            return;
        }
        viewHolderEvent.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This menu offers Favorite whatever the row's current state.
                final CharSequence[] fav_event = {KEY_FAVORITE, KEY_EDIT_FAVORITE, KEY_DELETE_FAVORITE, KEY_CANCEL};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(fav_event, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            System.out.println("favorite event");
                            // Favorite only makes the star visible on this view; nothing is saved
                            // and no listener is called.
                            viewHolderEvent.mFavEvent.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        } else if (item == 1) {
                            System.out.println("edit event");
                            dialog.dismiss();
                        } else if (item == 2) {
                            System.out.println("delete event");
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
    }

    private void bindViewHolderLink(final ViewHolderLink viewHolderLink, final Chat mChat, final int position) {
        if (viewHolderLink == null) {
            return;
        }
        // If the value does not parse as a URL, the title shows the full value instead.
        String linkTitle = mChat.getValue();
        try {
            URL url = new URL(mChat.getValue());
            // A value that parses as a URL shows only its host as the title, while the detail line
            // always shows the full value.
            linkTitle = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
            // The favorite state is captured now, so the long-press menu reflects the state at
            // bind time. It changes only after the favorites list is replaced and the row is bound
            // again.
            final boolean isFavorite = isFavorite(mChat);
            viewHolderLink.mLinkTitle.setText(linkTitle);
            viewHolderLink.mLinkDetail.setText(mChat.getValue());
            viewHolderLink.mFavLink.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
            viewHolderLink.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CharSequence[] sequences;
                    if (isFavorite) {
                        sequences = pinUnFavLink;
                    } else {
                        sequences = pinFavLink;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final CharSequence[] items = sequences;
                    // Cancel matches neither label, so choosing it only closes the dialog, as a
                    // list dialog does after any item tap.
                    builder.setItems(sequences, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int item) {
                            if (items[item].equals(KEY_FAVORITE)) {
                                // position is the one from this bind, and it is passed to the
                                // listener along with the chat.
                                savePinBoardFavoriteChat(mChat, position, PIN_FAVORITE);
                            } else if (items[item].equals(KEY_UNFAVORITE)) {
                                savePinBoardFavoriteChat(mChat, position, PIN_UNFAVORITE);
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                    return true;
                }
            });
    }

    private void bindViewHolderAlbum(final ViewHolderAlbum viewHolderAlbum, final Chat mChat, final int position) {
        if (viewHolderAlbum == null) {
            return;
        }
        // Logs which of the album views are present before any of them is used.
        LogUtil.LogD(PinRowAdapter.class, "mAlbumThumbImage : " + ((viewHolderAlbum.mAlbumThumbImage != null) ? "true" : "false") + "\n"
                + "mAlbumTitle : " + ((viewHolderAlbum.mAlbumTitle != null) ? "true" : "false") + "\n"
                + "mAlbumDetail : " + ((viewHolderAlbum.mAlbumDetail != null) ? "true" : "false")
        );
        // The image and texts are set only when all four of these views are present; the favorite
        // star below is set either way.
        if ((viewHolderAlbum.mAlbumThumbImage != null &&
                viewHolderAlbum.mAlbumTitle != null &&
                viewHolderAlbum.mAlbumDetail != null &&
                viewHolderAlbum.view_album != null
        )) {
            LogUtil.LogD(PinRowAdapter.class, "Title : " + mChat.getAlbum_name() + "\n"
                    + String.format("Count %s", mChat.getAlbum_count()) + "\n"
                    + "ThumbImage : " + ((viewHolderAlbum.mAlbumThumbImage != null) ? "true" : "false")
            );
            // Glide loads the album photo scaled to 128 by 128 pixels, shows the placeholder until
            // it arrives, and caches it on disk.
            Glide.with(context)
                    .load(mChat.getAlbum_photo())
                    .fitCenter()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder)
                    .override(128, 128)
                    .into(viewHolderAlbum.mAlbumThumbImage);
            viewHolderAlbum.mAlbumTitle.setText(mChat.getAlbum_name());
            // For an album count of 12, the detail reads "Count 12".
            viewHolderAlbum.mAlbumDetail.setText(String.format("Count %s", mChat.getAlbum_count()));
        }

        // Captured at bind time, like the link row, so the menu offers Unfavorite only if the row
        // was a favorite when bound.
        final boolean isFavorite = isFavorite(mChat);
        viewHolderAlbum.mFavAlbum.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        viewHolderAlbum.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] sequences;
                if (isFavorite) {
                    sequences = pinUnFavAlbum;
                } else {
                    sequences = pinFavAlbum;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final CharSequence[] items = sequences;
                builder.setItems(sequences, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        // The chosen label is logged before it is matched by text.
                        Logger.d("Select item " + items[item]);
                        if (items[item].equals(KEY_FAVORITE)) {
                            savePinBoardFavoriteChat(mChat, position, PIN_FAVORITE);
                        } else if (items[item].equals(KEY_UNFAVORITE)) {
                            savePinBoardFavoriteChat(mChat, position, PIN_UNFAVORITE);
                        } else if (items[item].equals(KEY_EDIT_FAVORITE)) {

                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }
        });
    }

    private void bindViewHolderFile(final ViewHolderFile viewHolderFile, final Chat mChat, final int position) {
        if (viewHolderFile == null) {
            return;
        }
        // Title, size, extension and colour are set only when the chat has a non-empty file title.
        if (mChat.getFile_title() != null && !mChat.getFile_title().isEmpty()) {
            String fileTitle = mChat.getFile_title();
            viewHolderFile.mDocTitle.setText(fileTitle);
            viewHolderFile.mDocDetail.setText(mChat.getFile_size());
            // Maps an extension to a colour string; any value found must be a form
            // Color.parseColor accepts, or that call throws.
            HashMap<String, String> file_type = ConfigSingleton.getInstantce().getFileTypeSupport();
            // The text after the last dot is used, so "report.pdf" shows "PDF". A title with no
            // dot shows no extension.
            int dotIndex = fileTitle.lastIndexOf('.');
            String fileExtension = dotIndex >= 0 ? fileTitle.substring(dotIndex + 1).trim() : "";
            // The lookup uses the upper-cased extension, so the map's keys must be upper case to
            // match.
            fileExtension = fileExtension.toUpperCase();
            viewHolderFile.mDocExtension.setText(fileExtension);
            String fileColorCode = file_type.get(fileExtension);
            if (fileColorCode != null && !fileColorCode.isEmpty()) {
                viewHolderFile.mDocThumbView.setBackgroundColor(Color.parseColor(fileColorCode));
            } else {
                // An extension with no colour entry, including an empty one, falls back to a light
                // grey.
                viewHolderFile.mDocThumbView.setBackgroundColor(Color.parseColor("#dddddd"));
            }
        }

        // Captured at bind time; it picks the unfavorite or favorite menu on long press and shows
        // or hides the star.
        final boolean isFavorite = isFavorite(mChat);
        viewHolderFile.mFavDoc.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        viewHolderFile.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] sequences;
                if (isFavorite) {
                    sequences = pinUnFavFile;
                } else {
                    sequences = pinFavFile;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final CharSequence[] items = sequences;
                builder.setItems(sequences, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        if (items[item].equals(KEY_FAVORITE)) {
                            savePinBoardFavoriteChat(mChat, position, PIN_FAVORITE);
                        } else if (items[item].equals(KEY_UNFAVORITE)) {
                            savePinBoardFavoriteChat(mChat, position, PIN_UNFAVORITE);
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }
        });
    }


    /**
     * Calls the listener directly, so a listener must be set before any favorite menu choice is
     * made.
     */
    private void savePinBoardFavoriteChat(Chat chat, int position, String fav_type) {
        iPinBoardRowListener.OnSavePinBoardFavoriteChat(chat, position, fav_type);
    }

    /**
     * Implemented by the adapter's user. OnItemClickListener receives the tapped chat and its
     * PIN_TYPE; OnSavePinBoardFavoriteChat receives the chat, its bind-time position and F or U.
     */
    public interface IPinBoardRowListener {

        void OnItemClickListener(Chat chat, int viewType);

        void OnSavePinBoardFavoriteChat(Chat chat, int position, String fav_type);
    }

    static class ViewHolderFile extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_main)
        ConstraintLayout layoutMain;
        @BindView(R.id.docThumbView)
        ImageView mDocThumbView;
        @BindView(R.id.docExtension)
        TextView mDocExtension;
        @BindView(R.id.view_doc)
        View view_doc;
        @BindView(R.id.docTitle)
        TextView mDocTitle;
        @BindView(R.id.docDetail)
        TextView mDocDetail;
        @BindView(R.id.fav_doc)
        ImageView mFavDoc;

        ViewHolderFile(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for album rows; the views are bound by id in the constructor, and layoutMain takes
     * the row's listeners.
     */
    static class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_main)
        ConstraintLayout layoutMain;
        @BindView(R.id.albumThumbImage)
        ImageView mAlbumThumbImage;
        @BindView(R.id.view_album)
        View view_album;
        @BindView(R.id.albumTitle)
        TextView mAlbumTitle;
        @BindView(R.id.albumDetail)
        TextView mAlbumDetail;
        @BindView(R.id.fav_album)
        ImageView mFavAlbum;

        ViewHolderAlbum(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for link rows, bound by id in the constructor; layoutMain takes the tap and
     * long-press listeners.
     */
    static class ViewHolderLink extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_main)
        ConstraintLayout layoutMain;
        @BindView(R.id.linkThumbImage)
        ImageView mLinkThumbImage;
        @BindView(R.id.view_link)
        View view_link;
        @BindView(R.id.linkTitle)
        TextView mLinkTitle;
        @BindView(R.id.linkDetail)
        TextView mLinkDetail;
        @BindView(R.id.fav_link)
        ImageView mFavLink;

        ViewHolderLink(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for event rows, bound by id in the constructor. Only layoutMain and mFavEvent are
     * used by this adapter.
     */
    static class ViewHolderEvent extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_main)
        ConstraintLayout layoutMain;
        @BindView(R.id.view_event)
        View view_event;
        @BindView(R.id.eventDate)
        TextView mEventDate;
        @BindView(R.id.eventMonth)
        TextView mEventMonth;
        @BindView(R.id.eventTitle)
        TextView mEventTitle;
        @BindView(R.id.eventDetail)
        TextView mEventDetail;
        @BindView(R.id.fav_event)
        ImageView mFavEvent;

        ViewHolderEvent(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
