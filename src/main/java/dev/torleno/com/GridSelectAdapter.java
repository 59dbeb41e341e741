/*
 * Backs a contact-selection grid with three kinds of cell: an invite button, a group tile showing
 * up to four member pictures in a 2x2 layout, and a single user picture. Three parallel lists
 * share the same position index: listId gives the cell kind, listFlag the user's image URL, and
 * listUsers the group's members. getItemViewType maps the kind string to 0, 1 or 2, and getView
 * uses that number both to inflate the right layout for a new cell and to choose how to bind it.
 * Tapping the invite cell opens SelectContact, passing nameOfFile as the "parent" extra.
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

import dev.torleno.model.User;

import java.util.ArrayList;
import java.util.List;

public class GridSelectAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds one kind string per position, and its size sets the cell count. listFlag is read only
     * at user positions and listUsers only at group positions, so each must reach those indices.
     */
    private final ArrayList<String> listId;
    private final ArrayList<String> listFlag;
    private final ArrayList<List<User>> listUsers;
    /**
     * Passed on unchanged to SelectContact as its "parent" extra.
     */
    private String nameOfFile = null;
    private final LayoutInflater mInflater;
    public GridSelectAdapter(Context context, ArrayList<String> listId, ArrayList<String> listFlag, ArrayList<List<User>> listUsers, String nameOfFile) {
        this.listId = listId;
        this.listFlag = listFlag;
        this.nameOfFile = nameOfFile;
        this.context = context;
        this.listUsers = listUsers;
        // The inflater is fetched once here and reused for every new cell.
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
        // Reporting three types lets the grid recycle a cell only into a position of the same
        // type. That way the ViewHolder read back from a tag always has the fields that type's
        // layout set.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        String _type = listId.get(position);
        int stat = 0;
        // A switch on a String throws NullPointerException for a null entry. Any string other than
        // the three keys keeps stat at 0, so "contact", for example, is drawn as an invite button.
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
            // Types 0 and 2 share the grid_select_contact layout but are recycled as separate view
            // types, so a cell never moves between them.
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
        // This default square avatar serves both as the reset image and as the picture for any
        // member or user without one.
        int loader = R.drawable.defaultuserimg_sq;
        if(type == 0){
            view.imgViewFlag.setImageResource(R.drawable.button_invite);
            // A new listener replaces the old one on each bind; it captures only context and
            // nameOfFile, not the position.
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
                // listUsers must have an entry at every group position. Members past the fourth
                // still advance klm but match no case and are skipped. Every quadrant is first
                // reset to the default image, so unfilled quadrants show it.
                List<User> users = listUsers.get(position);
                Glide.with(context).load(loader).into(view.imgView00);
                Glide.with(context).load(loader).into(view.imgView01);
                Glide.with(context).load(loader).into(view.imgView10);
                Glide.with(context).load(loader).into(view.imgView11);
                String _profile_img;
                int klm = 0;
                // the first four members fill the 2x2 group tile
                for (User user : users) {
                    switch (klm)
                    {
                        case 0:
                            // A null or empty profile_img3 sets the default directly. Otherwise
                            // Glide loads the URL fitted into the quadrant and shows the default
                            // until it arrives.
                            if(user.getprofile_img3() == null || user.getprofile_img3().isEmpty()){
                                view.imgView00.setImageResource(loader);
                            }
                            else{
                                _profile_img = user.getprofile_img3();
                                Glide.with(context)
                                        .load(_profile_img)
                                        .fitCenter()
                                        .placeholder(R.drawable.defaultuserimg_sq)
                                        .into(view.imgView00);
                            }
                            break;
                        case 1:
                            if(user.getprofile_img3() == null || user.getprofile_img3().isEmpty()){
                                view.imgView01.setImageResource(loader);
                            }
                            else{
                                _profile_img = user.getprofile_img3();
                                Glide.with(context)
                                        .load(_profile_img)
                                        .fitCenter()
                                        .placeholder(R.drawable.defaultuserimg_sq)
                                        .into(view.imgView01);
                            }
                            break;
                        case 2:
                            if(user.getprofile_img3() == null || user.getprofile_img3().isEmpty()){
                                view.imgView10.setImageResource(loader);
                            }
                            else{
                                _profile_img = user.getprofile_img3();
                                Glide.with(context)
                                        .load(_profile_img)
                                        .fitCenter()
                                        .placeholder(R.drawable.defaultuserimg_sq)
                                        .into(view.imgView10);
                            }
                            break;
                        case 3:
                            if(user.getprofile_img3() == null || user.getprofile_img3().isEmpty()){
                                view.imgView11.setImageResource(loader);
                            }
                            else{
                                _profile_img = user.getprofile_img3();
                                Glide.with(context)
                                        .load(_profile_img)
                                        .fitCenter()
                                        .placeholder(R.drawable.defaultuserimg_sq)
                                        .into(view.imgView11);
                            }
                            break;
                    }
                    klm += 1;
                }
            }else{
                if(type == 2){
                    // For user cells the image URL comes from listFlag at the same position as the
                    // kind string.
                    String image_url = listFlag.get(position);
                    if(image_url != null && !image_url.isEmpty()){
                        // override(72, 72) makes Glide size the decoded image to 72x72 pixels,
                        // fitted with fitCenter, instead of using the view's measured size. The
                        // default shows while it loads.
                        Glide.with(context)
                                .load(image_url)
                                .override(72, 72)
                                .fitCenter()
                                .placeholder(R.drawable.defaultuserimg_sq)
                                .into(view.imgViewFlag);
                    }else{
                        // Loading the default through Glide rather than setImageResource also
                        // replaces any request still pending on this recycled view. A late image
                        // from a previous user therefore cannot overwrite it.
                        Glide.with(context).load(loader).into(view.imgViewFlag);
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
