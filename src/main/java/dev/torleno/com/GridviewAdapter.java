/*
 * Shows a grid of images, one per position, loaded by Glide from the URLs in listFlag into the
 * grid_sticker layout. listId sets the count and supplies getItem, so listFlag must be at least as
 * long. getView reuses recycled cells through a tagged ViewHolder.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private final ArrayList<String> listId;
    private final ArrayList<String> listFlag;

    public GridviewAdapter(Activity activity, ArrayList<String> listId, ArrayList<String> listFlag, Context context) {
        super();
        this.listId = listId;
        this.listFlag = listFlag;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listId.size();
    }

    @Override
    public String getItem(int position) {
        return listId.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the activity, while Glide is bound to the separate context
        // passed in.
        LayoutInflater inflator = activity.getLayoutInflater();
        ViewHolder view;
        if (convertView == null)
        {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.grid_sticker, null);
            view.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView2);
            convertView.setTag(view);
        }else {
            view = (ViewHolder) convertView.getTag();
        }
        String image_url = listFlag.get(position);
        // A null or empty URL starts no load, so a recycled cell keeps the image of its previous
        // position.
        if(image_url != null && !image_url.isEmpty()){
            // fitCenter scales the whole image inside the view's bounds without cropping.
            Glide.with(context)
                    .load(image_url)
                    .fitCenter()
                    .into(view.imgViewFlag);
        }
        return convertView;
    }

    public static class ViewHolder
    {
        public ImageView imgViewFlag;
    }
}
