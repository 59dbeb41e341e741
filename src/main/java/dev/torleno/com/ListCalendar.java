/*
 * Shows every row of an Adapter directly as child views of a LinearLayout, without view recycling
 * or scrolling of its own, and passes clicks to an optional listener.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ListCalendar extends LinearLayout implements View.OnClickListener {

  private View.OnClickListener mListener;

  public ListCalendar(Context context) {
    super(context);
  }
  public ListCalendar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  public ListCalendar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onClick(View v) {
    // Does nothing until a listener has been set through setmListener.
    if (mListener != null) {
      mListener.onClick(v);
    }
  }

  /**
   * Removes the old children, then builds each row with getView and no convertView or parent; a
   * null adapter leaves it empty.
   */
  public void setList(Adapter list) {
    removeAllViews();
    if(list != null){
      int u = list.getCount();
      for (int i = 0; i < u; i++) {
        View item = list.getView(i, null, null);
        addView(item);
      }
    }
  }

  public void setmListener(View.OnClickListener mListener) {
    this.mListener = mListener;
  }
}
