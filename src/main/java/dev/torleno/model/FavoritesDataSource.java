/*
 * Stores and reads the favorite table, where each row links a my_id to a favorited user_id.
 * bulkInsertFavorite replaces the whole table, getFavoriteStatus and saveFavorite check and flip
 * one pair, and getFavorite joins the pairs with the users table to build User objects. As in the
 * other data sources, open() must run before the data methods, because they call isOpen() on the
 * database field.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.torleno.dao.UserFavoritDao;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDataSource {

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public FavoritesDataSource(DatabaseHelper db) {
		if (dbHelper == null) {
			dbHelper = db;
		}
	}

	public void open() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
	}

	// No-op: the shared database connection is kept open.
	public void close() {
	}

	/**
	 * Here the delete runs inside the transaction, so a failed insert rolls it back and the old
	 * favorites remain. Every row gets the same my_id; user ids are bound as returned, so a null
	 * from getUserId makes bindString throw IllegalArgumentException.
	 */
	public void bulkInsertFavorite(List<UserFavoritDao> favorites, String my_id) {
		long startTime = System.currentTimeMillis();
		if (!database.isOpen()) {
			open();
		}
		String sql = "INSERT INTO favorite (my_id,user_id) VALUES (?,?);";
		SQLiteStatement stmt;

		database.beginTransaction();
		try {
			database.delete("favorite", null, null);
			stmt = database.compileStatement(sql);
			try {
				for (UserFavoritDao user : favorites) {
					stmt.bindString(1, my_id);
					stmt.bindString(2, user.getUserId());
					stmt.execute();
					stmt.clearBindings();
				}
			} finally {
				stmt.close();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT Favorite: " + Long.toString(diff)
				+ "ms");
		close();
	}

	/**
	 * Returns the users favorited by my_id, ordered by first name ignoring case; the inner join
	 * drops a favorite whose user_id has no users row.
	 */
	public List<User> getFavorite(String my_id) {
		if (!database.isOpen()) {
			open();
		}
		List<User> users = new ArrayList<User>();

		String MY_QUERY = "SELECT b.title,b.user_id,b.profile_img,b.profile_img2,b.profile_img3,"
				+ "b.profile_img_blur,b.firstname,b.lastname,b.employee_code"
				+ " FROM favorite a INNER JOIN users b ON a.user_id=b.user_id"
				+ " WHERE a.my_id=? ORDER BY b.firstname COLLATE NOCASE ASC";

		Cursor cursor = database.rawQuery(MY_QUERY,
				new String[] { String.valueOf(my_id) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			User user = cursorToUser(cursor);
			users.add(user);
			cursor.moveToNext();
		}

		cursor.close();

		close();
		return users;
	}

	/**
	 * COUNT(*) yields exactly one row, so column 0 is read after moveToFirst with no empty check;
	 * any count above zero, for example 2 duplicate rows, gives true.
	 */
	public Boolean getFavoriteStatus(String user_id,String MyId) {
		if (!database.isOpen()) {
			open();
		}
		Boolean status = false;

		String MY_QUERY = "SELECT COUNT(*) FROM favorite WHERE my_id=? AND user_id=?";

		Cursor c = database.rawQuery(MY_QUERY,
				new String[] { String.valueOf(MyId), String.valueOf(user_id) });

		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		if (count != 0){
			status = true;
		}

		close();
		return  status;

	}

	/**
	 * Flips one favorite based on its current status: true deletes the pair, false inserts one
	 * row, so callers pass the value from getFavoriteStatus.
	 */
	public void saveFavorite(Boolean status,String user_id,String My_userId){
		if (!database.isOpen()) {
			open();
		}
		if(status){
			String DELETE_QUERY = "DELETE FROM  favorite WHERE my_id=? AND user_id=?";
			database.execSQL(DELETE_QUERY,
					new Object[] { String.valueOf(My_userId), String.valueOf(user_id) });
		}else {
			ContentValues values = new ContentValues();
			values.put("my_id", My_userId);
			values.put("user_id", user_id);

			database.insert("favorite",null, values);
		}

		close();
	}

	/**
	 * Maps the nine columns of getFavorite's SELECT by position, so the two lists must stay in the
	 * same order.
	 */
	private User cursorToUser(Cursor cursor) {
		User users = new User();
		users.setTitle(cursor.getString(0));
		users.setId(cursor
				.getString(1));
		users.setprofile_img(cursor.getString(2));
		users.setprofile_img2(cursor.getString(3));
		users.setprofile_img3(cursor.getString(4));
		users.setprofile_img_blur(cursor.getString(5));
		users.setFirstname(cursor.getString(6));
		users.setLastname(cursor.getString(7));
		users.setCode(cursor.getString(8));
		return users;

	}
}
