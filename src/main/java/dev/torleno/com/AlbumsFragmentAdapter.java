/*
 * Binds a list of albums to rows of the group albums layout, reusing row views through a holder
 * kept in each row's tag. Each bind sets the name, the creator and a short date, then picks a mode
 * from the album's status. With a status, the row shows a local cover file and a status icon, and
 * for "uploading" also a progress wheel. Without one, it shows the photo count and loads the cover
 * from getCover_image.
 */
package dev.torleno.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pnikosis.materialishprogress.ProgressWheel;

import dev.config.ConfigSingleton;
import dev.torleno.model.Album;

import java.io.File;
import java.util.List;

final class AlbumsFragmentAdapter extends BaseAdapter {
    /**
     * The list is stored without a copy, so changes the owner makes to it are seen on the next
     * getCount or getView.
     */
    private final List<Album> rowItem;
    private LayoutInflater mInflater;

    AlbumsFragmentAdapter(Context con, List<Album> rowItems) {
        this.rowItem = rowItems;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.rowItem.size();
    }

    @Override
    public Album getItem(int position) {
        return this.rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Looks the album up again by equality, so the id is the first index holding an equal
        // album: position itself, unless an earlier equal album exists.
        return this.rowItem.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Album item = getItem(position);
        ViewHolder viewHolder = null;

        // A null convertView means there is no row to recycle, so the row is inflated and its
        // views are cached in a holder set as its tag. A recycled row keeps the previous album's
        // values, so every field below must be set on each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.groupdetail_photoalbums_list, parent, false);

            viewHolder.albumcover = (ImageView) convertView.findViewById(R.id.albumcover);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.fileName);
            viewHolder.fileDetails = (TextView) convertView.findViewById(R.id.fileDetails);
            viewHolder.countPictures = (TextView) convertView.findViewById(R.id.textView19);
            viewHolder.icon_status = (ImageView)convertView.findViewById(R.id.icon_status);
            viewHolder.progress_wheel  = (ProgressWheel)convertView.findViewById(R.id.progress_wheel);
            viewHolder.moddate  = (TextView) convertView.findViewById(R.id.moddate);
            convertView.setTag(viewHolder);
        } else {
                viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fileName.setText(item.getName());
        viewHolder.countPictures.setText(item.getCount_photos());
        viewHolder.fileDetails.setText("Created By "+item.getFirstname() +" "+ item.getLastname());

        // The date text is filled only when a create date exists and is not empty; otherwise it is cleared.
        if(item.getCreatedate()!=null && !item.getCreatedate().isEmpty()) {
            // The stored create date goes through returnTimeZone and then genDateTimeShort of
            // ConfigSingleton before it is shown.
            viewHolder.moddate.setText(ConfigSingleton.getInstantce().genDateTimeShort(ConfigSingleton.getInstantce().returnTimeZone(item.getCreatedate())));
        } else {
            viewHolder.moddate.setText("");
        }

        // Hidden first on every bind, so a recycled row from an uploading album does not keep its
        // wheel; only the "uploading" branch turns it back on.
        viewHolder.progress_wheel.setVisibility(View.GONE);

        // A non-null status means the cover comes from the device: first the path in
        // getCover_image_bitmap, otherwise the File in getCover_image_bytearray, each loaded only
        // if it exists on disk.
        if(item.getStatus()!=null) {
            if(item.getCover_image_bitmap() != null){

                File imgFile = new File(item.getCover_image_bitmap());
                if(imgFile.exists()) {

                    Glide.with(parent.getContext())

                            .load(imgFile)
                            .fitCenter()
                            .into(viewHolder.albumcover);
                }
            }else {
                if (item.getCover_image_bytearray() != null) {
                    if (item.getCover_image_bytearray().exists()) {
                        Glide.with(parent.getContext())
                                .load(item.getCover_image_bytearray())
                                .fitCenter()
                                .into(viewHolder.albumcover);
                    }
                }
            }

            //show icon status is uploading
            viewHolder.countPictures.setVisibility(View.GONE);
            viewHolder.icon_status.setVisibility(View.VISIBLE);

            // Only "uploading" sets the icon and shows the wheel; any other non-null status leaves
            // the icon visible with whatever image it already had.
            if(item.getStatus().equals("uploading")){
                viewHolder.icon_status.setImageResource(R.drawable.ic_cloud_upload_white_24dp);
                viewHolder.progress_wheel.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.countPictures.setVisibility(View.VISIBLE);
            viewHolder.icon_status.setVisibility(View.GONE);
            // Clearing first cancels any pending load into this recycled image view and empties
            // it. An album with a null or empty cover URL then shows no image rather than the
            // previous row's.
            Glide.clear(viewHolder.albumcover);
            if (item.getCover_image() != null) {

                if(!item.getCover_image().isEmpty()){

                    Glide.with(parent.getContext())
                            .load(item.getCover_image())
                            .fitCenter()
                            .centerCrop()
                            .into(viewHolder.albumcover);
                }
            }
        }



        return convertView;
    }

    /**
     * Keeps the row's child views found at inflation, so later binds skip findViewById.
     */
    private class ViewHolder {
        ImageView albumcover;
        TextView fileName;
        TextView fileDetails;
        TextView countPictures;
        ImageView icon_status;
        ProgressWheel progress_wheel;
        TextView moddate;
    }

}
