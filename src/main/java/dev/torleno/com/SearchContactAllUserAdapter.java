/*
 * Binds each RowItemContactAllUser from a list shared with SearchContact into a row that shows a
 * photo, a name and a position, with the current search text highlighted in both. Rows reuse
 * inflated views through a ViewHolder stored as the view's tag. Every bind reattaches the
 * listeners so they refer to that row's item. The chat icon opens or creates a chat group with the
 * signed-in user, a tap opens ContactDetails, and a long press offers to copy the name or the
 * position. setSearch only stores the filter, which appears at the next redraw.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.acs.ChatACS;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class SearchContactAllUserAdapter extends BaseAdapter {

    /**
     * The same list object the caller fills, stored by reference, so getCount and getView see the
     * caller's changes once notifyDataSetChanged is called.
     */
    private List<RowItemContactAllUser> rowItem;
    private LayoutInflater mInflater;
    /**
     * Instance field, so every click handler uses the context this adapter was constructed with.
     */
    private Context context;
    /**
     * Text to highlight; every getView calls toString on it, so it must not be null.
     */
    private CharSequence _search;


    SearchContactAllUserAdapter(Context context, List<RowItemContactAllUser> rowItems, CharSequence search) {
        this.context = context;
        this.rowItem = rowItems;
        this._search = search;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /*private view holder class*/
    private class ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtMessage;
        ImageView contactRow;
        TextView user_id;
        ImageView chatIcon;
    }

    public void setSearch(CharSequence search) {
        this._search = search;
    }

    public int getCount() {
        return rowItem.size();
    }

    public Object getItem(int position) {
        return rowItem.get(position);
    }

    /**
     * Returns the index of the first item equal to the one at position, which is position itself
     * when the list holds no equal items.
     */
    public long getItemId(int position) {

        return rowItem.indexOf(getItem(position));
    }

    /**
     * Logs the list size after each redraw request, which traces how many rows each search
     * produced.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        LogUtil.D("notifyDataSetChanged==%d", rowItem.size());
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final RowItemContactAllUser row_pos = rowItem.get(position);
        // A row is inflated and its holder attached as the tag only when there is no view to
        // recycle; a recycled view brings back the holder made for it earlier.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tab_contact_list_alluser_new, parent, false);

            holder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.position);
            holder.contactRow = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
            holder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are reassigned on every bind because a recycled view would otherwise keep
        // handlers for the item it showed before; the final copy lets the anonymous classes reach
        // the holder.
        final ViewHolder finalViewHolder = holder;
        finalViewHolder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up a group by the row user's id and MyUser.getUserId(). A non-empty id
                // opens ChatWindow directly, and an empty one goes to ChatACS.createGroupId with
                // the same two ids and the displayed name. isEmpty is called on the result, so the
                // lookup must not return null.
                String group_id = Database.getInstantce().getGroupsDataSource().getGroupIdByName(row_pos.getUerId(), MyUser.getUserId());
                if (!group_id.isEmpty()) {
                    Intent intent = new Intent(context, ChatWindow.class);
                    intent.putExtra("TITLE", finalViewHolder.txtTitle.getText().toString());
                    intent.putExtra("group_id", group_id);
                    context.startActivity(intent);

                } else {
                    LogUtil.D("GroupEmpty : ");
                    ChatACS.createGroupId(context, MyUser.getUserId(), row_pos.getUerId(), "", finalViewHolder.txtTitle.getText().toString());
                }
            }
        });

        holder.contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ContactDetails.class);
                i.putExtra("TITLE", finalViewHolder.txtTitle.getText().toString());
                // The id is read back from the user_id view, which this same bind sets from the
                // item before returning, so it matches the row that was tapped.
                i.putExtra("USER_ID", finalViewHolder.user_id.getText().toString());
                i.putExtra("clickChat", "open");
                context.startActivity(i);
            }
        });


        // Returning true consumes the long press, so the plain tap handler does not also open
        // ContactDetails.
        holder.contactRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Button1 copies the displayed name, button2 copies the position, and button3 only
                // cancels; each button dismisses the dialog itself.
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context, "list");
                Effectstype effect = Effectstype.Slidetop;


                dialogBuilder
                        .withTitle("Contact Options")
                        .withTitleColor(ConfigSingleton.getInstantce().getDialog_fontColor())
                        .withDividerColor(ContextCompat.getColor(context, R.color.primary))
                        .withDialogColor(ConfigSingleton.getInstantce().getDialog_Color())
                        .withButton1Color(ConfigSingleton.getInstantce().getDialog_btnColor())
                        .withButton2Color(ConfigSingleton.getInstantce().getDialog_btnColor())
                        .withButton3Color(ConfigSingleton.getInstantce().getDialog_btnColor())
                        .withIcon(ContextCompat.getDrawable(context, R.drawable.ic_stat_onesignal_default))
                        .isCancelableOnTouchOutside(true)
                        .withDuration(700)
                        .withEffect(effect)
                        .withButton1Text(context.getResources().getString(R.string.copy_name))
                        .withButton2Text(context.getResources().getString(R.string.copy_title))
                        .withButton3Text(context.getResources().getString(R.string.cancel))
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Honeycomb and later use android.content.ClipboardManager with a
                                // ClipData entry; older versions use the text ClipboardManager's
                                // setText.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData.newPlainText("text label", finalViewHolder.txtTitle.getText());
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(finalViewHolder.txtTitle.getText());
                                }
                                dialogBuilder.dismiss();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData.newPlainText("text label", finalViewHolder.txtMessage.getText());
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(finalViewHolder.txtMessage.getText());
                                }
                                dialogBuilder.dismiss();
                            }
                        })
                        .setButton3Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        })
                        .show();


                return true;

            }
        });

        String image_url = row_pos.getIcon();
        // The default image is set when the URL is null or empty, so a recycled row does not keep
        // the previous user's photo.
        if (image_url != null && !image_url.isEmpty()) {
            Glide.with(context).load(image_url).fitCenter().into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageResource(R.drawable.defaultuserimg_sq);
        }

        //Search filter
        String filter = _search.toString();
        String itemValue = row_pos.getTitle();
        // Lowercasing with Locale.US keeps matching the same whatever the device locale is, e.g.
        // an "I" does not become a dotless i.
        int startPos = itemValue.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));
        int endPos = startPos + filter.length();
        if (startPos != -1) {
            Spannable spannable = new SpannableString(itemValue);
            // A single empty state set makes the color apply in every view state; size -1 in the
            // span keeps the view's own text size.
            ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{ContextCompat.getColor(context, R.color.primary)});
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
            spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtTitle.setText(spannable);
        } else {
            holder.txtTitle.setText(itemValue);
        }
        String itemValueTitle = row_pos.getPosition();
        // Same matching as for the name, applied to the position line; here the match keeps normal
        // weight and only changes color.
        int startPos2 = itemValueTitle.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));
        int endPos2 = startPos2 + filter.length();
        if (startPos2 != -1) {
            Spannable spannable = new SpannableString(itemValueTitle);
            ColorStateList blueColor2 = new ColorStateList(new int[][]{new int[]{}}, new int[]{ContextCompat.getColor(context, R.color.primary)});
            TextAppearanceSpan highlightSpan2 = new TextAppearanceSpan(null, Typeface.NORMAL, -1, blueColor2, null);
            spannable.setSpan(highlightSpan2, startPos2, endPos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtMessage.setText(spannable);
        } else {
            holder.txtMessage.setText(itemValueTitle);
        }

        // Stored for the row tap handler, which reads the id back from this view instead of from
        // the item.
        holder.user_id.setText(row_pos.getUerId());
        return convertView;
    }
}
