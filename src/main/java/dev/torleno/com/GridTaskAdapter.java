/*
 * Backs a task grid with invite, group and user cells, using listId for the kind at each position
 * and listFlag for user image URLs. getItemViewType maps "invite", "group" and "user" to 0, 1 and
 * 2, defaulting to 0. On a new cell, getView inflates the layout for that type and then binds it.
 * Invite cells open SelectContact with nameOfFile as the "parent" extra, group cells are left as
 * inflated, and user cells load their picture or fall back to the default avatar.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GridTaskAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> listId;
    private final ArrayList<String> listFlag;
    private String nameOfFile = null;
    private final LayoutInflater mInflater;
    public GridTaskAdapter(Context context, ArrayList<String> listId, ArrayList<String> listFlag, String nameOfFile) {
        this.listId = listId;
        this.listFlag = listFlag;
        this.nameOfFile = nameOfFile;
        this.context = context;
        mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public int getViewTypeCount() {
        // Three view types keep recycled cells within a single layout, so the holder fields that
        // each type needs are always set.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        String _type = listId.get(position);
        int stat = 0;
        // A null entry makes the String switch throw. Unknown strings fall through to 0 and are
        // drawn as the invite cell.
        switch (_type)
        {
            case "invite":
                stat = 0;
                break;
            case "group":
                stat = 1;
                break;
            case "user":
                stat = 2;
                break;
        }
        return stat;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        int type = getItemViewType(position);
        if (convertView == null) {
            view = new ViewHolder();
            // A type 1 cell gets only the quadrant fields and the others only imgViewFlag, so
            // binding code must not touch fields belonging to another type.
            if(type == 0) {
                convertView = mInflater.inflate(R.layout.grid_select_contact, null);
                view.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView2);
            }else{
                if(type == 1){
                    convertView = mInflater.inflate(R.layout.grid_select_contact_group, null);
                    view.imgView00 = (ImageView) convertView.findViewById(R.id.imageView00);
                    view.imgView01 = (ImageView) convertView.findViewById(R.id.imageView01);
                    view.imgView10 = (ImageView) convertView.findViewById(R.id.imageView10);
                    view.imgView11 = (ImageView) convertView.findViewById(R.id.imageView11);
                }else {
                    if (type == 2) {
                        convertView = mInflater.inflate(R.layout.grid_select_contact, null);
                        view.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView2);
                    }
                }
            }
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        if(type == 0){
            view.imgViewFlag.setImageResource(R.drawable.button_invite);
            // Each bind replaces the listener, which reads context and nameOfFile from the adapter
            // rather than from the position.
            view.imgViewFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent invite = new Intent(context, SelectContact.class);
                    invite.putExtra("parent", nameOfFile);
                    context.startActivity(invite);
                }
            });
        }else{
            if(type == 1){
                // group tiles keep the images of the inflated layout
            }else{
                if(type == 2){
                    String image_url = listFlag.get(position);
                    // With a null or empty URL the cell shows the layout default, also when
                    // recycled from a user with a picture.
                    if(image_url != null && !image_url.isEmpty()){
                        // The picture is sized to 72x72 pixels and fitted with fitCenter, with the
                        // default avatar shown while it loads.
                        Glide.with(context)
                                .load(image_url)
                                .override(72, 72)
                                .fitCenter()
                                .placeholder(R.drawable.defaultuserimg_sq)
                                .into(view.imgViewFlag);
                    } else {
                        // Clearing first cancels any load still pending from the cell's previous
                        // user, so that load cannot land after the default is set.
                        Glide.clear(view.imgViewFlag);
                        view.imgViewFlag.setImageResource(R.drawable.defaultuserimg_sq);
                    }
                }
            }
        }
        return convertView;
    }

    public static class ViewHolder
    {
        public ImageView imgViewFlag;
        public ImageView imgView00;
        public ImageView imgView01;
        public ImageView imgView10;
        public ImageView imgView11;
    }

}
