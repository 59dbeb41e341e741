/*
 * Pages a list of Chat items eight at a time. Each page is an inflated grid layout whose GridView
 * gets a DriveGridviewAdapter over that page's slice of the list. getCount derives the page count
 * from the list size. instantiateItem sizes the grid from the screen width and density, picks a
 * height of one or two rows, slices the items by page position and adds the layout to the
 * container. destroyItem removes that same view, which isViewFromObject recognises because the
 * page view itself is the key object.
 */
package dev.torleno.com;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import dev.torleno.model.Chat;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Chat> chats;
    private DriveGridviewAdapter dAdapter;
    private List<Chat> driveImages;

    public CustomPagerAdapter(Context context, List<Chat> imgs) {
        mContext = context;
        driveImages = imgs;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dAdapter = new DriveGridviewAdapter(mContext, imgs);
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page still counts: 17 items give 17/8.0 = 2.125, so 3 pages,
        // while an empty list gives 0 pages.
        return (int) Math.ceil(driveImages.size() / 8.0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the inflated layout itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.grid, container, false);

        GridView myGridDrive = (GridView) layout.findViewById(R.id.myGridDrive);

        // Display Size Detect------------------------------------------------------------
        float scale = mContext.getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        //--------------------------------------------------------------------------------

        int _scale_result = 4;
        int _column = 0;

        if (driveImages.size() > 0) {
            myGridDrive.setVisibility(View.VISIBLE);
            // Fits four columns after subtracting 30dp plus four 6dp gaps from the screen width;
            // for example 1080px at density 3 gives (1080 - 90 - 72) / 4 = 229px per column.
            int _column_width = (int) ( deviceWidth - 30 * scale - (6 * scale * 4) ) / _scale_result;

            // Uses the size of the whole list, not this page's slice, so every page gets the same
            // height.
            int _scale = _column_width * driveImages.size();

            // When all items laid out in one row would overflow the screen, the grid is two rows
            // tall; 5 items at 229px give 1145 > 1080, so the height becomes 458px.
            if (_scale > deviceWidth) {
                _column = _column_width * 2;
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                _column);
                myGridDrive.setLayoutParams(lp);
            } else {
                _column = _column_width;
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                _column);
                myGridDrive.setLayoutParams(lp);
            }

            myGridDrive.setColumnWidth(_column_width);

            chats = new ArrayList<Chat>();

            // Page 2 covers indices 16 to 23 inclusive; indices past the end of the list are
            // skipped, so the last page may hold fewer than eight items.
            int start = position * 8;
            int end = start + 7;

            for (int i = start; i <= end; i++) {
                if (i < driveImages.size()) {
                    Chat _chat = driveImages.get(i);
                    chats.add(_chat);
                }
            }

            // Overwrites the adapter field built in the constructor with one for the page just
            // created.
            dAdapter = new DriveGridviewAdapter(mContext, chats);
            myGridDrive.setAdapter(dAdapter);

        }

        // With an empty list _column stays 0, so the page is added with zero height.
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, _column);

        return layout;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
