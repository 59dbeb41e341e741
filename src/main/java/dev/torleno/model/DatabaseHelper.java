/*
 * Defines the schema of the app's local SQLite database "connected.db" through the platform's
 * SQLiteOpenHelper: public string constants name each table and column, and private CREATE
 * statements are built from them. On a fresh install the helper calls onCreate, which runs every
 * CREATE statement once. On an existing install whose stored version is lower than
 * DATABASE_VERSION, it calls onUpgrade instead. That method adds tables and columns only where
 * existsColumnInTable or isTableExists report them missing, so it can run on databases from any
 * older version. Other code reads and writes rows using the public name constants, so those
 * strings must stay in step with the CREATE statements.
 */
package dev.torleno.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The constructor only records the name and version. The platform opens or creates the file on the
 * first getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
 * runs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The file name under the app's database directory. Changing it starts a new empty database
	 * and leaves the old file and its data behind.
	 */
	private static final String DATABASE_NAME = "connected.db";
	/**
	 * Raising this number makes the platform call onUpgrade on devices that hold an older version,
	 * for example onUpgrade(db, 13, 14). Any table or column added to a CREATE string below also
	 * needs a guarded step in onUpgrade, or upgraded installs will lack it while fresh installs
	 * have it.
	 */
	private static final int DATABASE_VERSION = 14;

	/*	users	*/
	public static final String TABLE_USERS = "users";
	/**
	 * This holds the same string "user_id" as COLUMN_USER_ID, COLUMN_USER_CREATE and
	 * COLUMN_FAVORITE_USER_ID, so all four refer to one column name and are interchangeable in
	 * queries.
	 */
	public static final String COLUMN_ID = "user_id";
	public static final String COLUMN_EMPLOYEECODE = "employee_code";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_FIRSTNAME = "firstname";
	public static final String COLUMN_LASTNAME = "lastname";
	public static final String COLUMN_NICKNAME = "nickname";
	public static final String COLUMN_DEVICE_ID = "device_id";
	public static final String COLUMN_DEVICE_ANDROID_ID = "device_android_id";
	public static final String COLUMN_PROFILE_IMG = "profile_img";
	public static final String COLUMN_PROFILE_IMG2 = "profile_img2";
	public static final String COLUMN_PROFILE_IMG3 = "profile_img3";
	public static final String COLUMN_PROFILE_IMG_BLUR = "profile_img_blur";
	public static final String COLUMN_DATE_OF_BIRTH = "date_of_birth";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_ADDRESS_LAT = "address_lat";
	public static final String COLUMN_ADDRESS_LON = "address_lon";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_USER_TYPE = "user_type";
	/**
	 * Stored as TEXT like almost every column here, so callers compare and parse these values as
	 * strings.
	 */
	public static final String COLUMN_FAVORITE = "favorite";

	/*	group images	*/
	public static final String TABLE_GROUP_IMAGES = "group_images";
	/**
	 * COLUMN_FAVORITE_GROUP_ID holds the same "group_id" string.
	 */
	public static final String COLUMN_GROUP_ID = "group_id";
	public static final String COLUMN_USER_ID = "user_id";

	/*	groups	*/
	public static final String TABLE_GROUPS = "groups";
	public static final String COLUMN_GROUP_NAME = "group_name";
	public static final String COLUMN_GROUP_USERS_IMAGE = "group_user_image";
	public static final String COLUMN_GROUP_TYPE = "group_type";
	public static final String COLUMN_GROUP_IMAGE = "group_image";
	public static final String COLUMN_GROUP_IMAGE_BLUR = "group_image_blur";
	/**
	 * "createdate" is reused as the creation-time column name in chats, message, albums,
	 * album_pictures and most message side tables. It is also the value of
	 * COLUMN_STICKER_CREATEDATE and COLUMN_STICKERH_CREATEDATE.
	 */
	public static final String COLUMN_GROUP_CREATEDATE = "createdate";
	/**
	 * This is the only INTEGER column in the groups table, so SQLite compares and sorts it as a
	 * number rather than as text.
	 */
	public static final String COLUMN_GROUP_NUM_NO = "num_no";
	public static final String COLUMN_GROUP_LAST_CHAT = "last_chat";
	public static final String COLUMN_GROUP_LAST_USER= "last_user";
	public static final String COLUMN_GROUP_USER_CREATE= "user_create";
	public static final String COLUMN_GROUP_CHAT_NOTIFICATION = "chat_notification";
	public static final String COLUMN_GROUP_UPDATEUSERTIME = "updateusertime";

	public static final String TABLE_GROUP_USERS = "group_users";
	public static final String COLUMN_GROUP_USERS_UPDATETIME = "updatetime";

	public static final String TABLE_FAVORITE = "favorite";
	public static final String COLUMN_MY_ID = "my_id";

	/*	sticker 	*/
	public static final String TABLE_STICKER = "stickers";
	/**
	 * Primary key of stickers. Because it is declared INTEGER PRIMARY KEY, SQLite uses it as the
	 * rowid.
	 */
	public static final String COLUMN_STICKER_ID = "std_id";
	/**
	 * Same string as COLUMN_STICKERH_ID ("st_id"), so a stickers row and a sticker_head row share
	 * this column name.
	 */
	public static final String COLUMN_STICKER_STID = "st_id";
	public static final String COLUMN_STICKER_NAME = "std_name";
	public static final String COLUMN_STICKER_CODE = "std_code";
	public static final String COLUMN_STICKER_PHOTO_SMALL = "photo_small";
	public static final String COLUMN_STICKER_PHOTO = "photo";
	public static final String COLUMN_STICKER_PATH_SMALL = "path_small";
	public static final String COLUMN_STICKER_PATH_BIG = "path_big";
	public static final String COLUMN_STICKER_STATUS = "status";
	public static final String COLUMN_STICKER_CREATEDATE = "createdate";

	/*	sticker freq	*/
	public static final String TABLE_STICKER_FREQ = "sticker_freq";

	/*	sticker head 	*/
	public static final String TABLE_STICKER_HEAD = "sticker_head";
	/**
	 * Declared INTEGER PRIMARY KEY in sticker_head, so it is the rowid there.
	 */
	public static final String COLUMN_STICKERH_ID = "st_id";
	public static final String COLUMN_STICKERH_NAME = "st_name";
	public static final String COLUMN_STICKERH_STATUS = "status";
	public static final String COLUMN_STICKERH_PHOTO = "photo";
	public static final String COLUMN_STICKERH_PATH = "path";
	public static final String COLUMN_STICKERH_TYPE = "st_type";
	public static final String COLUMN_STICKERH_CREATEDATE = "createdate";

	/*	contact	*/
	public static final String TABLE_CONTACTTYPE = "contact_type";
	public static final String COLUMN_CT_ID = "ct_id";
	public static final String COLUMN_CT_VALUE = "ct_value";
	public static final String COLUMN_CT_TYPE = "ct_type";
	public static final String COLUMN_CT_ICON = "ct_icon";
	public static final String COLUMN_CT_CREATEDATE = "create_date";

	public static final String TABLE_CONTACTTYPE_USER = "contact_type_user";
	/**
	 * The generic column name "value". It is reused for a text column in chats and in
	 * message_comment, not only in contact_type_user.
	 */
	public static final String COLUMN_CTU_VALUE= "value";
	/*	chat	*/
	public static final String TABLE_CHAT = "chats";
	public static final String COLUMN_CHAT_ID = "id";
	/**
	 * "status" is also the value of COLUMN_STATUS, COLUMN_STICKER_STATUS and
	 * COLUMN_STICKERH_STATUS. It is the status column in groups, chats and both album tables.
	 */
	public static final String COLUMN_GROUP_STATUS = "status";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_C_IMAGE = "c_image";
	public static final String COLUMN_S_IMAGE = "s_image";
	/**
	 * Declared INTEGER in chats, unlike most flags here, so callers store and read it as a number.
	 */
	public static final String COLUMN_READED = "readed";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_FILE_PATH = "file_path";
	public static final String COLUMN_FILE_SIZE = "file_size";
	public static final String COLUMN_FILE_TITLE = "file_title";
	public static final String COLUMN_USER_CREATE = "user_id";
	public static final String COLUMN_RECENT_UPDATE = "recent_update";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_VIDEO_TYPE = "video_type";
	public static final String COLUMN_VIDEO_IMAGE = "video_image";
	public static final String COLUMN_WEB_NAME = "web_name";
	public static final String COLUMN_WEB_TITLE = "web_title";
	public static final String COLUMN_WEB_IMAGE = "web_image";
	public static final String COLUMN_ALBUM_ID = "album_id";
	public static final String COLUMN_COUNT_ANS = "count_ans";
	public static final String COLUMN_VIDEO = "video";
	public static final String COLUMN_ALBUM_NAME = "album_name";

	/*	setting	*/
	public static final String TABLE_SETTING = "setting";
	public static final String COLUMN_FONT_SIZE = "font_size";
	public static final String COLUMN_FONT_NAME = "font_name";
	public static final String COLUMN_WALLPAPER = "wallpaper";
	public static final String COLUMN_WALLPAPER_ID = "wallpaper_id";
	public static final String COLUMN_WALLPAPER_NAME = "wallpaper_name";

	/*	calendar	*/
	public static final String TABLE_MESSAGE = "message";
	public static final String COLUMN_CAL_ID = "cal_id";
	public static final String COLUMN_OLD_ID = "old_id";
	public static final String COLUMN_CAL_DATE = "cal_date";
	public static final String COLUMN_CAL_DATE_TO = "cal_date_to";
	public static final String COLUMN_CAL_DETAIL = "cal_detail";
	public static final String COLUMN_CAL_TYPE = "cal_type";
	public static final String COLUMN_CAL_PHOTO = "cal_photo";
	public static final String COLUMN_CAL_EVENT_TYPE = "cal_event_type";
	public static final String COLUMN_CAL_WHERE = "cal_where";
	public static final String COLUMN_CAL_TEL_US = "cal_tel_us";
	public static final String COLUMN_UNREAD = "unread";
	/**
	 * Although listed under calendar, the users table also uses this column.
	 */
	public static final String COLUMN_TITLE = "title";

	/**
	 * Its CREATE statement gives cal_id INTEGER PRIMARY KEY AUTOINCREMENT, unlike the TEXT key of
	 * message. SQLite therefore assigns each new row an increasing id and does not reuse ids of
	 * deleted rows.
	 */
	public static final String TABLE_MESSAGE_TMP = "message_tmp";

	public static final String TABLE_MESSAGE_USER = "message_user";
	/**
	 * Its cal_id is INTEGER, matching the integer ids generated in message_tmp, while message_user
	 * keeps TEXT ids.
	 */
	public static final String TABLE_MESSAGE_USER_TMP = "message_user_tmp";

	public static final String TABLE_MESSAGE_COMMENT = "message_comment";

	public static final String TABLE_MESSAGE_COMPLETE = "message_complete";

	public static final String TABLE_MESSAGE_EVENTGOING = "message_eventgoing";

	public static final String TABLE_ALBUMS = "albums";
	public static final String TABLE_ALBUMS_TMP = "albums_tmp";
	public static final String COLUMN_COVER_IMAGE = "cover_image";
	/**
	 * The matching column is declared BLOB, so it holds raw bytes rather than a path string.
	 */
	public static final String COLUMN_COVER_IMAGE_BITMAP = "cover_image_bitmap";

	public static final String TABLE_ALBUM_PICTURES = "album_pictures";

	public static final String TABLE_USER_SKILLS = "user_skills";

	public static final String TABLE_FAVORITE_CHAT = "favorite_chat";
	public static final String COLUMN_FAVORITE_USER_ID = "user_id";
	public static final String COLUMN_FAVORITE_GROUP_ID = "group_id";
	/**
	 * Same "chat_id" string as the favorite_chat index below uses.
	 */
	public static final String COLUMN_FAVORITE_CHAT_ID = "chat_id";
	public static final String COLUMN_FAVORITE_ALBUM_ID = "album_id";
	public static final String COLUMN_FAVORITE_CREATEDATE = "createdate";

	/**
	 * user_id is a TEXT primary key, so inserting a second row with the same id fails unless the
	 * caller uses a replace or ignore conflict mode.
	 */
	private static final String DATABASE_USRS_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_USERS + "( " +
			COLUMN_ID + " TEXT PRIMARY KEY," +
			COLUMN_EMPLOYEECODE + " TEXT," +
			COLUMN_TITLE + " TEXT," +
			COLUMN_USERNAME + " TEXT," +
			COLUMN_FIRSTNAME + " TEXT," +
			COLUMN_LASTNAME + " TEXT," +
			COLUMN_NICKNAME + " TEXT," +
			COLUMN_DEVICE_ID + " TEXT," +
			COLUMN_DEVICE_ANDROID_ID + " TEXT," +
			COLUMN_PROFILE_IMG + " TEXT," +
			COLUMN_PROFILE_IMG2 + " TEXT," +
			COLUMN_PROFILE_IMG3 + " TEXT," +
			COLUMN_PROFILE_IMG_BLUR + " TEXT," +
			COLUMN_DATE_OF_BIRTH + " TEXT," +
			COLUMN_ADDRESS + " TEXT," +
			COLUMN_ADDRESS_LAT + " TEXT," +
			COLUMN_ADDRESS_LON + " TEXT," +
			COLUMN_STATUS + " TEXT," +
			COLUMN_USER_TYPE + " TEXT," +
			COLUMN_FAVORITE + " TEXT" +
			");";

	/**
	 * There is no primary key or unique constraint, so the same group_id and user_id pair can
	 * appear in several rows. Callers that refresh this table need to delete the old rows first if
	 * they want no duplicates.
	 */
	private static final String DATABASE_GROUP_IMAGES_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_GROUP_IMAGES + "( " +
			COLUMN_GROUP_ID + " TEXT," +
			COLUMN_PROFILE_IMG + " TEXT," +
			COLUMN_PROFILE_IMG2 + " TEXT," +
			COLUMN_PROFILE_IMG3 + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_FIRSTNAME + " TEXT," +
			COLUMN_LASTNAME + " TEXT" +
			");";

	/**
	 * group_id is the TEXT primary key. updateusertime is also added by onUpgrade for databases
	 * created before it was part of this statement.
	 */
	private static final String DATABASE_GROUPS_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_GROUPS + "( " +
			COLUMN_GROUP_ID + " TEXT PRIMARY KEY," +
			COLUMN_GROUP_NAME + " TEXT," +
			COLUMN_GROUP_TYPE + " TEXT," +
			COLUMN_GROUP_IMAGE + " TEXT," +
			COLUMN_GROUP_IMAGE_BLUR + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT," +
			COLUMN_GROUP_NUM_NO + " INTEGER," +
			COLUMN_GROUP_LAST_CHAT + " TEXT," +
			COLUMN_GROUP_LAST_USER + " TEXT," +
			COLUMN_GROUP_STATUS + " TEXT," +
			COLUMN_GROUP_USER_CREATE + " TEXT," +
			COLUMN_GROUP_CHAT_NOTIFICATION + " TEXT," +
			COLUMN_GROUP_UPDATEUSERTIME + " TEXT," +
			COLUMN_GROUP_USERS_IMAGE + " TEXT" +
			");";

	/**
	 * Has no primary key, so membership rows are unique only if the callers keep them so. The same
	 * layout carries an updatetime column per membership row.
	 */
	private static final String DATABASE_GROUP_USERS_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_GROUP_USERS + "( " +
			COLUMN_GROUP_ID + " TEXT ," +
			COLUMN_ID + " TEXT," +
			COLUMN_GROUP_TYPE + " TEXT," +
			COLUMN_GROUP_USERS_UPDATETIME + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_GROUP_USERS + "` (`" + COLUMN_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `group_id_index` ON `" + TABLE_GROUP_USERS + "` (`" + COLUMN_GROUP_ID + "` ASC);";

	/**
	 * Pairs a user_id with a my_id. With no key, repeated favorites are possible unless callers
	 * check first.
	 */
	private static final String DATABASE_FAVORITE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + "( " +
			COLUMN_ID + " TEXT ," +
			COLUMN_MY_ID + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_FAVORITE + "_user` (`" + COLUMN_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `my_id_index` ON `" + TABLE_FAVORITE + "_user` (`" + COLUMN_MY_ID + "` ASC);";

	/**
	 * std_code is a TEXT column next to the integer key, so lookups by code compare strings.
	 */
	private static final String DATABASE_STICKER_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_STICKER + "( " +
			COLUMN_STICKER_ID + " INTEGER PRIMARY KEY," +
			COLUMN_STICKER_STID + " INTEGER," +
			COLUMN_STICKER_NAME + " TEXT," +
			COLUMN_STICKER_CODE + " TEXT," +
			COLUMN_STICKER_PHOTO_SMALL + " TEXT," +
			COLUMN_STICKER_PHOTO + " TEXT," +
			COLUMN_STICKER_PATH_SMALL + " TEXT," +
			COLUMN_STICKER_PATH_BIG + " TEXT," +
			COLUMN_STICKER_STATUS + " TEXT," +
			COLUMN_STICKER_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `std_code_index` ON `" + TABLE_STICKER + "` (`" + COLUMN_STICKER_CODE + "` ASC);";

	/**
	 * Holds only a code and a date per row, one row per use. Any frequency must come from counting
	 * or grouping rows by std_code.
	 */
	private static final String DATABASE_STICKER_FREQ_CREATE = "create table " + TABLE_STICKER_FREQ + "( " +
			COLUMN_STICKER_CODE + " TEXT ," +
			COLUMN_STICKER_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `std_code_index` ON `" + TABLE_STICKER_FREQ + "` (`" + COLUMN_STICKER_CODE + "` ASC);";

	private static final String DATABASE_STICKER_HEAD_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_STICKER_HEAD + "( " +
			COLUMN_STICKERH_ID + " INTEGER PRIMARY KEY," +
			COLUMN_STICKERH_NAME + " TEXT," +
			COLUMN_STICKERH_STATUS + " TEXT," +
			COLUMN_STICKERH_PHOTO + " TEXT," +
			COLUMN_STICKERH_PATH + " TEXT," +
			COLUMN_STICKERH_TYPE + " TEXT," +
			COLUMN_STICKERH_CREATEDATE + " TEXT);";

	/**
	 * ct_id is the integer key. contact_type_user refers to it through its own ct_id column,
	 * declared INTEGER there too.
	 */
	private static final String DATABASE_CONTACT_TYPE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTTYPE + "( " +
			COLUMN_CT_ID + " INTEGER PRIMARY KEY," +
			COLUMN_CT_VALUE + " TEXT," +
			COLUMN_CT_TYPE + " TEXT," +
			COLUMN_CT_ICON + " TEXT," +
			COLUMN_CT_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `ct_type_index` ON `" + TABLE_CONTACTTYPE + "` (`" + COLUMN_CT_TYPE + "` ASC);";

	/**
	 * One row per user and contact type with its value. No key is set, so a user can hold several
	 * rows for the same ct_id.
	 */
	private static final String DATABASE_CONTACT_TYPE_USER_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTTYPE_USER + "( " +
			COLUMN_ID + " TEXT," +
			COLUMN_CT_ID + " INTEGER," +
			COLUMN_CTU_VALUE + " TEXT," +
			COLUMN_CT_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_CONTACTTYPE_USER + "` (`" + COLUMN_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `ct_id_index` ON `" + TABLE_CONTACTTYPE_USER + "` (`" + COLUMN_CT_ID + "` ASC);";

	/**
	 * Keyed by the TEXT message id. A fresh table has 29 columns in this order, so album_id sits
	 * at index 23. On an upgraded database, columns added by ALTER TABLE come after the older
	 * ones, so the order differs and cursors must be read by column name, not position. The raw
	 * names album_update, album_count and album_photo have no constants and must be spelled
	 * exactly as here wherever they are used.
	 */
	private static final String DATABASE_CHATS_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT + "( " +
			COLUMN_CHAT_ID + " TEXT PRIMARY KEY," +
			COLUMN_GROUP_ID + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_CTU_VALUE + " TEXT," +
			COLUMN_IMAGE + " TEXT," +
			COLUMN_S_IMAGE + " TEXT," +
			COLUMN_C_IMAGE + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT," +
			COLUMN_GROUP_STATUS + " TEXT," +
			COLUMN_READED + " INTEGER," +
			COLUMN_WIDTH + " INTEGER," +
			COLUMN_HEIGHT + " INTEGER," +
			COLUMN_TYPE + " TEXT," +
			COLUMN_FILE_PATH + " TEXT," +
			COLUMN_FILE_SIZE + " TEXT," +
			COLUMN_FILE_TITLE + " TEXT," +
			COLUMN_LATITUDE + " TEXT," +
			COLUMN_LONGITUDE + " TEXT," +
			COLUMN_VIDEO_TYPE + " TEXT," +
			COLUMN_WEB_NAME + " TEXT," +
			COLUMN_WEB_TITLE + " TEXT," +
			COLUMN_WEB_IMAGE + " TEXT," +
			COLUMN_VIDEO + " TEXT," +
			COLUMN_ALBUM_ID + " TEXT," +
			COLUMN_ALBUM_NAME + " TEXT," +
			"album_update TEXT," +
			"album_count TEXT," +
			"album_photo TEXT," +
			COLUMN_VIDEO_IMAGE + " TEXT" +
			");" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_CHAT + "` (`" + COLUMN_USER_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `group_id_index` ON `" + TABLE_CHAT + "` (`" + COLUMN_GROUP_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `album_id_index` ON `" + TABLE_CHAT + "` (`" + COLUMN_ALBUM_ID + "` ASC);";

	/**
	 * Has no key, so nothing in the schema limits it to one settings row. Callers decide whether
	 * to update an existing row or insert one.
	 */
	private static final String DATABASE_SETTING_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_SETTING + "( " +
			COLUMN_FONT_SIZE + " TEXT ," +
			COLUMN_FONT_NAME + " TEXT," +
			COLUMN_WALLPAPER + " TEXT," +
			COLUMN_WALLPAPER_ID + " TEXT," +
			COLUMN_WALLPAPER_NAME + " TEXT" +
			");";

	/**
	 * Keyed by a TEXT cal_id. It also keeps old_id. width and height are TEXT here, unlike the
	 * INTEGER columns of the same names in chats and album_pictures.
	 */
	private static final String DATABASE_MESSAGE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + "( " +
			COLUMN_CAL_ID + " TEXT PRIMARY KEY," +
			COLUMN_OLD_ID + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_CAL_DATE + " TEXT," +
			COLUMN_CAL_DATE_TO + " TEXT," +
			COLUMN_CAL_DETAIL + " TEXT," +
			COLUMN_CAL_TYPE + " TEXT," +
			COLUMN_CAL_PHOTO + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT," +
			COLUMN_COUNT_ANS + " INTEGER," +
			COLUMN_CAL_EVENT_TYPE + " TEXT," +
			COLUMN_CAL_WHERE + " TEXT," +
			COLUMN_CAL_TEL_US + " TEXT," +
			COLUMN_UNREAD + " TEXT," +
			COLUMN_WIDTH + " TEXT," +
			COLUMN_HEIGHT + " TEXT" +
			");" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE + "` (`" + COLUMN_USER_ID + "` ASC);";

	/**
	 * Mirrors message without old_id and with an integer autoincrement key, so a row can be
	 * inserted before any TEXT id exists for it.
	 */
	private static final String DATABASE_MESSAGE_TMP_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_TMP + "( " +
			COLUMN_CAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_CAL_DATE + " TEXT," +
			COLUMN_CAL_DATE_TO + " TEXT," +
			COLUMN_CAL_DETAIL + " TEXT," +
			COLUMN_CAL_TYPE + " TEXT," +
			COLUMN_CAL_PHOTO + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT," +
			COLUMN_COUNT_ANS + " INTEGER," +
			COLUMN_CAL_EVENT_TYPE + " TEXT," +
			COLUMN_CAL_WHERE + " TEXT," +
			COLUMN_CAL_TEL_US + " TEXT," +
			COLUMN_UNREAD + " TEXT," +
			COLUMN_WIDTH + " TEXT," +
			COLUMN_HEIGHT + " TEXT" +
			");" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE_TMP + "` (`" + COLUMN_USER_ID + "` ASC);";

	/**
	 * Links one cal_id to users and groups, with no key, so one message can have many rows here.
	 */
	private static final String DATABASE_MESSAGE_USER_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_USER + "( " +
			COLUMN_CAL_ID + " TEXT ," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_GROUP_ID + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `cal_id_index` ON `" + TABLE_MESSAGE_USER + "` (`" + COLUMN_CAL_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `group_id_index` ON `" + TABLE_MESSAGE_USER + "` (`" + COLUMN_GROUP_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE_USER + "` (`" + COLUMN_USER_ID + "` ASC);";

	private static final String DATABASE_MESSAGE_USER_TMP_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_USER_TMP + "( " +
			COLUMN_CAL_ID + " INTEGER ," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_GROUP_ID + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `cal_id_index` ON `" + TABLE_MESSAGE_USER_TMP + "` (`" + COLUMN_CAL_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `group_id_index` ON `" + TABLE_MESSAGE_USER_TMP + "` (`" + COLUMN_GROUP_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE_USER_TMP + "` (`" + COLUMN_USER_ID + "` ASC);";

	/**
	 * Each comment is keyed by its own TEXT "id" and points at its message through cal_id.
	 */
	private static final String DATABASE_MESSAGE_COMMENT_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_COMMENT + "( " +
			COLUMN_CHAT_ID + " TEXT PRIMARY KEY," +
			COLUMN_CAL_ID + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_CTU_VALUE + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `cal_id_index` ON `" + TABLE_MESSAGE_COMMENT + "` (`" + COLUMN_CAL_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE_COMMENT + "` (`" + COLUMN_USER_ID + "` ASC);";

	private static final String DATABASE_MESSAGE_COMPLETE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_COMPLETE + "(" +
			COLUMN_CAL_ID + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `cal_id_index` ON `" + TABLE_MESSAGE_COMPLETE + "` (`" + COLUMN_CAL_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE_COMPLETE + "` (`" + COLUMN_USER_ID + "` ASC);";

	/**
	 * One row per user and message with a type column. Without a key, a second answer from the
	 * same user adds a row unless callers delete or update the first.
	 */
	private static final String DATABASE_MESSAGE_EVENTGOING_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_EVENTGOING + "(" +
			COLUMN_CAL_ID + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_TYPE + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `cal_id_index` ON `" + TABLE_MESSAGE_EVENTGOING + "` (`" + COLUMN_CAL_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_MESSAGE_EVENTGOING + "` (`" + COLUMN_USER_ID + "` ASC);";

	/**
	 * albums and albums_tmp have the same columns, so a row from one can be copied into the other
	 * by column name. onUpgrade adds user_id and recent_update to older copies of albums, and
	 * recent_update to older copies of albums_tmp.
	 */
	private static final String DATABASE_ALBUMS = "CREATE TABLE IF NOT EXISTS " + TABLE_ALBUMS + "(" +
			COLUMN_ALBUM_ID + " TEXT PRIMARY KEY," +
			COLUMN_GROUP_ID + " TEXT," +
			COLUMN_ALBUM_NAME + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_COVER_IMAGE + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT," +
			COLUMN_COVER_IMAGE_BITMAP + " BLOB," +
			COLUMN_GROUP_STATUS + " TEXT," +
			COLUMN_RECENT_UPDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_ALBUMS + "` (`" + COLUMN_USER_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `group_id_index` ON `" + TABLE_ALBUMS + "` (`" + COLUMN_GROUP_ID + "` ASC);";

	/**
	 * Same layout as albums. Its column list must change together with albums if rows move between
	 * them.
	 */
	private static final String DATABASE_ALBUMS_TMP = "CREATE TABLE IF NOT EXISTS " + TABLE_ALBUMS_TMP + "(" +
			COLUMN_ALBUM_ID + " TEXT PRIMARY KEY," +
			COLUMN_GROUP_ID + " TEXT," +
			COLUMN_ALBUM_NAME + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_COVER_IMAGE + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT," +
			COLUMN_COVER_IMAGE_BITMAP + " BLOB," +
			COLUMN_GROUP_STATUS + " TEXT," +
			COLUMN_RECENT_UPDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_ALBUMS_TMP + "` (`" + COLUMN_USER_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `group_id_index` ON `" + TABLE_ALBUMS_TMP + "` (`" + COLUMN_GROUP_ID + "` ASC);";

	/**
	 * Pictures are keyed by their own TEXT "id" and grouped by album_id. width and height are
	 * INTEGER, as in chats.
	 */
	private static final String DATABASE_ALBUM_PICTURES = "CREATE TABLE IF NOT EXISTS " + TABLE_ALBUM_PICTURES + "(" +
			COLUMN_CHAT_ID + " TEXT PRIMARY KEY," +
			COLUMN_ALBUM_ID + " TEXT," +
			COLUMN_IMAGE + " TEXT," +
			COLUMN_S_IMAGE + " TEXT," +
			COLUMN_C_IMAGE + " TEXT," +
			COLUMN_USER_ID + " TEXT," +
			COLUMN_WIDTH + " INTEGER," +
			COLUMN_HEIGHT + " INTEGER," +
			COLUMN_FILE_SIZE + " TEXT," +
			COLUMN_GROUP_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS `album_id_index` ON `" + TABLE_ALBUM_PICTURES + "` (`" + COLUMN_ALBUM_ID + "` ASC);" +
			"CREATE INDEX IF NOT EXISTS `user_id_index` ON `" + TABLE_ALBUM_PICTURES + "` (`" + COLUMN_USER_ID + "` ASC);";

	/**
	 * Stores one row per skill. The skill column name is a raw string with no constant.
	 */
	private static final String DATABASE_USER_SKILLS_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_SKILLS + "( " +
			COLUMN_ID + " TEXT ," +
			"skill TEXT);";

	/**
	 * Each row can name a chat or an album for a user. These index statements use plain names
	 * rather than backquoted ones.
	 */
	private static final String DATABASE_FAVORITE_CHAT =  "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE_CHAT + "( " +
			COLUMN_FAVORITE_USER_ID + " TEXT," +
			COLUMN_FAVORITE_GROUP_ID + " TEXT," +
			COLUMN_FAVORITE_CHAT_ID + " TEXT," +
			COLUMN_FAVORITE_ALBUM_ID + " TEXT," +
			COLUMN_FAVORITE_CREATEDATE + " TEXT);" +
			"CREATE INDEX IF NOT EXISTS favorite_chat_user_id ON " + TABLE_FAVORITE_CHAT + " (" + COLUMN_FAVORITE_USER_ID + ");" +
			"CREATE INDEX IF NOT EXISTS favorite_chat_chat_id ON " + TABLE_FAVORITE_CHAT + " (" + COLUMN_FAVORITE_CHAT_ID + ");" +
			"CREATE INDEX IF NOT EXISTS favorite_chat_album_id ON " + TABLE_FAVORITE_CHAT + " (" + COLUMN_FAVORITE_ALBUM_ID + ");";

	/**
	 * Passing null as the cursor factory makes queries return the platform's default cursor type.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Runs only when the database file does not exist yet, inside the platform's transaction. No
	 * statement here declares a foreign key, so the order of the CREATE calls does not affect
	 * whether they succeed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//users
		db.execSQL(DATABASE_USRS_CREATE);
		// group images
		db.execSQL(DATABASE_GROUP_IMAGES_CREATE);
		//groups
		db.execSQL(DATABASE_GROUPS_CREATE);
		//group users
		db.execSQL(DATABASE_GROUP_USERS_CREATE);
		//favorite users
		db.execSQL(DATABASE_FAVORITE_CREATE);
		//sticker
		db.execSQL(DATABASE_STICKER_CREATE);
		//sticker freq
		db.execSQL(DATABASE_STICKER_FREQ_CREATE);
		//sticker head
		db.execSQL(DATABASE_STICKER_HEAD_CREATE);
		//contact type
		db.execSQL(DATABASE_CONTACT_TYPE_CREATE);
		//contact type user
		db.execSQL(DATABASE_CONTACT_TYPE_USER_CREATE);
		//chats
		db.execSQL(DATABASE_CHATS_CREATE);
		//setting
		db.execSQL(DATABASE_SETTING_CREATE);
		//message
		db.execSQL(DATABASE_MESSAGE_CREATE);
		//message tmp
		db.execSQL(DATABASE_MESSAGE_TMP_CREATE);
		//message user
		db.execSQL(DATABASE_MESSAGE_USER_CREATE);
		//message user tmp
		db.execSQL(DATABASE_MESSAGE_USER_TMP_CREATE);
		//message comment
		db.execSQL(DATABASE_MESSAGE_COMMENT_CREATE);
		//message complete
		db.execSQL(DATABASE_MESSAGE_COMPLETE_CREATE);
		//message eventgoing
		db.execSQL(DATABASE_MESSAGE_EVENTGOING_CREATE);
		//albums
		db.execSQL(DATABASE_ALBUMS);
		//albums tmp
		db.execSQL(DATABASE_ALBUMS_TMP);
		//album pictures
		db.execSQL(DATABASE_ALBUM_PICTURES);
		// user skill
		db.execSQL(DATABASE_USER_SKILLS_CREATE);
		// favorite chat
		db.execSQL(DATABASE_FAVORITE_CHAT);
	}

	/**
	 * Makes no DROP or data copy: every step only adds a missing table or column, so existing rows
	 * are kept. A column added with ALTER TABLE ADD COLUMN is NULL in all old rows. Only the six
	 * tables checked below are created here, so every other table must already exist from an
	 * earlier onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The platform calls onUpgrade only when the stored version is lower, so this test always
		// passes there. For example onUpgrade(db, 10, 14) runs every check below and skips any
		// table or column already present.
		if(newVersion > oldVersion){
			// favorite chat
			if(!isTableExists(db, TABLE_FAVORITE_CHAT, false)){
				db.execSQL(DATABASE_FAVORITE_CHAT);
			}
			// group images
			if(!isTableExists(db, TABLE_GROUP_IMAGES, false)){
				db.execSQL(DATABASE_GROUP_IMAGES_CREATE);
			}
			// user skill
			if(!isTableExists(db, TABLE_USER_SKILLS, false)){
				db.execSQL(DATABASE_USER_SKILLS_CREATE);
			}
			// albums
			if(!isTableExists(db, TABLE_ALBUMS, false)){
				db.execSQL(DATABASE_ALBUMS);
			}
			//albums tmp
			if(!isTableExists(db, TABLE_ALBUMS_TMP, false)){
				db.execSQL(DATABASE_ALBUMS_TMP);
			}
			//album pictures
			if(!isTableExists(db, TABLE_ALBUM_PICTURES, false)){
				db.execSQL(DATABASE_ALBUM_PICTURES);
			}
			// Each check is made separately, so a database that already gained some of these
			// columns in an earlier upgrade gets only the ones it lacks. Running ALTER TABLE ADD
			// COLUMN for a column that exists would throw and abort the upgrade.
			if(!existsColumnInTable(db, TABLE_GROUPS, COLUMN_GROUP_UPDATEUSERTIME)){
				db.execSQL("ALTER TABLE " + TABLE_GROUPS + " ADD COLUMN " + COLUMN_GROUP_UPDATEUSERTIME + " TEXT;");
			}
			// album_id is the one added column that also gets its index in a separate statement,
			// so lookups by album_id on upgraded chat tables have it too.
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_ALBUM_ID)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_ALBUM_ID + " TEXT;");
				db.execSQL("CREATE INDEX IF NOT EXISTS `album_id_index` ON `" + TABLE_CHAT + "` (`" + COLUMN_ALBUM_ID + "` ASC);");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_ALBUM_NAME)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_ALBUM_NAME + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, "album_update")){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN album_update TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, "album_count")){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN album_count TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, "album_photo")){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN album_photo TEXT;");
			}
			// user_type is the last column of the users CREATE string, and older users tables get
			// it only through this step.
			if(!existsColumnInTable(db, TABLE_USERS, COLUMN_USER_TYPE)){
				db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN " + COLUMN_USER_TYPE + " TEXT;");
			}
			// Adds user_id to old albums tables. albums_tmp is not given this column here, only
			// recent_update below.
			if(!existsColumnInTable(db, TABLE_ALBUMS, COLUMN_USER_ID)){
				db.execSQL("ALTER TABLE " + TABLE_ALBUMS + " ADD COLUMN " + COLUMN_USER_ID + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_LATITUDE)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_LATITUDE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_LONGITUDE)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_LONGITUDE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_ALBUMS, COLUMN_RECENT_UPDATE)){
				db.execSQL("ALTER TABLE " + TABLE_ALBUMS + " ADD COLUMN " + COLUMN_RECENT_UPDATE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_ALBUMS_TMP, COLUMN_RECENT_UPDATE)){
				db.execSQL("ALTER TABLE " + TABLE_ALBUMS_TMP + " ADD COLUMN " + COLUMN_RECENT_UPDATE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_VIDEO_TYPE)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_VIDEO_TYPE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_VIDEO_IMAGE)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_VIDEO_IMAGE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_WEB_NAME)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_WEB_NAME + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_WEB_TITLE)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_WEB_TITLE + " TEXT;");
			}
			if(!existsColumnInTable(db, TABLE_CHAT, COLUMN_WEB_IMAGE)){
				db.execSQL("ALTER TABLE " + TABLE_CHAT + " ADD COLUMN " + COLUMN_WEB_IMAGE + " TEXT;");
			}
		}

	}

	/**
	 * Reports whether a table has a column. It asks SQLite for a result with zero rows; the cursor
	 * still carries the full column list, and getColumnIndex returns -1 for a missing name. For
	 * example, on a fresh chats table "album_id" gives index 23 and true, while on an older chats
	 * table without it the result is -1 and false. Any exception, such as a missing table, also
	 * gives false. The table name is pasted into the SQL, so it must be a plain table name such as
	 * one of the constants.
	 */
	public boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck){
		Cursor mCursor = null;
		try {
			// LIMIT 0 means no row data is read, only the column metadata.
			mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
			int index = mCursor.getColumnIndex(columnToCheck);

			if(index != -1){
				return true;
			}else {
				return false;
			}

		}catch (Exception Exp){
			return false;
		} finally {
			// Runs on the true, false and exception paths alike, so the cursor is closed whichever
			// way the method returns.
			if(mCursor != null){
				mCursor.close();
			}
		}
	}

	/**
	 * Checks sqlite_master for the table name and returns true when at least one entry has it.
	 * With openDb false it uses the given handle as is, which onUpgrade needs. With openDb true it
	 * ensures it works on a handle from getReadableDatabase, opening one if the given handle is
	 * null or closed.
	 */
	public boolean isTableExists(SQLiteDatabase mDatabase, String tableName, boolean openDb) {
		if(openDb) {
			if(mDatabase == null || !mDatabase.isOpen()) {
				mDatabase = getReadableDatabase();
			}

			// A handle that reports it is not read-only is closed here, including one the caller
			// passed in. After a call with openDb true, the caller must not keep using the handle
			// it passed.
			if(!mDatabase.isReadOnly()) {
				mDatabase.close();
				mDatabase = getReadableDatabase();
			}
		}

		// tbl_name also matches index and trigger entries that belong to the table, and DISTINCT
		// collapses those into one row. The name is bound as a parameter, and the equals
		// comparison is case-sensitive, so callers must pass the exact stored name, as the
		// lower-case constants are.
		Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
		if(cursor!=null) {
			// A count above zero means the table exists. The cursor is closed before either return
			// so it is never left open.
			if(cursor.getCount()>0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

}
