/*
 * Fills a contact-picker list with three row kinds (header, single user and group), chosen from
 * each item's type string. getView inflates one layout per kind and caches its child views in a
 * ViewHolder kept as the view's tag, then binds the row. Selection state comes from the
 * selected-contacts map in ConfigSingleton, pictures load through Glide, and the current search
 * text is highlighted inside names and titles. A group row without its own picture shows up to
 * nine member pictures in fixed slots, and rows appearing past the furthest position seen so far
 * slide in with an animation.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.torleno.model.Contextor;
import dev.torleno.model.User;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectContactAdapter extends BaseAdapter
{
	LayoutInflater mInflater;
	Context context;
	final List<RowItemContacts> rowItem;
	/**
	 * Highest position animated so far; starting at -1 lets the row at position 0 animate too.
	 */
	int lastPosition = -1;

	private EditText textedit;
	/**
	 * Search text to highlight. It is read with toString on every bind, so it must not be null,
	 * and a change through setSearch only affects rows bound afterwards.
	 */
	private CharSequence _search;

	SelectContactAdapter(Context context, List<RowItemContacts> rowItems,EditText textedit,CharSequence search) {
		this.context = context;
		this.rowItem = rowItems;
		this.textedit = textedit;
		this._search = search;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSearch(CharSequence search) {
		this._search = search;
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
		// Returns the index of the first element equal to this item, which is the position itself
		// unless an earlier element is equal to it.
		return rowItem.indexOf(getItem(position));
	}

	@Override
	public int getViewTypeCount() {

		// Must match the three values getItemViewType returns, so recycled views are only handed
		// back to rows of the same kind.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		RowItemContacts item = rowItem.get(position);
		// "head" maps to 0 and "user" to 1; any other type string, such as a group's, maps to 2.
		return item.getType().equals("head") ? 0: item.getType().equals("user") ? 1 : 2;
	}

	/* private view holder class */
	public static class ViewHolder {
		/**
		 * Only the fields found in the inflated layout are set: header rows fill only headTitle,
		 * and the rest stay null for that kind.
		 */
		ImageView imgIcon;
		/**
		 * image holds a group's single picture, while image1 to image9 are the member slots filled
		 * in order by setImageOfGroup.
		 */
		ImageView image;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;
		ImageView image7;
		ImageView image8;
		ImageView image9;

		ImageView addcontact;
		TextView user_id;
		TextView group_id;
		ImageView contactRow;
		TextView headTitle;
		TextView txtTitle;
		TextView txtMessage;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RowItemContacts row_pos = rowItem.get(position);
		int type = getItemViewType(position);
		// A reused view swaps this holder for the one in its tag, so only newly inflated rows keep
		// the fresh holder.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.tab_contact_head_new,
						parent, false);
				holder.headTitle = (TextView) convertView
						.findViewById(R.id.headTitle);
			} else if (type == 1) {
				convertView = mInflater.inflate(
						R.layout.select_contact_list_alluser_new, parent, false);

				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.title);

				holder.txtMessage = (TextView) convertView
						.findViewById(R.id.position);
				holder.contactRow = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
				holder.addcontact = (ImageView) convertView.findViewById(R.id.addcontact);
			} else {
				convertView = mInflater.inflate(
						R.layout.select_contact_list_group_new, parent, false);

				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.title);
				holder.txtMessage = (TextView) convertView
						.findViewById(R.id.position);
				holder.contactRow = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.group_id = (TextView) convertView
						.findViewById(R.id.group_id);
				holder.image = (ImageView) convertView.findViewById(R.id.icon);
				holder.addcontact = (ImageView) convertView.findViewById(R.id.addcontact);

				holder.image1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.icon2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.icon3);
				holder.image4 = (ImageView) convertView.findViewById(R.id.icon4);
				holder.image5 = (ImageView) convertView.findViewById(R.id.icon5);
				holder.image6 = (ImageView) convertView.findViewById(R.id.icon6);
				holder.image7 = (ImageView) convertView.findViewById(R.id.icon7);
				holder.image8 = (ImageView) convertView.findViewById(R.id.icon8);
				holder.image9 = (ImageView) convertView.findViewById(R.id.icon9);
			}
			// Storing the holder lets later binds skip findViewById, and the view-type split
			// guarantees the cached fields match this row's layout.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		/** set the header title **/
		if (type == 0) {
			holder.headTitle.setText(row_pos.getTitle());
		} else if (type == 1) {
			Boolean check = false;
			// Scans the selected keys for an exact match with this user's id and stops at the
			// first hit.
			Iterator myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
			while (myVeryOwnIterator.hasNext()) {
				String key = (String) myVeryOwnIterator.next();
				if(key.equals(row_pos.getUser_id())){
					check =true;
					break;
				}
			}
			if(check){
				// The tag "2" plus the added drawable and primary background mark a selected row,
				// and "1" with a transparent background marks an unselected one, so the button's
				// tag reflects the state shown.
				holder.addcontact.setTag("2");
				holder.addcontact.setImageResource(R.drawable.contacts_button_added);
				holder.addcontact.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
			}else{
				holder.addcontact.setTag("1");
				holder.addcontact.setImageResource(R.drawable.button_add);
				holder.addcontact.setBackgroundColor(Color.TRANSPARENT);
			}

			String image_url = row_pos.getImage();
			if (image_url != null && !image_url.isEmpty()) {
				Glide.with(context).load(image_url).fitCenter().into(holder.imgIcon);
			} else{
				holder.imgIcon.setImageResource(R.drawable.defaultuserimg_sq);
			}
			String filter = _search.toString();
			String itemValue = row_pos.getFullname();

			// Match ignores case by lowercasing both strings with Locale.US. With filter "an" and
			// name "Jordan", startPos is 4 and endPos 6, so "an" turns bold in the primary colour
			// while the rest keeps its case. With no match, the whole name is shown uppercased.
			int startPos = itemValue.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));
			int endPos = startPos + filter.length();
			if (startPos != -1) {
				Spannable spannable = new SpannableString(itemValue);

				ColorStateList highlightedcolor = new ColorStateList(new int[][]{new int[]{}},new int[] {ContextCompat.getColor(context, R.color.primary)});

				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, highlightedcolor, null);
				spannable.setSpan(highlightSpan, startPos, endPos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtTitle.setText(spannable);
			} else {
				holder.txtTitle.setText(itemValue.toUpperCase());
			}
			// The second line repeats the same search on the title but highlights with normal
			// weight and shows unmatched titles unchanged.
			itemValue  = row_pos.getTitle();

			startPos = itemValue.toLowerCase(Locale.US)
					.indexOf(filter.toLowerCase(Locale.US));
			endPos = startPos + filter.length();
			if (startPos != -1) {
				Spannable spannable = new SpannableString(itemValue);

				ColorStateList highlightedcolor = new ColorStateList(new int[][]{new int[]{}},new int[] {ContextCompat.getColor(context, R.color.primary)});

				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, highlightedcolor, null);
				spannable.setSpan(highlightSpan, startPos, endPos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtMessage.setText(spannable);
			} else {
				holder.txtMessage.setText(itemValue);
			}
			holder.user_id.setText(row_pos.getUser_id());
		} else {
			Boolean check = false;
			Iterator myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
			while (myVeryOwnIterator.hasNext()) {
				String key = (String) myVeryOwnIterator.next();
				if(key.equals(row_pos.getGroup_id())){
					check =true;
					break;
				}
			}
			if(check){
				holder.addcontact.setTag("2");
				holder.addcontact.setImageResource(R.drawable.contacts_button_added);
				holder.addcontact.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
			}else{
				holder.addcontact.setTag("1");
				holder.addcontact.setImageResource(R.drawable.button_add);
				holder.addcontact.setBackgroundColor(Color.TRANSPARENT);
			}

			String image_url = row_pos.getImage();
			// A non-empty URL shows the single group picture and hides all nine slots. Otherwise,
			// only type "G" builds the member mosaic, and other types keep whatever pictures the
			// recycled view last had.
			if(image_url != null){
				if (image_url != null && !image_url.isEmpty()) {
					holder.image.setVisibility(View.VISIBLE);
					hideGroupSlots(holder, 0);
					Glide.with(context).load(image_url).fitCenter().into(holder.image);
				} else if (row_pos.getType().equals("G")) {
					setImageOfGroup(holder,row_pos);
				}
			} else if (row_pos.getType().equals("G")) {
				setImageOfGroup(holder,row_pos);
			}

			// The name is uppercased before matching, so a highlighted group name is displayed in
			// upper case as well.
			String itemValue = row_pos.getFullname().toUpperCase();
			String filter = _search.toString();
			int startPos = itemValue.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));
			int endPos = startPos + filter.length();
			if (startPos != -1) {
				Spannable spannable = new SpannableString(itemValue);

				ColorStateList highlightedcolor = new ColorStateList(new int[][]{new int[]{}},new int[] {ContextCompat.getColor(context, R.color.primary)});

				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, highlightedcolor, null);
				spannable.setSpan(highlightSpan, startPos, endPos,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtTitle.setText(spannable);
			} else {
				holder.txtTitle.setText(row_pos.getFullname().toUpperCase());
			}
			// The message line of a group row shows its member count instead of a title.
			holder.txtMessage.setText(String.valueOf(row_pos.getUsers_count()));
			holder.group_id.setText(row_pos.getGroup_id());
		}

		// Only rows beyond every position seen so far animate, so scrolling back up does not
		// replay the slide-in.
		if (position > lastPosition) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.up_form_buttom);
			convertView.startAnimation(anim);
			lastPosition = position;
		}
		return convertView;
	}

	/**
	 * Hides the single picture and puts member i's picture into slot i for the first nine members,
	 * ignoring any further members. Slots from the member count onward are then hidden: with 4
	 * members, slots 1 to 4 show and 5 to 9 disappear, and an empty list hides all nine.
	 */
	private void setImageOfGroup(ViewHolder viewHolder, RowItemContacts row_pos) {
		int loader = R.drawable.defaultuserimg_sq;
		viewHolder.image.setVisibility(View.GONE);
		List<User> users  = row_pos.getUsers_in_group();
		int j= users.size();
		for(int i=0;i<j;i++) {
			User u = users.get(i);
			if(i == 0) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image1,loader);
			} else if(i == 1) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image2,loader);
			} else if(i == 2) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image3,loader);
			} else if(i == 3) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image4,loader);
			} else if(i == 4) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image5,loader);
			} else if(i == 5) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image6,loader);
			} else if(i == 6) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image7,loader);
			} else if(i == 7) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image8,loader);
			} else if(i == 8) {
				setImageforUserInGroup(u.getprofile_img3(),viewHolder.image9,loader);
			}
		}
		hideGroupSlots(viewHolder, j);
	}

	/**
	 * from 0 hides every slot, and from 9 or more hides none because the loop never runs.
	 */
	private void hideGroupSlots(ViewHolder h, int from) {
		ImageView[] slots = {h.image1, h.image2, h.image3, h.image4, h.image5, h.image6, h.image7, h.image8, h.image9};
		for (int i = from; i < slots.length; i++) {
			slots[i].setVisibility(View.GONE);
		}
	}

	/**
	 * The slot is made visible first, since a recycled view may have hidden it. Without a URL,
	 * Glide.clear cancels any pending load into this view, so a picture requested for a previous
	 * row cannot replace the placeholder. With a URL, loading uses Contextor's context and a 40 by
	 * 40 size.
	 */
	private void setImageforUserInGroup(String image_url, ImageView image, int loader) {
		image.setVisibility(View.VISIBLE);
		if (image_url != null && !image_url.isEmpty()) {
			Glide.with(Contextor.getInstance().getContext()).load(image_url).override(40,40).fitCenter().into(image);
		} else {
			Glide.clear(image);
			image.setImageResource(loader);
		}
	}
}
