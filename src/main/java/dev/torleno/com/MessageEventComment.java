package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMessageACS;
import dev.torleno.dao.CompleteDao;
import dev.torleno.dao.MessageACS.Comment;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.Database;
import dev.torleno.model.MessageComment;
import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one event: its photo, name and description, who is going, not going or has not answered,
 * and its comments; the user answers going or not going and posts comments. The local Database is
 * drawn first and then refreshed from the server, as in MessageTaskComment.
 */
public class MessageEventComment extends AppCompatActivity {

    /** Static so the static showComments and addRow reach the most recently created screen. */
    private static Activity myActivity;
    private static EditText comment;
    private static TableLayout tl;
    private String cal_id;

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myActivity == this) {
            myActivity = null;
            comment = null;
            tl = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_event_comment);
        myActivity = this;
        ConfigSingleton.getInstantce().setLoginFirst(true);
        Intent intent = getIntent();
        cal_id = intent.getStringExtra("CalID");
        String cal_photo = intent.getStringExtra("cal_photo");
        String cal_height = intent.getStringExtra("cal_height");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Event Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("cal_detail"));
        ((TextView) findViewById(R.id.event_description)).setText(intent.getStringExtra("cal_description"));

        // The photo's slot is as tall as the stored photo.
        if (cal_photo != null && !cal_photo.isEmpty()) {
            ImageView eventImage = (ImageView) findViewById(R.id.eventImage);
            eventImage.setVisibility(View.VISIBLE);
            if (cal_height != null && !cal_height.isEmpty()) {
                eventImage.getLayoutParams().height = Integer.parseInt(cal_height);
            }
            Glide.with(this).load(cal_photo).fitCenter().into(eventImage);
        }

        findViewById(R.id.Going).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEventMessage("Y");
            }
        });
        findViewById(R.id.NotGoing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEventMessage("N");
            }
        });

        comment = (EditText) findViewById(R.id.comment);
        tl = (TableLayout) findViewById(R.id.row_comment);
        final TextView comment_num = (TextView) findViewById(R.id.icon2);
        comment_num.setText(String.valueOf(Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id).size()));
        ImageButton btnGo = (ImageButton) findViewById(R.id.ListDate);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.getText().toString().trim().length() > 0) {
                    String _comment = comment.getText().toString();
                    UserLoginDao user = MyUser.getUser();
                    saveCommentMessage(cal_id, _comment);
                    addRow(_comment, user.getFirstname() + " " + user.getLastname(), ConfigSingleton.getInstantce().getDateTimeNow(), user.getProfileImage3());
                    comment.setText("");
                    String _count = String.valueOf(Integer.parseInt(comment_num.getText().toString()) + 1);
                    comment_num.setText(_count);
                    IInboxFragment.getInstance().setOnCheckUpdateComment(cal_id, _count);
                } else {
                    Toast.makeText(getApplicationContext(), "Please insert comment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        showComments(cal_id);
        showEventMessage();
        LoadDataJsonComment(cal_id);
        getEventsByCalId(cal_id);
    }

    /** The user's answer, "Y" going or "N" not going: sent, stored and shown in the inbox row too. */
    private void saveEventMessage(String type) {
        IMessageACS.getInstance().setSaveEventMessage(cal_id, type);
        Database.getInstantce().getMessageDataSource().createCompleteMessageEventReturn(cal_id, type);
        IInboxFragment.getInstance().setOnSaveEventMessage(cal_id, type);
        showEventMessage();
    }

    /** Redraws the going, not going and no answer grids from the local store. */
    private void showEventMessage() {
        HashMap<String, List<User>> answers = Database.getInstantce().getMessageDataSource().getEventMessage(cal_id);
        showUsers(answers.get("going"), R.id.textView, " GOING", R.id.GridUserSelect);
        showUsers(answers.get("notgoing"), R.id.textView2, " NOT GOING", R.id.gridView2);
        showUsers(answers.get("noresponse"), R.id.textView3, " NO RESPONSE", R.id.gridView3);
    }

    private void showUsers(List<User> users, int label, String text, int grid) {
        ArrayList<String> listId = new ArrayList<>();
        ArrayList<String> listFlag = new ArrayList<>();
        for (User user : users) {
            listId.add("user");
            listFlag.add(user.getprofile_img2());
        }
        ((TextView) findViewById(label)).setText(users.size() + text);
        ((GridView) findViewById(grid)).setAdapter(new GridTaskAdapter(this, listId, listFlag, "MessageEventComment"));
    }

    /** Everyone's answers from the server (message/getcompleteofcalid) replace the local ones. */
    private void getEventsByCalId(final String cal_id) {
        HttpManager.getInstatance().getService().getCompletesByCalIdE(ConfigSingleton.getInstantce().getCompany_id(), cal_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        List<CompleteDao> answers = new Gson().fromJson(response.body().string().trim(), new TypeToken<List<CompleteDao>>() {}.getType());
                        Database.getInstantce().getMessageDataSource().createCompleteMessageEReturnACS(answers, cal_id);
                        showEventMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("EventComment", "EventComplete onFailure : " + t.getMessage());
            }
        });
    }

    /** On success the server's Comment is stored locally; the optimistic row stays either way. */
    private void saveCommentMessage(final String cal_id, String value) {
        HttpManager.getInstatance().getService().getSaveCommentMessage(ConfigSingleton.getInstantce().getCompany_id(), cal_id, value, ConfigSingleton.getInstantce().getUser_id()).enqueue(new Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                if (response.isSuccessful()) {
                    Database.getInstantce().getMessageDataSource().createCommentMessageReturn(cal_id, response.body());
                }
            }

            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                Log.i("EventComment", "SaveComment onFailure : " + t.getMessage());
            }
        });
    }

    /** The comments from the server replace the cached ones; an empty body keeps the cache. */
    private void LoadDataJsonComment(final String cal_id) {
        HttpManager.getInstatance().getService().getLoadDataJsonComment(ConfigSingleton.getInstantce().getCompany_id(), cal_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string().trim();
                        if (body.length() > 0) {
                            List<Comment> comments = new Gson().fromJson(body, new TypeToken<List<Comment>>() {}.getType());
                            Database.getInstantce().getMessageDataSource().createCommentMessageReturnACS(comments, cal_id);
                            if (myActivity == MessageEventComment.this) {
                                showComments(cal_id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("EventComment", "LoadComment onFailure : " + t.getMessage());
            }
        });
    }

    /** Clears and rebuilds the table from the local store; the last comment ends up on top. */
    private static void showComments(String cal_id) {
        tl.removeAllViews();
        for (MessageComment c : Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id)) {
            addRow(c.getValue(), c.getFirstname() + " " + c.getLastname(), c.getCreatedate(), c.getProfile_img3());
        }
    }

    /** Prepends one comment row with its relative time. */
    private static void addRow(String value, String name, String _date, String url) {
        TableRow tr1 = (TableRow) LayoutInflater.from(myActivity).inflate(R.layout.tr_comment, null);
        if (url != null) {
            Glide.with(myActivity).load(url).fitCenter().into((ImageView) tr1.findViewById(R.id.userImage));
        }
        ((TextView) tr1.findViewById(R.id.commentText)).setText(value);
        ((TextView) tr1.findViewById(R.id.userName)).setText(name);
        if (!_date.equals("")) {
            String[] dateTime = ConfigSingleton.getInstantce().returnTimeZone(_date).split(" ");
            String[] date = dateTime[0].split("-");
            String[] time = dateTime[1].split(":");
            Calendar cal = Calendar.getInstance();
            cal.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]), Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            ((TextView) tr1.findViewById(R.id.commentDate)).setText(DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(), System.currentTimeMillis(), 0));
        }
        tl.addView(tr1, 0);
        tr1.setVisibility(View.VISIBLE);
    }
}
