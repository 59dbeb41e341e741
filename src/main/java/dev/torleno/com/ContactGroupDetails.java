package dev.torleno.com;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import dev.torleno.com.album.SampleGridViewActivity;
import dev.torleno.com.interfaces.IPinBoard;
import dev.torleno.model.Chat;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.Group;

/**
 * A group's details: its name and member count, its members and albums in two pages, its chat,
 * and the pin board in its drawer.
 */
public class ContactGroupDetails extends AppCompatActivity implements IPinBoard, PinBoardRowAdapter.IPinBoardRowListener {

    TextView groupTitle;
    TextView groupCount;
    ImageView groupImage;
    Toolbar toolbar;
    ChatWindowScrollView scrollview;
    GridView gridView;
    FloatingActionButton fab;
    ImageView groupChat;
    ImageView groupPinBoard;
    DrawerLayout drawer_layout;
    RecyclerView pin_list;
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

    private String group_id;
    private PinBoard pinBoard;
    private PinBoardRowAdapter pinAdapter;
    /** The pin filter shown (a pn_* id) and its row type. */
    private int pinActive;
    private int pinType;
    private CustomProgressDialog downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_group_details);
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra("TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groupTitle.setText(intent.getStringExtra("TITLE"));
        groupCount.setText(getString(R.string.members_count, intent.getStringExtra("group_count")));
        Group group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);
        viewPager.setAdapter(new ContactGroupDetailsPagerAdaper(getSupportFragmentManager(), group, intent.getStringExtra("pPage")));
        // Opened from the chat's Albums entry: the albums page.
        if ("album".equals(intent.getStringExtra("pPage"))) {
            viewPager.setCurrentItem(1);
        }
        // The group's picture is loaded only for a non-empty value, as ChatViewUser does it.
        if (group.getImage() != null && !group.getImage().equals("")) {
            Glide.with(Contextor.getInstance().getContext())
                    .load(group.getImage())
                    .fitCenter()
                    .placeholder(R.drawable.groupd_bg)
                    .into(groupImage);
        }
        // Only "G" groups allow adding members: there the button adds them as the members page does.
        if (group.getType().equals("G")) {
            fab.setOnClickListener(v -> {
                viewPager.setCurrentItem(0);
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    if (page instanceof MembersFragment) {
                        page.getView().findViewById(R.id.fab).performClick();
                    }
                }
            });
        } else {
            fab.setVisibility(View.GONE);
        }
        groupChat.setOnClickListener(v -> {
            Intent chat = new Intent(this, ChatWindow.class);
            chat.putExtra("TITLE", intent.getStringExtra("TITLE"));
            chat.putExtra("group_id", group_id);
            startActivity(chat);
        });
        setPinBoard();
        groupPinBoard.setOnClickListener(v -> {
            pinBoard.setPinAllActive(R.id.pn_all, group_id);
            drawer_layout.openDrawer(GravityCompat.END);
        });
    }

    /** The pin board in the drawer: the group's links, files and albums by kind. */
    private void setPinBoard() {
        pinBoard = new PinBoard(this, group_id);
        pinBoard.getAlbumsFromServer(group_id);
        pinAdapter = new PinBoardRowAdapter(this, new ArrayList<>());
        pinAdapter.setOnItemClickListener(this);
        pin_list.setLayoutManager(new LinearLayoutManager(this));
        pin_list.setAdapter(pinAdapter);
        pn_all.setOnClickListener(v -> pinBoard.setPinAllActive(R.id.pn_all, group_id));
        pn_doc.setOnClickListener(v -> pinBoard.setPinDocActive(R.id.pn_doc, group_id));
        pn_album.setOnClickListener(v -> pinBoard.setPinAlbumsActive(R.id.pn_album, group_id));
        pn_link.setOnClickListener(v -> pinBoard.setPinLinkActive(R.id.pn_link, group_id));
        pn_events.setOnClickListener(v -> pinBoard.setPinEventActive(R.id.pn_events, group_id));
    }

    private void showPins(int pin_id, int viewType, View selected) {
        pinActive = pin_id;
        pinType = viewType;
        for (View marker : new View[]{pn_all_selected, pn_doc_selected, pn_album_selected, pn_link_selected, pn_events_selected}) {
            marker.setVisibility(marker == selected ? View.VISIBLE : View.INVISIBLE);
        }
        pinAdapter.updateDataList(pinBoard.getPinBoardFilter(pin_id, group_id), viewType);
    }

    @Override
    public void OnPinAllActive() {
        showPins(R.id.pn_all, PinBoardRowAdapter.PIN_TYPE_ALL, pn_all_selected);
    }

    @Override
    public void OnPinDocActive() {
        showPins(R.id.pn_doc, PinBoardRowAdapter.PIN_TYPE_FILE, pn_doc_selected);
    }

    @Override
    public void OnPinAlbumsActive() {
        showPins(R.id.pn_album, PinBoardRowAdapter.PIN_TYPE_ALBUM, pn_album_selected);
    }

    @Override
    public void OnPinLinkActive() {
        showPins(R.id.pn_link, PinBoardRowAdapter.PIN_TYPE_LINK, pn_link_selected);
    }

    @Override
    public void OnPinEventActive() {
        showPins(R.id.pn_events, PinBoardRowAdapter.PIN_TYPE_EVENT, pn_events_selected);
    }

    @Override
    public void OnItemClickListener(Chat chat, int viewType) {
        if (viewType == PinBoardRowAdapter.PIN_TYPE_FILE) {
            pinBoard.downloadFile(chat.getFile_path());
        } else if (viewType == PinBoardRowAdapter.PIN_TYPE_ALBUM) {
            Intent intent = new Intent(this, SampleGridViewActivity.class);
            intent.putExtra("TITLE", chat.getAlbum_name());
            intent.putExtra("group_id", group_id);
            intent.putExtra("album_id", chat.getAlbum_id());
            intent.putExtra("album_count", chat.getAlbum_count());
            intent.putExtra("type", "photoalbum");
            intent.putExtra("page", "album");
            startActivity(intent);
        } else if (viewType == PinBoardRowAdapter.PIN_TYPE_LINK) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chat.getValue())));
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
        downloadDialog.show(getSupportFragmentManager(), CustomProgressDialog.TAG);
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
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.cannot_openfile1, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnDownloadFaile(Throwable e) {
        downloadDialog.dismiss();
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
