/*
 * Shows one group from its intent extras (group_id, TITLE, group_count, pPage) and the Group
 * record loaded by that id. A pager holds the group's pages and may open on the albums page. Other
 * controls open the group chat, add members through the members page, or open the pin board in the
 * right-hand drawer. Everything is wired once in onCreate, after the layout is inflated and its
 * views are bound.
 */
package dev.torleno.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.Group;

/**
 * A group's details: its name and member count, its members and albums in two pages, its chat,
 * and the pin board in its drawer.
 */
public class ContactGroupDetails extends AppCompatActivity {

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

    /**
     * Read from the intent in onCreate; used for the database lookup, the chat intent and the pin
     * board.
     */
    private String group_id;
    private PinBoardDrawer pinBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_group_details);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // every view field used below depends on it.
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra("TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groupTitle.setText(intent.getStringExtra("TITLE"));
        // group_count arrives as a string and fills the format argument of members_count.
        groupCount.setText(getString(R.string.members_count, intent.getStringExtra("group_count")));
        Group group = Database.getInstantce().getGroupsDataSource().getGroupDataById(group_id);
        // pPage goes to the adapter too, so it can shape the pages as well as choose the start
        // page.
        viewPager.setAdapter(new ContactGroupDetailsPagerAdaper(getSupportFragmentManager(), group, intent.getStringExtra("pPage")));
        // Opened from the chat's Albums entry: the albums page.
        if ("album".equals(intent.getStringExtra("pPage"))) {
            // Index 1 is the albums page; index 0 is the members page, which the add button below
            // selects.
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
            // The button shows page 0, then finds the MembersFragment among the attached fragments
            // and clicks that page's own fab, reusing its add-member flow.
            fab.setOnClickListener(v -> {
                viewPager.setCurrentItem(0);
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    if (page instanceof MembersFragment) {
                        page.getView().findViewById(R.id.fab).performClick();
                    }
                }
            });
        } else {
            // Any other type gets no add button at all.
            fab.setVisibility(View.GONE);
        }
        groupChat.setOnClickListener(v -> {
            // The chat is opened with the same title and group id this screen was given.
            Intent chat = new Intent(this, ChatWindow.class);
            chat.putExtra("TITLE", intent.getStringExtra("TITLE"));
            chat.putExtra("group_id", group_id);
            startActivity(chat);
        });
        // Built once with this activity and the group id; each tap on the icon resets it to show
        // all pins before the drawer opens.
        pinBoard = new PinBoardDrawer(this, group_id);
        groupPinBoard.setOnClickListener(v -> {
            pinBoard.showAll();
            // GravityCompat.END opens the drawer on the end side, which is the right in
            // left-to-right layouts.
            drawer_layout.openDrawer(GravityCompat.END);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so every menu selection is treated as handled, not only
        // home.
        return true;
    }
}
