/*
 * A LinearLayout that places every row of an Adapter directly as a child view, with no scrolling
 * or recycling. onClick forwards clicks to the listener set by setmListener.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ProfileEditInstant extends LinearLayout implements View.OnClickListener{
	private Adapter list;
	private OnClickListener mListener;

	 public ProfileEditInstant(Context context) {
       super(context);
   }

   public ProfileEditInstant(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
   }

   public ProfileEditInstant(Context context, AttributeSet attrs) {
       super(context, attrs);
   }

   @Override
   public void onClick(final View v) {
   	if (mListener != null) {
			mListener.onClick(v);
   	}
   }

   public void setList(Adapter list){

    	this.list = list;
    	
       // Old children are cleared first, so passing a null adapter leaves the layout empty.
       removeAllViews();
       if(this.list != null){
           int u = this.list.getCount();

           for(int i = 0; i < u; i++){
               // A null convertView and parent make the adapter build a brand-new view for each
               // position.
               View item = list.getView(i, null, null);

               addView(item);

           }
       }
   }

	public void setmListener(OnClickListener mListener) {
   	  this.mListener = mListener;
	}

	
}
