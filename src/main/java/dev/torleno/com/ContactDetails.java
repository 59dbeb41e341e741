package dev.torleno.com;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
}
