/*
 * Fills a grid of menu cells from an array of labels, each cell showing its label and, for six
 * known labels, a matching icon. getCount sizes the grid from the array. getView inflates a cell
 * only once and caches its two child views in a ViewHolder stored as the view's tag. It then
 * rebinds the icon and the text on every call, including when the grid passes back a recycled
 * cell.
 */
package dev.torleno.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridMenuAdapter extends BaseAdapter {
    private final Context context;
    private final String[] grid_menu;

    public GridMenuAdapter(Context context, String[] grid_menu) {
        this.context = context;
        this.grid_menu = grid_menu;
    }

    @Override
    public int getCount() {
        return grid_menu.length;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on each call, even when a recycled cell means it goes unused.
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder view;
        if (convertView == null)
        {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.grid_menu, null);
            view.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView2);
            view.menuTitle = (TextView) convertView
                    .findViewById(R.id.menuTitle);

            convertView.setTag(view);
        }
        else
        {
            view = (ViewHolder) convertView.getTag();
        }
        // Icons are picked by exact, case-sensitive string match. A label matching none of the six
        // leaves the icon the cell already had, either from the layout or from its previous
        // position.
        String _menu = grid_menu[position];
        if(_menu.equals("Take a Photo")){
            view.imgViewFlag.setImageResource(R.drawable.chatw_icon_takephoto);
        }else if(_menu.equals("Choose Photo")){
            view.imgViewFlag.setImageResource(R.drawable.chatw_icon_choosephoto);
        }else if(_menu.equals("Choose Video")){
            view.imgViewFlag.setImageResource(R.drawable.chatw_icon_choosevideo);
        }else if(_menu.equals("Share Location")){
            view.imgViewFlag.setImageResource(R.drawable.chatw_icon_share_location);
        }else if(_menu.equals("Voice Message")){
            view.imgViewFlag.setImageResource(R.drawable.chatw_icon_voice);
        }else if(_menu.equals("Create Album")){
            view.imgViewFlag.setImageResource(R.drawable.chatw_icon_createalbum);
        }

        view.menuTitle.setText(_menu);

        return convertView;
    }

    /**
     * Holds the looked-up child views so a recycled cell skips findViewById.
     */
    public static class ViewHolder
    {
        public ImageView imgViewFlag;
        public TextView menuTitle;
    }
}
