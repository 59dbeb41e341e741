/*
 * Keeps a local SQLite copy of messages of type "E" and "T", with their comments, recipients,
 * completions and event responses, and returns them as Message, MessageComment, User and related
 * model objects. Incoming JSON arrays or DAO lists replace or fill the message, message_comment,
 * message_user, message_complete and message_eventgoing tables. Locally created messages go first
 * into message_tmp and message_user_tmp under a generated id. The ...ReturnACS methods later copy
 * those rows into message and message_user under a new cal_id and delete the temporary rows. Every
 * method works through the one shared database field and reads the current user, the clock and the
 * selected contacts from ConfigSingleton.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.config.ConfigSingleton;
import dev.torleno.dao.CompleteDao;
import dev.torleno.dao.MessageACS.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access object over one SQLite connection. open() must run once before any other method,
 * because the others call database.isOpen() on the field directly. Each public method then reopens
 * the connection only if it was closed, and calls close() when done.
 */
public class MessageDataSource {

    /**
     * Page size for getAndShowMessage. It is the SQL LIMIT row count and also the multiplier that
     * turns a page index into a row offset.
     */
    private final int FIXED_SHOW_MESSAGES = 10;
    /**
     * Source of the connection; used only by open().
     */
    private DatabaseHelper dbHelper;
    /**
     * Shared connection used by every method. It stays null until open() is first called.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the helper. No connection is made here, so the caller must call open() before
     * using any other method.
     */
    public MessageDataSource(DatabaseHelper dbHelper) {
        if (this.dbHelper == null) {
            this.dbHelper = dbHelper;
        }
    }

    /**
     * Fetches a writable database only when none is held or the held one is closed. Repeated calls
     * reuse the same connection.
     */
    public void open() throws SQLException {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Does nothing. Every method calls it at the end, so the connection stays open and is shared
     * across calls.
     */
    public void close() {
    }

    /**
     * Returns the newest createdate in message, found by a text sort in descending order. The sort
     * gives chronological order only while every value uses the same fixed-width layout as the
     * default below.
     */
    public String getMaxCreateDate() {
        if (!database.isOpen()) {
            open();
        }
        // Returned when the table is empty or the newest row's createdate is NULL.
        String createdate = "0000-00-00 00:00:00";
        Cursor mCount = database.rawQuery("SELECT createdate FROM message ORDER BY createdate DESC LIMIT 1 ", null);
        if (mCount.moveToFirst()) {
            if (mCount.getString(0) != null) {
                createdate = mCount.getString(0);
            }
        }
        mCount.close();
        close();
        return createdate;
    }

    /**
     * Inserts each JSON message whose _id.$id is not already stored. Stored rows are never changed
     * here, so updates go through updateMessageOfCalId. For type "E" or "T" it then replaces the
     * whole completion list for that cal_id from "completes". Each element is handled on its own:
     * a JSONException skips the rest of that element only, and the loop moves on.
     */
    public void insertMessageACS(JSONArray messages) {

        // not open yet db
        if (!database.isOpen()) {
            open();
        }
        int length = messages.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject c = messages.getJSONObject(i);
                // _id and user_id must be JSON objects. If either is missing, getJSONObject throws
                // and the whole element is skipped. If the object lacks "$id", optString gives an
                // empty string instead.
                JSONObject _id = c.getJSONObject("_id");
                String cal_id = _id.optString("$id");

                JSONObject _user_id = c.getJSONObject("user_id");
                String user_id = _user_id.optString("$id");

                // An empty default makes count_ans 0 when "comments" is missing or null.
                // org.json's isNull is true in both cases.
                JSONArray comments = new JSONArray();
                if (!c.isNull("comments")) {
                    comments = c.getJSONArray("comments");
                }

                // Existence check by cal_id. Only a count of 0 leads to the insert below.
                final String MY_QUERY = "SELECT COUNT(*) as row_count FROM message WHERE cal_id=?";
                Cursor cursor = database.rawQuery(MY_QUERY, new String[]{cal_id});

                int count = 0;
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();

                if (count == 0) {

                    // count_ans starts as the number of comments in the JSON.
                    // createCommentMessageReturnACS and createCommentMessageReturn later overwrite
                    // or increment it.
                    int count_ans = comments.length();

                    ContentValues values = new ContentValues();
                    values.put("cal_id", cal_id);
                    values.put("user_id", user_id);

                    // Every optional field defaults to an empty string, so a missing or null JSON
                    // value is stored as "" and not as SQL NULL. getHeadOfCalendar relies on this
                    // when it filters cal_date != ''.
                    String cal_detail = "";
                    String cal_type = "";
                    String cal_date = "";
                    String cal_date_to = "";
                    String cal_where = "";
                    String cal_tel_us = "";
                    String cal_event_type = "";
                    String cal_photo = "";
                    String createdate = "";
                    String unread = "";
                    String width = "";
                    String height = "";

                    if (!c.isNull("cal_detail")) {
                        cal_detail = c.getString("cal_detail");
                    }

                    if (!c.isNull("cal_type")) {
                        cal_type = c.getString("cal_type");
                    }

                    if (!c.isNull("cal_date")) {
                        cal_date = c.getString("cal_date");
                    }

                    if (!c.isNull("cal_date_to")) {
                        cal_date_to = c.getString("cal_date_to");
                    }

                    if (!c.isNull("cal_where")) {
                        cal_where = c.getString("cal_where");
                    }

                    if (!c.isNull("cal_tel_us")) {
                        cal_tel_us = c.getString("cal_tel_us");
                    }

                    if (!c.isNull("cal_event_type")) {
                        cal_event_type = c.getString("cal_event_type");
                    }

                    if (!c.isNull("cal_photo")) {
                        cal_photo = c.getString("cal_photo");
                    }

                    if (!c.isNull("createdate")) {
                        createdate = c.getString("createdate");
                    }

                    if (!c.isNull("unread")) {
                        unread = c.getString("unread");
                    }

                    if (!c.isNull("width")) {
                        width = c.getString("width");
                    }

                    if (!c.isNull("height")) {
                        height = c.getString("height");
                    }

                    values.put("cal_detail", cal_detail);
                    values.put("cal_type", cal_type);
                    values.put("cal_date", cal_date);
                    values.put("cal_date_to", cal_date_to);
                    values.put("cal_where", cal_where);
                    values.put("cal_tel_us", cal_tel_us);
                    values.put("cal_event_type", cal_event_type);
                    values.put("cal_photo", cal_photo);
                    values.put("createdate", createdate);
                    values.put("count_ans", count_ans);
                    values.put("unread", unread);
                    values.put("width", width);
                    values.put("height", height);

                    database.insert("message", "", values);
                }

                // This step runs even when the message row already existed, so completions are
                // refreshed on every sync. getString("cal_type") throws when the key is absent.
                // That skips only the completion step, because the message row has already been
                // inserted above.
                if (!c.isNull("completes") && c.getString("cal_type").equals("E")) {
                    int l = c.getJSONArray("completes").length();
                    // The delete comes before the inserts so the stored list is replaced, not
                    // appended. An empty "completes" array therefore clears every response for
                    // this cal_id.
                    database.delete("message_eventgoing", "cal_id =?", new String[]{cal_id});
                    for (int k = 0; k < l; k++) {
                        JSONObject event = c.getJSONArray("completes").getJSONObject(k);
                        JSONObject _id2 = event.getJSONObject("user_id");
                        String _user_id2 = _id2.optString("$id");
                        // An entry whose user_id object has no "$id" yields "" and is left out.
                        // Entries that lack the user_id object, createdate or type throw and end
                        // this element's processing.
                        if (!_user_id2.isEmpty()) {
                            ContentValues values = new ContentValues();
                            values.put("cal_id", cal_id);
                            values.put("user_id", _user_id2);
                            values.put("createdate", event.getString("createdate"));
                            values.put("type", event.getString("type"));
                            database.insert("message_eventgoing", "", values);
                        }
                    }
                } else if (!c.isNull("completes") && c.getString("cal_type").equals("T")) {
                    int l = c.getJSONArray("completes").length();
                    // Same replace-then-insert pattern as the "E" branch, but into
                    // message_complete, which has no type column.
                    database.delete("message_complete", "cal_id =?", new String[]{cal_id});
                    for (int k = 0; k < l; k++) {
                        JSONObject event = c.getJSONArray("completes").getJSONObject(k);
                        JSONObject _id2 = event.getJSONObject("user_id");
                        String _user_id2 = _id2.optString("$id");
                        if (!_user_id2.isEmpty()) {
                            ContentValues values = new ContentValues();
                            values.put("cal_id", cal_id);
                            values.put("user_id", _user_id2);
                            values.put("createdate", event.getString("createdate"));
                            database.insert("message_complete", "", values);
                        }
                    }
                }

            } catch (JSONException e) {
                // The failure is only logged. Rows already written for this element stay, and the
                // loop continues with the next element.
                e.printStackTrace();
            }
        }

