/*
 * Turns ContactType entries into phone rows, each with a number field and a type label picked from
 * a "Contact Number" dialog, and can append blank rows on demand. The constructor stores the
 * context and the picker choices in static fields that the static addRowPhone relies on, so an
 * adapter must be built before addRowPhone is called. In every row, imageView3 is the delete icon
 * and customList opens the picker. The pick is shown in a toast and written into textView9.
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

public class ProfileEditPhoneAdapter extends BaseAdapter {

    private final List<ContactType> rowItem;
    private static Context context;
    private static class ViewHolder {
        EditText phone;
        TextView textView9,txtMessage;
        ImageView imageView3,ImageView,customList;
        TableRow tableRow;
    }
	private static LayoutInflater mInflater;
	/**
	 * Shared by all instances and replaced by each construction. Dialogs read it when they open,
	 * so all rows use the latest choices.
	 */
	private static CharSequence[] phone = null;
	
	ProfileEditPhoneAdapter(Context context, List<ContactType> rowItems,CharSequence[] phone

	) {
		ProfileEditPhoneAdapter.context = context;
		this.rowItem = rowItems;
		ProfileEditPhoneAdapter.phone = phone;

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
		// Returns the first index of an equal entry, so equal entries share the lower id.
		return rowItem.indexOf(getItem(position));
	}

	public static void addRowPhone(final ProfileEditPhone mLayEditPhone){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root, so no parent layout params apply at inflation time.
		View convertView = mInflater.inflate(R.layout.tab_edit_phone, null);
		final TableRow customList = (TableRow)convertView.findViewById(R.id.row_phone);
		final TextView textView9 = (TextView)convertView.findViewById(R.id.textView9);
		mLayEditPhone.addView(customList);

		ImageView ImgList =  (ImageView)convertView.findViewById(R.id.customList);
		// In this layout imageView3 is the delete icon, while the customList image opens the
		// picker.
		ImageView imageView3 =  (ImageView)convertView.findViewById(R.id.imageView3);
		imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up at click time because earlier removals shift later rows.
				int i = mLayEditPhone.indexOfChild(customList);
				mLayEditPhone.removeViewAt(i);
			}
		});
		ImgList.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final CharSequence[] items = phone;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
			builder.setTitle("Contact Number");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					Toast.makeText(context,
							items[item], Toast.LENGTH_SHORT).show();
					// Writes only to the view; an added row has no ContactType entry to record the
					// type.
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
            convertView = mInflater.inflate(R.layout.tab_edit_phone, null);
			holder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
            holder.imageView3 =  (ImageView) convertView.findViewById(R.id.imageView3);
            holder.customList =  (ImageView) convertView.findViewById(R.id.customList);
            holder.tableRow =  (TableRow) convertView.findViewById(R.id.row_phone);
            // Views are found once per inflated layout and cached in the tag, so recycled views
            // skip these lookups.
            holder.phone = (EditText) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The number and the type label are both reset on every bind, so a recycled view shows
        // only the current entry.
        holder.phone.setText(row_pos.getValue());
		holder.textView9.setText(row_pos.getCtValue());

        final ViewHolder finalHolder = holder;
        // Reassigned on every bind, replacing the listener from the view's previous position.
        holder.imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the row's children, leaving an empty row and the list entry unchanged.
				finalHolder.tableRow.removeAllViews();
			}
		});



		holder.customList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the choices are those of the most recently constructed
				// adapter.
				final CharSequence[] items = phone;
				if (row_pos.getCtValue().equals("Mobile")){
				}else if (row_pos.getCtValue().equals("Work")){
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle("Contact Number");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Toast.makeText(context,
								items[item], Toast.LENGTH_SHORT).show();
						// Only the label changes; row_pos keeps its stored type, so the next bind
						// restores it.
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
