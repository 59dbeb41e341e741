/*
 * Gson model of a record whose ids arrive as nested objects carrying a single $id key, with many
 * cal_* string fields, size and flag strings, and two lists: Readed entries under readed and
 * Comments entries under comments. Readed declares its own User_id, and Comments declares its own
 * Id and User_id; these shadow the outer classes of the same names inside those classes. All
 * scalar values are strings, including width and height, so numeric use needs a parse. Absent keys
 * leave their fields null.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields have no access modifier, so other classes in dev.torleno.dao can read and write
 * them without the accessors.
 */
public class MessageACSResponse {

	/**
	 * Bound to a JSON object, not a string; the id text sits in its $id key and is reached through
	 * get_id().get$id().
	 */
	@SerializedName("_id")
	Id _id;
	@SerializedName("user_id")
	User_id user_id;
	@SerializedName("cal_where")
	String cal_where;
	@SerializedName("cal_tel_us")
	String cal_tel_us;
	@SerializedName("cal_date_to")
	String cal_date_to;
	@SerializedName("cal_detail")
	String cal_detail;
	@SerializedName("cal_type")
	String cal_type;
	@SerializedName("createdate")
	String createdate;
	@SerializedName("notification")
	String notification;
	/**
	 * The Java name readeds differs from the JSON key readed; each element becomes a Readed with
	 * its own nested User_id type.
	 */
	@SerializedName("readed")
	List<Readed> readeds;
	@SerializedName("comments")
	List<Comments> comments;
	@SerializedName("cal_event_type")
	String cal_event_type;
	@SerializedName("cal_photo")
	String cal_photo;

	@SerializedName("unread")
	String unread;
	/**
	 * Width and height are kept as strings, so callers must parse them before numeric use.
	 */
	@SerializedName("width")
	String width;
	@SerializedName("height")
	String height;
	@SerializedName("cal_date")
	String cal_date;

	public String getCal_date_to() {
		return cal_date_to;
	}

	public void setCal_date_to(String cal_date_to) {
		this.cal_date_to = cal_date_to;
	}

	public String getCal_where() {
		return cal_where;
	}

	public void setCal_where(String cal_where) {
		this.cal_where = cal_where;
	}

	public String getCal_tel_us() {
		return cal_tel_us;
	}

	public void setCal_tel_us(String cal_tel_us) {
		this.cal_tel_us = cal_tel_us;
	}

	public String getCal_event_type() {
		return cal_event_type;
	}

	public void setCal_event_type(String cal_event_type) {
		this.cal_event_type = cal_event_type;
	}

	public String getCal_photo() {
		return cal_photo;
	}

	public void setCal_photo(String cal_photo) {
		this.cal_photo = cal_photo;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getCal_date() {
		return cal_date;
	}

	public void setCal_date(String cal_date) {
		this.cal_date = cal_date;
	}

	public Id get_id() {
		return _id;
	}

	public void set_id(Id _id) {
		this._id = _id;
	}

	public User_id getUser_id() {
		return user_id;
	}

	public void setUser_id(User_id user_id) {
		this.user_id = user_id;
	}

	public String getCal_detail() {
		return cal_detail;
	}

	public void setCal_detail(String cal_detail) {
		this.cal_detail = cal_detail;
	}

	public String getCal_type() {
		return cal_type;
	}

	public void setCal_type(String cal_type) {
		this.cal_type = cal_type;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	/**
	 * Wrapper for the outer _id object; its only field maps the literal key $id, which is a legal
	 * Java identifier.
	 */
	public static class Id {
		@SerializedName("$id")
		String $id;

		public String get$id() {
			return $id;
		}

		public void set$id(String $id) {
			this.$id = $id;
		}
	}

	public static class User_id {
		@SerializedName("$id")
		String $id;

		public String get$id() {
			return $id;
		}

		public void set$id(String $id) {
			this.$id = $id;
		}
	}

	/**
	 * Inside Readed, the simple name User_id refers to Readed.User_id declared below, not to the
	 * outer MessageACSResponse.User_id. The two types are therefore not interchangeable, even
	 * though both hold one $id string.
	 */
	public static class Readed {
		@SerializedName("user_id")
		User_id user_id;
		@SerializedName("createdate")
		String createdate;

		public String getCreatedate() {
			return createdate;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public User_id getUser_id() {
			return user_id;
		}

		public void setUser_id(User_id user_id) {
			this.user_id = user_id;
		}

		/**
		 * Same shape as the outer User_id but a distinct type; code moving values between them has
		 * to copy the $id string.
		 */
		public static class User_id {
			@SerializedName("$id")
			String $id;

			public String get$id() {
				return $id;
			}

			public void set$id(String $id) {
				this.$id = $id;
			}
		}
	}

	public List<Readed> getReadeds() {
		return readeds;
	}

	public void setReadeds(List<Readed> readeds) {
		this.readeds = readeds;
	}

	public static class Comments {

		/**
		 * Id and User_id here resolve to Comments.Id and Comments.User_id declared below,
		 * shadowing the outer classes of the same names.
		 */
		@SerializedName("_id")
		Id _id;
		@SerializedName("user_id")
		User_id user_id;
		@SerializedName("notification")
		String notification;
		@SerializedName("value")
		String value;
		@SerializedName("createdate")
		String createdate;

		public Id get_id() {
			return _id;
		}

		public void set_id(Id _id) {
			this._id = _id;
		}

		public String getCreatedate() {
			return createdate;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public User_id getUser_id() {
			return user_id;
		}

		public void setUser_id(User_id user_id) {
			this.user_id = user_id;
		}

		public String getNotification() {
			return notification;
		}

		public void setNotification(String notification) {
			this.notification = notification;
		}

		public static class User_id {

			@SerializedName("$id")
			String $id;

			public String get$id() {
				return $id;
			}

			public void set$id(String $id) {
				this.$id = $id;
			}
		}

		/**
		 * Unlike the other id wrappers, its accessors are named get_id and set_id, while still
		 * reading and writing the $id field.
		 */
		public static class Id {

			@SerializedName("$id")
			String $id;

			public String get_id() {
				return $id;
			}

			public void set_id(String _id) {
				this.$id = _id;
			}

		}

	}

	/**
	 * Returns the list Gson built, or null when the JSON had no comments key.
	 */
	public List<Comments> getComments() {
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

}