        close();
    }

    //start display message
    public List<Message> getAndShowMessage(int pages) {
        // not open yet db
        if (!database.isOpen()) {
            open();
        }

        List<Message> messages = new ArrayList<Message>();
        // Offset in rows. Both numbers are bound as strings into the two LIMIT placeholders.
        int check = pages * FIXED_SHOW_MESSAGES;
        String sql = "SELECT * FROM message LEFT JOIN users ON (users.user_id = message.user_id) ORDER BY createdate DESC LIMIT ?,?";
        Cursor cursor = database.rawQuery(sql, new String[]{
                String.valueOf(check), String.valueOf(FIXED_SHOW_MESSAGES)
        });
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Message message = cursorToMessage(cursor);
            messages.add(message);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        close();
        return messages;
    }

    /**
     * Maps the current row of the message and users join into a Message. It expects the join's
     * column set, including firstname, lastname and profile_img3 from users. count_ans is read as
     * a string.
     */
    private Message cursorToMessage(Cursor cursor) {
        Message message = new Message();
        message.setCal_id(cursor.getString(cursor.getColumnIndex("cal_id")));
        message.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        message.setCal_detail(cursor.getString(cursor.getColumnIndex("cal_detail")));
        message.setCal_tel_us(cursor.getString(cursor.getColumnIndex("cal_tel_us")));
        message.setCal_type(cursor.getString(cursor.getColumnIndex("cal_type")));
        message.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
        message.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
        message.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
        message.setProfile_img3(cursor.getString(cursor.getColumnIndex("profile_img3")));
        message.setCount_ans(cursor.getString(cursor.getColumnIndex("count_ans")));
        message.setCal_date(cursor.getString(cursor.getColumnIndex("cal_date")));
        message.setCal_date_to(cursor.getString(cursor.getColumnIndex("cal_date_to")));
        message.setCal_where(cursor.getString(cursor.getColumnIndex("cal_where")));
        message.setCal_photo(cursor.getString(cursor.getColumnIndex("cal_photo")));
        message.setUnread(cursor.getString(cursor.getColumnIndex("unread")));
        message.setWidth(cursor.getString(cursor.getColumnIndex("width")));
        message.setHeight(cursor.getString(cursor.getColumnIndex("height")));
        return message;
    }

    /**
     * Maps one row of the message_comment and users join from getCommentMessage. It expects the
     * name and image columns that query selects from users.
     */
    private MessageComment cursorToMessageComment(Cursor cursor) {
        MessageComment message = new MessageComment();
        message.setId(cursor.getString(cursor.getColumnIndex("id")));
        message.setCal_id(cursor.getString(cursor.getColumnIndex("cal_id")));
        message.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        message.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
        message.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
        message.setProfile_img3(cursor.getString(cursor.getColumnIndex("profile_img3")));
        message.setValue(cursor.getString(cursor.getColumnIndex("value")));
        message.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
        return message;
    }
    //end display message

    public List<MessageComment> getCommentMessage(String cal_id) {
        // not open yet db
        if (!database.isOpen()) {
            open();
        }

        List<MessageComment> messages_comment = new ArrayList<MessageComment>();
        String sql = "SELECT message_comment.*,users.firstname,users.lastname,users.profile_img3 " +
                "FROM message_comment " +
                "INNER JOIN users ON(message_comment.user_id=users.user_id) " +
                "WHERE cal_id=? ORDER BY message_comment.createdate";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cal_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MessageComment message = cursorToMessageComment(cursor);
            messages_comment.add(message);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return messages_comment;
    }

    /**
     * Replaces all stored comments of cal_id with the given list, then sets count_ans to the
     * number actually inserted. The delete runs before, and outside, the transaction that holds
     * the inserts. A null list deletes everything and sets count_ans to 0.
     */
    public void createCommentMessageReturnACS(List<Comment> comments, String cal_id) {

        // not open yet db
        if (!database.isOpen()) {
            open();
        }

        // delete first
        database.delete("message_comment", "cal_id =?", new String[]{cal_id});

        String sql = "INSERT INTO " + "message_comment" + " (id,cal_id,user_id,value,createdate) VALUES (?,?,?,?,?);";
        // The compiled statement is reused for every row. clearBindings resets it between rows,
        // and the transaction commits all inserts together.
        database.beginTransaction();
        SQLiteStatement stmt = database.compileStatement(sql);

        int size = 0;
        try {
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                // Any exception for one comment is caught here, for example a null field passed to
                // bindString. That comment is skipped and not counted. With 5 comments of which
                // one has a null value, 4 rows are inserted and count_ans becomes 4.
                try {
                    if (comments != null) {
                        String id = comments.get(i).getId().get$id();
                        String user_id = comments.get(i).getUserId().get$id();
                        stmt.bindString(1, id);
                        stmt.bindString(2, cal_id);
                        stmt.bindString(3, user_id);
                        stmt.bindString(4, comments.get(i).getValue());
                        stmt.bindString(5, comments.get(i).getCreatedate());
                        stmt.execute();
                        stmt.clearBindings();
                        size++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached even when some comments were skipped, because their exceptions are caught inside
        // the loop. The finally block closes the statement and ends the transaction. It rolls back
        // only if this line was not reached.
        database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }

        // count_ans is written after the transaction has ended, so it reflects the committed size.
        String strFilter = "cal_id=?";
        ContentValues args = new ContentValues();
        args.put("count_ans", size);
        database.update("message", args, strFilter, new String[]{cal_id});
        close();
    }

    /**
     * Adds one comment locally. It first raises count_ans by one for cal_id, then inserts the
     * comment row, without a transaction. If cal_id has no message row, the update matches nothing
     * and the comment is still inserted.
     */
    public void createCommentMessageReturn(String cal_id, Comment comment) {
        // not open yet db
        if (!database.isOpen()) {
            open();
        }
        String strSQL = "UPDATE message SET count_ans = count_ans+1" + " WHERE cal_id = ?";

        database.execSQL(strSQL, new Object[]{cal_id});
        ContentValues values = new ContentValues();
        values.put("id",comment.getId().get$id());
        values.put("cal_id", cal_id);
        values.put("user_id", comment.getUserId().get$id());
        values.put("value", comment.getValue());
        values.put("createdate", comment.getCreatedate());
        database.insert("message_comment", "", values);
        close();
    }

    /**
     * Stores a new local message in message_tmp with the current user and time from
     * ConfigSingleton. It returns the row id from insert, which is -1 on failure. That id is later
     * passed as old_id to createMessageReturnACS and createMessageUserReturnACS.
     */
    public long createMessage(String type, String value, String cal_date) {
        // not open yet db
        if (!database.isOpen()) {
            open();
        }

        ContentValues values = new ContentValues();
        values.put("cal_detail", value);
        values.put("cal_type", type);
        values.put("user_id", ConfigSingleton.getInstantce().getUser_id());
        values.put("createdate", ConfigSingleton.getInstantce().getDateTimeNow());
        values.put("cal_date", cal_date);
        long cal_id = database.insert("message_tmp", "", values);
        close();
        return cal_id;
    }

    /**
     * Replaces the recipient rows of a stored message with the contacts currently selected in
     * ConfigSingleton. Each map key is a user or group id, and its value is "user" or "group".
     */
    public void updateMessageUser(String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        database.delete("message_user", "cal_id =?", new String[]{cal_id});

        Iterator myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        String dateNow = ConfigSingleton.getInstantce().getDateTimeNow();
        while (myVeryOwnIterator.hasNext()) {
            String key = (String) myVeryOwnIterator.next();
            String value = (String) ConfigSingleton.getInstantce().getSelectContacts().get(key);
            ContentValues values = new ContentValues();
            values.put("cal_id", cal_id);
            values.put("createdate", dateNow);
            // The unused id column is set to "". getCompleteMessage, getEventMessage and
            // getMessageUserData test for "" to tell user rows from group rows. A value other than
            // "group" or "user" leaves both columns unset.
            if (value.equals("group")) {
                values.put("group_id", key);
                values.put("user_id", "");
            } else if (value.equals("user")) {
                values.put("user_id", key);
                values.put("group_id", "");
            }
            database.insert("message_user", "", values);
        }
        close();
    }

    /**
     * Writes the selected contacts into message_user_tmp, keyed by the id that createMessage or
     * createMessageE returned. Unlike updateMessageUser, it deletes no earlier rows first.
     * createMessageUserReturnACS later moves these rows.
     */
    public void createMessageUser(long cal_id) {
        if (!database.isOpen()) {
            open();
        }
        Iterator myVeryOwnIterator = ConfigSingleton.getInstantce().getSelectContacts().keySet().iterator();
        String dateNow = ConfigSingleton.getInstantce().getDateTimeNow();
        while (myVeryOwnIterator.hasNext()) {

            String key = (String) myVeryOwnIterator.next();
            String value = (String) ConfigSingleton.getInstantce().getSelectContacts().get(key);
            ContentValues values = new ContentValues();
            values.put("cal_id", cal_id);
            values.put("createdate", dateNow);
            if (value.equals("group")) {
                values.put("group_id", key);
                values.put("user_id", "");
            } else if (value.equals("user")) {
                values.put("user_id", key);
                values.put("group_id", "");
            }
            database.insert("message_user_tmp", "", values);
        }
        close();
    }

    /**
     * Copies the temporary message old_id into message under the new cal_id, keeping old_id in its
     * own column, and then deletes the temporary row. LIMIT 1 means at most one row is copied. If
     * none exists, nothing is inserted but the delete still runs.
     */
    public void createMessageReturnACS(String cal_id, long old_id) {
        if (!database.isOpen()) {
            open();
        }
        String sql = "SELECT * FROM message_tmp WHERE cal_id=? LIMIT 1";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(old_id)});
        cursor.moveToFirst();
        // One ContentValues is created outside the loop and refilled for each row. With LIMIT 1
        // the loop runs at most once.
        ContentValues values = new ContentValues();
        while (!cursor.isAfterLast()) {
            values.put("cal_id", cal_id);
            values.put("old_id", old_id);
            values.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            values.put("cal_date", cursor.getString(cursor.getColumnIndex("cal_date")));
            values.put("cal_detail", cursor.getString(cursor.getColumnIndex("cal_detail")));
            values.put("cal_type", cursor.getString(cursor.getColumnIndex("cal_type")));
            values.put("cal_photo", cursor.getString(cursor.getColumnIndex("cal_photo")));
            values.put("createdate", cursor.getString(cursor.getColumnIndex("createdate")));
            database.insert("message", "", values);
            cursor.moveToNext();
        }
        cursor.close();
        // Removing the temporary row keeps it from being copied a second time by a later call with
        // the same old_id.
        database.delete("message_tmp", "cal_id ='" + old_id + "'", null);

        close();
    }

    /**
     * Moves every recipient row of the temporary message old_id into message_user under the new
     * cal_id, then deletes the temporary rows. Existing message_user rows for cal_id are kept, so
     * calling this twice would add duplicates.
     */
    public void createMessageUserReturnACS(String cal_id, long old_id) {
        if (!database.isOpen()) {
            open();
        }
        String sql = "SELECT * FROM message_user_tmp WHERE cal_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(old_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues values = new ContentValues();
            values.put("cal_id", cal_id);
            values.put("group_id", cursor.getString(cursor.getColumnIndex("group_id")));
            values.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            values.put("createdate", cursor.getString(cursor.getColumnIndex("createdate")));
            database.insert("message_user", "", values);
            cursor.moveToNext();
        }
        cursor.close();
        database.delete("message_user_tmp", "cal_id ='" + old_id + "'", null);
        close();
    }

    /**
     * Overwrites the detail, dates, place, phone and event type of a stored message. cal_type,
     * cal_photo and createdate stay as they were. If no row has this cal_id, nothing changes.
     */
    public void updateMessageE(String cal_id, String value, String cal_event_type, String cal_date, String cal_date_to, String cal_where, String cal_tel_us) {
        if (!database.isOpen()) {
            open();
        }
        String strFilter = "cal_id=?";
        ContentValues args = new ContentValues();
        args.put("cal_detail", value);
        args.put("cal_date", cal_date);
        args.put("cal_date_to", cal_date_to);
        args.put("cal_where", cal_where);
        args.put("cal_tel_us", cal_tel_us);
        args.put("cal_event_type", cal_event_type);
        database.update("message", args, strFilter, new String[]{cal_id});
        close();
    }

    /**
     * Event version of createMessage. It also stores the date range, place, phone, event type and
     * photo in message_tmp, and returns the new row id for later use as old_id.
     */
    public long createMessageE(String type, String value, String cal_event_type, String cal_date, String cal_date_to, String cal_where, String cal_tel_us, String cal_photo) {
        if (!database.isOpen()) {
            open();
        }

        ContentValues values = new ContentValues();
        values.put("cal_detail", value);
        values.put("cal_type", type);
        values.put("user_id", ConfigSingleton.getInstantce().getUser_id());
        values.put("createdate", ConfigSingleton.getInstantce().getDateTimeNow());
        values.put("cal_date", cal_date);
        values.put("cal_date_to", cal_date_to);
        values.put("cal_where", cal_where);
        values.put("cal_tel_us", cal_tel_us);
        values.put("cal_event_type", cal_event_type);
        values.put("cal_photo", cal_photo);

        long cal_id = database.insert("message_tmp", "", values);
        close();
        return cal_id;
    }

    /**
     * Sets cal_photo, width and height on a stored message from fields. The keys are read in that
     * order. If one is missing, the JSONException stops the reads but the values already put are
     * still applied: with cal_photo present and width missing, only cal_photo is updated.
     */
    public void updateMessageEReturnACS(JSONObject fields, String cal_id) {

        if (!database.isOpen()) {
            open();
        }
        String strFilter = "cal_id=?";
        ContentValues args = new ContentValues();
        try {
            args.put("cal_photo", fields.getString("cal_photo"));
            args.put("width", fields.getString("width"));
            args.put("height", fields.getString("height"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        database.update("message", args, strFilter, new String[]{cal_id});
        close();
    }

    /**
     * Event version of createMessageReturnACS. The new cal_id comes from fields._id.$id, and
     * cal_photo from fields replaces the temporary row's photo. There is no LIMIT here, so every
     * matching temporary row is copied before all of them are deleted. width and height are not
     * copied.
     */
    public void createMessageEReturnACS(JSONObject fields, long old_id) {
        if (!database.isOpen()) {
            open();
        }
        String sql = "SELECT * FROM message_tmp WHERE cal_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(old_id)});

        cursor.moveToFirst();
        JSONObject _id = null;
        try {
            _id = fields.getJSONObject("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String id = _id.optString("$id");

        while (!cursor.isAfterLast()) {
            ContentValues values = new ContentValues();
            values.put("cal_id", id);
            values.put("old_id", old_id);
            values.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            values.put("cal_date", cursor.getString(cursor.getColumnIndex("cal_date")));
            values.put("cal_date_to", cursor.getString(cursor.getColumnIndex("cal_date_to")));
            values.put("cal_where", cursor.getString(cursor.getColumnIndex("cal_where")));
            values.put("cal_tel_us", cursor.getString(cursor.getColumnIndex("cal_tel_us")));
            values.put("cal_event_type", cursor.getString(cursor.getColumnIndex("cal_event_type")));
            values.put("cal_detail", cursor.getString(cursor.getColumnIndex("cal_detail")));
            values.put("cal_type", cursor.getString(cursor.getColumnIndex("cal_type")));
            // A missing cal_photo key only skips that column. The row is still inserted without
            // it.
            try {
                values.put("cal_photo", fields.getString("cal_photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values.put("createdate", cursor.getString(cursor.getColumnIndex("createdate")));
            database.insert("message", "", values);
            cursor.moveToNext();
        }
        cursor.close();
        database.delete("message_tmp", "cal_id ='" + old_id + "'", null);
        close();
    }

    /**
     * Loads selected columns of one message. If no row matches, it returns a new Message with the
     * fields unset, not null. Fewer fields are filled than in cursorToMessage: no createdate,
     * width, unread or author names.
     */
    public Message getMessageData(String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        Message message = new Message();
        String sql = "SELECT * FROM message WHERE cal_id=? LIMIT 1";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cal_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            message.setCal_id(cursor.getString(cursor.getColumnIndex("cal_id")));
            message.setCal_type(cursor.getString(cursor.getColumnIndex("cal_type")));
            message.setCal_photo(cursor.getString(cursor.getColumnIndex("cal_photo")));
            message.setCal_where(cursor.getString(cursor.getColumnIndex("cal_where")));
            message.setCal_date(cursor.getString(cursor.getColumnIndex("cal_date")));
            message.setCal_date_to(cursor.getString(cursor.getColumnIndex("cal_date_to")));
            message.setCal_detail(cursor.getString(cursor.getColumnIndex("cal_detail")));
            message.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            message.setCal_tel_us(cursor.getString(cursor.getColumnIndex("cal_tel_us")));
            message.setCal_event_type(cursor.getString(cursor.getColumnIndex("cal_event_type")));
            message.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return message;
    }

    /**
     * Splits the recipients of a "T" message into "complete" and "notcomplete". Direct user rows
     * are added as they are, and group rows are expanded through group_users. map acts as a set so
     * each user appears once, the first occurrence winning. The current user is added when they
     * completed the message but are not a recipient.
     */
    public HashMap<String, List<User>> getCompleteMessage(String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        List<User> users = new ArrayList<User>();
        HashMap<String, List<User>> _users = new HashMap<>();
        String sql = "SELECT message_user.*,users.profile_img2 FROM message_user LEFT JOIN users ON (message_user.user_id=users.user_id) WHERE cal_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cal_id)});
        cursor.moveToFirst();
        HashMap<String, String> map = new HashMap<String, String>();
        while (!cursor.isAfterLast()) {
            // A non-empty user_id marks a direct recipient. Otherwise the row is a group and is
            // expanded only if group_id is non-empty.
            if (!cursor.getString(cursor.getColumnIndex("user_id")).equals("")) {
                if (map.get(cursor.getString(cursor.getColumnIndex("user_id"))) == null) {
                    User complete = new User();
                    complete.setprofile_img2(cursor.getString(cursor.getColumnIndex("profile_img2")));
                    complete.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                    users.add(complete);
                    map.put((cursor.getString(cursor.getColumnIndex("user_id"))), cursor.getString(cursor.getColumnIndex("user_id")));
                }
            } else {
                if (!cursor.getString(cursor.getColumnIndex("group_id")).equals("")) {
                    String sql2 = "SELECT users.user_id,users.firstname,users.lastname,users.profile_img2 " +
                            "FROM group_users " +
                            "INNER JOIN users ON(group_users.user_id=users.user_id) " +
                            "WHERE group_id=?";
                    // One nested query per group row. Members already seen, directly or through an
                    // earlier group, are skipped by the map check.
                    Cursor cursor2 = database.rawQuery(sql2, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("group_id")))});
                    cursor2.moveToFirst();
                    while (!cursor2.isAfterLast()) {
                        if (map.get(cursor2.getString(cursor2.getColumnIndex("user_id"))) == null) {
                            User complete = new User();
                            complete.setprofile_img2(cursor2.getString(cursor2.getColumnIndex("profile_img2")));
                            complete.setId(cursor2.getString(cursor2.getColumnIndex("user_id")));
                            users.add(complete);
                            map.put((cursor2.getString(cursor2.getColumnIndex("user_id"))), cursor2.getString(cursor2.getColumnIndex("user_id")));
                        }
                        cursor2.moveToNext();
                    }
                    cursor2.close();
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        List<User> users_complete = new ArrayList<User>();
        // GROUP BY user_id collapses repeated completions into one row per user. The INNER JOIN
        // drops completers who have no users row.
        String sql3 = "SELECT message_complete.*,users.profile_img2 " +
                "FROM message_complete " +
                "INNER JOIN users ON(message_complete.user_id=users.user_id) " +
                "WHERE cal_id=? " +
                "GROUP BY message_complete.user_id ORDER BY message_complete.createdate DESC";
        Cursor cursor3 = database.rawQuery(sql3, new String[]{String.valueOf(cal_id)});
        cursor3.moveToFirst();
        while (!cursor3.isAfterLast()) {
            User user = new User();
            user.setId(cursor3.getString(cursor3.getColumnIndex("user_id")));
            user.setprofile_img2(cursor3.getString(cursor3.getColumnIndex("profile_img2")));
            users_complete.add(user);
            // This lets the current user show up as complete even when they were not on the
            // recipient list.
            if (cursor3.getString(cursor3.getColumnIndex("user_id")).equals(ConfigSingleton.getInstantce().getUser_id())) {
                if (map.get(ConfigSingleton.getInstantce().getUser_id()) == null) {
                    users.add(user);
                }
            }
            cursor3.moveToNext();
        }
        cursor3.close();
        //check complete
        Boolean check;
        List<User> complete = new ArrayList<User>();
        List<User> notcomplete = new ArrayList<User>();
        // Keeps the recipients' order. Example: recipients [A, B, C] and completions [C, A] give
        // complete [A, C] and notcomplete [B].
        int j = users.size();
        for (int i = 0; i < j; i++) {
            User user = users.get(i);
            check = false;
            for (User a : users_complete) {
                if (a.getId().equals(user.getId())) {
                    complete.add(user);
                    check = true;
                    break;
                }
            }
            if (!check) {
                notcomplete.add(user);
            }
        }
        _users.put("complete", complete);
        _users.put("notcomplete", notcomplete);
        close();
        return _users;
    }

    /**
     * Replaces the recipient rows of every message named in the array. The first pass collects all
     * cal_ids and deletes their rows. The second pass inserts one row per element. Two passes are
     * needed: deleting per element in one pass would wipe rows that earlier elements of the same
     * message had just inserted.
     */
    public void insertMessageUserACS(JSONArray messages) {
        if (!database.isOpen()) {
            open();
        }
        int z = messages.length();
        int i = 0;
        List<String> cal_ids = new ArrayList<String>();
        for (; i < z; i++) {
            try {
                JSONObject c = messages.getJSONObject(i);
                JSONObject c_cal_id = c.getJSONObject("cal_id");
                // An element without a cal_id object throws and is skipped here. It throws again
                // in the insert pass, so it is skipped there too.
                String id = c_cal_id.optString("$id");
                cal_ids.add(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // delete existing rows of these messages
        for (String id : cal_ids) {
            database.delete("message_user", "cal_id =?", new String[]{id});
        }

        // createdate is not set for these rows. An absent user_id or group_id becomes "", which
        // marks the kind of row as in updateMessageUser.
        String sql = "INSERT INTO " + "message_user" + " (cal_id,user_id,group_id) VALUES (?,?,?);";
        database.beginTransaction();
        SQLiteStatement stmt = database.compileStatement(sql);
        try {
        // i is reset and reused for the insert pass. JSON errors here are ignored silently, and
        // that element is left out.
        for (i = 0; i < z; i++) {
            try {
                JSONObject c = messages.getJSONObject(i);
                JSONObject tmp = c.getJSONObject("cal_id");
                String cal_id = tmp.optString("$id");

                String user_id = "";
                String group_id = "";

                if (!c.isNull("user_id")) {
                    JSONObject tmp1 = c.getJSONObject("user_id");
                    user_id = tmp1.optString("$id");
                }

                if (!c.isNull("group_id")) {
                    JSONObject tmp2 = c.getJSONObject("group_id");
                    group_id = tmp2.optString("$id");
                }

                stmt.bindString(1, cal_id);
                stmt.bindString(2, user_id);
                stmt.bindString(3, group_id);
                stmt.execute();
                stmt.clearBindings();
            } catch (JSONException e) {
            }
        }
        // Commits every insert of the loop. The finally block closes the statement and ends the
        // transaction.
        database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }
        close();
    }

    /**
     * Replaces the completion rows of cal_id with the given list. A null list only deletes. An
     * exception from any element leaves the try before setTransactionSuccessful, so endTransaction
     * rolls back every insert of this call. The earlier delete ran outside the transaction and
     * stays.
     */
    public void createCompleteMessageReturnACS(List<CompleteDao> completeDaos, String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        database.delete("message_complete", "cal_id =?", new String[]{cal_id});

        String sql = "INSERT INTO message_complete (cal_id,user_id,createdate) VALUES (?,?,?);";
        database.beginTransaction();
        try {
        SQLiteStatement stmt = database.compileStatement(sql);
        if (completeDaos != null) {
            for (int i = 0; i < completeDaos.size(); i++) {
                stmt.bindString(1, cal_id);
                stmt.bindString(2, completeDaos.get(i).getUserId());
                stmt.bindString(3, completeDaos.get(i).getCreatedate());
                stmt.execute();
                stmt.clearBindings();
            }
        }
        stmt.close();
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        close();
    }

    /**
     * Sets the current user's completion of cal_id. The old row is always removed first, and a new
     * one with the current time is inserted only when type is true, so false marks the message as
     * not completed.
     */
    public void createCompleteMessageReturn(String cal_id, Boolean type) {
        if (!database.isOpen()) {
            open();
        }

        database.delete("message_complete", "cal_id =? AND user_id=?", new String[]{cal_id, ConfigSingleton.getInstantce().getUser_id()});

        if (type) {
            String now = ConfigSingleton.getInstantce().getDateTimeNow();
            ContentValues values = new ContentValues();
            values.put("cal_id", cal_id);
            values.put("user_id", ConfigSingleton.getInstantce().getUser_id());
            values.put("createdate", now);
            database.insert("message_complete", "", values);
        }
        close();
    }

    /**
     * Replaces the current user's response to event cal_id with the given type. getEventMessage
     * counts "Y" as going and any other value as not going.
     */
    public void createCompleteMessageEventReturn(String cal_id, String type) {
        if (!database.isOpen()) {
            open();
        }

        database.delete("message_eventgoing", "cal_id =? AND user_id=?", new String[]{cal_id, ConfigSingleton.getInstantce().getUser_id()});

        String now = ConfigSingleton.getInstantce().getDateTimeNow();
        ContentValues values = new ContentValues();
        values.put("cal_id", cal_id);
        values.put("user_id", ConfigSingleton.getInstantce().getUser_id());
        values.put("createdate", now);
        values.put("type", type);
        database.insert("message_eventgoing", "", values);
        close();
    }

    /**
     * Returns which "T" messages in the list the current user has completed, using one query.
     * Example: three "T" messages build "IN (?,?,?) AND user_id=?" with four bound arguments. One
     * MessageComplete is returned per matching row. When the list has no "T" message, no query
     * runs and an empty list is returned.
     */
    public List<MessageComplete> getMyComplete(List<Message> messages) {
        if (!database.isOpen()) {
            open();
        }
        List<MessageComplete> complete = new ArrayList<>();

        List<String> cal_id = new ArrayList<String>();
        for (Message a : messages) {
            if (a.getCal_type().equals("T")) {
                cal_id.add(String.valueOf(a.getCal_id()));
            }
        }

        if (!cal_id.isEmpty()) {
            String sql3 = "SELECT cal_id FROM message_complete WHERE cal_id IN (" + placeholders(cal_id.size()) + ") AND user_id=?";
            List<String> args = new ArrayList<String>(cal_id);
            args.add(String.valueOf(ConfigSingleton.getInstantce().getUser_id()));
            Cursor cursor3 = database.rawQuery(sql3, args.toArray(new String[0]));
            cursor3.moveToFirst();
            while (!cursor3.isAfterLast()) {
                MessageComplete _c = new MessageComplete();
                _c.setCal_id(cursor3.getString(0));
                complete.add(_c);
                cursor3.moveToNext();
            }
            cursor3.close();
        }

        close();
        return complete;
    }

    /**
     * Same approach as getMyComplete, for "E" messages in message_eventgoing. Each result also
     * carries the current user's response type for that cal_id.
     */
    public List<MessageEventgoing> getMyEvent(List<Message> messages) {
        if (!database.isOpen()) {
            open();
        }
        List<MessageEventgoing> complete = new ArrayList<>();

        List<String> cal_id = new ArrayList<String>();
        for (Message a : messages) {
            if (a.getCal_type().equals("E")) {
                cal_id.add(String.valueOf(a.getCal_id()));
            }
        }

        if (!cal_id.isEmpty()) {
            String sql3 = "SELECT cal_id,type FROM message_eventgoing WHERE cal_id IN (" + placeholders(cal_id.size()) + ") AND user_id=?";
            List<String> args = new ArrayList<String>(cal_id);
            args.add(String.valueOf(ConfigSingleton.getInstantce().getUser_id()));
            Cursor cursor3 = database.rawQuery(sql3, args.toArray(new String[0]));
            cursor3.moveToFirst();
            while (!cursor3.isAfterLast()) {
                MessageEventgoing _c = new MessageEventgoing();
                _c.setCal_id(cursor3.getString(0));
                _c.setType(cursor3.getString(1));
                complete.add(_c);
                cursor3.moveToNext();
            }
            cursor3.close();
        }
        close();
        return complete;
    }

    /**
     * Splits the recipients of an "E" message into "going", "notgoing" and "noresponse".
     * Recipients are gathered as in getCompleteMessage, except that a group whose group_type is
     * "A" adds every user in the users table. Responses are split by type, and noresponse holds
     * recipients with no response row.
     */
    public HashMap<String, List<User>> getEventMessage(String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        List<User> users = new ArrayList<User>();
        HashMap<String, List<User>> _users = new HashMap<>();
        String sql = "SELECT message_user.*,users.profile_img2 FROM message_user LEFT JOIN users ON (message_user.user_id=users.user_id) WHERE cal_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cal_id)});
        cursor.moveToFirst();
        HashMap<String, String> map = new HashMap<String, String>();
        while (!cursor.isAfterLast()) {
            if (!cursor.getString(cursor.getColumnIndex("user_id")).equals("")) {
                if (map.get(cursor.getString(cursor.getColumnIndex("user_id"))) == null) {
                    User complete = new User();
                    complete.setprofile_img2(cursor.getString(cursor.getColumnIndex("profile_img2")));
                    complete.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                    users.add(complete);
                    map.put((cursor.getString(cursor.getColumnIndex("user_id"))), cursor.getString(cursor.getColumnIndex("user_id")));
                }
            } else if (!cursor.getString(cursor.getColumnIndex("group_id")).equals("")) {

                // A group with no row in groups has no type, so it adds no members.
                String sql_group_type = "SELECT group_type FROM groups WHERE group_id=?";
                Cursor cursor_group_type = database.rawQuery(sql_group_type, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("group_id")))});
                if (cursor_group_type != null && cursor_group_type.moveToFirst()) {
                    if (cursor_group_type.getString(0).equals("A")) {
                        String sql2 = "SELECT users.user_id,users.firstname,users.lastname,users.profile_img2 FROM users";
                        Cursor cursor2 = database.rawQuery(sql2, null);
                        cursor2.moveToFirst();
                        while (!cursor2.isAfterLast()) {
                            if (map.get(cursor2.getString(cursor2.getColumnIndex("user_id"))) == null) {
                                User complete = new User();
                                complete.setprofile_img2(cursor2.getString(cursor2.getColumnIndex("profile_img2")));
                                complete.setId(cursor2.getString(cursor2.getColumnIndex("user_id")));
                                users.add(complete);
                                map.put((cursor2.getString(cursor2.getColumnIndex("user_id"))), cursor2.getString(cursor2.getColumnIndex("user_id")));
                            }
                            cursor2.moveToNext();
                        }
                        cursor2.close();
                    } else {
                        String sql2 = "SELECT users.user_id,users.firstname,users.lastname,users.profile_img2 " +
                                "FROM group_users " +
                                "INNER JOIN users ON(group_users.user_id=users.user_id) " +
                                "WHERE group_id=?";
                        Cursor cursor2 = database.rawQuery(sql2, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("group_id")))});
                        cursor2.moveToFirst();
                        while (!cursor2.isAfterLast()) {
                            if (map.get(cursor2.getString(cursor2.getColumnIndex("user_id"))) == null) {
                                User complete = new User();
                                complete.setprofile_img2(cursor2.getString(cursor2.getColumnIndex("profile_img2")));
                                complete.setId(cursor2.getString(cursor2.getColumnIndex("user_id")));
                                users.add(complete);
                                map.put((cursor2.getString(cursor2.getColumnIndex("user_id"))), cursor2.getString(cursor2.getColumnIndex("user_id")));
                            }
                            cursor2.moveToNext();
                        }
                        cursor2.close();
                    }
                }
                // Closed outside the moveToFirst check, so the cursor is released whether or not a
                // type was found.
                cursor_group_type.close();
            }
            cursor.moveToNext();
        }
        cursor.close();
        List<User> users_going = new ArrayList<User>();
        List<User> users_notgoing = new ArrayList<User>();
        // One row per responding user through GROUP BY. Users missing from the users table are
        // dropped by the INNER JOIN.
        String sql3 = "SELECT message_eventgoing.*,users.profile_img2 " +
                "FROM message_eventgoing " +
                "INNER JOIN users ON(message_eventgoing.user_id=users.user_id) " +
                "WHERE cal_id=? " +
                "GROUP BY message_eventgoing.user_id ORDER BY message_eventgoing.createdate DESC";
        Cursor cursor3 = database.rawQuery(sql3, new String[]{String.valueOf(cal_id)});
        cursor3.moveToFirst();
        while (!cursor3.isAfterLast()) {
            User user = new User();
            user.setId(cursor3.getString(cursor3.getColumnIndex("user_id")));
            user.setprofile_img2(cursor3.getString(cursor3.getColumnIndex("profile_img2")));
            // Only the exact value "Y" counts as going. Any other type, including an empty one,
            // goes to notgoing.
            if (cursor3.getString(cursor3.getColumnIndex("type")).equals("Y")) {
                users_going.add(user);
            } else {
                users_notgoing.add(user);

            }

            // A current user who responded without being a recipient is added to the recipient
            // list as well. They therefore appear in their response list and never in noresponse.
            if (cursor3.getString(cursor3.getColumnIndex("user_id")).equals(ConfigSingleton.getInstantce().getUser_id())) {
                if (map.get(ConfigSingleton.getInstantce().getUser_id()) == null) {
                    users.add(user);
                }
            }
            cursor3.moveToNext();
        }
        cursor3.close();

        //check complete
        Boolean check;
        // Example: recipients [A, B, C], going [A] and notgoing [C] give noresponse [B]. Going and
        // notgoing keep the query's createdate order, while noresponse keeps the recipients'
        // order.
        List<User> no_response = new ArrayList<User>();
        int j = users.size();
        for (int i = 0; i < j; i++) {
            User user = users.get(i);
            check = false;
            for (User a : users_going) {
                if (a.getId().equals(user.getId())) {
                    check = true;
                    break;
                }
            }
            for (User a : users_notgoing) {
                if (a.getId().equals(user.getId())) {
                    check = true;
                    break;
                }
            }
            if (!check) {
                no_response.add(user);
            }
        }
        _users.put("going", users_going);
        _users.put("notgoing", users_notgoing);
        _users.put("noresponse", no_response);
        close();
        return _users;
    }

    /**
     * Replaces the event responses of cal_id with the given list, inside one transaction. As in
     * createCompleteMessageReturnACS, an exception rolls back all inserts of this call, but the
     * delete before the transaction stays.
     */
    public void createCompleteMessageEReturnACS(List<CompleteDao> completeDaos, String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        database.delete("message_eventgoing", "cal_id =?", new String[]{cal_id});

        String sql = "INSERT INTO " + "message_eventgoing" + " (cal_id,user_id,type,createdate) VALUES (?,?,?,?);";
        database.beginTransaction();
        try {
        SQLiteStatement stmt = database.compileStatement(sql);
        if (completeDaos != null) {
            for (int i = 0; i < completeDaos.size(); i++) {
                String createdate = completeDaos.get(i).getCreatedate();
                String user_id = completeDaos.get(i).getUserId();
                String type = completeDaos.get(i).getType();
                stmt.bindString(1, cal_id);
                stmt.bindString(2, user_id);
                stmt.bindString(3, type);
                stmt.bindString(4, createdate);
                stmt.execute();
                stmt.clearBindings();
            }
        }
        stmt.close();
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        close();
    }

    /**
     * Lists the distinct days that have "E" messages, in order, one Message per day with the day
     * text placed in createdate. Rows with an empty or NULL cal_date are excluded. Grouping uses
     * DATE() of the stored value before the time-zone conversion below.
     */
    public List<Message> getHeadOfCalendar() {
        if (!database.isOpen()) {
            open();
        }
        List<Message> head = new ArrayList<>();
        String sql3 = "SELECT cal_date FROM message WHERE cal_type='E' AND cal_date!='' AND cal_date is not NULL GROUP BY DATE(cal_date) ORDER BY cal_date";
        Cursor cursor3 = database.rawQuery(sql3, null);
        cursor3.moveToFirst();
        while (!cursor3.isAfterLast()) {
            Message message = new Message();
            if (cursor3.getString(0) != null) {
                // The stored value is converted by ConfigSingleton.returnTimeZone, and d[0] keeps
                // the text before the first space, which is the date part of a date-and-time
                // string.
                String d[] = ConfigSingleton.getInstantce().returnTimeZone(cursor3.getString(0)).split(" ");
                message.setCreatedate(d[0]);
                head.add(message);
            }
            cursor3.moveToNext();
        }
        cursor3.close();

        close();
        return head;
    }

    /**
     * Returns the "E" messages whose cal_date lies in the range that
     * ConfigSingleton.getDateTimeZoneMessage gives for date. The lower bound is exclusive and the
     * upper bound inclusive, in cal_date order.
     */
    public List<Message> getMessageCalendar(String date) {
        if (!database.isOpen()) {
            open();
        }
        String _date[] = ConfigSingleton.getInstantce().getDateTimeZoneMessage(date);
        List<Message> messages = new ArrayList<>();
        // The bounds are compared as text against cal_date, so they must use the same layout as
        // the stored values for the range to be chronological.
        String sql3 = "SELECT * FROM message WHERE cal_date>'" + _date[0] + "' AND cal_date<='" + _date[1] + "' AND cal_type='E' ORDER BY cal_date";
        Cursor cursor3 = database.rawQuery(sql3, null);
        cursor3.moveToFirst();
        while (!cursor3.isAfterLast()) {
            Message message = new Message();
            message.setCal_id(cursor3.getString(cursor3.getColumnIndex("cal_id")));
            message.setCreatedate(cursor3.getString(cursor3.getColumnIndex("createdate")));
            message.setCal_date(cursor3.getString(cursor3.getColumnIndex("cal_date")));
            message.setCal_date_to(cursor3.getString(cursor3.getColumnIndex("cal_date_to")));
            message.setCal_where(cursor3.getString(cursor3.getColumnIndex("cal_where")));
            message.setCal_detail(cursor3.getString(cursor3.getColumnIndex("cal_detail")));
            message.setCal_event_type(cursor3.getString(cursor3.getColumnIndex("cal_event_type")));
            message.setCal_tel_us(cursor3.getString(cursor3.getColumnIndex("cal_tel_us")));
            message.setCal_photo(cursor3.getString(cursor3.getColumnIndex("cal_photo")));
            message.setHeight(cursor3.getString(cursor3.getColumnIndex("height")));

            messages.add(message);
            cursor3.moveToNext();
        }
        cursor3.close();

        close();
        return messages;
    }

    /**
     * Removes a message and every row that refers to it. The dependent tables are cleared first
     * and message last. Each delete is a separate statement with no transaction around them.
     */
    public void deleteMessage(String cal_id) {
        if (!database.isOpen()) {
            open();
        }

        database.delete("message_user", "cal_id =?", new String[]{cal_id});
        database.delete("message_comment", "cal_id =?", new String[]{cal_id});
        database.delete("message_complete", "cal_id =?", new String[]{cal_id});
        database.delete("message_eventgoing", "cal_id =?", new String[]{cal_id});
        database.delete("message", "cal_id =?", new String[]{cal_id});
        close();
    }

    /**
     * Rebuilds the selected-contacts map for a stored message: each key is a user id mapped to
     * "user" or a group id mapped to "group". This is the same shape updateMessageUser and
     * createMessageUser read from ConfigSingleton. Repeated ids collapse to one entry, and a row
     * with an empty group_id is taken as a user row.
     */
    public HashMap<String, String> getMessageUserData(String cal_id) {
        if (!database.isOpen()) {
            open();
        }
        String sql = "SELECT * FROM message_user WHERE cal_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cal_id)});
        cursor.moveToFirst();
        HashMap<String, String> cacheMap = new HashMap<String, String>();
        while (!cursor.isAfterLast()) {
            if (cursor.getString(cursor.getColumnIndex("group_id")).equals("")) {
                String key = cursor.getString(cursor.getColumnIndex("user_id"));
                String value = "user";
                cacheMap.put(key, value);
            } else {
                String key = cursor.getString(cursor.getColumnIndex("group_id"));
                String value = "group";
                cacheMap.put(key, value);
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();

        return cacheMap;
    }

    /**
     * Updates a stored message from JSON, or inserts it when it is not stored once. Only keys
     * present and non-null in data are written, so absent fields keep their stored values. width,
     * height and unread are never updated here.
     */
    public void updateMessageOfCalId(String cal_id, JSONObject data) throws JSONException {
        if (!database.isOpen()) {
            open();
        }
        final String MY_QUERY = "SELECT COUNT(*) as row_count FROM message WHERE cal_id=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{cal_id});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        // Exactly one existing row is updated. With zero or several rows, control goes to the
        // insert path below.
        if (count == 1) {
            String strFilter = "cal_id=?";
            ContentValues args = new ContentValues();
            if (!data.isNull("cal_date")) {
                args.put("cal_date", data.getString("cal_date"));
            }
            if (!data.isNull("cal_date_to")) {
                args.put("cal_date_to", data.getString("cal_date_to"));
            }
            if (!data.isNull("cal_detail")) {
                args.put("cal_detail", data.getString("cal_detail"));
            }
            if (!data.isNull("cal_where")) {
                args.put("cal_where", data.getString("cal_where"));
            }
            if (!data.isNull("cal_tel_us")) {
                args.put("cal_tel_us", data.getString("cal_tel_us"));
            }
            if (!data.isNull("cal_event_type")) {
                args.put("cal_event_type", data.getString("cal_event_type"));
            }
            if (!data.isNull("cal_photo")) {
                args.put("cal_photo", data.getString("cal_photo"));
            }
            database.update("message", args, strFilter, new String[]{cal_id});
        } else {
            // insertMessageACS reads the id from data._id.$id, not from the cal_id parameter. It
            // inserts only when no row with that id exists and also refreshes the completions from
            // data. It handles its own JSONException, so a malformed data object does not
            // propagate from this branch.
            JSONArray new_array = new JSONArray();
            new_array.put(data);
            insertMessageACS(new_array);
        }
        close();
    }

    /**
     * Builds a comma-separated list of count question marks for an SQL IN clause: 3 gives "?,?,?"
     * and 0 gives "". Callers skip the query when their list is empty.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

}
