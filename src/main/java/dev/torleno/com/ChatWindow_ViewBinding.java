/*
 * Connects ChatWindow's view fields to views found by id in a source through ButterKnife's Finder,
 * and later clears them. The constructor looks up each id and stores the view in the matching
 * field of the target. unbind sets those same fields back to null and drops the target, and a
 * second unbind throws. A view field added to ChatWindow needs both a lookup line here and a null
 * line in unbind. Without the lookup the field stays null. Without the null line it keeps its view
 * after unbinding.
 */
package dev.torleno.com;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Generic over ChatWindow's subtypes, so one binding class serves ChatWindow or any subclass that
 * inherits these fields.
 */
public class ChatWindow_ViewBinding<T extends ChatWindow> implements Unbinder {
  /**
   * Set for the life of the binding; null means the binding has been cleared.
   */
  protected T target;

  /**
   * source is whatever the Finder searches, such as an activity or a view. Every lookup is
   * required, so a missing id throws during construction with the quoted field name in the
   * message. Fields assigned before the failing line stay set.
   */
  public ChatWindow_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class, so a view with the right id but the
    // wrong type fails here, naming the field, rather than causing a ClassCastException later.
    target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.button_sticker = finder.findRequiredViewAsType(source, R.id.button_sticker, "field 'button_sticker'", ImageButton.class);
    target.chat_menu = finder.findRequiredViewAsType(source, R.id.chat_menu, "field 'chat_menu'", FrameLayout.class);
    target.img_wallpaper = finder.findRequiredViewAsType(source, R.id.img_wallpaper, "field 'img_wallpaper'", ImageView.class);
    // Field names and ids differ on several lines: buttonSend is bound to btn_send,
    // gridViewSticker to myGrid, _previewSticker to previewSticker and gridViewMenu to myGridMenu,
    // so search by id when tracing a view from the layout.
    target.buttonSend = finder.findRequiredViewAsType(source, R.id.btn_send, "field 'buttonSend'", ImageButton.class);
    target.inputSticker = finder.findRequiredViewAsType(source, R.id.inputSticker, "field 'inputSticker'", FrameLayout.class);
    target.gridViewSticker = finder.findRequiredViewAsType(source, R.id.myGrid, "field 'gridViewSticker'", GridView.class);
    target._previewSticker = finder.findRequiredViewAsType(source, R.id.previewSticker, "field '_previewSticker'", RelativeLayout.class);
    target.gridViewMenu = finder.findRequiredViewAsType(source, R.id.myGridMenu, "field 'gridViewMenu'", GridView.class);
    target.voiceRecordMenu = finder.findRequiredViewAsType(source, R.id.voiceRecordMenu, "field 'voiceRecordMenu'", LinearLayout.class);
    target.voiceImage = finder.findRequiredViewAsType(source, R.id.voiceImage, "field 'voiceImage'", ImageView.class);
    target.chronometer = finder.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    // _chatoverlay comes from chatoverlay, and mLay_chat below is the ListView with id
    // list_chat_row.
    target._chatoverlay = finder.findRequiredViewAsType(source, R.id.chatoverlay, "field '_chatoverlay'", FrameLayout.class);
    target.inputContainer = finder.findRequiredViewAsType(source, R.id.inputContainer, "field 'inputContainer'", RelativeLayout.class);
    target.container_forward = finder.findRequiredViewAsType(source, R.id.container_forward, "field 'container_forward'", LinearLayout.class);
    target.mLay_chat = finder.findRequiredViewAsType(source, R.id.list_chat_row, "field 'mLay_chat'", ListView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = finder.findRequiredViewAsType(source, R.id.loading, "field 'loading'", TextView.class);
    target.btn_add = finder.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", ImageButton.class);
    target.btn_cancel = finder.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_forward = finder.findRequiredViewAsType(source, R.id.btn_forward, "field 'btn_forward'", Button.class);
    target.stPreview = finder.findRequiredViewAsType(source, R.id.stPreview, "field 'stPreview'", ImageView.class);
    // _closePreview maps to imgClosePreview and scrollView to horizontalScrollView.
    target._closePreview = finder.findRequiredViewAsType(source, R.id.imgClosePreview, "field '_closePreview'", ImageView.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'scrollView'", HorizontalScrollView.class);
    target.frame_editname = finder.findRequiredViewAsType(source, R.id.frame_editname, "field 'frame_editname'", FrameLayout.class);
    target.btn_editname = finder.findRequiredViewAsType(source, R.id.btn_editname, "field 'btn_editname'", ImageView.class);
    target.txt_editname = finder.findRequiredViewAsType(source, R.id.txt_editname, "field 'txt_editname'", TextView.class);
    target.frame_invite = finder.findRequiredViewAsType(source, R.id.frame_invite, "field 'frame_invite'", FrameLayout.class);
    target.btn_invite = finder.findRequiredViewAsType(source, R.id.btn_invite, "field 'btn_invite'", ImageView.class);
    target.txt_invite = finder.findRequiredViewAsType(source, R.id.txt_invite, "field 'txt_invite'", TextView.class);
    target.frame_notification = finder.findRequiredViewAsType(source, R.id.frame_notification, "field 'frame_notification'", FrameLayout.class);
    target.btn_notification = finder.findRequiredViewAsType(source, R.id.btn_notification, "field 'btn_notification'", ImageView.class);
    target.txt_notification = finder.findRequiredViewAsType(source, R.id.txt_notification, "field 'txt_notification'", TextView.class);
    target.frame_leave = finder.findRequiredViewAsType(source, R.id.frame_leave, "field 'frame_leave'", FrameLayout.class);
    target.btn_leave = finder.findRequiredViewAsType(source, R.id.btn_leave, "field 'btn_leave'", ImageView.class);
    target.txt_leave = finder.findRequiredViewAsType(source, R.id.txt_leave, "field 'txt_leave'", TextView.class);
    target.frame_forward = finder.findRequiredViewAsType(source, R.id.frame_forward, "field 'frame_forward'", FrameLayout.class);
    target.txt_forward = finder.findRequiredViewAsType(source, R.id.txt_forward, "field 'txt_forward'", TextView.class);
    target.frame_setting = finder.findRequiredViewAsType(source, R.id.frame_setting, "field 'frame_setting'", FrameLayout.class);
    target.txt_setting = finder.findRequiredViewAsType(source, R.id.txt_setting, "field 'txt_setting'", TextView.class);
    target.frame_delete = finder.findRequiredViewAsType(source, R.id.frame_delete, "field 'frame_delete'", FrameLayout.class);
    target.txt_deletegroup = finder.findRequiredViewAsType(source, R.id.txt_deletegroup, "field 'txt_deletegroup'", TextView.class);
    target.frame_albums = finder.findRequiredViewAsType(source, R.id.frame_albums, "field 'frame_albums'", FrameLayout.class);
    target.txt_albums = finder.findRequiredViewAsType(source, R.id.txt_albums, "field 'txt_albums'", TextView.class);
    target.frame_photos = finder.findRequiredViewAsType(source, R.id.frame_photos, "field 'frame_photos'", FrameLayout.class);
    target.txt_photos = finder.findRequiredViewAsType(source, R.id.txt_photos, "field 'txt_photos'", TextView.class);
    // Drawer, RecyclerView, SwipeRefreshLayout and ViewPager come from the android.support
    // packages imported above, so the target's fields must be declared with those same classes for
    // the type checks to pass.
    target.drawer_layout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.pin_list = finder.findRequiredViewAsType(source, R.id.pin_list, "field 'pin_list'", RecyclerView.class);
    target.swipeRefresh = finder.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.pn_all = finder.findRequiredViewAsType(source, R.id.pn_all, "field 'pn_all'", ImageView.class);
    target.pn_doc = finder.findRequiredViewAsType(source, R.id.pn_doc, "field 'pn_doc'", ImageView.class);
    target.pn_album = finder.findRequiredViewAsType(source, R.id.pn_album, "field 'pn_album'", ImageView.class);
    target.pn_link = finder.findRequiredViewAsType(source, R.id.pn_link, "field 'pn_link'", ImageView.class);
    target.pn_events = finder.findRequiredViewAsType(source, R.id.pn_events, "field 'pn_events'", ImageView.class);
    // These five lookups use findRequiredView, which checks no type and returns a plain View, so
    // the fields accept any view with these ids.
    target.pn_all_selected = finder.findRequiredView(source, R.id.pn_all_selected, "field 'pn_all_selected'");
    target.pn_doc_selected = finder.findRequiredView(source, R.id.pn_doc_selected, "field 'pn_doc_selected'");
    target.pn_album_selected = finder.findRequiredView(source, R.id.pn_album_selected, "field 'pn_album_selected'");
    target.pn_link_selected = finder.findRequiredView(source, R.id.pn_link_selected, "field 'pn_link_selected'");
    target.pn_events_selected = finder.findRequiredView(source, R.id.pn_events_selected, "field 'pn_events_selected'");
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.gd_swipeleft = finder.findRequiredViewAsType(source, R.id.gd_swipeleft, "field 'gd_swipeleft'", ImageView.class);
    target.drawer_item = finder.findRequiredViewAsType(source, R.id.drawer_item, "field 'drawer_item'", LinearLayout.class);
    target.framePager = finder.findRequiredViewAsType(source, R.id.framePager, "field 'framePager'", FrameLayout.class);
  }

  /**
   * Must run at most once per binding, after which every field listed here is null on the target.
   */
  @Override
  public void unbind() {
    // Copied into a local so that the check and all the clears use one reference.
    T target = this.target;
    // A second unbind is reported as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the target from holding its old views after unbinding; ChatWindow
    // code that runs later sees these fields as null and must check before use.
    target.editText = null;
    target.button_sticker = null;
    target.chat_menu = null;
    target.img_wallpaper = null;
    target.buttonSend = null;
    target.inputSticker = null;
    target.gridViewSticker = null;
    target._previewSticker = null;
    target.gridViewMenu = null;
    target.voiceRecordMenu = null;
    target.voiceImage = null;
    target.chronometer = null;
    target._chatoverlay = null;
    target.inputContainer = null;
    target.container_forward = null;
    target.mLay_chat = null;
    target.toolbar = null;
    target.loading = null;
    target.btn_add = null;
    target.btn_cancel = null;
    target.btn_forward = null;
    target.stPreview = null;
    target._closePreview = null;
    target.scrollView = null;
    target.frame_editname = null;
    target.btn_editname = null;
    target.txt_editname = null;
    target.frame_invite = null;
    target.btn_invite = null;
    target.txt_invite = null;
    target.frame_notification = null;
    target.btn_notification = null;
    target.txt_notification = null;
    target.frame_leave = null;
    target.btn_leave = null;
    target.txt_leave = null;
    target.frame_forward = null;
    target.txt_forward = null;
    target.frame_setting = null;
    target.txt_setting = null;
    target.frame_delete = null;
    target.txt_deletegroup = null;
    target.frame_albums = null;
    target.txt_albums = null;
    target.frame_photos = null;
    target.txt_photos = null;
    target.drawer_layout = null;
    target.pin_list = null;
    target.swipeRefresh = null;
    target.pn_all = null;
    target.pn_doc = null;
    target.pn_album = null;
    target.pn_link = null;
    target.pn_events = null;
    target.pn_all_selected = null;
    target.pn_doc_selected = null;
    target.pn_album_selected = null;
    target.pn_link_selected = null;
    target.pn_events_selected = null;
    target.viewPager = null;
    target.gd_swipeleft = null;
    target.drawer_item = null;
    target.framePager = null;

    // Clearing the target last makes any later unbind fail the check above.
    this.target = null;
  }
}
