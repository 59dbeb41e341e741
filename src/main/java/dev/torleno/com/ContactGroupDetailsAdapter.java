/*
 * Shows the members of a contact group as rows with an avatar, title, position text and user id.
 * Each row has a profile button that opens ContactDetails and a chat button that opens or creates
 * a one-to-one chat. getView serves a list parent and reuses rows. The static addRowUser builds a
 * fresh row and appends it straight to a ListContactsGroupDetails layout. Both paths use the
 * static context and inflater that the constructor sets.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.acs.ChatACS;
import dev.torleno.model.Database;

import java.util.List;

final class ContactGroupDetailsAdapter extends BaseAdapter {

    /**
     * Static, so every instance and addRowUser share one context, and each new adapter replaces
     * it. addRowUser needs an adapter to have been constructed first; otherwise context is still
     * null when it is used.
     */
    private static Context context;
    /**
     * The caller's list is kept by reference, so later changes to it alter what the adapter
     * reports.
     */
    private final List<RowItemContactGroupDetails> rowItem;
    private static LayoutInflater mInflater;

    ContactGroupDetailsAdapter(Context context, List<RowItemContactGroupDetails> rowItem) {
        ContactGroupDetailsAdapter.context = context;
        this.rowItem = rowItem;
        mInflater = (LayoutInflater) context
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
        // indexOf returns the first element equal to the one at position, so equal items share an
        // id: for [a, b, a], position 2 gives id 0.
        return rowItem.indexOf(getItem(position));
    }

    /**
     * Caches a row's child views so a reused row in getView skips the findViewById lookups;
     * addRowUser builds one per row without storing it.
     */
    private static class ViewHolder {
        ImageView imgIcon, contactRow, chatIcon;
        TextView txtTitle, txtMessage, user_id;
    }

    /**
     * Inflates a new row for items on every call with no view reuse, wires the same two buttons as
     * getView, and appends the row_user TableRow to mLay. Unlike getView, it never hides the chat
     * button on the current user's own row.
     */
    public static void addRowUser(ListContactsGroupDetails mLay, final RowItemContactGroupDetails items) {
        if (mInflater == null)
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder viewHolder = new ViewHolder();

        View convertView = mInflater.inflate(R.layout.contact_group_detail_list, null);

        viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.title);
        viewHolder.txtMessage = (TextView) convertView.findViewById(R.id.position);
        viewHolder.contactRow = (ImageView) convertView.findViewById(R.id.imageView2);
        viewHolder.user_id = (TextView) convertView.findViewById(R.id.user_id);
        viewHolder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);
        TableRow row_user = (TableRow) convertView.findViewById(R.id.row_user);

        // Reads title and id back from the row's TextViews at click time, so the extras carry what
        // the row displays.
        viewHolder.contactRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ContactDetails.class);
                i.putExtra("TITLE", viewHolder.txtTitle.getText().toString());
                i.putExtra("USER_ID", viewHolder.user_id.getText().toString());
                i.putExtra("clickChat", "open");
                context.startActivity(i);
            }
        });

        viewHolder.chatIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Looks up the chat group for this member and the current user. A non-empty id
                // opens ChatWindow on that group; an empty one calls ChatACS.createGroupId to make
                // the group instead.
                String group_id = Database.getInstantce().getGroupsDataSource().getGroupIdByName(items.getUerId(), MyUser.getUserId());
                if (!group_id.equals("")) {
                    Intent intent = new Intent(context, ChatWindow.class);
                    intent.putExtra("TITLE", viewHolder.txtTitle.getText().toString());
                    intent.putExtra("group_id", group_id);
                    context.startActivity(intent);
                } else {
                    ChatACS.createGroupId(context, MyUser.getUserId(), items.getUerId(), "", viewHolder.txtTitle.getText().toString());
                }
            }
        });

        // A null or empty icon loads a fixed default avatar with no placeholder. Otherwise the
        // item's URL loads with the bundled default as placeholder. Both are scaled to 72 by 72
        // pixels with fitCenter.
        String image_url = items.getIcon();
        if (image_url != null && !image_url.isEmpty()) {
            Glide.with(context)
                    .load(image_url)
                    .override(72, 72)
                    .fitCenter()
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(viewHolder.imgIcon);
        } else {
            Glide.with(context)
                    .load("https://cdn.example/uploads/user_profile/defaultuserimg_sq.png")
                    .override(72, 72)
                    .fitCenter()
                    .into(viewHolder.imgIcon);
        }

        viewHolder.txtTitle.setText(items.getTitle());
        viewHolder.txtMessage.setText(items.getPosition());
        viewHolder.user_id.setText(items.getUerId());
        mLay.addView(row_user);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RowItemContactGroupDetails row_pos = rowItem.get(position);
        final ViewHolder viewHolder;
        // Only a row that the list did not hand back for reuse is inflated; its holder is stored
        // as the tag so later calls find the views through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.contact_group_detail_list, null);

            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.txtMessage = (TextView) convertView.findViewById(R.id.position);
            viewHolder.contactRow = (ImageView) convertView.findViewById(R.id.imageView2);
            viewHolder.user_id = (TextView) convertView.findViewById(R.id.user_id);
            viewHolder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every call, not only on inflation, so a reused row stops acting on
        // the item it showed before.
        viewHolder.contactRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ContactDetails.class);
                i.putExtra("TITLE", viewHolder.txtTitle.getText().toString());
                i.putExtra("USER_ID", viewHolder.user_id.getText().toString());
                i.putExtra("clickChat", "open");
                context.startActivity(i);
            }
        });

        // Hides the chat button on the current user's own row. The explicit VISIBLE branch matters
        // because a reused row may still carry GONE from an earlier position.
        if (ConfigSingleton.getInstantce().getUser_id().equals(row_pos.getUerId())) {
            viewHolder.chatIcon.setVisibility(View.GONE);
        } else {
            viewHolder.chatIcon.setVisibility(View.VISIBLE);
        }

        // The listener captures row_pos, so the chat opened or created is the one for the item
        // bound in this call.
        viewHolder.chatIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String group_id = Database.getInstantce().getGroupsDataSource().getGroupIdByName(row_pos.getUerId(), MyUser.getUserId());
                if (!group_id.equals("")) {
                    Intent intent = new Intent(context, ChatWindow.class);
                    intent.putExtra("TITLE", viewHolder.txtTitle.getText().toString());
                    intent.putExtra("group_id", group_id);
                    context.startActivity(intent);
                } else {
                    ChatACS.createGroupId(context, MyUser.getUserId(), row_pos.getUerId(), "", viewHolder.txtTitle.getText().toString());
                }
            }
        });

        String image_url = row_pos.getIcon();
        if (image_url != null && !image_url.isEmpty()) {
            Glide.with(context)
                    .load(image_url)
                    .override(72, 72)
                    .fitCenter()
                    .placeholder(R.drawable.defaultuserimg_sq)
                    .into(viewHolder.imgIcon);
        } else {
            Glide.with(context)
                    .load("https://cdn.example/uploads/user_profile/defaultuserimg_sq.png")
                    .override(72, 72)
                    .fitCenter()
                    .into(viewHolder.imgIcon);
        }

        viewHolder.txtTitle.setText(row_pos.getTitle());
        viewHolder.txtMessage.setText(row_pos.getPosition());
        viewHolder.user_id.setText(row_pos.getUerId());
        return convertView;
    }
}
