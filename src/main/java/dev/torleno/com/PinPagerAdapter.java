/*
 * Splits the pin list into pages of three. Each page is a GridView backed by a new
 * PinGridviewAdapter that covers only that page's slice. The page height and the grid column width
 * use the same drawer-width formula as the cells, so each page holds one row of three square
 * cells.
 */
package dev.torleno.com;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import dev.torleno.model.Chat;

import java.util.ArrayList;
import java.util.List;

public class PinPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    private PinGridviewAdapter dAdapter;
    private int drawer_width;
    /**
     * The full list that all pages read from. It is held by reference.
     */
    private List<Chat> pinList;
    /**
     * Replaced on every instantiateItem call, so it only ever holds the slice of the page built
     * last.
     */
    private List<Chat> pinList2;

    public PinPagerAdapter(Context context, List<Chat> pinList, int drawer_width) {
        mContext = context;
        this.pinList = pinList;
        this.drawer_width = drawer_width;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // three pins per page
        return (int) Math.ceil(pinList.size() / 3.0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.grid, container, false);

        GridView myGridDrive = (GridView) layout.findViewById(R.id.myGridDrive);

        final float scale = mContext.getResources().getDisplayMetrics().density;
        final int _scale_result = 3;
        int _column_width = 0;
        // With an empty list the grid is left as inflated, and the page is added with a height of
        // 0.
        if (pinList.size() > 0) {
            myGridDrive.setVisibility(View.VISIBLE);
            _column_width = (int) (drawer_width - 20 * scale - (36 * scale)) / _scale_result;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _column_width);
            myGridDrive.setLayoutParams(lp);
            myGridDrive.setColumnWidth(_column_width);

            pinList2 = new ArrayList<>();
            // The bound check handles a partial last page. With 7 pins, position 2 runs i from 6
            // to 8 and adds only item 6.
            for (int i = (position * 3); i < ((position * 3) + 3); i++) {
                if (i < pinList.size())
                    pinList2.add(pinList.get(i));
            }
            dAdapter = new PinGridviewAdapter(mContext, pinList2, drawer_width);
            myGridDrive.setAdapter(dAdapter);
        }
        // The page height is one column width, which fits exactly one row of cells.
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, _column_width);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of R.layout.grid to be a LinearLayout; any other root type
        // throws ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no adapter state is kept across a save and restore.
        return null;
    }

    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page from pinList after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }


}
