package dev.torleno.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.HashMap;

import dev.config.ConfigSingleton;

/**
 * Adds an event. First form: it opens and keeps the recipients picked in SelectContact; the form
 * and sending come with the calendar issue.
 */
public class MessageEventAdd extends AppCompatActivity {

    /** The recipients picked in SelectContact, by id and type. */
    static HashMap<String, String> recipients = new HashMap<>();

    public static void addSelectContact() {
        recipients = new HashMap<>(ConfigSingleton.getInstantce().getSelectContacts());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_event_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
    }
}
