/*
 * Turns a list of RowItemProfile entries into list rows that show an icon, a type label and a
 * value. getView reuses recycled rows through a ViewHolder kept in the view's tag, then rebinds
 * listeners and text for the row's entry on every call. A tap on the row's action view dials a
 * HOME, MOBILE or WORK number or opens an email chooser for EMAIL. A long press opens a dialog
 * whose copy button puts the shown value on the clipboard. The context is cast to Activity for the
 * permission request and for sharing, so it must be an Activity.
 */
package dev.torleno.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import dev.config.ConfigSingleton;

import java.util.List;

class ContactDetailsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference and not copied, so getCount, getItem and getView all read the caller's
     * list directly.
     */
    private final List<RowItemProfile> rowItem;

    private LayoutInflater mInflater;

    ContactDetailsAdapter(Context context, List<RowItemProfile> rowItems) {
        this.context = context;
        this.rowItem = rowItems;
        // Resolved once here and reused for every row inflation in getView.
        mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
        // indexOf returns the first element equal to the item, so for distinct items the id equals
        // the position. If two items are equal, both report the first one's index: with equal
        // entries at 0 and 2, both give 0.
        return rowItem.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries the holder that the else branch stored in its tag, so it
        // skips inflation and view lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the ListView adds the row itself; parent only supplies
            // the layout params.
            convertView = mInflater.inflate(R.layout.list_profile_detail_new,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The listeners below capture this entry, so each rebind points them at the current
        // position.
        final RowItemProfile row_pos = rowItem.get(position);
        // Listeners are set again on every getView call, which replaces the ones a recycled view
        // kept from its previous position.
        if (viewHolder.contact_row != null) {
            viewHolder.contact_row
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The types are matched exactly and case-sensitively, and any other
                            // type does nothing on tap. ContactDetailsChat upper-cases the types
                            // before it builds the rows.
                            if (row_pos.getContactType().equals("HOME")
                                    || row_pos.getContactType().equals("MOBILE")
                                    || row_pos.getContactType().equals("WORK")) {
                                String number = row_pos.getContactDetail();
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + number));
                                // Without CALL_PHONE the tap asks for it; once granted, a tap
                                // places the call.
                                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    context.startActivity(intent);
                                } else {
                                    // The cast requires the context to be an Activity, and request
                                    // code 1 is delivered to that Activity's permission-result
                                    // callback.
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                                }
                            } else if (row_pos.getContactType()
                                    .equals("EMAIL")) {
                                String email = row_pos.getContactDetail();
                                // message/rfc822 steers the chooser toward mail apps, and the
                                // detail is added as the To recipient.
                                ShareCompat.IntentBuilder
                                        .from((Activity) context)
                                        .setType("message/rfc822")
                                        .addEmailTo(email)
                                        .startChooser();
                            }
                        }
                    });

            // Effectively final copy for the inner listeners. The copy button reads the holder's
            // text at tap time, and that text matches row_pos because text and listeners are reset
            // together on each getView.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.contact_row
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // All colors except the divider come from ConfigSingleton; the divider
                            // uses the app's primary color.
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                                    .getInstance(context, "list");
                            Effectstype effect = Effectstype.Slidetop;
                            dialogBuilder
                                    .withTitle(row_pos.getContactType())
                                    .withTitleColor(
                                            ConfigSingleton.getInstantce()
                                                    .getDialog_fontColor())
                                    .withDividerColor(
                                            ContextCompat.getColor(context,
                                                    R.color.primary))
                                    .withDialogColor(
                                            ConfigSingleton.getInstantce()
                                                    .getDialog_Color())
                                    .withButton1Color(
                                            ConfigSingleton.getInstantce()
                                                    .getDialog_btnColor())
                                    .withButton2Color(
                                            ConfigSingleton.getInstantce()
                                                    .getDialog_btnColor())
                                    .withButton3Color(
                                            ConfigSingleton.getInstantce()
                                                    .getDialog_btnColor())
                                    .withIcon(
                                            ContextCompat.getDrawable(context,
                                                    R.drawable.ic_stat_onesignal_default))
                                    .isCancelableOnTouchOutside(true)
                                    .withDuration(700).withEffect(effect)
                                    .withButton1Text(context.getResources().getString(R.string.copy))
                                    .withButton2Text(context.getResources().getString(R.string.cancel))
                                    .setButton1Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // API 11 and later use
                                            // android.content.ClipboardManager with a plain-text
                                            // ClipData; older versions use the text-only
                                            // android.text.ClipboardManager.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                                android.content.ClipData clip = android.content.ClipData
                                                        .newPlainText(
                                                                "text label",
                                                                finalViewHolder.txtMessage
                                                                        .getText());
                                                clipboard.setPrimaryClip(clip);
                                            } else {
                                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                                clipboard
                                                        .setText(finalViewHolder.txtMessage
                                                                .getText());
                                            }
                                            dialogBuilder.dismiss();
                                        }
                                    })
                                    .setButton2Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.dismiss();
                                        }
                                    }).show();
                            // Returning true consumes the long press, so the row's click listener
                            // does not also fire on release.
                            return true;
                        }
                    });
        }

        String image_url = row_pos.getContactIcon();
        // With a null or empty URL, a null load replaces any earlier request and empties the icon.
        if (image_url != null && !image_url.isEmpty()) {
            Glide.with(context)
                    .load(image_url)
                    .into(viewHolder.imgIcon);
        } else {
            Glide.with(context)
                    .load((String) null)
                    .into(viewHolder.imgIcon);
        }

        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // values.
        viewHolder.txtTitle.setText(row_pos.getContactType());
        viewHolder.txtMessage.setText(row_pos.getContactDetail());

        return convertView;
    }

    /**
     * Filled by ButterKnife.bind through ContactDetailsAdapter$ViewHolder_ViewBinding. The fields
     * are package-visible because that binding assigns them directly.
     */
    static class ViewHolder {
        @BindView(R.id.icon)
        ImageView imgIcon;
        @BindView(R.id.contact_type)
        TextView txtTitle;
        @BindView(R.id.contact_number)
        TextView txtMessage;
        @BindView(R.id.contact_row)
        ImageView contact_row;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
