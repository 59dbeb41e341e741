package dev.torleno.com;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import dev.config.ConfigSingleton;
import dev.torleno.model.Database;

/**
 * A person's profile card. ContactDetailsChat does the same job with the same extras (TITLE,
 * USER_ID, clickChat), so this screen is that one, with the fields its view binder sets.
 */
public class ContactDetails extends ContactDetailsChat {

    ListView mLay;
    ImageView profileImage;
    TextView profileName;
    TextView profileTitle;
    TextView textView7;
    TextView tvOnline;
    ImageView imgOnline;
    ImageView imageView1;
    Toolbar toolbar;
    TextView buble;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The badge shows the unread messages of the 1:1 chat with this person, as their contact
        // row does (1:1 chats are keyed by the other user's id).
        Integer unread = Database.getInstantce().getGroupsDataSource().getNumOfGroup(ConfigSingleton.getInstantce().getUser_id()).get(getIntent().getStringExtra("USER_ID"));
        if (unread != null) {
            buble.setVisibility(View.VISIBLE);
            buble.setText(String.valueOf(unread));
        }
    }
}
