/*
 * Shows the drive tab: a list of chats that carry a file path, a pager of chats that carry an
 * image, and a list of sender groups, all read from the local database. onCreateView binds the
 * views and creates the empty lists. onActivityCreated registers for drive-change callbacks,
 * attaches the file-list adapter and runs the first load, and each OnDrive callback repeats that
 * load. Each load refills the lists in place, sizes the views from the screen, then fades out the
 * swipe hint.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dev.config.MyUser;
import dev.torleno.com.interfaces.IDriveFragment;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.model.Group;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DriveFragment extends Fragment implements IDriveFragment.OnDriveChangeListener {
    @BindView(R.id.list_recent_file)
    ListView mLay;
    @BindView(R.id.gd_swipeleft)
    ImageView gd_swipeleft;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.list_sender_file)
    ListSenderFile mLaySender;
    /**
     * Handed to DriveRecentAdapter when it is built, after which loadDriveData only clears and
     * refills it and calls notifyDataSetChanged, so this list object is kept for the fragment's
     * life.
     */
    private List<Chat> chats;
    /**
     * Chats whose image column is non-empty; loadDriveData points this at a fresh query result on
     * each load and the pager gets a new adapter over it.
     */
    private List<Chat> driveImages;
    private List<Group> groups;
    private Activity DriveActivity;
    private DriveRecentAdapter adapter;
    public DriveFragment() {
        // Required empty public constructor
    }
    public static DriveFragment newInstance() {
        DriveFragment fragment = new DriveFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_drive_main, container, false);
        ButterKnife.bind(this, rootView);
        DriveActivity = getActivity();
        setHasOptionsMenu(true);
        chats = new ArrayList<>();
        groups = new ArrayList<>();
        driveImages = new ArrayList<>();

        return rootView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(getActivity(), "Fragment Got it: " + requestCode + ", " + resultCode, Toast.LENGTH_SHORT).show();
    }
    /**
     * Fades the view from full to zero opacity over 2000 ms with an accelerating curve, then sets
     * it GONE so it stops taking layout space; the empty string it returns lets the call be passed
     * to Observable.just.
     */
    private String fadeOutAndHideImage(final ImageView img)
    {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2000);

        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                img.setVisibility(View.GONE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        img.startAnimation(fadeOut);
        return "";
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_all_contact, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item starts an activity, yet true is returned for every item, so any
        // selection is reported as consumed.
        switch (item.getItemId()) {
            case R.id.search:
                Intent i_search = new Intent(DriveActivity, DriveSearchContact.class);
                startActivity(i_search);
                break;
            default:
                break;
        }

        return true;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityDriveFragmentCreated");
        super.onActivityCreated(savedInstanceState);
        // Registering on the IDriveFragment singleton routes later OnDrive callbacks here; the
        // adapter is attached before the first load so that load only needs to notify it.
        IDriveFragment.getInstance().setOnDriveChangeListener(this);
        adapter = new DriveRecentAdapter(DriveActivity, chats);
        mLay.setAdapter(adapter);
        reloadDriveFragment();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void reloadDriveFragment() {
        System.out.println("reloadDriveFragment");
        // Observable.just evaluates both arguments before subscribing, so the data load runs first
        // and then the hint fade starts, both on the calling thread; the subscriber ignores the
        // two empty strings.
        Observable.just(loadDriveData(),fadeOutAndHideImage(gd_swipeleft)).subscribe(new Action1<String>() {
            @Override public void call(String s) { }
        });
    }
    public String  loadDriveData()
    {
        // Before the views are bound mLay is null and nothing is loaded; the method still returns
        // an empty string.
        if(mLay != null)
        {
            if(chats != null)
            {
                chats.clear();
            }
            else
                chats = new ArrayList<Chat>();
            driveImages.clear();
            driveImages = Database.getInstantce().getChatDataSource().getLastFiles2("chats.image!=''", 1000);

            List<Chat> _chats = Database.getInstantce().getChatDataSource().getLastFiles2("chats.file_path!=''", 1000);

            // Copying into the existing list rather than assigning the query result keeps the list
            // the adapter was built on, so notifyDataSetChanged below shows the new rows.
            for (final Chat c: _chats)
            {
                chats.add(c);
            }
            if(adapter == null)
            {
                adapter = new DriveRecentAdapter(DriveActivity, chats);
                mLay.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
            if(DriveActivity != null) {
                float scale = DriveActivity.getResources().getDisplayMetrics().density;
                // Fixes the list height to 59 dp per row so every row is laid out at once; for
                // example 10 chats at density 3 give 10 * 59 * 3 = 1770 px.
                int _height = (int) (chats.size() * 59 * scale);
                mLay.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, _height));
            }
            if(driveImages.size() > 0)
            {
                viewPager.setVisibility(View.VISIBLE);
                gd_swipeleft.setVisibility(View.VISIBLE);
                float scale = getResources().getDisplayMetrics().density;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowmanager = (WindowManager) DriveActivity.getSystemService(Context.WINDOW_SERVICE);
                windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
                int deviceWidth = displayMetrics.widthPixels;
                int _scale_result = 4;
                // A quarter of the screen width after removing 30 dp and 4 * 6 dp of spacing; on a
                // 1080 px screen at density 3 that is (1080 - 90 - 72) / 4 = 229 px.
                int _column_width = (( int) ((deviceWidth) - (30 * scale) - (4 * 6 * scale))/_scale_result);
                int _scale = (_column_width*driveImages.size());
                // When the images need more than one screen width, the pager and hint are two
                // columns tall: 5 images give 5 * 229 = 1145 > 1080, so 458 px, while 4 images
                // give 916 and stay 229 px high.
                if(_scale > deviceWidth)
                {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (_column_width*2));
                    viewPager.setLayoutParams(lp);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(_column_width, (_column_width*2));
                    lp2.gravity = Gravity.RIGHT;
                    gd_swipeleft.setLayoutParams(lp2);
                }
                else
                {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _column_width);
                    viewPager.setLayoutParams(lp);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(_column_width, _column_width);
                    lp2.gravity = Gravity.RIGHT;
                    gd_swipeleft.setLayoutParams(lp2);
                }
                CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(DriveActivity, driveImages);
                viewPager.setAdapter(mCustomPagerAdapter);

            }
            // Sender groups are refreshed only on this path, so they are skipped whenever mLay is
            // null.
            addDriveSender();

        }
        return "";
    }
    /**
     * Refills groups in place from the query for the current user and lists them; a row opens
     * DriveSenderDetails.
     */
    public void addDriveSender () {
        if (groups != null) {
            groups.clear();
        } else
            groups = new ArrayList<Group>();
        List<Group> _groups = Database.getInstantce().getChatDataSource().getFilesGroup(MyUser.getUserId(), 4);
        for (final Group c : _groups) {
            groups.add(c);
        }
        mLaySender.setList(new DriveSenderAdapter(DriveActivity, groups));
    }

    @Override
    public void OnDrive() {
        reloadDriveFragment();
    }
}
