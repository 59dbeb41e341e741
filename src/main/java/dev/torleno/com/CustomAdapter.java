package dev.torleno.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.model.User;

import java.util.List;
import java.util.Locale;

/**
 * List adapter for the chat list. Each row is a section header, a one-to-one chat (type "C") or a
 * group chat, and the current search term is shown bold and coloured in titles and last messages.
 */
public class CustomAdapter extends BaseAdapter {
	private final Context context;
	private final List<Group> rowItem;
	private String _search = "";
	private final LayoutInflater mInflater;

	CustomAdapter(Context context, List<Group> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
		this.mInflater = (LayoutInflater) context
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

	/**
	 * This is the index of the first equal element, so duplicate entries share the lower id.
	 */
	@Override
	public long getItemId(int position) {
		return rowItem.indexOf(getItem(position));
	}

	/**
	 * This must match the distinct values getItemViewType returns (0, 1, 2), because ListView only
	 * hands back recycled views of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A non-null style type marks a header row (2) and wins over the chat type. Otherwise "C"
		// gives 0 and any other type gives 1, so getType must not be null on non-header rows.
		Group row_pos = rowItem.get(position);
		return row_pos.getStyle_type() != null ? 2 :(row_pos.getType().equals("C") ? 0 : 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Group row_pos = rowItem.get(position);
		final int type = getItemViewType(position);
		String filter = _search.toString();
		String itemValue;
		// Each layout fills only its own holder fields. Type 2 holders have just headValue, and
		// type 0 holders have no profileImage2..4 or groupCount.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 2) {

				convertView = mInflater.inflate(R.layout.tab_chat_list_head,
						parent, false);
				holder.headValue = (TextView) convertView
						.findViewById(R.id.headValue);
			} else if (type == 0) {
				convertView = mInflater.inflate(R.layout.tab_chat_list_new,
						parent, false);

				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.title);

				holder.txtMessage = (TextView) convertView
						.findViewById(R.id.message);

				holder.txtCreatedate = (TextView) convertView
						.findViewById(R.id.createdate);

				holder.layout_main_chat_list = (ConstraintLayout) convertView
						.findViewById(R.id.layout_main_chat_list);

				holder.profileImage1 = (ImageView) convertView
						.findViewById(R.id.profileImage1);

				holder.buble = (TextView) convertView
						.findViewById(R.id.buble);
			} else {
				convertView = mInflater.inflate(R.layout.tab_chat_list_group_new, parent,
						false);

				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.title);

				holder.txtMessage = (TextView) convertView
						.findViewById(R.id.message);

				holder.txtCreatedate = (TextView) convertView
						.findViewById(R.id.createdate);

				holder.layout_main_chat_list = (ConstraintLayout) convertView
						.findViewById(R.id.layout_main_chat_list);

				holder.profileImage1 = (ImageView) convertView
						.findViewById(R.id.profileImage1);

				holder.profileImage2 = (ImageView) convertView
						.findViewById(R.id.profileImage2);

				holder.profileImage3 = (ImageView) convertView
						.findViewById(R.id.profileImage3);

				holder.profileImage4 = (ImageView) convertView
						.findViewById(R.id.profileImage4);

				holder.groupCount = (TextView) convertView
						.findViewById(R.id.group_count);


				holder.buble = (TextView) convertView
						.findViewById(R.id.buble);

			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == 2) {

			holder.headValue.setText(row_pos.getStyle_type());

		} else {

			if (type == 0) {
				List<User> users = row_pos.getUserListinGroup();
				// Title and picture are reset first because the view may come from another row.
				// The loop skips the current user, and for several other members the last one seen
				// wins. If none has a first name, itemValue stays empty and "Empty Room" remains.
				holder.txtTitle.setText("Empty Room");
				Glide.clear(holder.profileImage1);
				holder.profileImage1.setImageResource(R.drawable.defaultuserimg_sq);

				itemValue = "";
				for (User user : users) {

					if (!user.getId().equals(ConfigSingleton.getInstantce().getUser_id()) &&
							user.getprofile_img2() != null && !user.getprofile_img2().isEmpty()) {

						Glide.with(parent.getContext()).load(user.getprofile_img2()).dontAnimate()
								.fitCenter().placeholder(R.drawable.defaultuserimg_sq).override(40, 40)
								.into(holder.profileImage1);

					} else if (!user.getId().equals(ConfigSingleton.getInstantce().getUser_id()) &&
							(user.getprofile_img2() == null || user.getprofile_img2().isEmpty())) {

						holder.profileImage1.setImageResource(R.drawable.defaultuserimg_sq);
					}

					if (user.getFirstname() != null && !user.getId().equals(ConfigSingleton.getInstantce().getUser_id())) {
						itemValue = user.getFirstname()+" "+ user.getLastname();
					}
				}


			} else {
				// i numbers members 1..4 in list order, and members past the fourth get no slot.
				// All four slots are hidden first so slots from a recycled, larger group do not
				// stay visible. A member without an image still takes a slot with the default
				// picture.
				int i = 1;
				List<User> users = row_pos.getUserListinGroup();

				holder.profileImage1.setVisibility(View.GONE);
				holder.profileImage2.setVisibility(View.GONE);
				holder.profileImage3.setVisibility(View.GONE);
				holder.profileImage4.setVisibility(View.GONE);
				Glide.clear(holder.profileImage1);
				Glide.clear(holder.profileImage2);
				Glide.clear(holder.profileImage3);
				Glide.clear(holder.profileImage4);

				for (User user : users) {



					if (user.getprofile_img3() != null && !user.getprofile_img3().isEmpty()) {
						switch(i){
							case 1:
								holder.profileImage1.setVisibility(View.VISIBLE);
								Glide.with(parent.getContext()).load(user.getprofile_img3())
										.placeholder(R.drawable.defaultuserimg_sq)
										.into(holder.profileImage1);
								break;
							case 2:
								holder.profileImage2.setVisibility(View.VISIBLE);
								Glide.with(parent.getContext()).load(user.getprofile_img3())
										.placeholder(R.drawable.defaultuserimg_sq)
										.into(holder.profileImage2);
								break;
							case 3:
								holder.profileImage3.setVisibility(View.VISIBLE);
								Glide.with(parent.getContext()).load(user.getprofile_img3())
										.placeholder(R.drawable.defaultuserimg_sq)
										.into(holder.profileImage3);
								break;
							case 4:
								holder.profileImage4.setVisibility(View.VISIBLE);
								Glide.with(parent.getContext()).load(user.getprofile_img3())
										.placeholder(R.drawable.defaultuserimg_sq)
										.into(holder.profileImage4);
								break;
							default:
								break;
						}
					} else {
						switch(i){
							case 1:
								holder.profileImage1.setVisibility(View.VISIBLE);
								holder.profileImage1.setImageResource(R.drawable.defaultuserimg_sq);
								break;
							case 2:
								holder.profileImage2.setVisibility(View.VISIBLE);
								holder.profileImage2.setImageResource(R.drawable.defaultuserimg_sq);
								break;
							case 3:
								holder.profileImage3.setVisibility(View.VISIBLE);
								holder.profileImage3.setImageResource(R.drawable.defaultuserimg_sq);
								break;
							case 4:
								holder.profileImage4.setVisibility(View.VISIBLE);
								holder.profileImage4.setImageResource(R.drawable.defaultuserimg_sq);
								break;
						}


					}
					i++;
				}
				// The count comes from the group record, not from the size of the user list.
				holder.groupCount.setText( String.valueOf(row_pos.getUserInGroup()));

				itemValue = "";
			}

			// Any non-"C" row shows its name in upper case, replacing the name built above.
			if (!row_pos.getType().equals("C")) {
				itemValue = row_pos.getName().toUpperCase(); // SET TO CAPITAL
				holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}

			// Both sides are lower-cased with Locale.US so the match ignores case the same way
			// everywhere. For filter "an" and title "ANNA", startPos is 0 and endPos is 2,
			// spanning "AN".
			int startPos = itemValue.toLowerCase(Locale.US).indexOf(
					filter.toLowerCase(Locale.US));
			int endPos = startPos + filter.length();

			// An empty filter makes indexOf return 0, so the empty-search check is what stops a
			// zero-length span.
			if (startPos != -1 && !_search.equals("")) {
				Spannable spannable = new SpannableString(itemValue);
				ColorStateList highlightedcolor = new ColorStateList(
						new int[][]{new int[]{}},
						new int[]{ContextCompat.getColor(context, R.color.primary)});
				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(
						null, Typeface.BOLD, -1, highlightedcolor, null);
				spannable.setSpan(highlightSpan, startPos, endPos,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtTitle.setText(spannable);
			} else if (!itemValue.equals("")) {
				holder.txtTitle.setText(itemValue);
			}

			// The last message must not be null. It is highlighted the same way as the title.
			itemValue = row_pos.getLast_chat();

			startPos = itemValue.toLowerCase(Locale.US).indexOf(
					filter.toLowerCase(Locale.US));
			endPos = startPos + filter.length();

			if (startPos != -1 && !_search.equals("")) {
				Spannable spannable = new SpannableString(itemValue);
				ColorStateList highlightedcolor = new ColorStateList(
						new int[][]{new int[]{}},
						new int[]{ContextCompat.getColor(context, R.color.primary)});
				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(
						null, Typeface.BOLD, -1, highlightedcolor, null);
				spannable.setSpan(highlightSpan, startPos, endPos,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtMessage.setText(spannable);
			} else {
				holder.txtMessage.setText(itemValue);
			}


			holder.txtCreatedate.setText(ConfigSingleton.getInstantce().genTimePageChatShort(ConfigSingleton.getInstantce().returnTimeZone(row_pos.getCreatedate()))
			);

			final ViewHolder holder1 = holder;
			// The title is read at click time, so a highlighted title reaches ChatWindow as plain
			// text. Listeners are replaced on every bind, so they always act on the row now shown.
			holder.layout_main_chat_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ChatWindow.class);
					i.putExtra("TITLE", holder1.txtTitle.getText().toString());

					if (row_pos.getChat_id() != null) {
						i.putExtra("chat_id_default", row_pos.getChat_id());
					}
					i.putExtra("group_id", row_pos.getId());
					// Unread messages set the bubble flag both globally and in the intent.
					if (row_pos.getNum_no() > 0) {
						ConfigSingleton.getInstantce().setBubleChat(true);
						i.putExtra("bubleChat", true);
					}
					context.startActivity(i);
				}
			});

			holder.layout_main_chat_list.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final CharSequence[] items = {context.getResources().getString(R.string.delete_chat),
							context.getResources().getString(R.string.cancel)};
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {


							// Only item 0, delete, changes data. It updates the group status in
							// the database and then asks the chat fragment to reload.
							if (item == 0) {

								Database.getInstantce().getGroupsDataSource()
										.updateStatusInGroup(row_pos.getId());

								IChatFragment.getInstance().setUpdateListenerData();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					return true;
				}
			});

			// Both branches set visibility and colour, because a recycled view keeps whatever the
			// previous row left.
			if(row_pos.getNum_no() > 0){
				holder.buble.setVisibility(View.VISIBLE);
				holder.buble.setText(String.valueOf(row_pos.getNum_no()));
				holder.txtMessage.setTextColor(Color.parseColor("#333333"));
			}else{
				holder.buble.setVisibility(View.GONE);
				holder.txtMessage.setTextColor(Color.parseColor("#BABABA"));
			}
		}

		return convertView;
	}

	/**
	 * This only stores the term. Rows redraw with it only once the list re-binds them.
	 */
	public void updateReceiptsList(String search) {
		_search = search;
	}

	private class ViewHolder {

		TextView txtTitle;
		TextView txtMessage;
		TextView txtCreatedate;

		TextView headValue;

		ConstraintLayout layout_main_chat_list;

		ImageView profileImage1;
		ImageView profileImage2;
		ImageView profileImage3;
		ImageView profileImage4;

		TextView groupCount;
		TextView buble;

	}

}
