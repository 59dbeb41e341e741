/*
 * Turns a list of ContactType entries into editable email rows built from one row layout, and can
 * also append blank rows on demand. The constructor stores the context in a static field. The
 * static addRowEmail uses that field to inflate, so some adapter must be constructed before
 * addRowEmail is called. getView fills each row's text field with the entry's value and wires its
 * delete icon. addRowEmail instead puts a fresh row straight into a ProfileEditEmail container and
 * detaches it from there when its icon is tapped.
 */
package dev.torleno.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;

import dev.torleno.model.ContactType;

import java.util.List;

public class ProfileEditEmailAdapter extends BaseAdapter {

	private final List<ContactType> rowItem;
	/**
	 * Static and shared by every instance, so whichever adapter was constructed last supplies the
	 * context for all inflation here.
	 */
	private static Context context;
    private static class ViewHolder {
        EditText email;
        ImageView imgDeleteRow;
        TableRow tableRow;
    }
	private static LayoutInflater mInflater;

	ProfileEditEmailAdapter(Context context, List<ContactType> rowItems

	) {
		ProfileEditEmailAdapter.context = context;
		this.rowItem = rowItems;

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
		// indexOf returns the first equal element, so duplicates share an id: entries [a, b, a]
		// give ids 0, 1, 0.
		return rowItem.indexOf(getItem(position));
	}

	public static void addRowEmail(final ProfileEditEmail mLayEditEmail){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so no parent layout params are applied at inflation time.
		View convertView = mInflater.inflate(R.layout.tab_edit_email, null);


		final TableRow customList = (TableRow)convertView.findViewById(R.id.row_email);
		mLayEditEmail.addView(customList);

		ImageView imgDeleteRow =  (ImageView)convertView.findViewById(R.id.imgDeleteRow);
		imgDeleteRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at click time because rows removed earlier shift the
				// positions of the ones after them.
				int i = mLayEditEmail.indexOfChild(customList);
				mLayEditEmail.removeViewAt(i);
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
            convertView = mInflater.inflate(R.layout.tab_edit_email, null);


            holder.imgDeleteRow =  (ImageView) convertView.findViewById(R.id.imgDeleteRow );
            holder.tableRow =  (TableRow) convertView.findViewById(R.id.row_email);
            holder.email = (EditText) convertView.findViewById(R.id.email);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.email.setText(row_pos.getValue());

        // A final copy is needed so the anonymous listener can capture the holder.
        final ViewHolder finalHolder = holder;
		holder.imgDeleteRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the row's children; the empty row stays in the list and the
				// ContactType entry is not touched.
				finalHolder.tableRow.removeAllViews();
			}
		});


		return convertView;



	}


	
}
