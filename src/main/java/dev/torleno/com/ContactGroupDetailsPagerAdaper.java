/*
 * Supplies a two-page pager for one group: page 0 is a MembersFragment and page 1 an
 * AlbumsFragment. Each gets the group's id through its arguments Bundle, and the album page also
 * receives the page string passed to the constructor.
 */
package dev.torleno.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dev.torleno.model.Group;

public class ContactGroupDetailsPagerAdaper extends FragmentPagerAdapter {
    private Group group;
    private final int PAGE_COUNT = 2;
    private String page;

    public ContactGroupDetailsPagerAdaper(FragmentManager fm, Group g, String p) {
        super(fm);
        group = g;
        page = p;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle data = new Bundle();
        switch (position) {
            case 0:
                fragment = new MembersFragment();
                data.putString("group_id", group.getId());
                fragment.setArguments(data);
                break;

            case 1:
                fragment = new AlbumsFragment();
                data.putString("group_id", group.getId());
                data.putString("page", page);
                fragment.setArguments(data);
                break;
        }
        return fragment;
    }
}
