/*
 * Offers four message types, reminder, alert, task and event, each reachable from both its image
 * and its arrow button, and opens the matching add screen. Creation clears the shared contact
 * selection in ConfigSingleton and preselects a group when a "group_id" extra is present, before
 * any add screen can be opened. The static reference lets other code finish this screen through
 * closePage.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import dev.config.ConfigSingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessagesSelectType extends AppCompatActivity{
    /**
     * Set by onCreate, read only by closePage, and cleared on destroy only if it still points at
     * the instance being destroyed.
     */
    private static Activity myActivity;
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
    protected void onDestroy() {
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_messages_select_type);
        myActivity=this;
        ConfigSingleton.getInstantce().setInApp(true);
        ConfigSingleton.getInstantce().setLoginFirst(true);

        Intent intent =getIntent();
        String group_id=intent.getStringExtra("group_id");
        // The clear runs on every creation, so any selection left from earlier is dropped. A group
        // is added under the type "group" only when the extra is not null.
        ConfigSingleton.getInstantce().setSelectContactsClear();
        if (group_id!=null){
            ConfigSingleton.getInstantce().setSelectContactsPut(group_id, "group");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.select_message_type);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each type has two tap targets, the icon and the arrow button, and both call the same
        // method.
        ImageView _reminder = (ImageView) findViewById(R.id.imageView2);
        _reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminder();
            }
        });
        ImageButton nextrow1 = (ImageButton) findViewById(R.id.nextrow1);
        nextrow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminder();
            }
        });

        ImageView _alert = (ImageView) findViewById(R.id.imageView3);
        _alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert();
            }
        });
        ImageButton nextrow2 = (ImageButton) findViewById(R.id.nextrow2);
        nextrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert();
            }
        });

        ImageView _task = (ImageView) findViewById(R.id.imageView4);
        _task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task();
            }
        });
        ImageButton nextrow3 = (ImageButton) findViewById(R.id.nextrow3);
        nextrow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task();
            }
        });

        ImageView _event = (ImageView) findViewById(R.id.imageView5);
        _event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event();
            }
        });
        ImageButton nextrow4 = (ImageButton) findViewById(R.id.nextrow4);
        nextrow4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event();
            }
        });

    }


    /**
     * Opens the reminder add screen with no extras; this screen stays beneath it on the back
     * stack.
     */
    public void reminder(){
        Intent intent =new Intent(this,MessageReminderAdd.class);
        startActivity(intent);
    }

    /**
     * Opens the alert add screen with no extras.
     */
    public void alert(){
        Intent intent =new Intent(this,MessageAlertAdd.class);
        startActivity(intent);
    }

    /**
     * Opens the task add screen with no extras.
     */
    public void task(){
        Intent intent =new Intent(this,MessageTaskAdd.class);
        startActivity(intent);
    }

    /**
     * Unlike the other three, this passes "closePageType" as "Y" and today's date as
     * "dateSelected", formatted yyyy-MM-dd in the device's default time zone.
     */
    public void event(){
        Intent intent =new Intent(this,MessageEventAdd.class);
        intent.putExtra("closePageType","Y");
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = sdf.format(currentDate);
        intent.putExtra("dateSelected", formattedDate);
        startActivity(intent);
    }

    /**
     * Finishes the most recently created instance. Does nothing if no instance is currently alive.
     */
    public static void closePage(){
        if (myActivity != null) {
            myActivity.finish();
        }
    }

}
