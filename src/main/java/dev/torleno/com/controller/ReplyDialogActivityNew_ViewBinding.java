/*
 * Binds the views of a ReplyDialogActivityNew layout into the activity's fields and sends clicks
 * from eight buttons to the activity's single onClick method. The constructor looks up each view
 * by resource id through the Finder in source and casts it to its field's type. For clickable
 * views it also keeps the plain View in a private field so the listener can be removed later.
 * unbind reverses every step: it nulls the target's fields, detaches each stored listener and
 * drops the target, so the instance is single-use.
 */
package dev.torleno.com.controller;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import dev.torleno.com.R;

public class ReplyDialogActivityNew_ViewBinding<T extends ReplyDialogActivityNew> implements Unbinder {
  /**
   * The activity being bound. Set in the constructor and nulled at the end of unbind, which is how
   * a second unbind call is detected.
   */
  protected T target;

  /**
   * These eight plain View fields exist only so unbind can detach the click listeners. The typed
   * copies of the same views live on the target.
   */
  private View btnNotificationBoxDisableView;

  private View btnPrevious2View;

  private View btnNext2View;

  private View btnPreviousView;

  private View btnNextView;

  private View btnSendMessageView;

  private View btnCloseView;

  private View btnShowView;

  /**
   * Finder and source decide where views are searched. The findRequired calls throw when an id is
   * not found in the layout, and the description string names the field and method in that error.
   */
  public ReplyDialogActivityNew_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.imgTitle = finder.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.txtGroupTitle = finder.findRequiredViewAsType(source, R.id.txtGroupTitle, "field 'txtGroupTitle'", TextView.class);
    // Each clickable view is fetched once as a plain View and then cast for the field. The same
    // instance therefore serves the typed field, the listener and the later detach.
    view = finder.findRequiredView(source, R.id.btn_notification_box_disable, "field 'btnNotificationBoxDisable' and method 'onClick'");
    target.btnNotificationBoxDisable = finder.castView(view, R.id.btn_notification_box_disable, "field 'btnNotificationBoxDisable'", ImageButton.class);
    btnNotificationBoxDisableView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap reaches onClick once. Every button calls the same
    // target.onClick(v), which must tell buttons apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtCountMessage = finder.findRequiredViewAsType(source, R.id.txtCountMessage, "field 'txtCountMessage'", TextView.class);
    view = finder.findRequiredView(source, R.id.btnPrevious2, "field 'btnPrevious2' and method 'onClick'");
    target.btnPrevious2 = finder.castView(view, R.id.btnPrevious2, "field 'btnPrevious2'", ImageButton.class);
    btnPrevious2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext2, "field 'btnNext2' and method 'onClick'");
    target.btnNext2 = finder.castView(view, R.id.btnNext2, "field 'btnNext2'", ImageButton.class);
    btnNext2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutContentSticker = finder.findRequiredViewAsType(source, R.id.layoutContentSticker, "field 'layoutContentSticker'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btnPrevious, "field 'btnPrevious' and method 'onClick'");
    target.btnPrevious = finder.castView(view, R.id.btnPrevious, "field 'btnPrevious'", ImageButton.class);
    btnPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewpagerContent = finder.findRequiredViewAsType(source, R.id.viewpagerContent, "field 'viewpagerContent'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutContentMessage = finder.findRequiredViewAsType(source, R.id.layoutContentMessage, "field 'layoutContentMessage'", LinearLayout.class);
    target.edtSendMessageNotificationBox = finder.findRequiredViewAsType(source, R.id.edtSendMessageNotification_Box, "field 'edtSendMessageNotificationBox'", EditText.class);
    view = finder.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'onClick'");
    target.btnSendMessage = finder.castView(view, R.id.btnSendMessage, "field 'btnSendMessage'", ImageButton.class);
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.frameLayoutBtnSendMessage = finder.findRequiredViewAsType(source, R.id.frame_layout_btnSendMessage, "field 'frameLayoutBtnSendMessage'", FrameLayout.class);
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    // btnClose and btnShow are cast to Button, not ImageButton; castView throws if the layout uses
    // a different widget type for these ids.
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnShow, "field 'btnShow' and method 'onClick'");
    target.btnShow = finder.castView(view, R.id.btnShow, "field 'btnShow'", Button.class);
    btnShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or unbind after a failed clear, ends here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgTitle = null;
    target.txtGroupTitle = null;
    target.btnNotificationBoxDisable = null;
    target.txtCountMessage = null;
    target.btnPrevious2 = null;
    target.btnNext2 = null;
    target.layoutContentSticker = null;
    target.btnPrevious = null;
    target.viewpagerContent = null;
    target.btnNext = null;
    target.layoutContentMessage = null;
    target.edtSendMessageNotificationBox = null;
    target.btnSendMessage = null;
    target.frameLayoutBtnSendMessage = null;
    target.btnClose = null;
    target.btnShow = null;

    // Removing the listeners matters because each anonymous listener captures target, so a view
    // that outlives the activity would otherwise keep it reachable.
    btnNotificationBoxDisableView.setOnClickListener(null);
    btnNotificationBoxDisableView = null;
    btnPrevious2View.setOnClickListener(null);
    btnPrevious2View = null;
    btnNext2View.setOnClickListener(null);
    btnNext2View = null;
    btnPreviousView.setOnClickListener(null);
    btnPreviousView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnShowView.setOnClickListener(null);
    btnShowView = null;

    this.target = null;
  }
}
