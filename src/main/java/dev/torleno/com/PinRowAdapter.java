/*
 * Supplies list rows, one per Chat, and picks the row layout from what the Chat carries.
 * getItemViewType sorts a Chat into file, album or link. getView uses that type either to inflate
 * the matching layout and attach a new holder, or to read the holder back from a recycled view's
 * tag. It then passes the holder to the bind methods, which fill its views. Each holder's
 * constructor has ButterKnife resolve its annotated fields. appendRow and updateAll change the
 * backing list and then call notifyDataSetChanged, so the list asks for its rows again.
 */
package dev.torleno.com;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import dev.config.ConfigSingleton;
import dev.torleno.model.Chat;
import dev.torleno.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class PinRowAdapter extends BaseAdapter {

    /**
     * Row type codes start at 1 and rise by one, so getViewTypeCount (PIN_TYPE_EVENT + 1 = 5)
     * exceeds every code.
     */
    public static final int PIN_TYPE_FILE = 1;
    public static final int PIN_TYPE_ALBUM = PIN_TYPE_FILE + 1;
    public static final int PIN_TYPE_LINK = PIN_TYPE_ALBUM + 1;
    public static final int PIN_TYPE_EVENT = PIN_TYPE_LINK + 1;

    private Context context;
    /**
     * Held by reference, not copied: appendRow adds straight into it, so the caller's list grows
     * as well.
     */
    private List<Chat> rowItemList;

    public PinRowAdapter(Context context, List<Chat> items) {
        this.context = context;
        this.rowItemList = items;
    }

    @Override
    public int getCount() {
        return rowItemList.size();
    }

    @Override
    public int getViewTypeCount() {
        return PIN_TYPE_EVENT + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order, so a Chat with both a file path and an album id counts
        // as a file. A Chat matching none of them gets -1.
        int TYPE;
        Chat mChat = rowItemList.get(position);

        // A non-null, non-empty file path or video both lead to the file row.
        if ((mChat.getFile_path() != null && !mChat.getFile_path().equals(""))
                || (mChat.getVideo() != null && !mChat.getVideo().equals(""))) {
            TYPE = PIN_TYPE_FILE;
        } else if ((mChat.getAlbum_id() != null && !mChat.getAlbum_id().equals(""))) {
            TYPE = PIN_TYPE_ALBUM;
        } else if (isItemTypeLink(mChat.getValue())) {
            TYPE = PIN_TYPE_LINK;
        } else {
            TYPE = -1;
        }
        return TYPE;
    }


    @Override
    public Object getItem(int position) {
        return rowItemList.get(position);
    }

    /**
     * Adds each Chat in order to the current backing list, then notifies once for the whole batch.
     */
    public void appendRow(List<Chat> chatList) {
        for (Chat chat : chatList) {
            rowItemList.add(chat);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself; later appendRow calls add into it.
     */
    public void updateAll(List<Chat> chatList) {
        this.rowItemList = chatList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return rowItemList.indexOf(rowItemList.get(position));
    }

    private String convertToString(Object obj) {
        // A new Gson serializes the object on each call; here it is used only for the log entry
        // when a recycled row holds the wrong holder.
        return new Gson().toJson(obj);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // At most the holder matching this row's type is set below; the others stay null, and the
        // bind methods treat null as nothing to fill.
        ViewHolderFile viewHolderFile = null;
        ViewHolderAlbum viewHolderAlbum = null;
        ViewHolderLink viewHolderLink = null;
        ViewHolderEvent viewHolderEvent = null;

        int itemViewType = getItemViewType(position);
        Chat mChat = rowItemList.get(position);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For a fresh row, inflate the layout for its type without attaching it to parent and
        // build its holder, which binds the views. The holder is stored as the tag so a recycled
        // row can find it.
        if (convertView == null) {

            if (itemViewType == PIN_TYPE_FILE) {
                convertView = mInflater.inflate(R.layout.list_pn_doc_row, parent, false);
                viewHolderFile = new ViewHolderFile(convertView);
                convertView.setTag(viewHolderFile);
            } else if (itemViewType == PIN_TYPE_ALBUM) {
                convertView = mInflater.inflate(R.layout.list_pn_album_row, parent, false);
                viewHolderAlbum = new ViewHolderAlbum(convertView);
                convertView.setTag(viewHolderAlbum);
            } else if (itemViewType == PIN_TYPE_LINK) {
                convertView = mInflater.inflate(R.layout.list_pn_link_row, parent, false);
                viewHolderLink = new ViewHolderLink(convertView);
                convertView.setTag(viewHolderLink);
            } else if (itemViewType == PIN_TYPE_EVENT) {
                convertView = mInflater.inflate(R.layout.list_pn_event_row, parent, false);
                viewHolderEvent = new ViewHolderEvent(convertView);
                convertView.setTag(viewHolderEvent);
            } else {
                // A row of no known type gets an empty View with no tag, so no holder is created
                // and nothing is bound.
                convertView = new View(context);
            }
        } else {
            // For a recycled row, the tag is cast to the holder expected for this type. An empty
            // View's tag is null, and casting null succeeds, so the holder just stays null.
            try {
                if (itemViewType == PIN_TYPE_FILE) {
                    viewHolderFile = (ViewHolderFile) convertView.getTag();
                } else if (itemViewType == PIN_TYPE_ALBUM) {
                    viewHolderAlbum = (ViewHolderAlbum) convertView.getTag();
                } else if (itemViewType == PIN_TYPE_LINK) {
                    viewHolderLink = (ViewHolderLink) convertView.getTag();
                } else if (itemViewType == PIN_TYPE_EVENT) {
                    viewHolderEvent = (ViewHolderEvent) convertView.getTag();
                }
            } catch (ClassCastException e) {
                Logger.json(convertToString(mChat));
                e.printStackTrace();
            }
        }

        // All four are called; each returns at once on a null holder, so only the holder for this
        // row's type gets written.
        bindViewHolderFile(viewHolderFile, mChat, position);
        bindViewHolderAlbum(viewHolderAlbum, mChat, position);
        bindViewHolderLink(viewHolderLink, mChat, position);
        bindViewHolderEvent(viewHolderEvent, mChat, position);

        Logger.d(itemViewType);

        return convertView;
    }

    private void bindViewHolderEvent(ViewHolderEvent viewHolderEvent, Chat mChat, int position) {
    }

    private void bindViewHolderLink(ViewHolderLink viewHolderLink, Chat mChat, int position) {
        // The title shows the raw value that passed the link check; the detail line is the fixed
        // text "Detail".
        if (viewHolderLink != null) {
            viewHolderLink.mLinkTitle.setText(mChat.getValue());
            viewHolderLink.mLinkDetail.setText("Detail");
        }
    }

    private void bindViewHolderAlbum(ViewHolderAlbum viewHolderAlbum, Chat mChat, int position) {
        if (viewHolderAlbum != null) {
            // Logs whether each album view was resolved before any of them is touched.
            LogUtil.LogD(PinRowAdapter.class, "mAlbumThumbImage : " + (viewHolderAlbum.mAlbumThumbImage != null ? "true" : "false") + "\n" +
                    "mAlbumTitle : " + (viewHolderAlbum.mAlbumTitle != null ? "true" : "false") + "\n" +
                    "mAlbumDetail : " + (viewHolderAlbum.mAlbumDetail != null ? "true" : "false"));

            // The row is filled only when all four album views are present; otherwise it keeps
            // whatever it showed before.
            if (viewHolderAlbum.mAlbumThumbImage != null && viewHolderAlbum.mAlbumTitle != null && viewHolderAlbum.mAlbumDetail != null && viewHolderAlbum.view_album != null) {
                LogUtil.LogD(PinRowAdapter.class, "Title : " + mChat.getAlbum_name() + "\n" +
                        String.format("Count %s", mChat.getAlbum_count()) + "\n" +
                        "ThumbImage : " + (viewHolderAlbum.mAlbumThumbImage != null ? "true" : "false"));

                // Glide loads the album photo into the thumbnail at a fixed 100 by 100 size and
                // shows the placeholder until the photo arrives. It skips the fade-in and caches
                // both the source and the resized image on disk.
                Glide.with(context)
                        .load(mChat.getAlbum_photo())
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder)
                        .override(100, 100)
                        .into(viewHolderAlbum.mAlbumThumbImage);

                viewHolderAlbum.mAlbumTitle.setText(mChat.getAlbum_name());
                // For example, an album count of 12 gives the detail text "Count 12".
                viewHolderAlbum.mAlbumDetail.setText(String.format("Count %s", mChat.getAlbum_count()));
            }
        }
    }

    private void bindViewHolderFile(ViewHolderFile viewHolderFile, Chat mChat, int position) {
        // Nothing is bound when the title is null or empty, so a recycled file row then keeps the
        // previous item's text.
        if (viewHolderFile != null && mChat.getFile_title() != null && !mChat.getFile_title().isEmpty()) {
            String fileTitle = mChat.getFile_title();
            viewHolderFile.mDocTitle.setText(fileTitle);
            viewHolderFile.mDocDetail.setText(mChat.getFile_size());

            // This map is looked up below with an upper-case extension as the key, so only
            // upper-case keys can match.
            HashMap<String, String> file_type = ConfigSingleton.getInstantce().getFileTypeSupport();

            // text after the last dot; empty when the title has no extension
            int dotIndex = fileTitle.lastIndexOf('.');
            String fileExtension = dotIndex >= 0 ? fileTitle.substring(dotIndex + 1).trim() : "";
            // For example, "report.final.pdf" gives "pdf" and then "PDF", while "notes" gives "".
            fileExtension = fileExtension.toUpperCase();

            viewHolderFile.mDocExtension.setText(fileExtension);
            String fileColorCode = file_type.get(fileExtension);
            // A missing or empty colour entry, which includes the empty extension, falls back to a
            // fixed colour.
            if (fileColorCode != null && !fileColorCode.isEmpty()) {
                viewHolderFile.mDocThumbView.setBackgroundColor(Color.parseColor(fileColorCode));
            } else {
                viewHolderFile.mDocThumbView.setBackgroundColor(Color.parseColor("#dddddd"));
            }
        }
    }

    private boolean isItemTypeLink(String value) {
        String regex = "\\b(https?|http|ftp|file):/[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

        // The pattern is compiled anew on every call, which is once per getItemViewType.
        Pattern pattern = Pattern.compile(regex);

        // matches() needs the whole string to fit the pattern, unlike find().
        boolean isValueMatchesPattern = pattern.matcher(value).matches();

        return isValueMatchesPattern;
    }


    @SuppressWarnings("WeakerAccess")
    public static class ViewHolderEvent {
        @BindView(R.id.fav_event)
        ImageView mFavEvent;
        @BindView(R.id.eventDetail)
        TextView mEventDetail;
        @BindView(R.id.view_event)
        View view_event;
        @BindView(R.id.eventTitle)
        TextView mEventTitle;
        @BindView(R.id.eventMonth)
        TextView mEventMonth;
        @BindView(R.id.eventDate)
        TextView mEventDate;

        public ViewHolderEvent(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }


    @SuppressWarnings("WeakerAccess")
    public static class ViewHolderLink {
        @BindView(R.id.fav_link)
        ImageView mFavLink;
        @BindView(R.id.linkDetail)
        TextView mLinkDetail;
        @BindView(R.id.linkTitle)
        TextView mLinkTitle;
        @BindView(R.id.view_link)
        View view_link;
        @BindView(R.id.linkThumbImage)
        ImageView mLinkThumbImage;

        public ViewHolderLink(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }


    /**
     * Holds the album row's views; bindViewHolderAlbum still checks four of them for null before
     * filling the row.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ViewHolderAlbum {
        @BindView(R.id.fav_album)
        ImageView mFavAlbum;
        @BindView(R.id.albumDetail)
        TextView mAlbumDetail;
        @BindView(R.id.view_album)
        View view_album;
        @BindView(R.id.albumTitle)
        TextView mAlbumTitle;
        @BindView(R.id.albumThumbImage)
        ImageView mAlbumThumbImage;

        public ViewHolderAlbum(View convertView) {
            ButterKnife.bind(this, convertView);
        }

    }


    /**
     * Holds the file row's views; the constructor binds them from convertView, and getView stores
     * this holder as the row's tag.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ViewHolderFile {
        @BindView(R.id.fav_doc)
        ImageView mFavDoc;
        @BindView(R.id.view_doc)
        View view_doc;
        @BindView(R.id.docDetail)
        TextView mDocDetail;
        @BindView(R.id.docTitle)
        TextView mDocTitle;
        @BindView(R.id.docExtension)
        TextView mDocExtension;
        @BindView(R.id.docThumbView)
        ImageView mDocThumbView;

        public ViewHolderFile(View convertView) {
            ButterKnife.bind(this, convertView);
        }

    }
}
