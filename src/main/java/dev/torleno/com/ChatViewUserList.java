/*
 * Shows the members of a group chat as rows in two ways: getView binds recycled rows from a list
 * of RowItemContactGroupDetails, and the static addRowUser builds one row for a User and appends
 * it to a ListContactsGroupDetails container. Both ways wire the same two actions. Tapping the
 * avatar opens ContactDetailsChat with the row's name and user id. The remove button asks for
 * confirmation, removes the row, deletes the membership through the groups data source and
 * ChatACS, and then refreshes counts and listeners. addRowUser reads the static fields that the
 * most recent constructor call stored.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.MyUser;
import dev.torleno.acs.ChatACS;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import java.util.List;

final class ChatViewUserList extends BaseAdapter {
    /**
     * Backing rows for the adapter; count, lookup and binding all index into it directly, so a
     * position must be below its size.
     */
    private final List<RowItemContactGroupDetails> rowItem;
    /**
     * Static, so each new adapter replaces it for every instance and for addRowUser; dialogs,
     * Glide loads and startActivity in the click handlers all use it.
     */
    private static Context context;
    /**
     * User id of the group's creator; getView compares it with the signed-in user to decide which
     * rows show the remove button.
     */
    private final String user_create;
    /**
     * Container from which getView's confirm handler removes rows; addRowUser works on its own
     * container argument instead.
     */
    private final ListContactsGroupDetails mLay;
    /**
     * Group title quoted in the removal confirmation text.
     */
    private static String _title;
    /**
     * Read only by addRowUser, which fills it when it is null; getView asks the context for an
     * inflater each time it inflates.
     */
    private static LayoutInflater mInflater;
    private static String group_type;
    /**
     * Group whose membership is deleted when a member is removed, in both row-building paths.
     */
    private static String group_id;

    ChatViewUserList(Context context,
                     List<RowItemContactGroupDetails> rowItems,
                     ListContactsGroupDetails lay,
                     String title,
                     String group_type, String user_create, String groups_id) {
        ChatViewUserList.context = context;
        this.rowItem = rowItems;
        this.mLay = lay;
        ChatViewUserList._title = title;
        ChatViewUserList.group_type = group_type;
        this.user_create = user_create;
        ChatViewUserList.group_id = groups_id;
        ChatViewUserList.mInflater = (LayoutInflater) context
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
        // indexOf returns the first equal element, so with rows [A, B, A] getItemId(2) returns 0;
        // with distinct rows the id equals the position.
        return rowItem.indexOf(getItem(position));
    }

    /**
     * private view holder class
     */
    private static class ViewHolder {
        /**
         * Child views looked up once per inflated row and kept as the row's tag, so a recycled row
         * skips findViewById.
         */
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtMessage;
        ImageButton chatIcon;
        ImageView contactRow;
        TextView user_id;
        TableRow tbl_view_user;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final RowItemContactGroupDetails row_pos = rowItem.get(position);
        // A holder exists only for rows inflated here; a recycled convertView brings its holder
        // back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater myLayout = (LayoutInflater) context
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving the ListView to attach the row.
            convertView = myLayout.inflate(
                    R.layout.chat_view_user_list_new, parent, false);
            holder.imgIcon = (ImageView) convertView
                    .findViewById(R.id.icon);
            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.title);
            holder.txtMessage = (TextView) convertView
                    .findViewById(R.id.position);
            holder.contactRow = (ImageView) convertView
                    .findViewById(R.id.imageView2);
            holder.user_id = (TextView) convertView
                    .findViewById(R.id.user_id);

            holder.chatIcon = (ImageButton) convertView
                    .findViewById(R.id.chatIcon);
            holder.tbl_view_user = (TableRow) convertView.findViewById(R.id.tbl_view_user);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // only the group creator may remove other members
        if (MyUser.getUserId().equals(user_create)) {
            // The creator's own row hides the button and every other row shows it; when the viewer
            // is not the creator, this block leaves the visibility unchanged.
            if (MyUser.getUserId().equals(row_pos.getUerId()))
                holder.chatIcon.setVisibility(View.GONE);
            else holder.chatIcon.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind, replacing those left from a recycled row's earlier
        // position; the handler reads name and id from the text views at click time, which are
        // filled at the end of getView.
        holder.contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ContactDetailsChat.class);
                intent.putExtra("TITLE", holder.txtTitle
                        .getText().toString());
                intent.putExtra("USER_ID", holder.user_id
                        .getText().toString());
                intent.putExtra("clickChat", "no");
                context.startActivity(intent);
            }
        });

        // Runs after the creator check, so in a group of type "C" the button is hidden even for
        // the creator.
        if (group_type.equals("C")) {
            holder.chatIcon.setVisibility(View.GONE);
        }

        // The handler captures this bind's row_pos, so it removes the member that the row showed
        // when it was bound.
        holder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Are you sure to leave (" + holder.txtTitle.getText().toString() + ") out of (" + ChatViewUserList._title + ") ?");
                builder.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is found by its TableRow among mLay's children and removed from
                        // the screen before the membership is deleted locally and through ChatACS.
                        int i = mLay.indexOfChild(holder.tbl_view_user);
                        mLay.removeViewAt(i);
                        Database.getInstantce().getGroupsDataSource().deleteUserIngroup(group_id, row_pos.getUerId());
                        ChatACS.leaveGroupChat(group_id, row_pos.getUerId());
                        // After the deletion, the member count and the chat list data are
                        // refreshed, and the chat window is told which user left and recomputes
                        // the count in its title.
                        ChatViewUser.setCountUserInGroup();
                        IChatFragment.getInstance().setUpdateListenerData();
                        IChatWindow.getInstance().setLeaveGroupChat(row_pos.getUerId());
                        IChatWindow.getInstance().setCalculateCoutUserSetTitle();
                        // Temporary images for this group are cleared last.
                        Database.getInstantce().getGroupsDataSource().deleteTmpGroupImages(group_id);
                    }
                });
                // Cancel needs no body, because AlertDialog closes itself when any of its buttons
                // is pressed.
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert1 = builder.create();
                alert1.show();
            }
        });
        String image_url = row_pos.getIcon();
        // With a null or empty URL the image view is reset to the default image.
        if (image_url != null && !image_url.isEmpty()) {
            Glide.with(context)
                    .load(image_url)
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(holder.imgIcon);
        } else {
            // Loading through the same ImageView target clears its earlier Glide request, so a
            // recycled row neither keeps nor later receives the previous member's picture.
            Glide.with(context)
                    .load((String) null)
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(holder.imgIcon);
        }

        // setting the title
        holder.txtTitle.setText(rowItem.get(position).getTitle());
        // setting the position number
        holder.txtMessage.setText(rowItem.get(position).getPosition());
        // setting the user id
        holder.user_id.setText(rowItem.get(position).getUerId());
        return convertView;
    }

    /**
     * Builds one member row outside any adapter and appends it to mLay; the row is never recycled,
     * so its holder lives only in this call's closures. It needs a constructor call first, because
     * context, group_type, group_id and _title come from the static fields.
     */
    public static void addRowUser(final ListContactsGroupDetails mLay, final User items) {
        if (mInflater == null)
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder viewHolder = new ViewHolder();
        // Inflates chat_view_user_list rather than getView's _new layout, with a null parent, so
        // layout params declared on the layout's root are not applied before addView.
        View convertView = mInflater.inflate(R.layout.chat_view_user_list, null);
        viewHolder.imgIcon = (ImageView) convertView
                .findViewById(R.id.icon);
        viewHolder.txtTitle = (TextView) convertView
                .findViewById(R.id.title);
        viewHolder.txtMessage = (TextView) convertView
                .findViewById(R.id.position);
        viewHolder.contactRow = (ImageView) convertView
                .findViewById(R.id.imageView2);
        viewHolder.user_id = (TextView) convertView
                .findViewById(R.id.user_id);
        viewHolder.chatIcon = (ImageButton) convertView
                .findViewById(R.id.chatIcon);
        viewHolder.tbl_view_user = (TableRow) convertView.findViewById(R.id.tbl_view_user);

        viewHolder.contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ContactDetailsChat.class);
                intent.putExtra("TITLE", viewHolder.txtTitle
                        .getText().toString());
                intent.putExtra("USER_ID", viewHolder.user_id
                        .getText().toString());
                intent.putExtra("clickChat", "no");
                context.startActivity(intent);
            }
        });

        // Here only the group type decides whether the button is hidden; no creator comparison is
        // made.
        if (group_type.equals("C")) {
            viewHolder.chatIcon.setVisibility(View.GONE);
        }

        viewHolder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Are you sure to leave (" + viewHolder.txtTitle.getText().toString() + ") out of (" + ChatViewUserList._title + ") ?");
                builder.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user id is read from the row's text view at click time, because rows
                        // added this way have no row item object.
                        int i = mLay.indexOfChild(viewHolder.tbl_view_user);
                        mLay.removeViewAt(i);
                        Database.getInstantce().getGroupsDataSource().deleteUserIngroup(group_id, viewHolder.user_id.getText().toString());

                        ChatACS.leaveGroupChat(group_id, viewHolder.user_id.getText().toString());
                        ChatViewUser.setCountUserInGroup();
                        IChatFragment.getInstance().setUpdateListenerData();
                        IChatWindow.getInstance().setLeaveGroupChat(viewHolder.user_id.getText().toString());
                        IChatWindow.getInstance().setCalculateCoutUserSetTitle();
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert1 = builder.create();
                alert1.show();
            }
        });

        String image_url = items.getprofile_img2();
        // With a null or empty URL no Glide call is made, so the icon shows whatever the layout
        // defines.
        if (image_url != null && !image_url.isEmpty()) {
            Glide.with(context)
                    .load(image_url)
                    .fitCenter()
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(viewHolder.imgIcon);
        }

        // setting the title
        viewHolder.txtTitle.setText(items.getFirstname() + " " + items.getLastname());
        // setting the position number
        viewHolder.txtMessage.setText(items.getTitle());
        // setting the user id
        viewHolder.user_id.setText(items.getId());
        // addView without an index appends the row after mLay's existing children.
        mLay.addView(convertView);
    }
}
