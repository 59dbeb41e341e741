package dev.torleno.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import dev.config.ConfigSingleton;
import dev.torleno.model.Database;

/**
 * The files, photos and videos of one chat or group (GROUP_ID), titled with the name its row on
 * the Drive tab showed (GROUP_NAME, sent as a CharSequence).
 */
public class DriveSenderDetails extends AppCompatActivity {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drive_sender_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getCharSequenceExtra("GROUP_NAME"));

        ListSenderFileDetail list = (ListSenderFileDetail) findViewById(R.id.list_sender_file_detail);
        list.setList(new DriveRecentAdapter(this, Database.getInstantce().getChatDataSource().getLastFiles(getIntent().getStringExtra("GROUP_ID"))));
    }
}
