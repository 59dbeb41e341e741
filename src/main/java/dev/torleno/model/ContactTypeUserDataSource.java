/*
 * Refills the contact_type_user table, where each row pairs a user id and a contact type id with a
 * value and a creation date, from either a list of DAO objects or a JSON array. Both loads take
 * the same steps: delete every row, then insert the new rows through one compiled statement inside
 * a transaction, storing null or missing fields as empty strings. open() must run before either
 * load, because both call isOpen() on the database field.
 */
package dev.torleno.model;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.torleno.dao.ContactTypeUserDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactTypeUserDataSource {
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public ContactTypeUserDataSource(DatabaseHelper db) {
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
	 * The delete precedes beginTransaction and commits by itself, so the table stays empty when an
	 * insert then throws. The timer starts after the open check, so the printed time leaves out
	 * opening.
	 */
	public void bulkInsertContactTypeUser2(List<ContactTypeUserDao> contacttypeusers) {
		if (!database.isOpen()) {
			open();
		}
		long startTime = System.currentTimeMillis();
		database.delete("contact_type_user",
				null, null);
		String sql = "INSERT INTO contact_type_user (user_id,ct_id,value,create_date) VALUES (?,?,?,?);";
		SQLiteStatement stmt;

		database.beginTransaction();
		try {
		stmt = database.compileStatement(sql);
		try {
		for (ContactTypeUserDao contacttypeuser : contacttypeusers) {
			String _id = "";
			String _ct_id = "";
			String _ct_value = "";
			String _ct_createdate = "";

			if (contacttypeuser.getUserId() != null) {
				_id = contacttypeuser.getUserId();
			}
			if (contacttypeuser.getCtId() != null) {
				_ct_id = contacttypeuser.getCtId();
			}
			if (contacttypeuser.getValue() != null) {
				_ct_value = contacttypeuser.getValue();
			}
			if (contacttypeuser.getCreatedate() != null) {
				_ct_createdate = contacttypeuser.getCreatedate();
			}

			stmt.bindString(1, _id);
			stmt.bindString(2, _ct_id);
			stmt.bindString(3, _ct_value);
			stmt.bindString(4, _ct_createdate);
			stmt.execute();
			// Clears the four bindings before the next row is bound.
			stmt.clearBindings();
		}
		} finally {
			stmt.close();
		}
		// Marks success only after every row has inserted; otherwise endTransaction rolls the
		// inserts back.
		database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT Contact Type User: "
				+ Long.toString(diff) + "ms");
		close();
	}

	/**
	 * JSON form of the same load, reading the keys user_id, ct_id, value and create_date; a key
	 * that is missing or JSON null becomes an empty string.
	 */
	public void bulkInsertContactTypeUser(JSONArray contacttypeuser) {
		if (!database.isOpen()) {
			open();
		}
		long startTime = System.currentTimeMillis();
		database.delete("contact_type_user",
				null, null);
		String sql = "INSERT INTO contact_type_user (user_id,ct_id,value,create_date) VALUES (?,?,?,?);";
		SQLiteStatement stmt;

		database.beginTransaction();
		try {
		stmt = database.compileStatement(sql);
		try {
		for (int i = 0; i < contacttypeuser.length(); i++) {

			String _id = "";
			String _ct_id = "";
			String _ct_value = "";
			String _ct_createdate = "";

			try {
				// An element that is not a JSON object throws here and the empty catch skips it;
				// later elements still insert.
				JSONObject c = contacttypeuser.getJSONObject(i);

				if (!c.isNull("user_id")) {
					_id = c.getString("user_id");
				}
				if (!c.isNull("ct_id")) {
					_ct_id = c.getString("ct_id");
				}
				if (!c.isNull("value")) {
					_ct_value = c.getString("value");
				}
				if (!c.isNull("create_date")) {
					_ct_createdate = c.getString("create_date");
				}
				stmt.bindString(1, _id);
				stmt.bindString(2, _ct_id);
				stmt.bindString(3, _ct_value);
				stmt.bindString(4, _ct_createdate);
				stmt.execute();
				stmt.clearBindings();
			} catch (JSONException e) {

			}
		}
		} finally {
			stmt.close();
		}
		database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT Contact Type User: "
				+ Long.toString(diff) + "ms");
		close();
	}
}
