package dev.torleno.com;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

import butterknife.ButterKnife;

/**
 * A group's chat window. First form: it opens with its layout, its bound views and the chat's
 * title; the history, sending, members and drawer come with the chat window's own issue.
 */
public class ChatWindow extends AppCompatActivity {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_window);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
    }
}
