/*
 * Turns ContactType entries into instant-messenger rows, each with a value field and a label
 * picked from a list, and can append blank rows on demand. The constructor stores the context and
 * the picker choices in static fields. The static addRowInstant relies on those fields, so an
 * adapter must exist before it is called. Each row has two icons: a delete icon, and a list icon
 * that opens an "Instant messenger" dialog. The dialog offers the static choices, shows the pick
 * in a toast and writes it into the row's label.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import dev.torleno.model.ContactType;

import java.util.List;

public class ProfileEditInstantAdapter extends BaseAdapter {

	private final List<ContactType> rowItem;
	private static Context context;
    private static class ViewHolder {
        EditText dates;
        TextView textView9;
        ImageView imgDeleteInstant,customList;
        TableRow tableRow;
    }
	private static LayoutInflater mInflater;
	/**
	 * Replaced by every construction. Dialogs read it when they open, not when a row is built, so
	 * the latest adapter's choices apply to all existing rows.
	 */
	private static CharSequence[] instant = null;
	ProfileEditInstantAdapter(Context context, List<ContactType> rowItems,CharSequence[] instant

	) {
		ProfileEditInstantAdapter.context = context;
		this.rowItem = rowItems;
		ProfileEditInstantAdapter.instant = instant;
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
		return rowItem.indexOf(getItem(position));
	}

	public static void addRowInstant(final ProfileEditInstant mLayEditInstant){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, like the rows built in getView.
		View convertView = mInflater.inflate(R.layout.tab_edit_instant, null);


		final TableRow customList = (TableRow)convertView.findViewById(R.id.row_instant);
		final TextView textView9 = (TextView)convertView.findViewById(R.id.textView9);

		ImageView imgDeleteInstant =  (ImageView)convertView.findViewById(R.id.imgDeleteInstant);
		ImageView customListdel =  (ImageView)convertView.findViewById(R.id.customList);
		// Only the TableRow is put in the container; the icons found above are wired after it is
		// added.
		mLayEditInstant.addView(customList);

		imgDeleteInstant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is found at click time, since earlier removals shift the rows that
				// follow.
				int i = mLayEditInstant.indexOfChild(customList);
				mLayEditInstant.removeViewAt(i);
			}
		});

        customListdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so this is whatever array the most recent constructor
                // stored.
                final CharSequence[] items = instant;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle("Instant messenger");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Toast.makeText(context,
                                items[item], Toast.LENGTH_SHORT).show();
                        // The picked label goes only to the view; no ContactType entry exists for
                        // an added row, so nothing else records the choice.
                        textView9.setText(items[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });



	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ContactType row_pos = rowItem.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.tab_edit_instant, null);

            holder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
            holder.imgDeleteInstant =  (ImageView) convertView.findViewById(R.id.imgDeleteInstant );
            holder.customList =  (ImageView) convertView.findViewById(R.id.customList);
            holder.tableRow =  (TableRow) convertView.findViewById(R.id.row_instant);
            holder.dates = (EditText) convertView.findViewById(R.id.dates);

            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry's value fills the text field and its getCtValue fills the label. Both are
        // reset on every bind, so a recycled view never keeps the previous position's text.
        holder.dates.setText(row_pos.getValue());
		holder.textView9.setText(row_pos.getCtValue());

        final ViewHolder finalHolder = holder;
		// Listeners are reassigned on each bind and replace those set for the view's previous
		// position, so clicks act on the current holder.
		holder.imgDeleteInstant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the row's children but leaves the row and its list entry in place.
				finalHolder.tableRow.removeAllViews();
			}
		});
        
        
        holder.customList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = instant;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle("Instant messenger");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Toast.makeText(context,
                                items[item], Toast.LENGTH_SHORT).show();
                        // Updates only the label; row_pos keeps its old getCtValue, so a later
                        // rebind shows the stored value again.
                        finalHolder.textView9.setText(items[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        
        

        return convertView;
	
	}
}
