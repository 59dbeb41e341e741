/*
 * Local SQLite cache for stickers. The bulk insert methods wipe the stickers or sticker_head table
 * and refill it in one transaction, from parsed DAO lists or from a raw JSON array. The read
 * methods return sticker heads, the stickers of one set, or recently used stickers, and they put
 * the configured S3 base URL in place of the [UPLOAD_URL] placeholder in stored photo paths.
 * insertStickerFrequency stamps a use with the current time, and getStickerFreqDetail sorts by
 * that time. open must run once first, because every method calls isOpen on database.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.config.ConfigSingleton;
import dev.torleno.dao.StickerDao;
import dev.torleno.dao.StickerHeadDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickersDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public StickersDataSource(DatabaseHelper db) {
		if (dbHelper == null) {
			dbHelper = db;
		}
	}

	public void open() throws SQLException {
		if (database == null || (database != null && !database.isOpen())) {
			database = dbHelper.getWritableDatabase();
		}

	}

	public void close() {
	}

	public void bulkInsertStickers2(List<StickerDao> staff) {

		if (!database.isOpen()) {
			open();
		}
		long t = System.currentTimeMillis();

		// This delete runs before the transaction starts and commits on its own, so if an insert
		// fails the table is left empty and the old rows are not restored.
		database.delete("stickers", null, null);
		
		String sql = "INSERT INTO stickers (st_id,std_id,std_name,std_code,photo_small,photo,status,createdate) VALUES (?,?,?,?,?,?,?,?);";
		        
        database.beginTransaction();
        
        SQLiteStatement stmt = null;
        try {
        // One compiled statement is reused for every row, and clearBindings resets its eight
        // parameters between rows.
        stmt = database.compileStatement(sql);
        for (StickerDao p : staff) {

        	        	
            stmt.bindString(1, p.getStId());
            stmt.bindString(2, p.getStdId());
            stmt.bindString(3, p.getStdName());
            stmt.bindString(4, p.getStdCode());
            stmt.bindString(5, p.getPhotoSmall());
            stmt.bindString(6, p.getPhoto());
            stmt.bindString(7, p.getStatus());
            stmt.bindString(8, p.getCreatedate());

            stmt.execute();
            stmt.clearBindings();
        }
        // This is reached only if every row executes. An exception skips it, and endTransaction
        // then rolls back all the inserts.
        database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            database.endTransaction();
        }
        
		close();

		long d = System.currentTimeMillis() - t;

		// Elapsed wall time for the delete and the inserts, printed to standard output.
		System.out.println("Exec Time INSERT Sticker detail: " + Long.toString(d) + "ms");

	}

	public void bulkInsertStickers(JSONArray sticker) {

		if (!database.isOpen()) {
			open();
		}
		long t = System.currentTimeMillis();

		database.delete("stickers", null, null);

		String sql = "INSERT INTO stickers (st_id,std_id,std_name,std_code,photo_small,photo,status,createdate) VALUES (?,?,?,?,?,?,?,?);";

		database.beginTransaction();

		SQLiteStatement stmt = database.compileStatement(sql);
		try {
		for (int i = 0; i < sticker.length(); i++) {
			// An object missing any of the eight keys is skipped without a message. The next
			// object rebinds all eight parameters, so a partly bound row never reaches execute.
			try {
				JSONObject c = sticker.getJSONObject(i);
				stmt.bindString(1, c.getString("st_id"));
				stmt.bindString(2, c.getString("std_id"));
				stmt.bindString(3, c.getString("std_name"));
				stmt.bindString(4, c.getString("std_code"));
				stmt.bindString(5, c.getString("photo_small"));
				stmt.bindString(6, c.getString("photo"));
				stmt.bindString(7, c.getString("status"));
				stmt.bindString(8, c.getString("createdate"));

				stmt.execute();
				stmt.clearBindings();
			} catch (JSONException e) {
			}
		}
		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		close();

		long d = System.currentTimeMillis() - t;

		System.out.println("Exec Time INSERT Sticker detail: " + Long.toString(d) + "ms");

	}

	public String getStickerByCode(String code) {

		if (!database.isOpen()) {
			open();
		}

		// Returned as is when no sticker has this code.
		String url = "";

		String sql = "SELECT photo FROM stickers WHERE std_code=? LIMIT 1";
		Cursor cursor2 = database.rawQuery(sql, new String[] { code });

		if (cursor2.moveToFirst()) {
			url = cursor2.getString(0);
			// For example, a stored "[UPLOAD_URL]/a.png" becomes the configured base followed by
			// "/a.png".
			url = url.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
		}
		
		cursor2.close();
		close();

		return url;
	}
	
	public List<StickerHead> getStickerHead() {

		if (!database.isOpen()) {
			open();
		}

		List<StickerHead> head = new ArrayList<StickerHead>();

		String MY_QUERY = "SELECT st_id, photo FROM sticker_head";
		Cursor cursor = database.rawQuery(MY_QUERY, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StickerHead sticker = cursorToStickerHead(cursor);
			head.add(sticker);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		close();

		return head;
	}
	
	private StickerHead cursorToStickerHead(Cursor cursor) {
		StickerHead head = new StickerHead();

		// The indexes follow the SELECT order: 0 is st_id and 1 is photo.
		head.setSt_id(cursor.getInt(0));
		String url = cursor.getString(1);
		url = url.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
		head.setPhoto(url);

		return head;
	}

	public List<Sticker> getStickerFreqDetail() {

		if (!database.isOpen()) {
			open();
		}

		List<Sticker> stickers = new ArrayList<Sticker>();

		// Newest first. The IN query below has no ORDER BY, so its result order is not bound to
		// follow this one.
		String MY_QUERY = "SELECT std_code FROM sticker_freq ORDER BY sticker_freq.createdate DESC";
		Cursor cursor = database.rawQuery(MY_QUERY, null);

		cursor.moveToFirst();
		String code = "";
		// Build a quoted, comma separated list of recently used codes
		while (!cursor.isAfterLast()) {
			if (code.equals("")) {
				// sqlEscapeString quotes each code and doubles any inner quotes, so codes a and
				// b'c become 'a','b''c'. A NULL code turns into the text 'null' through
				// String.valueOf.
				code = DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0)));
			} else {
				code += "," + DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0)));
			}

			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		// With no recorded uses the second query is skipped and an empty list is returned, which
		// avoids an empty IN().
		if (!code.equals("")) {

			MY_QUERY = "SELECT st_id, std_id, std_code, photo_small,photo FROM stickers WHERE std_code IN(" + code + ")";
			cursor = database.rawQuery(MY_QUERY, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Sticker sticker = cursorToSticker(cursor);
				stickers.add(sticker);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();

		}

		close();

		return stickers;
	}

	public List<Sticker> getStickerDetail(int st_id) {

		if (!database.isOpen()) {
			open();
		}

		List<Sticker> stickers = new ArrayList<Sticker>();

		String MY_QUERY = "SELECT st_id, std_id, std_code, photo_small,photo FROM stickers WHERE st_id=?";
		// The int id is bound as a string parameter, and SQLite compares it against the st_id
		// column.
		Cursor cursor = database.rawQuery(MY_QUERY, new String[] { String.valueOf(st_id) });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Sticker sticker = cursorToSticker(cursor);
			stickers.add(sticker);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		close();

		return stickers;
	}

	private Sticker cursorToSticker(Cursor cursor) {
		Sticker sticker = new Sticker();

		// The indexes follow the SELECT: 0 is st_id, 1 std_id, 2 std_code, 3 photo_small and 4
		// photo.
		sticker.setStd_id(cursor.getInt(1));
		sticker.setSt_id(cursor.getInt(0));
		sticker.setStd_code(cursor.getString(2));
		String url = cursor.getString(3);
		url = url.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
		sticker.setPhoto_small(url);
		String url2 = cursor.getString(4);
		url2 = url2.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
		sticker.setPhoto(url2);

		return sticker;
	}

	public void insertStickerFrequency(String std_code) {
		if (!database.isOpen()) {
			open();
		}

		// Deleting first keeps one row per code, so using a sticker again moves it to the newest
		// position instead of adding a duplicate.
		database.delete("sticker_freq", "std_code = ?", new String[] { String.valueOf(std_code) });

		ContentValues initialValues = new ContentValues();
		initialValues.put("std_code", std_code);
		initialValues.put("createdate", ConfigSingleton.getInstantce().getDateTimeNow());

		database.insert("sticker_freq", null, initialValues);

		close();
	}
	
	public void bulkInsertStickerHead2(List<StickerHeadDao> staff) {

		// Unlike bulkInsertStickers2, the timing here starts before open and so includes it.
		long t = System.currentTimeMillis();
		if (!database.isOpen()) {
			open();
		}

		// As in the sticker insert, this delete commits outside the transaction below.
		database.delete("sticker_head", null, null);

		String sql = "INSERT INTO sticker_head (st_id,st_name,status,photo,st_type,createdate) VALUES (?,?,?,?,?,?);";

		database.beginTransaction();

		SQLiteStatement stmt = null;
		try {
		stmt = database.compileStatement(sql);
		for (StickerHeadDao p : staff) {

			stmt.bindString(1, p.getStId());
			stmt.bindString(2, p.getStName());
			stmt.bindString(3, p.getStatus());
			stmt.bindString(4, p.getPhoto());
			stmt.bindString(5, p.getStType());
			stmt.bindString(6, p.getCreatedate());

			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			database.endTransaction();
		}

		close();

		long d = System.currentTimeMillis() - t;

		System.out.println("Exec Time INSERT Sticker head: " + Long.toString(d) + "ms");

	}

}
