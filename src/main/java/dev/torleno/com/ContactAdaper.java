/*
 * Feeds a list screen of contacts, where each RowItemContacts becomes one of four row kinds based
 * on its type string: a profile header, a section heading, a single contact or a group. getView
 * inflates the layout for that kind only when no recycled view is given, caches its child views in
 * a ViewHolder kept as the view's tag, and then hands the holder to a show method that fills in
 * text and attaches click handlers. Taps start detail, chat, profile-edit or message screens
 * through intents, and long presses open a dialog that copies row text to the clipboard. Pictures
 * are loaded with Glide; a group with no picture of its own shows a grid of up to nine member
 * pictures instead.
 */
package dev.torleno.com;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.acs.ChatACS;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import java.util.List;

public class ContactAdaper extends BaseAdapter {
	Context context;
	/**
	 * Backing rows, read directly on every call, so count, items and view types always follow the
	 * list's current contents.
	 */
	final List<RowItemContacts> rowItem;
	LayoutInflater mInflater;

	ContactAdaper(Context context, List<RowItemContacts> rowItem) {
		this.context = context;
		this.rowItem = rowItem;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* private view holder class */
	private class ViewHolder {
		TextView title;
		TextView profileName;
		TextView profileTitle;
		TextView statGroupNumber;
		TextView statContactsNumber;
		TextView user_id;
		TextView buble;
		TextView group_id;
		TextView headTitle;
		FloatingActionButton contact_edit;
		ImageView icon;
		ImageView icon1;
		ImageView icon2;
		ImageView icon3;
		ImageView icon4;
		ImageView icon5;
		ImageView icon6;
		ImageView icon7;
		ImageView icon8;
		ImageView icon9;
		ImageView chatIcon;
		ImageView emialIcon;
		ImageView imageView2;
		ImageView profileImage;
		TextView position;
		ImageView contactRow;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the four values getItemViewType can return (0 to 3), so the list only
		// recycles a view into a row of the same kind.
		return 4;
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
		// indexOf returns the position of the first element equal to this item, so equal
		// duplicates share one id.
		return rowItem.indexOf(getItem(position));
	}

	@Override
	public int getItemViewType(int i) {
		// Maps the item's type string to a view type: "header" gives 0, "head" gives 1, "user"
		// gives 2, and any other string, group rows included, gives 3. A null type throws here.
		RowItemContacts item = rowItem.get(i);
		int x;
		if (item.getType().equals("header")) {
			x = 0;
		} else if (item.getType().equals("head")) {
			x = 1;
		} else if (item.getType().equals("user")) {
			x = 2;
		} else {
			x = 3;
		}
		return x;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RowItemContacts row_pos = rowItem.get(position);
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// Inflation and the findViewById lookups happen only for a new view. A recycled view
		// already carries its holder as its tag, and because view types keep kinds apart, that
		// holder has the fields the switch below needs.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.tab_contact_header_new, parent, false);
				holder.statGroupNumber = (TextView) convertView.findViewById(R.id.statGroupNumber);
				holder.statContactsNumber = (TextView) convertView.findViewById(R.id.statContactsNumber);
				holder.profileName = (TextView) convertView.findViewById(R.id.profileName);
				holder.profileTitle = (TextView) convertView.findViewById(R.id.profileTitle);
				holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
				holder.contact_edit = (FloatingActionButton) convertView.findViewById(R.id.contact_edit);
			} else if (type == 1) {
				convertView = mInflater.inflate(R.layout.tab_contact_head_new, parent, false);
				holder.headTitle = (TextView) convertView.findViewById(R.id.headTitle);
			} else if (type == 2) {
				convertView = mInflater.inflate(R.layout.tab_contact_list_alluser_new, parent, false);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.position = (TextView) convertView.findViewById(R.id.position);
				holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
				holder.buble = (TextView) convertView.findViewById(R.id.buble);

				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);

				holder.contactRow = (ImageView) convertView.findViewById(R.id.imageView2);
			} else {
				convertView = mInflater.inflate(R.layout.tab_contact_list_group_new, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.position = (TextView) convertView.findViewById(R.id.position);
				holder.buble = (TextView) convertView.findViewById(R.id.buble);
				holder.contactRow = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.group_id = (TextView) convertView.findViewById(R.id.group_id);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);
				holder.emialIcon = (ImageView) convertView.findViewById(R.id.emialIcon);
				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
				holder.icon3 = (ImageView) convertView.findViewById(R.id.icon3);
				holder.icon4 = (ImageView) convertView.findViewById(R.id.icon4);
				holder.icon5 = (ImageView) convertView.findViewById(R.id.icon5);
				holder.icon6 = (ImageView) convertView.findViewById(R.id.icon6);
				holder.icon7 = (ImageView) convertView.findViewById(R.id.icon7);
				holder.icon8 = (ImageView) convertView.findViewById(R.id.icon8);
				holder.icon9 = (ImageView) convertView.findViewById(R.id.icon9);
			}

