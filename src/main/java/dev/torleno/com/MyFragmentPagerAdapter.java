/*
 * Supplies the five pages of a fragment pager in a fixed order: contacts, chat, inbox, calendar
 * and drive. Each position gets a new fragment from that fragment's newInstance.
 */
package dev.torleno.com;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must match the cases in getItem; getItem returns null for any position outside 0 to 4.
     */
    private final int PAGE_COUNT = 5;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int arg0) {
        //returns an instance of Fragment corresponding to the
        //specified position
        Fragment fragment = null;
        // The state pager can destroy pages and ask for them again, so each call builds a fresh
        // fragment.
        switch (arg0) {
            case 0:
                fragment = ContactFragment.newInstance();
                break;
            case 1:
                fragment = ChatFragment.newInstance();
                break;
            case 2:
                fragment = InboxFragment.newInstance();
                break;
            case 3:
                fragment = CalendarFragment.newInstance();
                break;
            case 4:
                fragment = DriveFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        //Returns the number of views available.
        return PAGE_COUNT;
    }
}
