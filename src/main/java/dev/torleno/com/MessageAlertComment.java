/*
 * Screen that shows one alert's detail and its comment thread and lets the user add comments.
 * onCreate reads the alert id and detail from the intent, draws the locally stored comments, then
 * fetches the server list, stores it and redraws if this instance is still the newest. Sending
 * posts the comment to the server and, without waiting for the reply, prepends a row built from
 * the logged-in user and bumps the count, which is also pushed to IInboxFragment. The table, input
 * field and activity reference are static so the static row helpers can reach them, and each
 * onCreate replaces them.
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
import dev.torleno.model.Contextor;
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

public class MessageAlertComment extends AppCompatActivity {

    /**
     * Compared with this in the fetch callback so a reply that arrives after a newer instance was
     * created does not redraw through the wrong instance.
     */
    private static Activity myActivity;
    /**
     * Holds the comment rows; addRow inserts at index 0, so the last row added sits on top.
     */
    private static TableLayout tl;
    private static EditText comment;

    @Override
    protected void onPause() {
        super.onPause();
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
        myActivity = MessageAlertComment.this;
        setContentView(R.layout.tab_messages_alert_comment);

        Intent intent = getIntent();
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        // "CalID" names the alert whose comments are read and posted; "cal_detail" becomes the
        // title text.
        final String cal_id=intent.getStringExtra("CalID");
        final String cal_detail=intent.getStringExtra("cal_detail");

        // Read once only to seed the counter; the rows themselves come from showComments.
        final List<MessageComment> comments = Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id);


        if(cal_id.equals(""))finish();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Alert Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tl =(TableLayout) findViewById(R.id.row_comment);

        ImageButton btnGo = (ImageButton) findViewById(R.id.ListDate);

        comment = (EditText) findViewById(R.id.comment);
        final TextView comment_num = (TextView) findViewById(R.id.icon2);

        // From here on the counter counts up from its own text on each send, not from the stored
        // rows.
        comment_num.setText(String.valueOf(comments.size()));


        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input is rejected with a toast; nonblank input is sent
                // untrimmed.
                if(comment.getText().toString().trim().length()>0){

                    String _comment=comment.getText().toString();
                    UserLoginDao user=MyUser.getUser();

                    try{

                        // Enqueues the post and returns at once; the row below is drawn from local
                        // user data, not from the server reply.
                        saveCommentMessage(cal_id,_comment);

                        // The time comes from ConfigSingleton's current time, so addRow shows a
                        // relative span of about zero.
                        addRow(_comment,user.getFirstname()+" "+user.getLastname(), ConfigSingleton.getInstantce().getDateTimeNow(),user.getProfileImage3());
                        comment.setText("");
                        // Parses the counter's own text so it stays in step with the screen.
                        // Example: "3" becomes 4, and "4" is written back and sent to the inbox
                        // with the alert id.
                        int count = Integer.parseInt((String) comment_num.getText())+1;
                        String count_String = String.valueOf(count);
                        comment_num.setText(count_String);
                        IInboxFragment.getInstance().setOnCheckUpdateComment(cal_id,count_String);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Please insert comment", Toast.LENGTH_SHORT).show();
                }
            }
        });


        TextView title = (TextView) findViewById(R.id.title);
        title.setText(cal_detail);


        // Local rows are drawn first so the screen fills before the network reply;
        // LoadDataJsonComment later redraws from the updated store.
        showComments(cal_id);

        LoadDataJsonComment(cal_id);

    }

    /**
     * Posts the comment with company id, alert id, text and user id from ConfigSingleton. On
     * success the returned Comment is stored against cal_id; on an HTTP error or failure it is
     * only logged and nothing is stored here.
     */
    private void saveCommentMessage(final String cal_id, String comment){
        Call<Comment> call = HttpManager.getInstatance().getService().getSaveCommentMessage(ConfigSingleton.getInstantce().getCompany_id(),cal_id,comment,ConfigSingleton.getInstantce().getUser_id());
        call.enqueue(new Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                if(response.isSuccessful()){
                    try {
                        // Gson serves only to turn the reply into JSON for the log line.
                        Gson gson = new GsonBuilder().create();
                        Comment comment = response.body();
                        String result=gson.toJson(comment);
                        Log.i("AlertComment", "SaveComment : " + result+"\nSize : "+result.length());

                        Database.getInstantce().getMessageDataSource().createCommentMessageReturn(cal_id,response.body());

                    }catch(Exception e){e.printStackTrace();}


                }else {
                    Log.i("LoadDataJsonComment", "Event Error:" + response.errorBody().toString());
                }

            }
            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                Log.i("LoadDataJsonComment", "EventError onFailure : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the whole comment list for cal_id as raw text, parses it with Gson into a list of
     * Comment, stores it and refreshes the table.
     */
    private void LoadDataJsonComment(final String cal_id){
        Call<ResponseBody> call = HttpManager.getInstatance().getService().getLoadDataJsonComment(ConfigSingleton.getInstantce().getCompany_id(),cal_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {

                        // Lines are joined without separators, which keeps valid JSON intact
                        // because JSON allows line breaks only as whitespace between tokens.
                        StringBuilder sb 		= new StringBuilder();
                        Reader charStream 		= response.body().charStream();
                        BufferedReader in 		= new BufferedReader(charStream);
                        String line;

                        while ((line = in.readLine()) != null)
                        {
                            sb.append(line);
                        }

                        Log.i("AlertComment", "Size : "+sb+"\n");

                        // An empty body skips parsing, storing and redraw.
                        if(sb.length()>0){

                            Gson gson = new GsonBuilder().create();
                            List<Comment> mComments= gson.fromJson(sb.toString().trim(), new TypeToken<List<Comment>>() {}.getType());


                            // Redraws from the store only if this instance is still the one in
                            // myActivity, since the static table may by now belong to a newer
                            // instance.
                            Database.getInstantce().getMessageDataSource().createCommentMessageReturnACS(mComments,cal_id);
                            if (myActivity == MessageAlertComment.this) showComments(cal_id);

                        }


                    }catch(Exception e){e.printStackTrace();}finally {
                        // Closes the body whether parsing and storing succeed or throw.
                        response.body().close();
                    }


                }else {
                    Log.i("LoadDataJsonComment", "Alert Error:" + response.errorBody().toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("LoadDataJsonComment", "AlertError onFailure : " + t.getMessage());
                t.printStackTrace();
            }
        });

    }



    /**
     * Clears the table first so repeated calls replace rows rather than add duplicates; rows go to
     * the top, so the last stored comment shows first.
     */
    private static void showComments(String cal_id){
        tl.removeAllViews();
        List<MessageComment> comments = Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id);
        for(MessageComment comment : comments){
            addRow(comment.getValue(),comment.getFirstname()+" "+comment.getLastname(),comment.getCreatedate(),comment.getProfile_img3());
        }
    }


    /**
     * Builds one comment row. The image loads only for a non-null url, and the time text only for
     * a non-empty date. Only the send button clears the input field.
     */
    private static void addRow(String value, String name, String _date, String url){

        final TableRow tr1 = (TableRow) LayoutInflater.from(myActivity).inflate(R.layout.tr_comment, null);

        ImageView userImage = (ImageView) tr1.findViewById(R.id.userImage);
        if (url!=null) {
            Glide.with(Contextor.getInstance().getContext()).load(url).fitCenter().into(userImage);
        }

        TextView commentText = (TextView) tr1.findViewById(R.id.commentText);
        commentText.setText(value);

        TextView userName = (TextView) tr1.findViewById(R.id.userName);
        userName.setText(name);


        TextView commentDate = (TextView) tr1.findViewById(R.id.commentDate);

        if(!_date.equals("")){


            // Expects returnTimeZone to give "year-month-day hour:minute:second" with '-' and ':'
            // separators; any other shape throws while parsing.
            String[] datetime= ConfigSingleton.getInstantce().returnTimeZone(_date).split(" ");
            String[] date= datetime[0].split("-");
            String[] time= datetime[1].split(":");

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(date[0]));
            // Calendar months start at 0, so "03" becomes 2, which is MARCH.
            cal.set(Calendar.MONTH, (Integer.parseInt(date[1])-1));
            cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date[2]));
            cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time[0]));
            cal.set(Calendar.MINUTE,Integer.parseInt(time[1]));
            cal.set(Calendar.SECOND,Integer.parseInt(time[2]));


            // The current time is parsed the same way so both ends of the span come from the same
            // string format.
            String now=ConfigSingleton.getInstantce().getDateTimeNow();
            String[] datetime2= now.split(" ");
            String[] date2= datetime2[0].split("-");
            String[] time2= datetime2[1].split(":");

            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.YEAR, Integer.parseInt(date2[0]));
            cal2.set(Calendar.MONTH, (Integer.parseInt(date2[1])-1));
            cal2.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date2[2]));
            cal2.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time2[0]));
            cal2.set(Calendar.MINUTE,Integer.parseInt(time2[1]));
            cal2.set(Calendar.SECOND,Integer.parseInt(time2[2]));


            // Gives text such as "5 minutes ago"; a minimum resolution of 0 lets spans under a
            // minute show in seconds.
            CharSequence result = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(),cal2.getTimeInMillis(),0L);
            commentDate.setText(result);

        }


        // Index 0 puts each new row above the existing ones.
        tl.addView(tr1,0);
        tr1.setVisibility(View.VISIBLE);

    }


    // Hides the soft keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch so the check runs only when an EditText held focus as the
        // touch began.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Example: a view 20px from its parent's left, at screen x 100, touched at raw x 90,
            // gives x = 90 + 20 - 100 = 10, left of 20, so the keyboard is hidden.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }



}
