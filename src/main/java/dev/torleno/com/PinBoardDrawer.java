package dev.torleno.com;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import dev.torleno.com.album.SampleGridViewActivity;
import dev.torleno.com.interfaces.IPinBoard;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;

/**
 * The pin board in a screen's drawer, the chat window's and the group details': the pn_* filters
 * and their markers over the pin_list rows that a PinBoard fills, and what a tapped or favourited
 * pin does (a file downloads and opens, an album opens its grid, a link the browser).
 */
class PinBoardDrawer implements IPinBoard, PinBoardRowAdapter.IPinBoardRowListener {

    private final AppCompatActivity activity;
    private final String group_id;
    private final PinBoard pinBoard;
    private final PinBoardRowAdapter pinAdapter;
    /** The pin filter shown (a pn_* id) and its row type. */
    private int pinActive;
    private int pinType;
    private CustomProgressDialog downloadDialog;

    PinBoardDrawer(AppCompatActivity activity, String group_id) {
        this.activity = activity;
        this.group_id = group_id;
        pinBoard = new PinBoard(this, group_id);
        pinBoard.getAlbumsFromServer(group_id);
        pinAdapter = new PinBoardRowAdapter(activity, new ArrayList<>());
        pinAdapter.setOnItemClickListener(this);
        RecyclerView pin_list = activity.findViewById(R.id.pin_list);
        pin_list.setLayoutManager(new LinearLayoutManager(activity));
        pin_list.setAdapter(pinAdapter);
        activity.findViewById(R.id.pn_all).setOnClickListener(v -> showAll());
        activity.findViewById(R.id.pn_doc).setOnClickListener(v -> pinBoard.setPinDocActive(R.id.pn_doc, group_id));
        activity.findViewById(R.id.pn_album).setOnClickListener(v -> pinBoard.setPinAlbumsActive(R.id.pn_album, group_id));
        activity.findViewById(R.id.pn_link).setOnClickListener(v -> pinBoard.setPinLinkActive(R.id.pn_link, group_id));
        activity.findViewById(R.id.pn_events).setOnClickListener(v -> pinBoard.setPinEventActive(R.id.pn_events, group_id));
    }

    /** Shows every kind of pin, as the drawer does when it opens. */
    void showAll() {
        pinBoard.setPinAllActive(R.id.pn_all, group_id);
    }

    private void showPins(int pin_id, int viewType, int selected) {
        pinActive = pin_id;
        pinType = viewType;
        for (int marker : new int[]{R.id.pn_all_selected, R.id.pn_doc_selected, R.id.pn_album_selected, R.id.pn_link_selected, R.id.pn_events_selected}) {
            activity.findViewById(marker).setVisibility(marker == selected ? View.VISIBLE : View.INVISIBLE);
        }
        pinAdapter.updateDataList(pinBoard.getPinBoardFilter(pin_id, group_id), viewType);
    }

    @Override
    public void OnPinAllActive() {
        showPins(R.id.pn_all, PinBoardRowAdapter.PIN_TYPE_ALL, R.id.pn_all_selected);
    }

    @Override
    public void OnPinDocActive() {
        showPins(R.id.pn_doc, PinBoardRowAdapter.PIN_TYPE_FILE, R.id.pn_doc_selected);
    }

    @Override
    public void OnPinAlbumsActive() {
        showPins(R.id.pn_album, PinBoardRowAdapter.PIN_TYPE_ALBUM, R.id.pn_album_selected);
    }

    @Override
    public void OnPinLinkActive() {
        showPins(R.id.pn_link, PinBoardRowAdapter.PIN_TYPE_LINK, R.id.pn_link_selected);
    }

    @Override
    public void OnPinEventActive() {
        showPins(R.id.pn_events, PinBoardRowAdapter.PIN_TYPE_EVENT, R.id.pn_events_selected);
    }

    @Override
    public void OnItemClickListener(Chat chat, int viewType) {
        if (viewType == PinBoardRowAdapter.PIN_TYPE_FILE) {
            pinBoard.downloadFile(chat.getFile_path());
        } else if (viewType == PinBoardRowAdapter.PIN_TYPE_ALBUM) {
            Intent intent = new Intent(activity, SampleGridViewActivity.class);
            intent.putExtra("TITLE", chat.getAlbum_name());
            intent.putExtra("group_id", group_id);
            intent.putExtra("album_id", chat.getAlbum_id());
            intent.putExtra("album_count", chat.getAlbum_count());
            intent.putExtra("type", "photoalbum");
            intent.putExtra("page", "album");
            activity.startActivity(intent);
        } else if (viewType == PinBoardRowAdapter.PIN_TYPE_LINK) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chat.getValue())));
        }
    }

    @Override
    public void OnSavePinBoardFavoriteChat(Chat chat, int position, String fav_type) {
        pinBoard.savePinBoardFavoriteChat(chat, fav_type);
        pinAdapter.updatePinBoardFavorite(Database.getInstantce().getChatDataSource().getPinBoardFavoriteChat());
        pinAdapter.updateDataList(pinBoard.getPinBoardFilter(pinActive, group_id), pinType);
    }

    @Override
    public void OnStartDownload() {
        downloadDialog = CustomProgressDialog.newInstance(CustomProgressDialog.KEY_TYPE_UPDOWN);
        downloadDialog.show(activity.getSupportFragmentManager(), CustomProgressDialog.TAG);
    }

    @Override
    public void OnDownloadProgress(int progressValue) {
        downloadDialog.setProgress(progressValue);
    }

    /** Opens the downloaded file in an app for its type. */
    @Override
    public void OnDownloadSuccess(File file) {
        downloadDialog.dismiss();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.cannot_openfile1, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnDownloadFaile(Throwable e) {
        downloadDialog.dismiss();
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
