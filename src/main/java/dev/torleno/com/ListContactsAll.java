/*
 * Shows every row of an Adapter as child views of a LinearLayout and passes clicks to an optional
 * listener. setList replaces the rows, and appendList adds rows after the existing ones.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ListContactsAll extends LinearLayout implements View.OnClickListener {

  private View.OnClickListener mListener;

  public ListContactsAll(Context context) {
    super(context);
  }
  public ListContactsAll(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  public ListContactsAll(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onClick(View v) {
    if (mListener != null) {
      mListener.onClick(v);
    }
  }

  public void setList(Adapter list) {
    removeAllViews();
    if(list != null){
      int u = list.getCount();
      for (int i = 0; i < u; i++) {
        // getView gets no convertView or parent, so each row is built fresh.
        View item = list.getView(i, null, null);
        addView(item);
      }
    }
  }
  /**
   * Unlike setList, keeps the current children, so calling this twice with the same adapter shows
   * its rows twice.
   */
  public void appendList(Adapter list) {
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
