package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.dao.CheckAddGroupDao;
import dev.torleno.dao.CreateGroupDao;
import dev.torleno.dao.GroupChatDao;
import dev.torleno.dao.GroupDao;
import dev.torleno.dao.GroupUsersDao;
import dev.torleno.dao.UserLoginDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the groups, group_users and group_images tables through one SQLiteDatabase held
 * for the life of this object and opened on demand.
 */
public class GroupsDataSource {
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public GroupsDataSource(DatabaseHelper db) {
        // dbHelper is always null in a new instance, so the helper passed in is always kept.
        if (dbHelper == null) {
            this.dbHelper = db;
        }
    }

    public void open() throws SQLException {
        // Reuses the existing handle and only asks the helper again when none is held or it has
        // been closed.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    // The database is kept open between calls
    public void close() {
    }

    public void bulkInsertGroups2(List<GroupDao> array) {
        long startTime = System.currentTimeMillis();

        // open() must have run at least once. This check only reopens a handle that was closed.
        if (!database.isOpen()) {
            open();
        }

        // Server-synced 'M' and 'A' groups are fully replaced on each call. The delete runs before
        // the transaction begins and is committed on its own.
        database.delete("groups", "group_type IN ('M','A')", null);

        String sql = "INSERT INTO groups (group_id,group_name,group_type,group_image,createdate,status,user_create,group_user_image) VALUES (?,?,?,?,?,?,?,?);";
        database.beginTransaction();

        SQLiteStatement stmt = database.compileStatement(sql);
        try {

        // Never reassigned, so user_create is always stored empty by this method.
        String group_user_create = "";

        for (GroupDao group : array) {

            String group_image = "";
            String group_users_image = "";
            String createdate = "";

            if (group.getGroupImage() != null) {
                group_image = group.getGroupImage();
            }
            if (group.getGroupUserImage() != null) {
                group_users_image = group.getGroupUserImage();
            }

            if (group.getCreatedate() != null) {
                createdate = group.getCreatedate();
            }


            // bindString rejects null, so group id, name and type must be non-null. Optional
            // fields were defaulted to "" above.
            stmt.bindString(1, group.getGroupId());
            stmt.bindString(2, group.getGroupName());
            stmt.bindString(3, group.getGroupType());
            stmt.bindString(4, group_image);
            stmt.bindString(5, createdate);
            // Every synced group is stored as visible.
            stmt.bindString(6, "Y");
            stmt.bindString(7, group_user_create);
            stmt.bindString(8, group_users_image);


            stmt.execute();
            stmt.clearBindings();
        }
        database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }



        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        System.out.println("Exec Time INSERT Groups: " + Long.toString(diff) + "ms");

        close();
    }

    // Fast insert!!!
    public void bulkInsertGroups(JSONArray array) {

        long startTime = System.currentTimeMillis();

        if (!database.isOpen()) {
            open();
        }

        database.delete("groups", "group_type IN ('M','A')", null);

        String sql = "INSERT INTO groups (group_id,group_name,group_type,group_image,createdate,status,user_create,group_user_image) VALUES (?,?,?,?,?,?,?,?);";
        database.beginTransaction();

        SQLiteStatement stmt = database.compileStatement(sql);
        try {

        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject c = array.getJSONObject(i);

                String group_image = "";
                String group_users_image = "";
                String group_user_create = "";
                String createdate = "";

                if (!c.isNull("group_image")) {
                    group_image = c.getString("group_image");
                }
                if (!c.isNull("group_user_image")) {
                    group_users_image = c.getString("group_user_image");
                }
                if (!c.isNull("user_create")) {
                    group_user_create = c.getString("user_create");
                }

                if (!c.isNull("createdate")) {
                    createdate = c.getString("createdate");
                }


                // group_id, group_name and group_type are required: a missing key throws
                // JSONException and the row is skipped. Indices already bound for that row are
                // harmless, because the next row rebinds all eight before executing.
                stmt.bindString(1, c.getString("group_id"));
                stmt.bindString(2, c.getString("group_name"));
                stmt.bindString(3, c.getString("group_type"));
                stmt.bindString(4, group_image);
                stmt.bindString(5, createdate);
                stmt.bindString(6, "Y");
                stmt.bindString(7, group_user_create);
                stmt.bindString(8, group_users_image);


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

        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        System.out.println("Exec Time INSERT Groups: " + Long.toString(diff) + "ms");

        close();
    }


    public List<Group> getGroupAllUserChat() {

        if (!database.isOpen()) {
            open();
        }

        List<Group> favorite = new ArrayList<>();
        // Only visible groups (status 'Y') that the current user belongs to. The user id comes
        // from ConfigSingleton.
        String MY_QUERY = "SELECT groups.group_id,group_name,groups.updateusertime FROM groups INNER JOIN group_users ON(groups.group_id = group_users.group_id)  WHERE status='Y' AND group_users.user_id=?";

        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{ConfigSingleton.getInstantce().getUser_id()});


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Group group = cursorToGroup(cursor);
            favorite.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return favorite;
    }

    /**
     * Reads by position, so the column order must match the SELECT in getGroupAllUserChat.
     */
    private Group cursorToGroup(Cursor cursor) {
        Group group = new Group();
        group.setId(cursor.getString(0));
        group.setName(cursor.getString(1));
        group.setUpdateusertime(cursor.getString(2));
        return group;
    }

    // Fast insert!!!
    public void insertGroupChat(List<GroupChatDao> objects, String myId) {
        if (!database.isOpen()) {
            open();
        }

        long startTime = System.currentTimeMillis();
        // Existence is counted for every id before any insert in this call. Every occurrence of
        // the same id in objects therefore takes the same insert or update branch.
        Map<String, String> map = new HashMap<>();
        String group_ids = "";
        for (GroupChatDao c : objects) {
            if (c.getGroupId() != null) {
                String MY_QUERY = "SELECT COUNT(*) as row_count FROM groups WHERE group_id=?";
                Cursor cursor = database.rawQuery(MY_QUERY, new String[]{c.getGroupId()});

                cursor.moveToFirst();
                String row_count = null;
                while (!cursor.isAfterLast()) {
                    row_count = cursor.getString(0);
                    cursor.moveToNext();
                }
                map.put(c.getGroupId(), row_count);
                cursor.close();
            }
        }


        String sql = "INSERT INTO groups (group_id,group_name,group_type,createdate,num_no,last_chat,last_user,group_image,group_image_blur,status,user_create,updateusertime,group_user_image) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);";
        database.beginTransaction();

        SQLiteStatement stmt = database.compileStatement(sql);
        try {

        for (GroupChatDao c : objects) {

            if (c.getGroupId() != null) {
                // group_ids collects the server's ids as quoted SQL literals, e.g. "'g1','g2'". It
                // is pasted into the NOT IN deletes below.
                if (!group_ids.equals("")) group_ids += "," + DatabaseUtils.sqlEscapeString(c.getGroupId());
                else group_ids = DatabaseUtils.sqlEscapeString(c.getGroupId());
                String value = map.get(c.getGroupId());
                String createdate = "";
                if (c.getUpdatetime() != null) {
                    createdate = c.getUpdatetime();
                }
                String num_no = "";
                if (c.getNum() != null) {
                    num_no = c.getNum();
                }
                String last_chat = "";
                if (c.getLastChat() != null) {
                    last_chat = c.getLastChat();
                }
                String last_user = "";
                if (c.getLastUser() != null) {
                    last_user = c.getLastUser();
                }

                String image = "";
                if (c.getGroupImage() != null) {
                    image = c.getGroupImage();
                }


                String image_blur = "";
                if (c.getGroupImageBlur() != null) {
                    image_blur = c.getGroupImageBlur();
                }

                String user_create = "";
                if (c.getUserCreate() != null) {
                    user_create = c.getUserCreate();
                }

                String users_image = "";
                if (c.getGroupUserImage() != null) {
                    users_image = c.getGroupUserImage();
                }

                String chat_notification = "";
                if (c.getChatNotification() != null) {
                    chat_notification = c.getChatNotification();
                }

                String updateusertime = "";
                if (c.getUpdateusertime() != null) {
                    updateusertime = c.getUpdateusertime();
                }


                // value is the COUNT(*) text read above, so it is "0" for a group not yet stored.
                if (Integer.parseInt(value) == 0) {
                    //Group not exist in client database
                    stmt.bindString(1, c.getGroupId());
                    stmt.bindString(2, c.getGroupName());
                    stmt.bindString(3, c.getGroupType());
                    stmt.bindString(4, createdate);
                    stmt.bindString(5, num_no);
                    stmt.bindString(6, last_chat);
                    stmt.bindString(7, last_user);
                    stmt.bindString(8, image);
                    stmt.bindString(9, image_blur);
                    stmt.bindString(10, "Y");
                    stmt.bindString(11, user_create);
                    stmt.bindString(12, updateusertime);
                    stmt.bindString(13, users_image);
                    stmt.execute();
                    stmt.clearBindings();
                } else {
                    // The raw count is used here, without the "" default applied to num_no, and it
                    // is parsed as an integer below when present.
                    String num_no2 = c.getNum();
                    ContentValues cv = new ContentValues();
                    cv.put("group_user_image", users_image);

                    cv.put("createdate", createdate);
                    cv.put("num_no", num_no2);
                    cv.put("last_chat", last_chat);
                    cv.put("last_user", last_user);
                    cv.put("group_name", c.getGroupName());
                    cv.put("group_image", image);
                    cv.put("group_image_blur", image_blur);
                    cv.put("user_create", user_create);
                    cv.put("chat_notification", chat_notification);
                    cv.put("updateusertime", updateusertime);
                    cv.put("group_type", c.getGroupType());
                    // status is switched back to 'Y' only when there are unread messages. With
                    // none, a status of 'N' set by updateStatusInGroup is kept, so the group stays
                    // hidden.
                    if (num_no2 != null && Integer.parseInt(num_no2) > 0) {
                        cv.put("status", "Y");
                    }
                    database.update("groups", cv, "group_id=?", new String[]{c.getGroupId()});
                }

                if (c.getUsers() != null) {
                    for (GroupUsersDao u : c.getUsers()) {
                        String user_chat_notification = "";

                        if (u.getChatNotification() != null) {
                            user_chat_notification = u.getChatNotification();
                        }
                        // Only the current user's member entry carries the notification setting
                        // for this group. The first non-empty match is written and the loop stops.
                        if (myId.equals(u.getUserId()) && !user_chat_notification.equals("")) {
                            ContentValues cv = new ContentValues();
                            cv.put("chat_notification", user_chat_notification);
                            database.update("groups", cv, "group_id=?", new String[]{String.valueOf(u.getGroupId())});
                            break;
                        }
                    }
                }
            }
        }
        // The deletes below run after this transaction has ended, each committing on its own.
        database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }

        // When the server sent no group ids, nothing is deleted, so an empty response leaves
        // stored 'C' and 'G' groups in place. Otherwise 'C' and 'G' groups missing from the
        // response are removed, along with the current user's membership rows.
        if (!group_ids.equals("")) {
            database.delete("groups", "group_id NOT IN (" + group_ids + ") AND group_type IN ('C','G')", null);
            database.delete("group_users", "group_id NOT IN (" + group_ids + ") AND group_type IN ('C','G') AND user_id=?", new String[]{myId});
        }

        // The all-users group ('A') is removed on every sync for user type "T", or when showing it
        // is turned off.
        if((ConfigSingleton.getInstantce().getUser_type() != null && ConfigSingleton.getInstantce().getUser_type().equals("T")) || !ConfigSingleton.getInstantce().getShowGroupAll()){
            System.out.println("Delete group all");
            database.delete("groups", "group_type ='A'", null);
        }

        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        System.out.println("Exec Time INSERT Groups Chat: " + Long.toString(diff) + "ms");

        close();

    }

    public List<Group> getChatByGroupSearchDataChat(String myId, int fixed, String search) {
        // db may be the same object as `database`, so closing it at the end also closes that
        // handle; other methods reopen it through their isOpen checks.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // getChatByGroup runs first and opens `database`, which cursorToGroup2 queries while the
        // message rows are being built.
        List<Group> favorite = getChatByGroup(myId, fixed, search, -1);

        // Show label chats
        if (favorite.size() > 0) {
            Group group = new Group();
            group.setStyle_type("Chats (" + favorite.size() + ")");
            favorite.add(0, group);
        }

        List<Group> favorite2 = new ArrayList<>();
        // One row per matching message, so the same group can appear several times. last_chat and
        // createdate are taken from that message. The search text is wrapped as "%text%", so any %
        // or _ it contains also acts as a wildcard.
        String MY_QUERY = "SELECT groups.*,chats.value as last_chat,chats.createdate as createdate,chats.id FROM chats INNER JOIN groups ON chats.group_id=groups.group_id WHERE chats.value LIKE ? ORDER BY chats.createdate DESC";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{"%" + search + "%"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String group_type = cursor.getString(cursor.getColumnIndex("group_type"));
            String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
            Cursor cursor2;
            if (group_type.equals("A")) {
                //ALL chat
                MY_QUERY = "SELECT users.profile_img,users.profile_img2,users.profile_img3,users.user_id,firstname,lastname FROM users ORDER BY RANDOM() LIMIT " + fixed;

                cursor2 = db.rawQuery(MY_QUERY, null);

            } else {
                MY_QUERY = "SELECT users.profile_img,users.profile_img2,users.profile_img3,users.user_id,firstname,lastname FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? ORDER BY RANDOM() LIMIT " + fixed;

                cursor2 = db.rawQuery(MY_QUERY, new String[]{group_id});
            }

            cursor2.moveToFirst();
            List<User> list = new ArrayList<>();
            while (!cursor2.isAfterLast()) {
                User user = cursorToUser(cursor2);
                list.add(user);
                cursor2.moveToNext();
            }
            cursor2.close();

            int count_user = 0;

            //count number of user in group (dirrent in all chat)
            if (group_type.equals("A")) {
                count_user = ConfigSingleton.getInstantce().getCount_users();

            } else {
                MY_QUERY = "SELECT COUNT(*) as count_group FROM group_users WHERE group_id=? ";
                Cursor count = db.rawQuery(MY_QUERY, new String[]{group_id});
                count.moveToFirst();
                count_user = count.getInt(0);
                count.close();
            }

            Group group = cursorToGroup2(cursor, count_user, list, myId);
            group.setChat_id(cursor.getString(cursor.getColumnIndex("id")));
            if (group.getLast_chat() != null) {
                favorite2.add(group);
            }
            cursor.moveToNext();
        }
        cursor.close();

        // The "Messages (n)" header goes after all chat rows and is followed by the message rows.
        if (favorite2.size() > 0) {

            Group group = new Group();
            group.setStyle_type("Messages (" + favorite2.size() + ")");
            favorite.add(group);
            favorite.addAll(favorite2);
        }

        db.close();

        return favorite;
    }

    public List<Group> getChatByGroup(String myId, int fixed, String search, int _page) {

        if (!database.isOpen()) {
            open();
        }

        long startTime = System.currentTimeMillis();

        List<Group> favorite = new ArrayList<>();
        String where = "";
        if (!search.equals("")) {
            where = " AND ((group_name LIKE " + DatabaseUtils.sqlEscapeString("%" + search + "%") + " AND group_type != 'C')";

            //Search chat group
            Cursor cursorSearch = database.rawQuery("SELECT user_id FROM users WHERE (firstname LIKE ? OR lastname LIKE ? OR title LIKE ?)", new String[]{search + "%", search + "%", search + "%"});
            cursorSearch.moveToFirst();
            while (!cursorSearch.isAfterLast()) {
                where += " OR (group_name LIKE " + DatabaseUtils.sqlEscapeString("%" + cursorSearch.getString(0) + "%") + " AND group_type='C')";
                cursorSearch.moveToNext();
            }
            where += ")";
            cursorSearch.close();
        }

        int fixe_per_page = 25;

        String MY_QUERY;
        if (_page != -1) {

            // _page is zero-based with 25 rows per page; page 2 gives "LIMIT 50,25". _page == -1
            // returns every row.
            int check = _page * fixe_per_page;
            // last_chat!='' also drops rows whose last_chat is NULL, because a comparison with
            // NULL is never true in SQLite.
            MY_QUERY = "SELECT * FROM groups WHERE status='Y' AND last_chat!='' " + where + " ORDER BY createdate DESC LIMIT " + check + "," + fixe_per_page;
        } else {
            MY_QUERY = "SELECT * FROM groups WHERE status='Y' AND last_chat!='' " + where + " ORDER BY createdate DESC ";
        }
        Cursor cursor = database.rawQuery(MY_QUERY, null);
        cursor.moveToFirst();

        // get Group ID

        String group_ids = "";
        while (!cursor.isAfterLast()) {
            if (group_ids.equals("")) {
                group_ids = DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(cursor.getColumnIndex("group_id"))));
            } else {
                group_ids += "," + DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(cursor.getColumnIndex("group_id"))));
            }

            cursor.moveToNext();

        }

        HashMap<String, List<User>> group_tmp = new HashMap<>();
        if (!group_ids.equals("")) {

            MY_QUERY = "SELECT profile_img,profile_img2,profile_img3,user_id,firstname,lastname,group_id FROM group_images WHERE group_id IN (" + group_ids + ") ORDER BY group_id";

            Cursor cursor_image = database.rawQuery(MY_QUERY, null);

            cursor_image.moveToFirst();
            List<User> list = new ArrayList<>();

            while (!cursor_image.isAfterLast()) {
                User user = cursorToUser(cursor_image);
                String group_id = cursor_image.getString(cursor_image.getColumnIndex("group_id"));
                // Rows arrive ordered by group_id, so all rows of one group are consecutive; a new
                // list starts only at the first row of each group, and later rows append to the
                // same list already stored in group_tmp.
                if (group_tmp.get(group_id) == null) {
                    list = new ArrayList<>();
                }
                list.add(user);
                group_tmp.put(group_id, list);
                cursor_image.moveToNext();

            }
            cursor_image.close();
        }
        // Second pass over the same result set, after group ids were collected for the batched
        // group_images query.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {


            String group_type = cursor.getString(cursor.getColumnIndex("group_type"));
            String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
            List<User> list = new ArrayList<>();

            // Get list User-Image from private temp table

            if (group_tmp.get(group_id) != null) {
                list = group_tmp.get(group_id);
            } else {
                // No cached images for this group, so a random sample of up to `fixed` members is
                // drawn and written to group_images. Later calls then reuse the same faces instead
                // of reshuffling. A group with no members writes no rows and is sampled again on
                // every call.
                Cursor cursor2;
                if (group_type.equals("A")) {
                    //ALL chat
                    MY_QUERY = "SELECT users.profile_img,users.profile_img2,users.profile_img3,users.user_id,firstname,lastname FROM users ORDER BY RANDOM() LIMIT " + fixed;

                    cursor2 = database.rawQuery(MY_QUERY, null);

                } else {
                    MY_QUERY = "SELECT users.profile_img,users.profile_img2,users.profile_img3,users.user_id,firstname,lastname FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? ORDER BY RANDOM() LIMIT " + fixed;

                    cursor2 = database.rawQuery(MY_QUERY, new String[]{group_id});
                }

                cursor2.moveToFirst();

                String sql = "INSERT INTO group_images (group_id,profile_img,profile_img2,profile_img3,user_id,firstname,lastname) VALUES (?,?,?,?,?,?,?);";
                database.beginTransaction();
                SQLiteStatement stmt = database.compileStatement(sql);
                try {

                while (!cursor2.isAfterLast()) {
                    User user = cursorToUser(cursor2);
                    list.add(user);

                    stmt.bindString(1, group_id);
                    if (user.getprofile_img() != null) {
                        stmt.bindString(2, user.getprofile_img());
                        stmt.bindString(3, user.getprofile_img2());
                        stmt.bindString(4, user.getprofile_img3());
                    } else {
                        stmt.bindString(2, "");
                        stmt.bindString(3, "");
                        stmt.bindString(4, "");
                    }

                    stmt.bindString(5, user.getId());
                    stmt.bindString(6, user.getFirstname());
                    stmt.bindString(7, user.getLastname());
                    stmt.execute();
                    stmt.clearBindings();

                    cursor2.moveToNext();

                }

                database.setTransactionSuccessful();
                } finally {
                    stmt.close();
                    database.endTransaction();
                }

                cursor2.close();

            }

            int count_user = 0;

            //count number of user in group (dirrent in all chat)
            if (group_type.equals("A")) {
                // A stored count of 0 is treated as "not known yet" and is replaced by a count
                // from the users table.
                if (ConfigSingleton.getInstantce().getCount_users() == 0) {
                    count_user = Database.getInstantce().getUsersDataSource().getCountUser();

                } else {
                    count_user = ConfigSingleton.getInstantce().getCount_users();
                }

            } else {

                MY_QUERY = "SELECT COUNT(*) as count_group FROM group_users WHERE group_id=? ";
                Cursor count = database.rawQuery(MY_QUERY, new String[]{group_id});
                count.moveToFirst();
                count_user = count.getInt(0);
                count.close();
            }

            Group group = cursorToGroup2(cursor, count_user, list, myId);
            // cursorToGroup2 sets last_chat to null when a media or sticker message comes from a
            // user missing from the users table; such groups are left out of the list.
            if (group.getLast_chat() != null) {
                favorite.add(group);
            }
            cursor.moveToNext();
        }


        cursor.close();

        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        System.out.println("Exec Time Query tab chat: " + Long.toString(diff) + "ms");

        return favorite;
    }


    private Group cursorToGroup2(Cursor cursor, int count_users, List<User> list, String myId) {
        Group group = new Group();
        group.setId(cursor.getString(cursor.getColumnIndex("group_id")));
        group.setType(cursor.getString(cursor.getColumnIndex("group_type")));
        group.setUserInGroup(count_users);
        group.setName(cursor.getString(cursor.getColumnIndex("group_name")));


        // Set NUM NO
        if (cursor.getString(cursor.getColumnIndex("num_no")) != null && !cursor.getString(cursor.getColumnIndex("num_no")).isEmpty()) {
            // num_no is stored as text and must hold an integer when not null or empty; null or
            // empty counts as 0.
            group.setNum_no(Integer.parseInt(cursor.getString(cursor.getColumnIndex("num_no"))));
        } else {
            group.setNum_no(0);
        }

        group.setUserListinGroup(list);

        String last_chat = cursor.getString(cursor.getColumnIndex("last_chat"));

        // Set Last chast message
        if (last_chat != null && !last_chat.isEmpty()) {
            // A message starting with "#" counts as a sticker only when stickers has a row whose
            // std_code equals the whole text. Otherwise it is shown as written.
            if (last_chat.substring(0, 1).equals("#")) {
                String MY_QUERY = "SELECT COUNT(*) as count_sticker FROM stickers WHERE std_code=? ";
                Cursor count = database.rawQuery(MY_QUERY, new String[]{last_chat});
                count.moveToFirst();
                int check = count.getInt(0);
                count.close();

                if (check != 0) {
                    if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                        group.setLast_chat("You sent a sticker");
                    } else {
                        MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                        Cursor count1 = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});

                        if (count1.moveToFirst()) {
                            String firstname = count1.getString(0);
                            count1.close();
                            if (!firstname.equals("")) {
                                group.setLast_chat(firstname + " sent you a sticker");
                            } else {
                                group.setLast_chat("Someone sent you a sticker");
                            }

                        } else {
                            // User not found, ignore this one
                            count1.close();
                            group.setLast_chat(null);
                        }


                    }
                } else {
                    group.setLast_chat(cursor.getString(cursor.getColumnIndex("last_chat")));
                }
            } else if (cursor.getString(cursor.getColumnIndex("last_chat")).equals("[sent a photo]")) {
                if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                    group.setLast_chat("You sent a photo");
                } else {
                    String MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});
                    if (count.moveToFirst()) {
                        String firstname = count.getString(0);

                        group.setLast_chat(firstname + " sent you a photo");
                        count.close();
                    } else {
                        // User not found, ignore this one
                        count.close();
                        group.setLast_chat(null);
                    }
                }
            } else if (cursor.getString(cursor.getColumnIndex("last_chat")).equals("[sent a file]")) {
                if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                    group.setLast_chat("You sent a file");
                } else {
                    String MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});

                    if (count.moveToFirst()) {
                        String firstname = count.getString(0);
                        count.close();
                        if (!firstname.equals("")) {
                            group.setLast_chat(firstname + " sent you a file");
                        } else {
                            group.setLast_chat("Someone sent you a file");
                        }

                    } else {
                        // User not found, ignore this one
                        count.close();
                        group.setLast_chat(null);
                    }
                }
            } else if (cursor.getString(cursor.getColumnIndex("last_chat")).equals("[sent a video]")) {
                if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                    group.setLast_chat("You sent a video");
                } else {
                    String MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});

                    if (count.moveToFirst()) {
                        String firstname = count.getString(0);
                        count.close();
                        if (!firstname.equals("")) {
                            group.setLast_chat(firstname + " sent you a video");
                        } else {
                            group.setLast_chat("Someone sent you a video");
                        }
                    } else {
                        // User not found, ignore this one
                        count.close();
                        group.setLast_chat(null);
                    }
                }
            } else if (cursor.getString(cursor.getColumnIndex("last_chat")).equals("[update a album]")) {
                if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                    group.setLast_chat("You've updated an album");
                } else {
                    String MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});

                    if (count.moveToFirst()) {
                        String firstname = count.getString(0);
                        count.close();
                        if (!firstname.equals("")) {
                            group.setLast_chat(firstname + " updated an album");
                        } else {
                            group.setLast_chat("Someone updated an album");
                        }
                    } else {
                        // User not found, ignore this one
                        count.close();
                        group.setLast_chat(null);
                    }
                }
            } else if (cursor.getString(cursor.getColumnIndex("last_chat")).equals("[add a album]")) {
                if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                    group.setLast_chat("You've shared an album");
                } else {
                    String MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});

                    if (count.moveToFirst()) {
                        String firstname = count.getString(0);
                        count.close();
                        if (!firstname.equals("")) {
                            group.setLast_chat(firstname + " shared an album");
                        } else {
                            group.setLast_chat("Someone shared an album");
                        }
                    } else {
                        // User not found, ignore this one
                        count.close();
                        group.setLast_chat(null);
                    }
                }
            } else if (cursor.getString(cursor.getColumnIndex("last_chat")).equals("[delete a album]")) {
                if (cursor.getString(cursor.getColumnIndex("last_user")).equals(myId)) {
                    group.setLast_chat("You've deleted an album");
                } else {
                    String MY_QUERY = "SELECT firstname FROM users WHERE user_id=? ";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{cursor.getString(cursor.getColumnIndex("last_user"))});

                    if (count.moveToFirst()) {
                        String firstname = count.getString(0);
                        count.close();
                        if (!firstname.equals("")) {
                            group.setLast_chat(firstname + " deleted an album");
                        } else {
                            group.setLast_chat("Someone deleted an album");
                        }
                    } else {
                        // User not found, ignore this one
                        count.close();
                        group.setLast_chat(null);
                    }
                }
            } else {
                group.setLast_chat(cursor.getString(cursor.getColumnIndex("last_chat")));
            }
        }


        //User_id last user chate
        group.setLast_user(cursor.getString(cursor.getColumnIndex("last_user")));

        //Time of group.
        group.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));

        return group;
    }

    /**
     * Reads by position: profile_img, profile_img2, profile_img3, user_id, firstname, lastname.
     * Every query passed here selects columns in that order.
     */
    private User cursorToUser(Cursor cursor) {
        User user = new User();
        user.setprofile_img(cursor.getString(0));
        user.setprofile_img2(cursor.getString(1));
        user.setprofile_img3(cursor.getString(2));
        user.setId(cursor.getString(3));
        user.setFirstname(cursor.getString(4));
        user.setLastname(cursor.getString(5));
        return user;
    }

    // Get group name by group_id
    public String getGroupName(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        String group_name = "";

        String MY_QUERY = "SELECT group_name FROM groups WHERE group_id=? ";
        Cursor count = database.rawQuery(MY_QUERY, new String[]{group_id});
        if (count.moveToFirst()) {
            group_name = count.getString(0);
        }
        count.close();

        close();

        return group_name;


    }

    // Get group Type by group_id
    public String getGroupType(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        String group_type = "";

        String MY_QUERY = "SELECT group_type FROM groups WHERE group_id=? ";
        Cursor count = database.rawQuery(MY_QUERY, new String[]{group_id});
        if (count.moveToFirst()) {
            group_type = count.getString(0);
        }
        count.close();

        close();

        return group_type;
    }


    // Get group by group_id
    public Group getGroupDataById(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        // The one-to-one branch below filters out the current user's id, so it is loaded from the
        // stored login when missing.
        if(ConfigSingleton.getInstantce().getUser_id() == null){
            ConfigSingleton.getInstantce().setUser_id(Database.getInstantce().getUsersDataSource().getMyId());
        }

        String MY_QUERY;

        Group group = new Group();
        // A null id tells the caller the group was not found or group_id was empty.
        group.setId(null);
        if (group_id != null && !group_id.isEmpty()) {

            MY_QUERY = "SELECT * FROM groups WHERE group_id=?";
            Cursor cursor = database.rawQuery(MY_QUERY, new String[]{group_id});

            if (cursor.moveToFirst()) {
                group.setId(cursor.getString(cursor.getColumnIndex("group_id")));
                group.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                group.setNum_no(cursor.getInt(cursor.getColumnIndex("num_no")));
                group.setType(cursor.getString(cursor.getColumnIndex("group_type")));
                group.setImage(cursor.getString(cursor.getColumnIndex("group_image")));
                group.setImageBlur(cursor.getString(cursor.getColumnIndex("group_image_blur")));
                group.setChat_notification(cursor.getString(cursor.getColumnIndex("chat_notification")));
                group.setUser_create(cursor.getString(cursor.getColumnIndex("user_create")));

                //Set user_in_group
                group.setUserInGroup(0);
                if (!cursor.getString(cursor.getColumnIndex("group_type")).equals("C")) {
                    if (cursor.getString(cursor.getColumnIndex("group_type")).equals("A")) {
                        group.setUserInGroup(ConfigSingleton.getInstantce().getCount_users());
                    } else {
                        MY_QUERY = "SELECT COUNT(*) as count_group FROM group_users WHERE group_id=? ";
                        Cursor count = database.rawQuery(MY_QUERY, new String[]{group_id});
                        count.moveToFirst();
                        group.setUserInGroup(count.getInt(0));
                        count.close();
                    }
                    // chat group
                } else {
                    // For one-to-one chats, the other member's details are copied into the group.
                    // The LEFT JOIN keeps the member even without a users row, in which case the
                    // name and image fields are null.
                    MY_QUERY = "SELECT group_users.user_id,firstname,lastname,profile_img2 FROM group_users LEFT JOIN users ON group_users.user_id = users.user_id WHERE group_id=? AND group_users.user_id!=?";
                    Cursor count = database.rawQuery(MY_QUERY, new String[]{group_id, ConfigSingleton.getInstantce().getUser_id()});
                    count.moveToFirst();

                    if(count != null) {
                        if (count.moveToFirst()) {
                            group.setUser_id(count.getString(0));
                            group.setFirstname(count.getString(1));
                            group.setLastname(count.getString(2));
                            group.setProfile_img2(count.getString(3));
                        }
                    }
                    count.close();
                }
            }
            cursor.close();
            close();
        }

        return group;
    }

    public void updateImage(String group_id, String group_image, String group_image_blur) {
        if (!database.isOpen()) {
            open();
        }
        String strFilter = "group_id=?";
        ContentValues args = new ContentValues();
        args.put("group_image", group_image);
        args.put("group_image_blur", group_image_blur);
        database.update("groups", args, strFilter, new String[]{group_id});
        close();
    }

    // Check group name in database table group
    public String getGroupIdByName(String user_id, String user_id2) {
        if (!database.isOpen()) {
            open();
        }

        // One-to-one chat names hold both user ids in either order: users 5 and 9 give "[5_9]" or
        // "[9_5]". Returns "" when neither exists.
        String g1 = "[" + user_id + "_" + user_id2 + "]";
        String g2 = "[" + user_id2 + "_" + user_id + "]";
        String group_id = "";

        String MY_QUERY = "SELECT group_id FROM groups WHERE group_name=? OR group_name=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{g1, g2});
        if (cursor.moveToFirst()) {
            group_id = cursor.getString(0);
        }
        cursor.close();
        close();
        return group_id;
    }

    // Get Noti by group_id
    public int getNumno(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        String MY_QUERY = "SELECT num_no FROM groups WHERE group_id=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{group_id});
        // The group must exist; with an empty cursor getInt throws.
        cursor.moveToFirst();
        int num_no = cursor.getInt(0);
        cursor.close();

        close();

        return num_no;
    }

    /**
     * Only groups with unread messages. Keys are mixed: one-to-one chats ('C') are keyed by the
     * other member's user id, all other groups by group id.
     */
    public Map<String, Integer> getNumOfGroup(String MyId) {
        if (!database.isOpen()) {
            open();
        }

        if (MyId == null) {
            // With no id given, the logged-in user is loaded from storage and also set as the
            // global MyUser.
            String login = Database.getInstantce().getUsersDataSource().getUserStatus("me");
            UserLoginDao _user = Database.getInstantce().getUsersDataSource().getUserId(login);
            MyUser.setUser(_user);
            MyId = MyUser.getUserId();
        }

        Map<String, Integer> arr = new HashMap<>();

        String MY_QUERY = "SELECT num_no,group_id ,group_type FROM groups WHERE num_no>0";
        Cursor cursor = database.rawQuery(MY_QUERY, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getString(2).equals("C")) {
                String sql = "SELECT user_id FROM group_users WHERE group_id=? AND user_id!=?";
                Cursor cursor2 = database.rawQuery(sql, new String[]{cursor.getString(1), MyId});
                if (cursor2.moveToFirst()) {
                    arr.put(cursor2.getString(0), cursor.getInt(0));

                }
                cursor2.close();
            } else {
                arr.put(cursor.getString(1), cursor.getInt(0));
            }
            cursor.moveToNext();
        }

        cursor.close();
        close();

        return arr;
    }

    public void insertGroupChatWithContact(JSONObject result, String group_name) {
        if (!database.isOpen()) {
            open();
        }
        try {
            // Replaces the group and all its members rather than merging with stored rows.
            database.delete("groups", "group_id = ?", new String[]{result.getString("group_id")});
            database.delete("group_users", "group_id = ?", new String[]{result.getString("group_id")});
            ContentValues values = new ContentValues();
            values.put("group_id", result.getString("group_id"));
            values.put("group_name", result.getString("group_name"));
            values.put("group_type", result.getString("group_type"));
            values.put("last_chat", result.getString("last_chat"));
            values.put("last_user", result.getString("last_user"));
            database.insert("groups", "", values);

            // The group name is expected in the form "[a_b]", e.g. "[12_34]" splits into "12" and
            // "34". Each of those ids gets one member row.
            String[] user = result.getString("group_name").replace("[", "").replace("]", "").split("_");
            if (!user[0].equals("") && !user[1].equals("")) {
                values = new ContentValues();
                values.put("group_id", result.getString("group_id"));
                values.put("user_id", user[0]);
                values.put("group_type", "C");
                database.insert("group_users", "", values);

                // Reuses the same values; only user_id changes for the second member row.
                values.put("user_id", user[1]);
                database.insert("group_users", "", values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        close();
    }

    public void insertGroupChatWithContact(CheckAddGroupDao result) {
        if (!database.isOpen()) {
            open();
        }

        database.delete("groups", "group_id = ?", new String[]{String.valueOf(result.getGroup_id())});
        database.delete("group_users", "group_id = ?", new String[]{String.valueOf(result.getGroup_id())});
        ContentValues values = new ContentValues();
        // Missing or empty fields are stored as "" rather than NULL.
        values.put("group_id", (result.getGroup_id() != null && !result.getGroup_id().isEmpty()) ? result.getGroup_id() : "");
        values.put("group_name", (result.getGroup_name() != null && !result.getGroup_name().isEmpty()) ? result.getGroup_name() : "");
        values.put("group_type", (result.getGroup_type() != null && !result.getGroup_type().isEmpty()) ? result.getGroup_type() : "");
        values.put("last_chat", (result.getLast_chat() != null && !result.getLast_chat().isEmpty()) ? result.getLast_chat() : "");
        values.put("last_user", (result.getLast_user() != null && !result.getLast_user().isEmpty()) ? result.getLast_user() : "");
        database.insert("groups", "", values);

        if (result.getGroup_name() != null && !result.getGroup_name().isEmpty()) {
            String[] user = result.getGroup_name().replace("[", "").replace("]", "").split("_");
            if (!user[0].equals("") && !user[1].equals("")) {
                values = new ContentValues();
                values.put("group_id", result.getGroup_id());
                values.put("user_id", user[0]);
                values.put("group_type", "C");
                database.insert("group_users", "", values);

                values.put("user_id", user[1]);
                database.insert("group_users", "", values);
            }
        }

        close();
    }

    public void updateNumToZero(String group_id) {
        if (!database.isOpen()) {
            open();
        }
        String strFilter = "group_id=?";
        ContentValues args = new ContentValues();
        args.put("num_no", 0);

        database.update("groups", args, strFilter, new String[]{group_id});
        close();
    }

    public void updateLastChatMessage(String group_id, String _last_message, String _last_time, String _last_user) {
        String strFilter = "group_id=?";
        ContentValues args = new ContentValues();
        // createdate holds the time of the last message; getChatByGroup sorts the chat list by it.
        args.put("last_chat", _last_message);
        args.put("last_user", _last_user);
        args.put("createdate", _last_time);
        // A new message makes a hidden group visible again.
        args.put("status", "Y");

        if (!database.isOpen()) {
            open();
        }

        database.update("groups", args, strFilter, new String[]{group_id});
        close();
    }

    public void updateNotificationChat(String group_id, String chat_notification) {
        String strFilter = "group_id=?";
        ContentValues args = new ContentValues();
        args.put("chat_notification", chat_notification);

        if (!database.isOpen()) {
            open();
        }

        database.update("groups", args, strFilter, new String[]{group_id});
        close();
    }

    public void editGroupChatWithCreateGroup(String group_name, String group_id) {
        String strFilter = "group_id=?";
        ContentValues args = new ContentValues();
        args.put("group_name", group_name);

        if (!database.isOpen()) {
            open();
        }

        database.update("groups", args, strFilter, new String[]{group_id});
        close();
    }

    public void leaveGroupChat(String group_id) {
        if (!database.isOpen()) {
            open();
        }


        // Only 'G' group rows are removed, but members, chats and albums are removed for any group
        // type.
        database.delete("groups", "group_id =? AND group_type='G'", new String[]{group_id});
        database.delete("group_users", "group_id =?", new String[]{group_id});
        database.delete("chats", "group_id =?", new String[]{group_id});


        // Album ids are read before albums is cleared, so their pictures can be deleted first.
        String MY_QUERY = "SELECT album_id FROM albums WHERE group_id = ?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{group_id});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            database.delete("album_pictures", "album_id =?", new String[]{String.valueOf(cursor.getString(0))});
            cursor.moveToNext();
        }
        cursor.close();
        database.delete("albums", "group_id =?", new String[]{group_id});

        close();
    }

    public void deleteUserIngroup(String group_id, String user_id) {
        System.out.println(group_id + "==>" + user_id);
        if (!database.isOpen()) {
            open();
        }

        database.delete("group_users", "group_id =? AND user_id=?", new String[]{group_id, user_id});
        close();
    }


    public void insertGroupChatWithCreateGroup(String group_name, CreateGroupDao object, String user_id) {
        if (!database.isOpen()) {
            open();
        }
        ContentValues values = new ContentValues();
        values.put("group_id", object.getGroupId());
        values.put("group_name", group_name);
        values.put("group_type", "G");
        values.put("user_create", user_id);
        values.put("status", "Y");
        database.insert("groups", "", values);


        // Member rows are written only when the created group has users; the groups row is
        // inserted either way.
        if (object.getUsers().size() > 0) {

            String sql = "INSERT INTO group_users (group_id,user_id,group_type) VALUES (?,?,?);";
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement(sql);
            try {

            for (int i = 0; i < object.getUsers().size(); i++) {
                stmt.bindString(1, object.getGroupId());
                stmt.bindString(2, object.getUsers().get(i));
                stmt.bindString(3, "G");
                stmt.execute();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
            } finally {
                stmt.close();
                database.endTransaction();
            }
        }
        close();
    }


    public List<User> getImageOfUserGroup(String group_id, int limit) {
        if (!database.isOpen()) {
            open();
        }

        List<User> list = new ArrayList<>();

        String MY_QUERY = "SELECT users.profile_img3 FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? ORDER BY RANDOM() LIMIT " + limit;
        Cursor cursor2 = database.rawQuery(MY_QUERY, new String[]{group_id});

        cursor2.moveToFirst();

        while (!cursor2.isAfterLast()) {
            User user = cursorToUserProfileImage(cursor2);
            list.add(user);
            cursor2.moveToNext();
        }
        cursor2.close();

        close();

        return list;
    }

    public User getUserOneIngroup(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        User user = new User();
        String MY_QUERY2 = "SELECT users.user_id,users.firstname,users.lastname FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? AND group_users.user_id!=? LIMIT 1";

        // At least one member other than the current user must exist; an empty cursor makes
        // getString throw.
        Cursor count = database.rawQuery(MY_QUERY2, new String[]{group_id, ConfigSingleton.getInstantce().getUser_id()});
        count.moveToFirst();

        user.setId(count.getString(0));
        user.setFirstname(count.getString(1));
        user.setLastname(count.getString(2));

        count.close();
        close();

        return user;
    }

    public JSONArray getUserIdInGroup(String group_id, String user_id) {
        if (!database.isOpen()) {
            open();
        }

        String MY_QUERY2 = "SELECT group_type FROM groups WHERE group_id=? ";
        Cursor count = database.rawQuery(MY_QUERY2, new String[]{group_id});
        String group_type = "";
        if (count.moveToFirst()) {
            group_type = count.getString(0);
        }
        count.close();

        String where = "";
        // The extra placeholder is only added when user_id is non-empty, and queryArgs below gets
        // one argument per "?".
        if (!user_id.equals("")) {
            where = "AND users.user_id != ?";
        }
        JSONArray users = new JSONArray();

        // An unknown group returns an empty array.
        if (!group_type.isEmpty()) {
            String MY_QUERY;
            String[] queryArgs;
            if (group_type.equals("A")) {
                // The all-users group lists every user; the user_id filter is not applied here.
                MY_QUERY = "SELECT users.user_id FROM users ";
                queryArgs = null;
            } else {
                MY_QUERY = "SELECT users.user_id FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? " + where;
                queryArgs = user_id.equals("") ? new String[]{group_id} : new String[]{group_id, user_id};
            }
            Cursor cursor2 = database.rawQuery(MY_QUERY, queryArgs);
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                users.put(cursor2.getString(0));
                cursor2.moveToNext();
            }
            cursor2.close();

            close();
        }
        return users;
    }

    public List<User> getUserInGroup(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        String MY_QUERY2 = "SELECT group_type FROM groups WHERE group_id=? ";
        Cursor count = database.rawQuery(MY_QUERY2, new String[]{group_id});
        // The group must exist; an empty cursor makes getString throw.
        count.moveToFirst();
        String group_type = count.getString(0);
        count.close();
        String MY_QUERY;
        String[] queryArgs;
        if (group_type.equals("A")) {
            MY_QUERY = "SELECT users.user_id,users.profile_img2,users.firstname,users.lastname FROM users ";
            queryArgs = null;
        } else {
            MY_QUERY = "SELECT users.user_id,users.profile_img2,users.firstname,users.lastname FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? ";
            queryArgs = new String[]{group_id};
        }
        List<User> list = new ArrayList<>();
        Cursor cursor2 = database.rawQuery(MY_QUERY, queryArgs);
        cursor2.moveToFirst();
        while (!cursor2.isAfterLast()) {
            User user = cursorGetUserInGroup(cursor2);
            list.add(user);
            cursor2.moveToNext();
        }
        cursor2.close();


        close();
        return list;
    }

    private User cursorGetUserInGroup(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getString(0));
        user.setprofile_img2(cursor.getString(1));
        user.setFirstname(cursor.getString(2));
        user.setLastname(cursor.getString(3));
        return user;
    }

    /**
     * Only profile_img3 is set; the other fields stay at the User defaults.
     */
    private User cursorToUserProfileImage(Cursor cursor) {
        User user = new User();
        user.setprofile_img3(cursor.getString(0));

        return user;
    }

    public void updateStatusInGroup(String group_id) {

        if (!database.isOpen()) {
            open();
        }
        ContentValues cv = new ContentValues();
        // 'N' hides the group from chat lists, which select status='Y'. It becomes visible again
        // through updateLastChatMessage, or through insertGroupChat when unread messages arrive.
        cv.put("status", "N");
        database.update("groups", cv, "group_id=?", new String[]{group_id});
        database.delete("chats", "group_id =?", new String[]{group_id});
        close();
    }

    public void deleteTmpGroupImages(String group_id) {
        if (!database.isOpen()) {
            open();
        }

        // Delete all
        if (group_id == null) {
            // null clears the whole image cache, so every group gets a new random sample on the
            // next getChatByGroup.
            database.delete("group_images", null, null);
        } else {
            // Clearing one group's cache makes getChatByGroup sample its member images again.
            database.delete("group_images", "group_id=?", new String[]{group_id});
        }

        close();
    }
}
