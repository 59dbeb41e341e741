/*
 * Adapts a list of Chat rows to a grid of square thumbnails, one per chat. Each newly inflated
 * cell's image is sized to a quarter of the screen width less spacing and its holder is kept as
 * the view tag, so recycled cells skip that work. Binding loads the chat's small image with Glide
 * and wires a tap to open PreviewImage with the full image path, the small image, the source page
 * and a title. Chats without a small image get a cleared cell with no click handler.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import dev.torleno.model.Chat;

import java.util.List;

public class DriveGridviewAdapter extends BaseAdapter {
    private Context driveActivity;
    private final List<Chat> rowItem;

    public DriveGridviewAdapter(Context context, List<Chat> rowItems) {
        this.driveActivity = context;
        this.rowItem = rowItems;
    }

    @Override
    public int getCount() {
        return rowItem.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflator = (LayoutInflater) driveActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Creates a ViewHolder and stores a reference to the image view
        // we want to bind data to.
        GridviewAdapter.ViewHolder view;

        if (convertView == null) {
            view = new GridviewAdapter.ViewHolder();
            convertView = inflator.inflate(R.layout.grid_drive, null);

            view.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView2);

            float scale = driveActivity.getResources().getDisplayMetrics().density;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowmanager = (WindowManager) driveActivity.getSystemService(Context.WINDOW_SERVICE);
            windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;
            int _scale_result = 4;
            // Same width as the pager column in DriveFragment: on a 1080 px screen at density 3,
            // (1080 - 90 - 72) / 4 = 229 px square.
            int _column_width = (( int) ((deviceWidth) - (30 * scale) - (4 * 6 * scale))/_scale_result);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_column_width, _column_width);
            view.imgViewFlag.setLayoutParams(lp);

            convertView.setTag(view);
        } else {
            view = (GridviewAdapter.ViewHolder) convertView.getTag();
        }
            // load the chat's thumbnail and open the preview on click
            if(rowItem.get(position) != null && rowItem.get(position).getSImage() != null ) {
                Glide.with(driveActivity).load(rowItem.get(position).getSImage()).centerCrop().into(view.imgViewFlag);
                view.imgViewFlag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat is read when tapped, at the position captured when this cell
                        // was bound.
                        Chat chat = rowItem.get(position);
                        String _url = chat.getImage();
                        // Text after the last slash, so "dir/a.jpg" gives "a.jpg"; with no slash
                        // lastIndexOf returns -1 and the whole path is kept.
                        String _fileName = _url.substring(_url.lastIndexOf('/') + 1, _url.length());
                        Intent intent = new Intent(parent.getContext(), PreviewImage.class);
                        intent.putExtra("File_path", _url);
                        intent.putExtra("simage", chat.getSImage());
                        intent.putExtra("page", "DriveFragment");
                        // A non-empty stored title wins; otherwise the file name taken from the
                        // path is shown.
                        if(chat.getFile_title() != null && !chat.getFile_title().isEmpty())
                            intent.putExtra("File_title", chat.getFile_title());
                        else
                            intent.putExtra("File_title", _fileName);
                        parent.getContext().startActivity(intent);
                    }
                });
            } else {
                // Loading null clears any thumbnail left from a recycled cell, and dropping the
                // listener stops a tap from opening an earlier row's preview.
                Glide.with(driveActivity).load((String) null).into(view.imgViewFlag);
                view.imgViewFlag.setOnClickListener(null);
            }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgViewFlag;
    }
}
