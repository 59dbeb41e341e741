/*
 * Fills this LinearLayout with one view per Adapter item, all created eagerly, and relays clicks
 * to the listener stored by setmListener. setList fully replaces the contents on each call, and a
 * click with no listener stored is ignored.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ListSenderFile extends LinearLayout implements View.OnClickListener {
    private View.OnClickListener mListener;


    public ListSenderFile(Context context) {
        super(context);
    }

    public ListSenderFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListSenderFile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (null != mListener) {
            // Forward the event to the registered listener.
            mListener.onClick(v);
        }

    }

    public void setList(Adapter list) {

        // Existing children are cleared before the loop, so the layout holds exactly the rows of
        // the latest adapter, or none when it is null.
        removeAllViews();
        if (list != null) {
            final int count = list.getCount();
            View item;
            for (int i = 0; i < count; i++) {
                // No convertView or parent is passed, so each row view is created anew rather than
                // recycled.
                item = ((Adapter) list).getView(i, null, null);
                addView(item);
            }
        }

    }

    public void setmListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }
}
