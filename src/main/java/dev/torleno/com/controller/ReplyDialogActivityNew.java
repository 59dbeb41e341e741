/*
 * Shows a non-cancelable dialog over the lock screen that pages through received notifications and
 * lets the user reply to one of them. Notifications arrive through a shared-preference listener:
 * each matching change re-reads the stored "NOTIFICATION_DATA" object and appends it to
 * notificationArrayList. That list is then copied newest-first into reverseNotification, the list
 * SamplePager and every position-based lookup read. Attaching and detaching the window toggle the
 * running and showing flags on the IReplyDialogActivity singleton and register or unregister the
 * start broadcast receiver, which can rebuild the dialog. Sending hands the text to
 * MessageManager, and the OnSendMessageSuccess/OnSendMessageError callbacks restore the send
 * button; closing, opening the chat and disabling replies all end in removeDialog.
 */
package dev.torleno.com.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pnikosis.materialishprogress.ProgressWheel;

import dev.config.ConfigSingleton;
import dev.torleno.com.MainActivity;
import dev.torleno.com.R;
import dev.torleno.com.interfaces.IReplyDialogActivity;
import dev.torleno.dao.NotificationDao;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.User;
import dev.torleno.util.LogUtil;
import dev.torleno.util.PreferenceUtil;
import dev.torleno.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ReplyDialogActivityNew extends AppCompatActivity implements IReplyDialogActivity.OnReplyMessageChangeListener {
    @BindView(R.id.viewpagerContent)
    ViewPager viewpagerContent;

    /**
     * Its dismiss listener calls finish(), so dismissing the dialog by any route also ends the
     * activity.
     */
    private AlertDialog materialDialog;
    private SamplePager samplePager;
    /**
     * Notifications in arrival order, oldest first; index 0 supplies the header title and image
     * set in updateNotificationReplyDialog.
     */
    private ArrayList<NotificationDao> notificationArrayList = new ArrayList<>();
    /**
     * Same entries newest-first, rebuilt on every arrival; pager positions index this list, so
     * arrivals A, B, C give pages [C, B, A] and position 0 is the latest.
     */
    private ArrayList<NotificationDao> reverseNotification = new ArrayList<>();

    @BindView(R.id.btnPrevious)
    ImageButton btnPrevious;
    @BindView(R.id.btnNext)
    ImageButton btnNext;
    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.btnShow)
    Button btnShow;

    @BindView(R.id.btnSendMessage)
    ImageButton btnSendMessage;
    @BindView(R.id.edtSendMessageNotification_Box)
    EditText edtSendMessageNotificationBox;
    @BindView(R.id.btnPrevious2)
    ImageButton btnPrevious2;

    @BindView(R.id.btnNext2)
    ImageButton btnNext2;
    @BindView(R.id.btn_notification_box_disable)
    ImageButton btnNotificationBoxDisable;

    @BindView(R.id.txtCountMessage)
    TextView txtCountMessage;
    @BindView(R.id.txtGroupTitle)
    TextView txtGroupTitle;
    @BindView(R.id.layoutContentSticker)
    LinearLayout layoutContentSticker;
    @BindView(R.id.layoutContentMessage)
    LinearLayout layoutContentMessage;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.frame_layout_btnSendMessage)
    FrameLayout frameLayoutBtnSendMessage;
    /**
     * Created in initViewInstance but only placed in frameLayoutBtnSendMessage while a send is
     * pending.
     */
    private ProgressWheel mProgressWheel;

    /**
     * Action the receiver registered in onAttachedToWindow listens for; it can rebuild the dialog
     * if none is showing.
     */
    public static final String ACTION_REPLY_DIALOG_ACTIVITY_START = "com.intent.action.reply_dialog_activity_start";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content lives in the dialog, not in an activity layout, so every bound view exists
        // only after showDialog has run.
        showDialog();
        LogUtil.LogD(this, "onCreate");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the activity window appear and be used without the user unlocking the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        LogUtil.LogD(this, "onAttachedToWindow");
        // Registers for send results and marks the activity running and its dialog showing; the
        // receiver reads the showing flag before rebuilding.
        IReplyDialogActivity.getInstance().setOnReplyMessageChangeListener(this);
        IReplyDialogActivity.getInstance().setActivityIsRunning(true);
        IReplyDialogActivity.getInstance().setDialogIsShowing(true);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_REPLY_DIALOG_ACTIVITY_START);
        // Unregistered in onDetachedFromWindow, so broadcasts are handled only while the window is
        // attached.
        registerReceiver(mBroadcastReceiver, mIntentFilter);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.LogD(this, "onDetachedFromWindow");
        // Dismissing triggers the dismiss listener, which calls finish().
        if (materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        IReplyDialogActivity.getInstance().setActivityIsRunning(false);
        IReplyDialogActivity.getInstance().setDialogIsShowing(false);
        unregisterReceiver(mBroadcastReceiver);
    }

    private void showDialog() {
        View mView = getLayoutInflater().inflate(R.layout.notification_box_new, null);

        // Cancelable is false, so the back key and outside touches do not close the dialog; only
        // the buttons that reach removeDialog do.
        materialDialog = new AlertDialog.Builder(this)
                .setView(mView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create();

        // The dialog has its own window, so the lock-screen flags are set on it as well as on the
        // activity window.
        materialDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        materialDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        materialDialog.show();
        // Binding must follow show() because the views come from the dialog's content;
        // initViewInstance and initSharedPreference then use those views, so this order cannot
        // change.
        ButterKnife.bind(this, materialDialog);

        initViewInstance();
        initSharedPreference();
    }

    private void initViewInstance() {
        mProgressWheel = new ProgressWheel(this);

        edtSendMessageNotificationBox.addTextChangedListener(mTextWatcher);
        viewpagerContent.addOnPageChangeListener(onPageChangeListener);
        samplePager = new SamplePager();
        // The adapter reads reverseNotification, which stays empty until initSharedPreference
        // loads a stored notification.
        viewpagerContent.setAdapter(samplePager);
    }

    /**
     * Clears the arrival list and resets the pager before dismissing; the dismiss listener and the
     * direct finish() both end the activity.
     */
    private void removeDialog() {
        IReplyDialogActivity.getInstance().setDialogIsShowing(false);
        notificationArrayList.clear();
        viewpagerContent.setCurrentItem(0, true);
        materialDialog.dismiss();
        finish();
    }

    //Pager Adapter
    private class SamplePager extends PagerAdapter {

        @Override
        public int getCount() {
            return reverseNotification.size();
        }

        /**
         * @return Returns the current view
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a FrameLayout holding one centered, multi-line, scrollable black
            // TextView; the alert is shown when present, otherwise the plain text.
            FrameLayout frameContent = new FrameLayout(container.getContext());
            final NotificationDao jsonNotification = reverseNotification.get(position);
            String text = jsonNotification.getAlert() == null ? jsonNotification.getText() : jsonNotification.getAlert();

            TextView mTextView = new TextView(container.getContext());
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setText(text);
            mTextView.setTextColor(Color.parseColor("#000000"));
            mTextView.setTextSize(18f);
            mTextView.setSingleLine(false);
            mTextView.setMovementMethod(new ScrollingMovementMethod());

            frameContent.addView(mTextView);
            // The page is added to the pager's container here; destroyItem removes it again.
            container.addView(frameContent, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return frameContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved; pages are always rebuilt from the lists.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and recreate every page, which is
            // needed because each arrival shifts every newest-first position by one.
            return POSITION_NONE;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REPLY_DIALOG_ACTIVITY_START)) {
                // A broadcast while the dialog is already showing only logs; the dialog is rebuilt
                // only when the singleton says none is showing.
                if (!IReplyDialogActivity.getInstance().isDialogShowing()) {
                    showDialog();
                    LogUtil.LogD(ReplyDialogActivityNew.this, "Action :" + intent.getAction());
                }
                LogUtil.LogD(ReplyDialogActivityNew.class, "Reply dialog : ");
            }
        }
    };

    /* BEGIN Notification */
    public SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            String jResponseString = null;
            // Only keys starting with "NOTIFICATION_DATA" count. The changed value is used only
            // for logging; the entry appended is always re-read from "NOTIFICATION_DATA", so each
            // matching write adds one entry, duplicates included.
            if (key.startsWith("NOTIFICATION_DATA")) {
                jResponseString = sharedPreferences.getString(key, "");
            }
            // Stays null for keys outside the "NOTIFICATION_DATA" prefix, so those changes are
            // ignored.
            if (jResponseString != null) {
                NotificationDao notificationDao = (NotificationDao) PreferenceUtil.getInstance().getSharedPreferenceObject("NOTIFICATION_DATA", NotificationDao.class);
                if (notificationDao != null) {
                    updateNotificationReplyDialog(notificationDao);
                } else {
                    LogUtil.LogD(ReplyDialogActivityNew.class, "jsonNotification " + jResponseString);
                }
            }
        }
    };

    private void initSharedPreference() {
        // A notification already stored is shown first, and then the listener takes over later
        // writes.
        NotificationDao notificationDao = (NotificationDao) PreferenceUtil.getInstance().getSharedPreferenceObject("NOTIFICATION_DATA", NotificationDao.class);
        PreferenceUtil.getInstance().setOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        if (notificationDao != null) {
            updateNotificationReplyDialog(notificationDao);
        }
    }

    /**
     * Appends one notification, sets the count and the header from the oldest entry, then rebuilds
     * the newest-first copy; after three arrivals the count reads "3", the header uses the first
     * arrival's text, and the pages run third, second, first.
     */
    private void updateNotificationReplyDialog(NotificationDao jsonNotification) {
        if (notificationArrayList != null) {
            notificationArrayList.add(jsonNotification);
            LogUtil.LogD(ReplyDialogActivityNew.class, "IndexCurrentItem : " + String.valueOf(notificationArrayList.size()));
            txtCountMessage.setText(String.valueOf(notificationArrayList.size()));
            NotificationDao notification = notificationArrayList.get(0);
            txtGroupTitle.setText(notification.getText());

            Glide
                    .with(Contextor.getInstance().getContext())
                    .load(notification.getUser_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(imgTitle);

            reverseNotification.clear();
            reverseNotification.addAll(notificationArrayList);

            Collections.reverse(reverseNotification);

            for (int i = 0; i < reverseNotification.size(); i++) {
                LogUtil.LogD(ReplyDialogActivityNew.class, "ReplyIndex "
                        + " : " + String.valueOf(i) + " ReplyDialog : " + reverseNotification.get(i).getText());
            }
            // Together with POSITION_NONE this recreates all pages from the new order.
            samplePager.notifyDataSetChanged();
        }
    }

    /**
     * Sets the header from the page at indexCurrentItem, using its group name rather than its
     * text; an out-of-range index or null data is caught and printed, leaving the header
     * unchanged.
     */
    private void refreshNotificationDialog(int indexCurrentItem) {
        try {
            NotificationDao notification = reverseNotification.get(indexCurrentItem);
            txtGroupTitle.setText(notification.getGroup_name());

            Glide
                    .with(Contextor.getInstance().getContext())
                    .load(notification.getUser_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(imgTitle);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSendMessageSuccess() {
        // The Handler binds to the calling thread's Looper, so the toast and the box reset run
        // there after a 10 ms delay.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                // The text box is reset only while the singleton still reports the dialog as
                // showing.
                if (IReplyDialogActivity.getInstance().isDialogShowing()) {
                    if (edtSendMessageNotificationBox != null) {
                        edtSendMessageNotificationBox.setText("");
                        hiddenProgressWheel();
                    }
                }
            }
        }, 10);
        LogUtil.LogD(this, "OnSendMessageSuccess");
    }

    @Override
    public void OnSendMessageError() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenProgressWheel();
            }
        }, 10);
        LogUtil.LogD(this, "OnSendMessageError");
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires repeatedly during drags and layout, so the header and arrows
            // follow the leftmost visible page. With 3 pages, position 0 hides Previous and shows
            // Next, 2 hides Next, and 1 shows both; a single page hides both because the first
            // branch is checked first.
            refreshNotificationDialog(position);
            if (position == 0) {
                btnPrevious.setVisibility(View.INVISIBLE);
                if (viewpagerContent.getAdapter().getCount() == 1) {
                    btnNext.setVisibility(View.INVISIBLE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }
            } else if (position == viewpagerContent.getAdapter().getCount() - 1) {
                btnNext.setVisibility(View.INVISIBLE);
                btnPrevious.setVisibility(View.VISIBLE);
            } else if ((position > 0 && position < viewpagerContent.getAdapter().getCount() - 1)) {
                btnPrevious.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @OnClick({R.id.btnPrevious, R.id.btnNext, R.id.btnSendMessage, R.id.btnClose, R.id.btnShow, R.id.btn_notification_box_disable
            , R.id.btnPrevious2, R.id.btnNext2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPrevious: {
                // The bounds checks keep the pager from being asked for index -1 or an index at or
                // past the page count.
                int itemIndexPrevious = viewpagerContent.getCurrentItem() - 1;
                if (itemIndexPrevious >= 0) {
                    viewpagerContent.setCurrentItem(itemIndexPrevious);
                }
                break;
            }
            case R.id.btnNext: {
                int itemIndexNext = viewpagerContent.getCurrentItem() + 1;
                if (itemIndexNext < viewpagerContent.getAdapter().getCount()) {
                    viewpagerContent.setCurrentItem(itemIndexNext);
                }
                break;
            }
            case R.id.btnSendMessage: {
                String chat_id, group_id, title, lat, lng, messageValue;
                // The reply target is looked up in the pager's newest-first list by the pager's
                // current position.
                NotificationDao jsonNotification = reverseNotification.get(viewpagerContent.getCurrentItem());
                // The chat id is a random number from 0 to 9999998 as a string, so ids are not
                // guaranteed unique.
                Random random = new Random();

                messageValue = getMessageBox();
                // An empty box sends nothing and shows no progress.
                if (!messageValue.equals("")) {
                    // Replies from this dialog always carry empty coordinates.
                    lat = "";
                    lng = "";
                    chat_id = String.valueOf(random.nextInt(9999999));
                    group_id = jsonNotification.getGroup_id();
                    title = jsonNotification.getGroup_name();

                    LogUtil.LogD(this,"Message : " + "ChatID : " + chat_id + "\n"
                            + "GroupID : " + group_id + "\n"
                            + "Title : " + title);

                    showProgressWheel();

                    // This toast appears as soon as the send starts, before any server result
                    // arrives.
                    Toast.makeText(this, "Sent Success", Toast.LENGTH_SHORT).show();

                    MessageManager messageManager = new MessageManager(getApplicationContext());
                    messageManager.sendMessageToServer(messageValue, lat, lng, chat_id, group_id, title);
                }

                break;
            }
            case R.id.btnClose:
                // The listener is removed before closing, so notifications stored afterwards no
                // longer append to this activity's lists.
                Util.setPrefrenceBoolean(Util.PREF_CLOSE_DIALOG, true);
                PreferenceUtil.getInstance().removeOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
                removeDialog();
                break;
            case R.id.btnShow:
                // showActivity must run first because it reads the current page, and removeDialog
                // resets the pager to position 0.
                showActivity();
                removeDialog();
                break;
            case R.id.btn_notification_box_disable:
                // Stores the reply-off setting, then closes the dialog.
                Util.setNotificationReply(Util.REPLY_OFF);
                removeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the wheel, removes it from the frame, shows the grey send button again and clears the
     * box; used after both success and error.
     */
    private void hiddenProgressWheel() {
        if (mProgressWheel != null) {
            mProgressWheel.stopSpinning();

            btnSendMessage.setVisibility(View.VISIBLE);
            frameLayoutBtnSendMessage.removeView(mProgressWheel);
            btnSendMessage.setBackgroundResource(R.drawable.ic_send_grey_500_24dp);

            edtSendMessageNotificationBox.setText("");
        }
    }

    /**
     * Pairs with hiddenProgressWheel: a View can have only one parent, so the wheel must be
     * removed before it is added again.
     */
    private void showProgressWheel() {
        if (mProgressWheel != null) {
            mProgressWheel.spin();
            frameLayoutBtnSendMessage.addView(mProgressWheel);
            btnSendMessage.setVisibility(View.INVISIBLE);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The send icon is grey while the box is empty and black once it holds any character.
            if (charSequence.length() == 0) {
                btnSendMessage.setImageResource(R.drawable.ic_send_grey_500_24dp);
            } else {
                btnSendMessage.setImageResource(R.drawable.ic_send_black_24dp);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Returns the box text, or "" when the box is empty; whitespace-only text is returned
     * unchanged.
     */
    private String getMessageBox() {
        return ((!edtSendMessageNotificationBox.getText().toString().isEmpty()) && (edtSendMessageNotificationBox != null)) ?
                edtSendMessageNotificationBox.getText().toString() : "";
    }

    /**
     * Stores where MainActivity should open, then starts it. A cal_id takes precedence; otherwise
     * the title and group_id come from the group. A name such as "[12_34]" splits into ids 12 and
     * 34, and the id that is not the current user is looked up, so user 12 gets user 34's full
     * name as title. Any exception is printed and MainActivity is not started.
     */
    private void showActivity() {
        try {
            NotificationDao response = reverseNotification.get(viewpagerContent.getCurrentItem());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
            SharedPreferences.Editor editor = preferences.edit();
            if (response.getCal_id() != null) {
                editor.putString("cal_id", response.getCal_id());
                editor.apply();

            } else if (response.getGroup_name() != null) {
                if (response.getGroup_name().substring(0, 1).equals("[")) {
                    String[] groupname = response.getGroup_name().replace("[", "").replace("]", "").split("_");
                    String group_name4;
                    if (!groupname[0].equals(ConfigSingleton.getInstantce().getUser_id()) && ConfigSingleton.getInstantce().getUser_id() != null) {
                        User _user = Database.getInstantce().getUsersDataSource().getDataUserById(
                                groupname[0]);
                        group_name4 = _user.getFirstname() + " " + _user.getLastname();
                    } else {
                        User _user = Database.getInstantce().getUsersDataSource().getDataUserById(
                                groupname[1]);
                        group_name4 = _user.getFirstname() + " " + _user.getLastname();
                    }
                    editor.putString("TITLE", group_name4);
                } else {
                    editor.putString("TITLE", response.getGroup_name());
                }
                editor.putString("group_id", response.getGroup_id());
                editor.apply();
            }

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing MainActivity at the top of
            // the task instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The extra tells MainActivity the launch came from this dialog's Show button.
            intent.putExtra(Util.PREF_CLOSE_DIALOG, true);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
