/*
 * A LinearLayout that adds a view for every item of an Adapter at once, without recycling, and
 * passes clicks on to a listener set through setmListener.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ProfileEditEmail extends LinearLayout implements View.OnClickListener {

    private Adapter list;
    private OnClickListener mListener;

    public ProfileEditEmail(Context context) {
        super(context);
    }

    public ProfileEditEmail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfileEditEmail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the clicked view on only when a listener has been set.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    /**
     * Each call clears all children and rebuilds them for positions 0 to getCount()-1, with no
     * convertView or parent. A null adapter leaves the layout empty.
     */
    public void setList(Adapter list) {
        this.list = list;
        this.removeAllViews();

        if (this.list != null) {
            int count = this.list.getCount();
            for (int i = 0; i < count; i++) {
                View item = list.getView(i, null, null);
                this.addView(item);
            }
        }
    }

    public void setmListener(OnClickListener mListener) {
        this.mListener = mListener;
    }
}
