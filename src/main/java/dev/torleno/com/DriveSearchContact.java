package dev.torleno.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import dev.config.ConfigSingleton;
import dev.torleno.model.Database;

/**
 * Searches the drive's files by name or title as the user types; the rows open or download the
 * file, or play the video, as on the Drive tab.
 */
public class DriveSearchContact extends AppCompatActivity {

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
        setContentView(R.layout.drive_search_contact);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.search);

        final ListRecentFile list = (ListRecentFile) findViewById(R.id.list_recent_file);
        EditText tv_filter = (EditText) findViewById(R.id.editText);
        tv_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the list rather than listing every file.
                list.setList(s.toString().trim().length() == 0 ? null : new DriveRecentAdapter(DriveSearchContact.this, Database.getInstantce().getChatDataSource().getSearchLastFiles(s)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
