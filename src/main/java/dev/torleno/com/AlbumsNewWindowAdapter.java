/*
 * Feeds a grid with one center-cropped image per file path, each loaded by Glide from local
 * storage with a placeholder shown until it arrives.
 */
package dev.torleno.com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The grid of photos picked for a new album.
 */
public class AlbumsNewWindowAdapter extends BaseAdapter {

    private final AlbumsNewWindow activity;
    private final String[] paths;

    public AlbumsNewWindowAdapter(AlbumsNewWindow activity, String[] paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // One cell per path; the array is held by reference, not copied.
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when it is an ImageView and creates one otherwise, so scrolling
        // does not allocate a view per row.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every cell is 240 pixels tall, whatever the screen density, and as wide as its column.
        image.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        Glide.with(activity).load(new File(paths[position])).placeholder(R.drawable.placeholder).into(image);
        return image;
    }
}
