/*
 * Adapts the fragment's list of users into grid cells, reusing recycled cells through a ViewHolder
 * tag. Each cell loads the user's profile image with Glide and shows the first name plus the
 * last-name initial. The adapter keeps a reference to the caller's list, so changes to that list
 * show after notifyDataSetChanged.
 */
package dev.torleno.com;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import dev.torleno.model.User;

import java.util.List;

public class MembersFragmentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private final List<User> listUser;
    private Context context;

    public MembersFragmentAdapter(Context context, List<User> users) {
        // The list is not copied, so pages that the fragment appends become visible here.
        listUser = users;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listUser.size();
    }

    @Override
    public Object getItem(int position) {
        return listUser.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        User user = listUser.get(position);

        // A new cell is inflated only when there is no recycled view; its child views are stored
        // in the tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.groupdetails_members_grid_single, null);

            // Locate the ImageView in the grid item layout
            holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.grid_image);
            // Locate the TextView in the grid item layout
            holder.txtName = (TextView) convertView.findViewById(R.id.grid_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set image
        String image_url = user.getprofile_img2();
        if (image_url != null && !image_url.isEmpty()) {
            // Below API 21 the image is cropped to a circle by CircleTransformGlide; from API 21
            // the ImageView is clipped to its outline instead.
            if (Build.VERSION.SDK_INT < 21) {
                Glide.with(context)
                        .load(image_url)
                        .fitCenter()
                        .placeholder(R.drawable.contacts_defaultuserimg)
                        .transform(new BitmapTransformation[]{new CircleTransformGlide(context, 100)})
                        .into(holder.imgViewFlag);
            } else {
                holder.imgViewFlag.setClipToOutline(true);
                Glide.with(context)
                        .load(image_url)
                        .fitCenter()
                        .placeholder(R.drawable.contacts_defaultuserimg)
                        .into(holder.imgViewFlag);
            }
        } else {
            // A recycled cell may still have a load running for an earlier user, so clearing it
            // stops that old image from appearing on this cell.
            Glide.clear(holder.imgViewFlag);
            holder.imgViewFlag.setImageDrawable(null);
        }
        // With a last name, the cell shows for example "Anna K."; an empty last name shows the
        // first name alone.
        if (!user.getLastname().equals("")) {
            char lastNameCharacter = user.getLastname().charAt(0);
            holder.txtName.setText(user.getFirstname() + " " + lastNameCharacter + ".");
        } else {
            holder.txtName.setText(user.getFirstname());
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView imgViewFlag;
        TextView txtName;
    }
}
