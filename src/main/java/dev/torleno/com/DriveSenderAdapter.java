/*
 * Lists Group records in two row layouts and opens DriveSenderDetails for the tapped row. Rows
 * whose type is "C" show the one member who is not the current user, with that member's photo and
 * full name. All other rows show up to four member photos, the group name in upper case and a
 * member count. Both kinds show the file count, and a tap passes the group id and the name
 * currently on screen. getItemViewType and getViewTypeCount together make the list recycle a row
 * only into the same layout.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.MyUser;
import dev.torleno.model.Group;
import dev.torleno.model.User;

import java.util.List;

public class DriveSenderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference; every method reads it directly, so positions and types follow its current
     * contents.
     */
    private final List<Group> rowItem;

    /**
     * Created once in the constructor and reused for every inflation.
     */
    private LayoutInflater inflater;

    DriveSenderAdapter(Context context, List<Group> rowItem) {
        this.context = context;
        this.rowItem = rowItem;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // indexOf gives the first equal element, so the id equals the position unless the list
        // holds equal duplicates.
        return rowItem.indexOf(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        Group row_pos = rowItem.get(position);
        // equals is called on getType, so every Group needs a non-null type; any value other than
        // exactly "C", including "c", gets the group layout.
        return row_pos.getType().equals("C") ? 0 : 1; //0 = Chat, 1 = GROUP
    }

    @Override
    public int getViewTypeCount() {
        // Must be 2 to match the two values getItemViewType returns; the list keeps one recycle
        // pool per view type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final Group row_pos = rowItem.get(position);
        int type = getItemViewType(position);
        // Recycling stays within one view type, so a reused holder always has the fields of the
        // matching layout filled; the other layout's fields stay null and this branch never
        // touches them.
        if (convertView == null) {
            holder = new ViewHolder();
            if(type == 0) { //IF CHAT
                convertView = inflater.inflate(R.layout.tab_drive_sender_new, parent,
                        false);
                holder.userImage = (ImageView) convertView
                        .findViewById(R.id.userImage);
                holder.fileSenderName = (TextView) convertView
                        .findViewById(R.id.fileSenderName);
                holder.fileSenderDetails = (TextView) convertView
                        .findViewById(R.id.fileSenderDetails);
                holder.senderRow = (ImageView) convertView
                        .findViewById(R.id.imageView2);
            }else{ //IF GROUP
                convertView = inflater.inflate(R.layout.tab_drive_sender_group_new, parent,
                        false);
                holder.profileImage1 = (ImageView) convertView
                        .findViewById(R.id.profileImage1);
                holder.profileImage2 = (ImageView) convertView
                        .findViewById(R.id.profileImage2);
                holder.profileImage3 = (ImageView) convertView
                        .findViewById(R.id.profileImage3);
                holder.profileImage4 = (ImageView) convertView
                        .findViewById(R.id.profileImage4);
                holder.countuser = (TextView) convertView
                        .findViewById(R.id.countuser);
                holder.fileSenderName = (TextView) convertView
                        .findViewById(R.id.fileSenderName);
                holder.fileSenderDetails = (TextView) convertView
                        .findViewById(R.id.fileSenderDetails);
                holder.senderRow = (ImageView) convertView
                        .findViewById(R.id.imageView2);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(type == 0){ //IF CHAT

            List<User> ListinUserGroup = row_pos.getUserListinGroup();
            int count = ListinUserGroup.size();

            // Shows the first member whose id differs from MyUser.getUserId() and then stops, e.g.
            // members [me, A, B] show A; equals is called on each id, so ids must be non-null.
            for (int i = 0; i < count; i++) {
                User user = ListinUserGroup.get(i);
                if (!user.getId().equals(MyUser.getUserId())) {

                    if (user.getprofile_img2() != null && !user.getprofile_img2().isEmpty()) {

                        Glide.with(context)
                                .load(user.getprofile_img2())
                                .fitCenter()
                                .placeholder(R.drawable.defaultuserimg_sq)
                                .into(holder.userImage);
                    } else {
                        // Without an image URL the default picture is loaded explicitly, so the
                        // previous row's photo does not remain on this recycled view.
                        resetImage(holder.userImage);
                    }

                    holder.fileSenderName.setText(user.getFirstname() + " " + user.getLastname());
                    break;
                }
            }

        }else{//IF GROUP

            List<User> ListinUserGroup = row_pos.getUserListinGroup();
            int count = ListinUserGroup.size();

            // The first four members fill profileImage1..4 by index. Later members are ignored,
            // and a member without an image leaves that slot on the default image.
            resetImage(holder.profileImage1);
            resetImage(holder.profileImage2);
            resetImage(holder.profileImage3);
            resetImage(holder.profileImage4);
            for (int i = 0; i < count; i++) {
                User user = ListinUserGroup.get(i);

                // A slot is filled only when the index matches and profile_img3 is non-empty; the
                // chat branch uses profile_img2 instead.
                if(user.getprofile_img3() != null && !user.getprofile_img3().equals("") && i==0){

                    Glide.with(context)
                            .load(user.getprofile_img3())
                            .fitCenter()
                            .placeholder(R.drawable.defaultuserimg_sq)
                            .into(holder.profileImage1);

                }else  if(user.getprofile_img3() != null && !user.getprofile_img3().equals("") && i==1){

                    Glide.with(context)
                            .load(user.getprofile_img3())
                            .fitCenter()
                            .placeholder(R.drawable.defaultuserimg_sq)
                            .into(holder.profileImage2);

                }else  if(user.getprofile_img3() != null && !user.getprofile_img3().equals("") && i==2){

                    Glide.with(context)
                            .load(user.getprofile_img3())
                            .fitCenter()
                            .placeholder(R.drawable.defaultuserimg_sq)
                            .into(holder.profileImage3);

                }else  if(user.getprofile_img3() != null && !user.getprofile_img3().equals("") && i==3){

                    Glide.with(context)
                            .load(user.getprofile_img3())
                            .fitCenter()
                            .placeholder(R.drawable.defaultuserimg_sq)
                            .into(holder.profileImage4);

                }
            }
            holder.fileSenderName.setText(row_pos.getName().toUpperCase());
            // The count comes from getUserInGroup, not from the member list size, so it can differ
            // from the number of photos shown.
            holder.countuser.setText(String.valueOf(row_pos.getUserInGroup()));
        }

        // The file count is followed by " files", e.g. 3 gives "3 files".
        holder.fileSenderDetails.setText(row_pos.getCountFileInGroup() + " files");
        holder.senderRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, DriveSenderDetails.class);
                i.putExtra("GROUP_ID",row_pos.getId());
                // The name is read from the TextView at tap time, so a chat row sends the other
                // member's full name and a group row the upper-cased group name, put as a
                // CharSequence.
                i.putExtra("GROUP_NAME",holder.fileSenderName.getText());
                context.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Loading a null model with a placeholder makes Glide replace any image or pending request on
     * the view with the default picture.
     */
    private void resetImage(ImageView view) {
        Glide.with(context)
                .load((String) null)
                .placeholder(R.drawable.defaultuserimg_sq)
                .into(view);
    }

    /**
     * Holds the child views of one inflated row in its tag. userImage belongs only to the chat
     * layout, profileImage1 to profileImage4 and countuser only to the group layout, and the last
     * three fields to both.
     */
    private class ViewHolder {

        //IMAGE USER
        ImageView userImage;

        //IMAGE GROUP
        ImageView profileImage1;
        ImageView profileImage2;
        ImageView profileImage3;
        ImageView profileImage4;
        TextView countuser;

        ImageView senderRow;
        TextView fileSenderName;
        TextView fileSenderDetails;
    }
}
