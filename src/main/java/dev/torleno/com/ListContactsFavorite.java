/*
 * Shows every row of an Adapter as child views of a LinearLayout, without recycling, and passes
 * clicks to the listener set through setmListener, if there is one.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ListContactsFavorite extends LinearLayout implements View.OnClickListener {

  private View.OnClickListener mListener;

  public ListContactsFavorite(Context context) {
    super(context);
  }
  public ListContactsFavorite(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  public ListContactsFavorite(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onClick(View v) {
    if (mListener != null) {
      mListener.onClick(v);
    }
  }

  /**
   * Removes all existing children first; a null adapter leaves the layout empty.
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
