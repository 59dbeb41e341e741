/*
 * Shows the comment thread for one reminder and lets the user post to it. onCreate reads the
 * reminder id and text from the Intent, draws the comments already stored locally, then asks the
 * server for the full list, stores it and redraws. A new comment is sent to the server, added to
 * the screen at once and counted in the inbox badge. The static fields are shared by the static
 * helpers showComments and addRow, so those helpers always draw into whichever instance last ran
 * onCreate.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.dao.MessageACS.Comment;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Database;
import dev.torleno.model.MessageComment;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageReminderComment extends AppCompatActivity {

    /**
     * Static so that the static showComments and addRow can reach the table and the activity;
     * onCreate reassigns all three, so a newer instance of this screen replaces an older one's
     * references.
     */
    private static TableLayout tl;
    private static EditText comment;
    private static Activity myActivity;

    @Override
    protected void onPause() {
        super.onPause();
        // The shared in-app flag is false while this screen is paused and true while it is
        // resumed; onCreate also sets it before the first resume.
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_messages_reminder_comment);
        myActivity = this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        Intent intent = this.getIntent();
        final String cal_id = intent.getStringExtra("CalID");
        String cal_detail = intent.getStringExtra("cal_detail");
        tl = (TableLayout) findViewById(R.id.row_comment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setTitle("Reminder Details");
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageButton btnGo = (ImageButton) findViewById(R.id.ListDate);
        comment = (EditText) findViewById(R.id.comment);
        // Read only to seed the counter badge; the rows themselves are drawn later by
        // showComments.
        List<MessageComment> comments = Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id);
        final TextView comment_num = (TextView) findViewById(R.id.icon2);
        comment_num.setText(String.valueOf(comments.size()));

        btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Whitespace-only input is rejected with a toast, but the untrimmed text is what
                // gets sent and shown.
                if (comment.getText().toString().trim().length() > 0) {
                    String _comment = comment.getText().toString();
                    UserLoginDao user = MyUser.getUser();
                    try {
                        // The save is asynchronous, so the row is added and the box cleared before
                        // the server answers; a failed save still leaves the row on screen until
                        // the next redraw.
                        saveCommentMessage(cal_id, _comment);
                        addRow(_comment, user.getFirstname() + " " + user.getLastname(), ConfigSingleton.getInstantce().getDateTimeNow(), user.getProfileImage3());
                        comment.setText("");
                        // The counter is kept in the TextView itself: "3" on screen becomes 4,
                        // which is written back and passed to the inbox with the reminder id so
                        // its list shows the same count.
                        int count1 = Integer.parseInt((String) comment_num.getText()) + 1;

                        String count2 = String.valueOf(count1);
                        comment_num.setText(count2);
                        IInboxFragment.getInstance().setOnCheckUpdateComment(cal_id, count2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please insert comment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(cal_detail);

        // Local comments are drawn first so the screen fills without waiting; LoadDataJsonComment
        // then fetches from the server and redraws from the updated database.
        showComments(cal_id);
        LoadDataJsonComment(cal_id);
    }

    private void saveCommentMessage(final String cal_id, String comment) {

        Call<Comment> call = HttpManager.getInstatance().getService().getSaveCommentMessage(
                ConfigSingleton.getInstantce().getCompany_id(),
                cal_id,
                comment,
                ConfigSingleton.getInstantce().getUser_id()
        );
        call.enqueue(new Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, retrofit2.Response<Comment> response) {
                if (response.isSuccessful()) {
                    try {
                        // The response is turned back into JSON only for the log line; the stored
                        // value is the parsed body itself.
                        Gson gson = new GsonBuilder().create();
                        Comment comment = response.body();
                        String result = gson.toJson(comment);
                        Log.i("ReminderComment","SaveComment : "+result+"\nSize : "+String.valueOf(result.length()));
                        // Stores the server's copy of the new comment under this reminder id; this
                        // does not redraw, since the row was already added by the click handler.
                        Database.getInstantce().getMessageDataSource().createCommentMessageReturn(cal_id,response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.i("LoadDataJsonComment","Reminder Error:"+ response.errorBody().toString());
                }

            }

            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                Log.i("LoadDataJsonComment","ReminderError onFailure : "+t.getMessage());
                t.printStackTrace();
            }
        });

    }

    private void LoadDataJsonComment(final String cal_id) {

        Call<ResponseBody> call = HttpManager.getInstatance().getService().getLoadDataJsonComment(
                ConfigSingleton.getInstantce().getCompany_id(),
                cal_id
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read line by line and joined with no separator, which keeps
                        // the JSON valid because line breaks in JSON are only whitespace.
                        Reader isComment = response.body().charStream();
                        BufferedReader in = new BufferedReader(isComment);
                        StringBuilder sb = new StringBuilder();

                        String line;
                        while ((line = in.readLine()) != null)
                            sb.append(line);

                        Log.i("ReminderComment", "Size : " + sb + "\n");
                        // An empty body skips parsing, so the local rows stay as they are and
                        // nothing is redrawn.
                        if (sb.length() > 0) {
                            Gson gson = new GsonBuilder().create();
                            List<Comment> mComments = gson.fromJson(sb.toString().trim(), new TypeToken<List<Comment>>() {
                            }.getType());
                            Database.getInstantce().getMessageDataSource().createCommentMessageReturnACS(mComments, cal_id);
                            // Redraws only if the static activity still refers to this instance;
                            // if another instance has replaced it, the data is stored but the
                            // views of that newer screen are left alone.
                            if (myActivity == MessageReminderComment.this) {
                                showComments(cal_id);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the response stream is
                        // released in both cases.
                        response.body().close();
                    }

                } else {
                    Log.i("LoadDataJsonComment", "Reminder Error:" + response.errorBody().toString());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("LoadDataJsonComment", "ReminderError onFailure : " + t.getMessage());
                t.printStackTrace();
            }
        });

    }

    private static void showComments(String cal_id) {
        // Clearing first makes the method safe to call again: the second call in onCreate's flow
        // redraws the full list instead of appending duplicates.
        tl.removeAllViews();
        List<MessageComment> comments = Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id);
        for (MessageComment comment : comments) {
            // addRow inserts each row at the top, so the last comment returned from the database
            // ends up first on screen.
            addRow(comment.getValue(), comment.getFirstname() + " " + comment.getLastname(), comment.getCreatedate(), comment.getProfile_img3());
        }
    }

    private static void addRow(String value, String name, String _date, String url) {
        TableRow tr1 = (TableRow) LayoutInflater.from(myActivity).inflate(R.layout.tr_comment, null);
        ImageView userImage = (ImageView) tr1.findViewById(R.id.userImage);
        // With a null URL the ImageView keeps whatever image the row layout defines.
        if (url != null) {
            Glide.with(myActivity)
                    .load(url)
                    .fitCenter()
                    .into(userImage);
        }

        TextView commentText = (TextView) tr1.findViewById(R.id.commentText);
        commentText.setText(value);
        TextView userName = (TextView) tr1.findViewById(R.id.userName);
        userName.setText(name);
        TextView commentDate = (TextView) tr1.findViewById(R.id.commentDate);

        // An empty date leaves the date label as the layout defines it.
        if (!_date.equals("")) {
            // The converted text must look like "yyyy-MM-dd HH:mm:ss": splitting on the space
            // gives date and time, and splitting those on "-" and ":" gives the six numeric
            // fields.
            String datetime[] = ConfigSingleton.getInstantce().returnTimeZone(_date).split(" ");
            String date[] = datetime[0].split("-");
            String time[] = datetime[1].split(":");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(date[0]));
            // Calendar months start at zero, so "05" in the string becomes 4 here.
            cal.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            cal.set(Calendar.SECOND, Integer.parseInt(time[2]));


            // The current time is parsed the same way so both instants come from ConfigSingleton;
            // milliseconds are not set in either Calendar and keep their values from getInstance.
            String now = ConfigSingleton.getInstantce().getDateTimeNow();
            String datetime2[] = now.split(" ");
            String date2[] = datetime2[0].split("-");
            String time2[] = datetime2[1].split(":");
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.YEAR, Integer.parseInt(date2[0]));
            cal2.set(Calendar.MONTH, Integer.parseInt(date2[1]) - 1);
            cal2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date2[2]));
            cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time2[0]));
            cal2.set(Calendar.MINUTE, Integer.parseInt(time2[1]));
            cal2.set(Calendar.SECOND, Integer.parseInt(time2[2]));

            // With a minimum resolution of 0, the difference between the two instants is shown as
            // a relative phrase; a comment 120000 ms older than now renders in minutes-ago form.
            CharSequence result = DateUtils.getRelativeTimeSpanString(
                    cal.getTimeInMillis(),
                    cal2.getTimeInMillis(),
                    0);
            commentDate.setText(result);

        }

        // Index 0 puts the newest call on top, which is how the click handler's new comment
        // appears above the older ones.
        tl.addView(tr1, 0);
        tr1.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Focus is read before the event is dispatched, because dispatching a tap can move focus
        // to another view.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are shifted into the focused view's parent coordinates: with
            // the view at screen x 100 and left 20, a tap at raw x 50 gives x = 50 + 20 - 100 =
            // -30, which is left of 20 and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only the finger-up of a tap that lands outside the focused field hides the keyboard;
            // taps inside it leave the keyboard open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);

            }
        }
        return ret;
    }


}