			// Storing the holder as the tag is what lets the else branch get it back without
			// searching the view tree again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case 0:
			// base row
			showHeadRow(holder, row_pos);
			// Loads the profile picture only when the item has a non-empty image string, cropped
			// to a circle by the custom transformation.
			if (row_pos.getImage() != null && !row_pos.getImage().isEmpty()) {
				Glide.with(parent.getContext())
						.load(row_pos.getImage())
						.transform(new BitmapTransformation[] { new CircleTransformGlide(parent.getContext(), 100) })
						.into(holder.profileImage);
			}
			break;
		case 1:
			holder.headTitle.setText(row_pos.getTitle());
			break;
		case 2:
			// contact row
			showContactRow(holder, row_pos);
			break;
		case 3:
			// group list_row
			showGroupRow(holder, row_pos);
			break;
		}

		return convertView;
	}

	/**
	 * Binds a group row. Handlers are attached again on every bind, replacing those of whatever
	 * row this view showed before, so each one captures the current row_pos.
	 */
	private void showGroupRow(final ViewHolder holder, final RowItemContacts row_pos) {
		// set bubble
		if (row_pos.getBuble() != null && !row_pos.getBuble().equals("0")) {
			holder.buble.setVisibility(View.VISIBLE);
			holder.buble.setText(row_pos.getBuble());
		} else {
			holder.buble.setVisibility(View.GONE);
		}

		// send email to group
		holder.emialIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, MessagesSelectType.class);
				i.putExtra("group_id", row_pos.getGroup_id());
				context.startActivity(i);
			}
		});

		// open tab chat
		holder.chatIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set bubble clear when open chat
				if (row_pos.getBuble() != null && !row_pos.getBuble().equals("0")) {
					ConfigSingleton.getInstantce().setBubleChat(true);
				}
				Intent i = new Intent(context, ChatWindow.class);
				i.putExtra("TITLE", holder.title.getText().toString());
				i.putExtra("group_id", row_pos.getGroup_id());
				context.startActivity(i);
			}
		});

		// findViewById returns null when a layout lacks the id, and this check skips both handlers
		// in that case.
		if (holder.contactRow != null) {
			holder.contactRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ContactGroupDetails.class);
					i.putExtra("TITLE", holder.title.getText().toString());
					// The member count is read back from the position text view, which the end of
					// this method fills with the users count.
					i.putExtra("group_count", holder.position.getText().toString());
					i.putExtra("group_id", row_pos.getGroup_id());
					i.putExtra("pPage", "contact");
					context.startActivity(i);

				}
			});
			holder.contactRow.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CharSequence[] group_items = {context.getResources().getString(R.string.copy_group),
							context.getResources().getString(R.string.cancel)};

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(group_items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								// API level 11 and up use the content ClipboardManager with
								// ClipData. Older levels fall back to the text ClipboardManager.
								if (Build.VERSION.SDK_INT >= 11) {
									android.content.ClipboardManager cb = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									ClipData clip = ClipData.newPlainText("text label", holder.title.getText());
									cb.setPrimaryClip(clip);
								} else {
									android.text.ClipboardManager cb = (android.text.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cb.setText(holder.title.getText());
								}
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					// Returning true consumes the long press, so no ordinary click fires after it.
					return true;
				}
			});
		}
		String image_url = row_pos.getImage();
		// If the group has its own picture, it is shown in the single icon and the nine grid slots
		// are hidden so a recycled view shows no stale grid. If the picture is null or empty, only
		// type "G" rows build the member grid; other rows leave the icons as they are.
		if (image_url != null) {
			if (!image_url.equals("")) {
				holder.icon.setVisibility(View.VISIBLE);
				hideGroupSlots(holder);
				Glide.with(Contextor.getInstance().getContext()).load(image_url).fitCenter().into(holder.icon);
			} else {
				if (row_pos.getType().equals("G")) {
					setImageOfGroup(holder, row_pos);
				}
			}
		} else {
			if (row_pos.getType().equals("G")) {
				setImageOfGroup(holder, row_pos);
			}
		}

		// set fields
		holder.title.setText(row_pos.getFullname().toUpperCase());
		holder.position.setText(String.valueOf(row_pos.getUsers_count()));
		holder.group_id.setText(row_pos.getGroup_id());
	}

	/**
	 * Hides the single icon and every slot, then fills slots in member order: member 0 goes to
	 * icon1 and member 8 to icon9. A group of three shows icon1 to icon3 and keeps the other six
	 * hidden. Members after the ninth are not shown.
	 */
	private void setImageOfGroup(ViewHolder viewHolder, RowItemContacts row_pos) {
		int loader = R.drawable.defaultuserimg_sq;
		viewHolder.icon.setVisibility(View.GONE);
		hideGroupSlots(viewHolder);
		// The member list must be non-null, since size() is called on it.
		List<User> users = row_pos.getUsers_in_group();
		for (int i = 0, j = users.size(); i < j; i++) {
			User u = users.get(i);
			if (i == 0) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon1, loader);
			} else if (i == 1) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon2, loader);
			} else if (i == 2) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon3, loader);
			} else if (i == 3) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon4, loader);
			} else if (i == 4) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon5, loader);
			} else if (i == 5) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon6, loader);
			} else if (i == 6) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon7, loader);
			} else if (i == 7) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon8, loader);
			} else if (i == 8) {
				setImageforUserInGroup(u.getprofile_img3(), viewHolder.icon9, loader);
			}
		}
	}

	/**
	 * Hides all nine grid slots. It runs before any slot is filled, so slots left over from a
	 * larger group on a recycled view disappear.
	 */
	private void hideGroupSlots(ViewHolder h) {
		ImageView[] slots = { h.icon1, h.icon2, h.icon3, h.icon4, h.icon5, h.icon6, h.icon7, h.icon8, h.icon9 };
		for (ImageView slot : slots) {
			slot.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the slot visible and loads the picture resized to 40 by 40. With no picture,
	 * Glide.clear cancels any pending load on this view first, so a request started for an earlier
	 * row cannot later replace the default image.
	 */
	private void setImageforUserInGroup(String image_url, ImageView image, int loader) {
		image.setVisibility(View.VISIBLE);
		if (image_url != null && !image_url.isEmpty()) {
			Glide.with(Contextor.getInstance().getContext()).load(image_url).override(40, 40).fitCenter().into(image);
		} else {
			Glide.clear(image);
			image.setImageResource(loader);
		}
	}

	/**
	 * Binds the profile header. Clicking the picture opens the details of this user with clickChat
	 * set to "no", and the edit button opens the profile editor.
	 */
	private void showHeadRow(ViewHolder holder, final RowItemContacts row_pos) {
		holder.statGroupNumber.setText(row_pos.getGroups_count());
		holder.statContactsNumber.setText(row_pos.getUsers_count());
		holder.profileName.setText(row_pos.getFullname());
		holder.profileTitle.setText(row_pos.getTitle());

		holder.profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ContactDetails.class);
				try {
					i.putExtra("TITLE", row_pos.getFullname());
					i.putExtra("USER_ID", row_pos.getUser_id());
					i.putExtra("clickChat", "no");
				} catch (Exception e) {
					e.printStackTrace();
				}
				context.startActivity(i);
			}
		});
		holder.contact_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ProfileEditWindow.class);
				context.startActivity(i);
			}
		});

	}

	/**
	 * Binds a single contact row. The click handler opens contact details with clickChat set to
	 * "open", and a long press offers to copy the name or the title.
	 */
	private void showContactRow(ViewHolder holder, final RowItemContacts row_pos) {
		// set bubble
		if (row_pos.getBuble() != null && !row_pos.getBuble().equals("0")) {
			holder.buble.setVisibility(View.VISIBLE);
			holder.buble.setText(row_pos.getBuble());
		} else {
			holder.buble.setVisibility(View.GONE);
		}
		// set chat visibility
		if (!(Database.getInstantce().getUsersDataSource().getUserType(row_pos.getUser_id()).equals("T"))
				&& !(ConfigSingleton.getInstantce().getUser_type().equals("T"))) {
			// open tab chat
			holder.chatIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// set bubble clear when open chat
					if (row_pos.getBuble() != null && !row_pos.getBuble().equals("0")) {
						ConfigSingleton.getInstantce().setBubleChat(true);
					}

					// Looks up an existing chat group for the pair of users. An empty result means
					// none exists yet.
					String group_id = Database.getInstantce().getGroupsDataSource()
							.getGroupIdByName(row_pos.getUser_id(), MyUser.getUserId());

					if (!group_id.equals("")) {
						Intent i = new Intent(context, ChatWindow.class);
						i.putExtra("TITLE", holder.title.getText().toString());
						i.putExtra("group_id", group_id);
						context.startActivity(i);
					} else {
						String group_name_create;
						// The new group name joins the two user ids in brackets. For example, user
						// 12 opening chat with user 7 gives "[12_7]".
						group_name_create = "[" + ConfigSingleton.getInstantce().getUser_id() + "_"
								+ row_pos.getUser_id() + "]";

						// create/open new group for single user
						ChatACS.createGroupId(context, ConfigSingleton.getInstantce().getUser_id(),
								row_pos.getUser_id(), group_name_create, holder.title.getText().toString());
					}
				}
			});
		} else {
			// Clearing the listener keeps a recycled view from keeping the chat action of an
			// earlier row that allowed chat.
			holder.chatIcon.setOnClickListener(null);
		}

		holder.contactRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final CharSequence[] user_items = {context.getResources().getString(R.string.copy_name),
						context.getResources().getString(R.string.copy_title),
						context.getResources().getString(R.string.cancel)};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setItems(user_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						// copy name
						if (item == 0) {
							if (Build.VERSION.SDK_INT >= 11) {
								android.content.ClipboardManager cb = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("text label", holder.title.getText());
								cb.setPrimaryClip(clip);
							} else {
								android.text.ClipboardManager cb = (android.text.ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cb.setText(holder.title.getText());
							}
							dialog.dismiss();
							// copy title
						} else if (item == 1) {
							if (Build.VERSION.SDK_INT >= 11) {
								android.content.ClipboardManager cb = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								// Copy title reads the position view, which holds the contact's
								// title set at the end of this method.
								ClipData clip = ClipData.newPlainText("text label", holder.position.getText());
								cb.setPrimaryClip(clip);
							} else {
								android.text.ClipboardManager cb = (android.text.ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cb.setText(holder.position.getText());
							}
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

		holder.contactRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ContactDetails.class);
				i.putExtra("TITLE", row_pos.getFullname());
				i.putExtra("USER_ID", row_pos.getUser_id());
				i.putExtra("clickChat", "open");
				context.startActivity(i);
			}
		});

		String image_url = row_pos.getImage();
		// A non-empty picture loads at 72 by 72 with the default image as placeholder. Otherwise a
		// fixed default image is loaded from a remote address at the same size.
		if (image_url != null && !image_url.isEmpty()) {
			Glide.with(Contextor.getInstance().getContext()).load(image_url).override(72, 72).fitCenter()
			    .placeholder(R.drawable.defaultuserimg_sq).into(holder.icon);
		} else {
			Glide
			    .with(Contextor.getInstance().getContext())
			    .load("https://cdn.example/uploads/user_profile/defaultuserimg_sq.png")
			    .override(72, 72).fitCenter().into(holder.icon);
		}

		// set fields
		holder.title.setText(row_pos.getFullname());
		holder.position.setText(row_pos.getTitle());
		holder.user_id.setText(row_pos.getUser_id());
	}

}
