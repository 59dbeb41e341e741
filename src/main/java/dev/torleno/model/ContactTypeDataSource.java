/*
 * Reads and writes contact types and the per-user values attached to them in SQLite: contact_type
 * holds the catalogue, and contact_type_user links a user id and a contact type id to a value. The
 * two bulk loads replace the whole catalogue, from DAO objects or from a JSON array, inserting
 * through one compiled statement inside a transaction. The query methods join the tables back into
 * ContactType objects or JSON. The data methods call isOpen() on the database field, so open()
 * must run once before them. close() does nothing, so the connection stays open between calls.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.torleno.dao.ContactTypeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactTypeDataSource {
	/**
	 * Set by open() and null until then; each data method dereferences it, so calling one before
	 * open() throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public ContactTypeDataSource(DatabaseHelper db) {
		if (dbHelper == null) {
			dbHelper = db;
		}
	}

	/**
	 * Keeps the current handle while it is open and otherwise asks the helper for a writable one,
	 * so repeat calls cost little.
	 */
	public void open() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
	}

	// No-op: the shared database connection is kept open.
	public void close() {
	}

	/**
	 * Replaces every contact_type row with the given list, binding each null field as an empty
	 * string so SQL NULL is never stored.
	 */
	public void bulkInsertContactType2(List<ContactTypeDao> contacttypes) {
		long startTime = System.currentTimeMillis();
		if (!database.isOpen()) {
			open();
		}
		// This delete runs before beginTransaction, so it commits on its own and stays in effect
		// even if an insert below throws.
		database.delete("contact_type", null, null);

		String sql = "INSERT INTO contact_type (ct_id,ct_value,ct_type,ct_icon,create_date) VALUES (?,?,?,?,?);";
		SQLiteStatement stmt;

		database.beginTransaction();
		try {
		// Compiled once and rebound for each row; the inner finally releases it even when an
		// insert throws, before endTransaction rolls back.
		stmt = database.compileStatement(sql);
		try {
		for (ContactTypeDao contacttype : contacttypes) {
			String _ct_id = "";
			String _ct_value = "";
			String _ct_type = "";
			String _ct_icon = "";
			String _ct_createdate = "";

			if (contacttype.getCtId() != null) {
				_ct_id = contacttype.getCtId();
			}
			if (contacttype.getCtIcon() != null) {
				_ct_icon = contacttype.getCtIcon();
			}
			if (contacttype.getCtValue() != null) {
				_ct_value = contacttype.getCtValue();
			}
			if (contacttype.getCtType() != null) {
				_ct_type = contacttype.getCtType();
			}
			if (contacttype.getCreatedate() != null) {
				_ct_createdate = contacttype.getCreatedate();
			}

			stmt.bindString(1, _ct_id);
			stmt.bindString(2, _ct_value);
			stmt.bindString(3, _ct_type);
			stmt.bindString(4, _ct_icon);
			stmt.bindString(5, _ct_createdate);
			stmt.execute();
			// Clears the five bindings so no value from this row carries into the next one.
			stmt.clearBindings();
		}
		} finally {
			stmt.close();
		}
		// Reached only when every row has inserted; without this mark, endTransaction rolls all
		// inserts back.
		database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		close();

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT Contact Type: "
				+ Long.toString(diff) + "ms");
	}

	/**
	 * Same replace-all load as bulkInsertContactType2, reading the keys ct_id, ct_value, ct_type,
	 * ct_icon and create_date from each element; a key that is missing or JSON null becomes an
	 * empty string.
	 */
	public void bulkInsertContactType(JSONArray contacttype) {
		long startTime = System.currentTimeMillis();
		if (!database.isOpen()) {
			open();
		}
		database.delete("contact_type", null, null);

		String sql = "INSERT INTO contact_type (ct_id,ct_value,ct_type,ct_icon,create_date) VALUES (?,?,?,?,?);";
		SQLiteStatement stmt;

		database.beginTransaction();
		try {
		stmt = database.compileStatement(sql);
		try {
		for (int i = 0; i < contacttype.length(); i++) {

			String _ct_id = "";
			String _ct_value = "";
			String _ct_type = "";
			String _ct_icon = "";
			String _ct_createdate = "";

			try {
				// If element i is not a JSON object, getJSONObject throws and the empty catch
				// skips just that element, while the rest still insert in the same transaction.
				JSONObject c = contacttype.getJSONObject(i);

				if (!c.isNull("ct_id")) {
					_ct_id = c.getString("ct_id");
				}
				if (!c.isNull("ct_value")) {
					_ct_value = c.getString("ct_value");
				}
				if (!c.isNull("ct_type")) {
					_ct_type = c.getString("ct_type");
				}
				if (!c.isNull("ct_icon")) {
					_ct_icon = c.getString("ct_icon");
				}
				if (!c.isNull("create_date")) {
					_ct_createdate = c.getString("create_date");
				}

				stmt.bindString(1, _ct_id);
				stmt.bindString(2, _ct_value);
				stmt.bindString(3, _ct_type);
				stmt.bindString(4, _ct_icon);
				stmt.bindString(5, _ct_createdate);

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
		close();

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT Contact Type: "
				+ Long.toString(diff) + "ms");
	}

	/**
	 * Returns the contact types a user has values for, each carrying that user's value from
	 * contact_type_user, ordered by ct_type. An empty type string takes the first query and
	 * returns all types; any other string adds b.ct_type=? and keeps only that type. A null type
	 * throws NullPointerException at the equals call.
	 */
	public List<ContactType> getContactTypeByUserId(final String user_id,
			String type) {
		if (!database.isOpen()) {
			open();
		}
		List<ContactType> contacts = new ArrayList<ContactType>();

		Cursor cursor;
		if (type.equals("")) {
			String MY_QUERY = "SELECT b.ct_id,b.ct_value,b.ct_type,b.ct_icon,a.value"
					+ " FROM contact_type_user a INNER JOIN contact_type b ON a.ct_id = b.ct_id"
					+ " WHERE a.user_id=?  ORDER BY b.ct_type";
			cursor = database.rawQuery(MY_QUERY,
					new String[] { String.valueOf(user_id) });
		} else {
			String MY_QUERY = "SELECT b.ct_id,b.ct_value,b.ct_type,b.ct_icon,a.value"
					+ " FROM contact_type_user a INNER JOIN contact_type b ON a.ct_id = b.ct_id"
					+ " WHERE a.user_id=? AND b.ct_type=?  ORDER BY b.ct_type";
			cursor = database.rawQuery(MY_QUERY,
					new String[] { String.valueOf(user_id), type });
		}
		// The finally closes the cursor even when a row fails to convert.
		try {
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			ContactType contact = cursorToContactType(cursor);
			contacts.add(contact);
			cursor.moveToNext();
		}
		} finally {
			cursor.close();
		}
		close();
		return contacts;
	}

	/**
	 * Maps the five SELECT columns by position, so the query's column order must match. ct_id is
	 * parsed from text, so a non-numeric id, such as the empty string the bulk loads write for a
	 * null id, throws NumberFormatException.
	 */
	private ContactType cursorToContactType(Cursor cursor) {
		ContactType contacts = new ContactType();
		int ct_id = Integer.parseInt(cursor.getString(0));
		contacts.setId(ct_id);

		contacts.setCtValue(cursor.getString(1));
		contacts.setCtType(cursor.getString(2));
		contacts.setCtIcon(cursor.getString(3));
		contacts.setValue(cursor.getString(4));

		return contacts;
	}

	/**
	 * Lists catalogue entries of one ct_type ordered by ct_value; with no user join, the value
	 * field of each result is left unset.
	 */
	public List<ContactType> getMainContactTypeByType(String type) {
		if (!database.isOpen()) {
			open();
		}
		List<ContactType> items = new ArrayList<ContactType>();

		String MY_QUERY = "SELECT b.ct_id,b.ct_value,b.ct_type,b.ct_icon"
				+ " FROM contact_type b WHERE b.ct_type=? ORDER BY b.ct_value";

		Cursor cursor = database.rawQuery(MY_QUERY,
				new String[] { String.valueOf(type) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			ContactType contact = cursorToContactType2(cursor);
			items.add(contact);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return items;
	}

	/**
	 * Same positional mapping as cursorToContactType, for the four-column catalogue query and
	 * without the user value.
	 */
	private ContactType cursorToContactType2(Cursor cursor) {
		ContactType contacts = new ContactType();
		int ct_id = Integer.parseInt(cursor.getString(0));
		contacts.setId(ct_id);
		contacts.setCtValue(cursor.getString(1));
		contacts.setCtType(cursor.getString(2));
		contacts.setCtIcon(cursor.getString(3));
		return contacts;
	}

	/**
	 * Returns the id of one contact type whose ct_value equals the name; with duplicate names,
	 * LIMIT 1 keeps whichever row SQLite yields first. getString(0) is read directly after
	 * moveToFirst, so the name must match at least one row.
	 */
	public String getContactTypeId(String contact_type_name) {
		if (!database.isOpen()) {
			open();
		}
		String MY_QUERY = "SELECT ct_id FROM contact_type WHERE ct_value=? LIMIT 1";

		Cursor cursor = database.rawQuery(MY_QUERY,
				new String[] { String.valueOf(contact_type_name) });
		cursor.moveToFirst();

		String contact_type_id = cursor.getString(0);

		cursor.close();
		close();
		return contact_type_id;
	}

	/**
	 * Removes every contact value of one user; catalogue rows in contact_type are untouched.
	 */
	public void deleteContactTypeofUser(String user_id) {
		if (!database.isOpen()) {
			open();
		}
		database.delete("contact_type_user",
				"user_id = ?", new String[] { String.valueOf(user_id) });
		close();
	}

	/**
	 * Adds one contact_type_user row; the row id that SQLiteDatabase.insert returns, which is -1
	 * on failure, is not used.
	 */
	public void InsertContactType(String user_id, String ct_id, String value) {
		if (!database.isOpen()) {
			open();
		}
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("ct_id", ct_id);
		values.put("value", value);

		database.insert("contact_type_user", null, values);
		close();
	}

	/**
	 * Returns every contact_type_user row for the user as a JSON array of objects with keys ct_id
	 * and value, without joining the catalogue.
	 */
	public JSONArray getContactTypeByUserIdAll(final String user_id) {
		if (!database.isOpen()) {
			open();
		}
		JSONArray contact_types = new JSONArray();

		// Reused for each row: both keys are overwritten before each new JSONObject is built from
		// it.
		Map<String, String> map = new HashMap<>();
		String MY_QUERY = "SELECT a.ct_id,a.value FROM contact_type_user a "
				+ " WHERE a.user_id=? ";

		Cursor cursor = database.rawQuery(MY_QUERY,
				new String[] { String.valueOf(user_id) });


		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			map.put("ct_id", cursor.getString(0));
			map.put("value", cursor.getString(1));

			contact_types.put(new JSONObject(map));
			cursor.moveToNext();
		}

		cursor.close();
		close();

		return contact_types;
	}

}
