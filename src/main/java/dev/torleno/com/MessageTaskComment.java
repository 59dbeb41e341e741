/*
 * Shows one task's details, its comment thread and which users have or have not completed it, and
 * lets the current user post a comment or toggle their own completion. onCreate reads the task id,
 * title and due date from the intent and draws comments and both completion grids from the local
 * Database first. It then starts two asynchronous requests; each writes its result back to the
 * Database and redraws its own section. Posting a comment sends it to the server and shows the
 * row, cleared input and higher counter straight away. The static activity, input and table
 * references let the static showComments and addRow draw into the instance in front.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.google.gson.GsonBuilder;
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

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MessageTaskComment extends AppCompatActivity {
    /**
     * These are static so the static showComments and addRow can reach them. Each onCreate and
     * onResume overwrites them, so they point at the instance in front.
     */
    private static Activity myActivity;
    /**
     * Completion toggle. Its tag is null while the current user's completion is off and "2" while
     * it is on, and the click handler branches on that tag.
     */
    private ImageView Icontrue;
    private static EditText comment;
    private static TableLayout tl;
    private TextView textView;
    private TextView textView2;
    /**
     * Task id from the "CalID" extra. It keys every Database lookup and server request on this
     * screen.
     */
    private String cal_id;
    private TextView titlename;
    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
        // Takes the static references back when this screen returns to the front, in case another
        // instance of this activity replaced them meanwhile.
        myActivity=this;
        comment=(EditText)findViewById(R.id.comment);
        tl = (TableLayout) findViewById(R.id.row_comment);
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only if they still belong to this instance; a newer instance may own
        // them by now and still needs them to draw its rows.
        if (myActivity==this){
            myActivity=null;
            comment=null;
            tl=null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_messages_task_comment);
        myActivity=this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);
        Intent intent = getIntent();
        cal_id = intent.getStringExtra("CalID");
        String cal_detail=intent.getStringExtra("cal_detail");
        String due_date=intent.getStringExtra("due_date");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Upper Toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Task Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ImageButton btnGo=(ImageButton) findViewById(R.id.ListDate);
        comment=(EditText)findViewById(R.id.comment);
        tl = (TableLayout) findViewById(R.id.row_comment);

        // The header count comes from the local cache at creation. After that only the send button
        // changes it; the server refresh of the comment list does not.
        List<MessageComment> comments = Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id);
        final TextView comment_num=(TextView) findViewById(R.id.icon2);
        comment_num.setText(String.valueOf(comments.size()));
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace gets a toast. Otherwise the untrimmed
                // text is both sent and shown.
                if (comment.getText().toString().trim().length()>0){
                    String _comment = comment.getText().toString();
                    UserLoginDao user = MyUser.getUser();
                    // The save runs asynchronously, so the row, cleared input and counter below
                    // appear whether or not the server accepts the comment. An exception thrown in
                    // this block skips the steps after it.
                    try{
                        //Save Comment
                        saveCommentMessage(cal_id,_comment);
                        addRow(_comment, user.getFirstname() + " " + user.getLastname(),ConfigSingleton.getInstantce().getDateTimeNow(),user.getProfileImage3());
                        comment.setText("");
                        // The count is parsed back from the TextView's text, e.g. "4" becomes 5.
                        // The new value is passed to the inbox fragment so its entry for this task
                        // matches.
                        int count=Integer.parseInt((String) comment_num.getText());
                        count++;
                        String _count= String.valueOf(count);
                        comment_num.setText(_count);
                        IInboxFragment.getInstance().setOnCheckUpdateComment(cal_id,_count);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(MessageTaskComment.this.getApplicationContext(),"Please insert comment",Toast.LENGTH_SHORT).show();
                }
            }
        });
        titlename = (TextView)findViewById(R.id.title);
        Icontrue = (ImageView)findViewById(R.id.icon);
        final TextView duefromnow=(TextView) findViewById(R.id.duefromnow);
        titlename.setText(cal_detail);
        duefromnow.setText(due_date);
        Icontrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means not completed, so this branch marks the task done. It greys and
                // strikes through the title, sends "true" to the server, stores the flag locally,
                // updates the inbox entry, then redraws the grids from the Database.
                if (Icontrue.getTag()==null){
                    Icontrue.setTag("2");
                    Icontrue.setImageResource(R.drawable.rowicon_task_done);
                    titlename.setTextColor(Color.GRAY);
                    titlename.setPaintFlags(titlename.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

                    //Call SaveCompleteMessage
                    IMessageACS.getInstance().setSaveCompleteMessage(cal_id,"true");
                    Database.getInstantce().getMessageDataSource().createCompleteMessageReturn(cal_id,true);
                    IInboxFragment.getInstance().setOnSetComplete(cal_id,true);
                    showCompleteMessage();
                }else {
                    // Reverses the same steps. It sends an empty string instead of "true" and
                    // removes only the strike-through bit with a mask, so other paint flags stay
                    // set.
                    Icontrue.setTag(null);
                    Icontrue.setImageResource(R.drawable.rowicon_task);
                    titlename.setTextColor(Color.BLACK);
                    titlename.setPaintFlags(titlename.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                    //Call SaveCompleteMessage
                    IMessageACS.getInstance().setSaveCompleteMessage(cal_id,"");
                    Database.getInstantce().getMessageDataSource().createCompleteMessageReturn(cal_id,false);
                    IInboxFragment.getInstance().setOnSetComplete(cal_id,false);
                    showCompleteMessage();
                }
            }
        });

        textView=(TextView)findViewById(R.id.textView);
        textView2=(TextView)findViewById(R.id.textView2);
        // Draws the cached comments first; LoadDataJsonComment later replaces them with the
        // server's list if the response has a body.
        showComments(cal_id);

        // The two requests can finish in either order, because each one stores into the Database
        // and redraws only its own section.
        LoadDataJsonComment(cal_id);
        showCompleteMessage();
        getCompletesByCalId(cal_id);
    }

    /**
     * Sends the comment with the company and user ids from ConfigSingleton. On success the Comment
     * the server returns is stored in the local Database under cal_id. Nothing is redrawn here,
     * since the click handler already added the row. Errors are only logged.
     */
    private void saveCommentMessage(final String cal_id, String comment){
        Call<Comment> call = HttpManager.getInstatance().getService().getSaveCommentMessage(ConfigSingleton.getInstantce().getCompany_id(), cal_id, comment,ConfigSingleton.getInstantce().getUser_id());
        call.enqueue(new retrofit2.Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                if (response.isSuccessful()){
                    try {
                        Gson gson = new GsonBuilder().create();
                        Comment comment = response.body();
                        String result = gson.toJson(comment);
                        Log.i("TaskComment","SaveComment : " + result + "\nSize : " + String.valueOf(result.length()));
                        Database.getInstantce().getMessageDataSource().createCommentMessageReturn(cal_id,response.body());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    Log.i("LoadDataJsonComment","Task Error:" + response.errorBody().toString());
                }
            }
            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                Log.i("LoadDataJsonComment","TaskError onFailure : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the task's completion list as raw text and parses it as a JSON array of CompleteDao.
     * The list is stored against cal_id and the grids are redrawn. An empty body leaves the
     * Database and view as they were. Read or parse errors are caught, and the body is closed in
     * finally on every path.
     */
    private void getCompletesByCalId(final String cal_id){
        Call<ResponseBody> call = HttpManager.getInstatance().getService().getCompletesByCalIdE(ConfigSingleton.getInstantce().getCompany_id(), cal_id);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        Reader charStream = response.body().charStream();
                        BufferedReader in  = new BufferedReader(charStream);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // Lines are joined without separators, which is enough for JSON.
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        Log.i("TaskComplete", "Size : " + sb + "\n");
                        if (sb.length()>0){
                            Gson gson = new GsonBuilder().create();
                            List<CompleteDao> mCompletes = gson.fromJson(sb.toString().trim(), new TypeToken<List<CompleteDao>>() {}.getType());
                            Database.getInstantce().getMessageDataSource().createCompleteMessageReturnACS(mCompletes,cal_id);
                            showCompleteMessage();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        response.body().close();
                    }
                }else {
                    Log.i("LoadDataJsonComment","TaskComplete Error:" + response.errorBody().toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("LoadDataJsonComment","TaskCompleteError onFailure : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the task's comments as raw text and parses them as a JSON array of Comment. The list
     * is stored against cal_id, and the thread is redrawn from the Database. An empty body changes
     * nothing, and the body is closed in finally.
     */
    private void LoadDataJsonComment(final String cal_id){
        Call<ResponseBody> call = HttpManager.getInstatance().getService().getLoadDataJsonComment(ConfigSingleton.getInstantce().getCompany_id(), cal_id);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        Reader charStream = response.body().charStream();
                        BufferedReader in  = new BufferedReader(charStream);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        Log.i("TaskComment", "Size : " + sb + "\n");
                        if (sb.length()>0){
                            Gson gson = new GsonBuilder().create();
                            List<Comment> mComments = gson.fromJson(sb.toString().trim(), new TypeToken<List<Comment>>() {}.getType());
                            Database.getInstantce().getMessageDataSource().createCommentMessageReturnACS(mComments,cal_id);
                            // showComments draws into the static table, which by now may belong to
                            // another instance or be null after onDestroy, so it is redrawn only
                            // while this instance still owns it.
                            if (myActivity == MessageTaskComment.this) showComments(cal_id);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        response.body().close();
                    }
                }else {
                    Log.i("LoadDataJsonComment","Task Error:" + response.errorBody().toString());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("LoadDataJsonComment","TaskError onFailure : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Clears the table and rebuilds it from the Database. Because addRow inserts at index 0, rows
     * appear in reverse of the order getCommentMessage returns: A, B, C shows C on top.
     */
    private static void showComments(String cal_id){
        tl.removeAllViews();
        List<MessageComment> comments = Database.getInstantce().getMessageDataSource().getCommentMessage(cal_id);
        for (MessageComment comment : comments){
            addRow(comment.getValue(),comment.getFirstname() + " " + comment.getLastname(),comment.getCreatedate(),comment.getProfile_img3());
        }
    }
    /**
     * Inflates one comment row and prepends it. It leaves the input field as it is; the send
     * button clears it.
     */
    private static void addRow(String value, String name, String _date, String url) {
        // Inflated with no parent; the row only joins the table through addView at the end.
        TableRow tr1 = (TableRow) LayoutInflater.from(myActivity).inflate(R.layout.tr_comment, null);

        ImageView userImage = (ImageView)tr1.findViewById(R.id.userImage);
        // With a null url, no image is loaded and the view keeps what the layout gives it.
        if (url!=null){
            Glide.with(myActivity).load(url).fitCenter().into(userImage);
        }

        TextView commentText = (TextView)tr1.findViewById(R.id.commentText);
        commentText.setText(value);

        TextView userName = (TextView)tr1.findViewById(R.id.userName);
        userName.setText(name);

        TextView commentDate= (TextView)tr1.findViewById(R.id.commentDate);
        // An empty date leaves the date text as the layout has it.
        if (!_date.equals("")){
            // The comment time passes through returnTimeZone, and both it and the current time are
            // read as year-month-day, a space, then hour:minute:second. Text month 3 is stored as
            // Calendar month 2, because Calendar months count from 0.
            String dateTime[]=ConfigSingleton.getInstantce().returnTimeZone(_date).split(" ");
            String date[]=dateTime[0].split("-");
            String time[]=dateTime[1].split(":");

            // getInstance starts at the current moment, and milliseconds are never set, so each
            // Calendar keeps the milliseconds of the moment it was created.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR,Integer.parseInt(date[0]));
            cal.set(Calendar.MONTH,Integer.parseInt(date[1]) - 1);

            cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date[2]));
            cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time[0]));
            cal.set(Calendar.MINUTE,Integer.parseInt(time[1]));
            cal.set(Calendar.SECOND,Integer.parseInt(time[2]));



            String now=ConfigSingleton.getInstantce().getDateTimeNow();
            String dateTime2[]=now.split(" ");
            String date2[]=dateTime2[0].split("-");
            String time2[]=dateTime2[1].split(":");

            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.YEAR,Integer.parseInt(date2[0]));
            cal2.set(Calendar.MONTH,Integer.parseInt(date2[1]) - 1);

            cal2.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date2[2]));
            cal2.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time2[0]));
            cal2.set(Calendar.MINUTE,Integer.parseInt(time2[1]));
            cal2.set(Calendar.SECOND,Integer.parseInt(time2[2]));
            // Gives the span between the two parsed times, with minimum resolution 0 so seconds
            // can show. In an English locale, a comment three minutes older than now reads "3
            // minutes ago".
            CharSequence result = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(), cal2.getTimeInMillis(), 0);
            commentDate.setText(result);
        }

        // Index 0 puts the latest addition on top, so a comment just sent appears above all loaded
        // ones.
        tl.addView(tr1,0);
        tr1.setVisibility(View.VISIBLE);
    }
    /**
     * Rebuilds both user grids from the Database's "complete" and "notcomplete" lists. If the
     * current user id is among the completed users, it also sets the toggle to done and tells the
     * inbox fragment.
     */
    private void showCompleteMessage(){
        float scale=myActivity.getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        // Column count assumes cells 40dp wide. A 1080px-wide screen at density 3 gives 1080 / 120
        // = 9 columns.
        int col=(int)(width / (40 * scale));

        HashMap<String,List<User>> completeall =Database.getInstantce().getMessageDataSource().getCompleteMessage(cal_id);
        List<User> complete =completeall.get("complete");
        List<User> notcomplete=completeall.get("notcomplete");

        ArrayList<String> listId = new ArrayList<String>();
        ArrayList<String> listFlag = new ArrayList<String>();
        Boolean check=false;
        // Each user adds the constant "user" and their profile image to the two parallel lists the
        // adapter receives.
        for (User a : complete){
            listId.add("user");
            listFlag.add(a.getprofile_img2());
            if (ConfigSingleton.getInstantce().getUser_id().equals(a.getId())){
                check=true;
            }
        }
        textView.setText(complete.size() + " COMPLETED TASK");
        GridTaskAdapter mAdapter = new GridTaskAdapter(this, listId,listFlag,"MessageTaskComment");
        // The height allows one row more than needed, at 50dp per row. With 10 users and 9
        // columns, ceil gives 2 rows, so the height is 3 * 50 * 3 = 450px at density 3. With no
        // users, one row is still reserved.
        int row_complete =(int) Math.ceil((double) complete.size() / col);
        GridView gridView = (GridView) findViewById( R.id.GridUserSelect );
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = (int) ((row_complete + 1) * 50 * scale);
        gridView.setAdapter(mAdapter);

        ArrayList<String> listId1 = new ArrayList<String>();
        ArrayList<String> listFlag1 = new ArrayList<String>();
        for (User a : notcomplete){
            listId1.add("user");
            listFlag1.add(a.getprofile_img2());
        }
        textView2.setText(notcomplete.size() + " NOT COMPLETED TASK");
        GridTaskAdapter mAdapter1 = new GridTaskAdapter(this, listId1,listFlag1,"MessageTaskComment");
        int row_notcomplete =(int) Math.ceil((double) notcomplete.size() / col);
        GridView gridView1 = (GridView) findViewById( R.id.gridView2 );
        ViewGroup.LayoutParams params1 = gridView1.getLayoutParams();
        params1.height = (int) ((row_notcomplete + 1) * 50 * scale);
        gridView1.setAdapter(mAdapter1);
        // Current user is among those who completed the task
        if (check){
            Icontrue.setTag("2");
            Icontrue.setImageResource(R.drawable.rowicon_task_done);
            titlename.setTextColor(Color.GRAY);
            titlename.setPaintFlags(titlename.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            IInboxFragment.getInstance().setOnSetComplete(cal_id,true);
        }
    }

    // Hide the soft keyboard when touching outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so only touches that start while an EditText has focus
        // are checked. It is read again afterwards because the touch may have moved focus.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are shifted into the focused view's parent coordinates so
            // they can be compared with getLeft, getRight, getTop and getBottom. Only a finger-up
            // outside those bounds hides the keyboard.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

}
