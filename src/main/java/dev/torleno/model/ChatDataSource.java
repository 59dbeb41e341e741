/*
 * Reads and writes the local SQLite store of group chats, pinned favorites and file listings, and
 * turns rows into Chat, Group, User and PinBoardFavoriteDao objects. All methods share one
 * SQLiteDatabase handle that open() takes from the DatabaseHelper. Most public methods reopen that
 * handle if it was closed, run their SQL and then call close(), whose body is empty, so the handle
 * stays open from one call to the next. The chat-list queries all pass through LoopArrayChats,
 * which builds each Chat with cursorToChat, resolves sticker URLs and passes each createdate to
 * IChatWindow. getChats and getChatsBottom then add "showdate" separator rows wherever the day
 * changes. Server data comes in through insertChatsFromACS and insertChatsFromSendServer, and the
 * update methods then rewrite a local row's id and fields from a server response.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.PinBoardFavoriteDao;
import dev.torleno.dao.UploadFileResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no rows between calls; every method queries afresh, and the only state held is the
 * database handle and the helper it comes from.
 */
public class ChatDataSource {

    /**
     * Null until open() first runs. Every other method calls isOpen() or rawQuery on this field
     * directly, so open() must be called once after construction, before anything else.
     */
    private SQLiteDatabase database;
    /**
     * Supplies the writable database; open() asks it again whenever the current handle is closed.
     */
    private DatabaseHelper dbHelper;

    public ChatDataSource(DatabaseHelper db) {
        // The field is always null while the constructor runs, so the helper passed in is always
        // stored.
        if(dbHelper == null){
            dbHelper = db;
        }
    }

    public void open() throws SQLException {
        // Reuses a handle that is still open; a new one is requested only when none exists yet or
        // the last one was closed.
        if(database == null || !database.isOpen()){
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Has an empty body, so the close() calls at the end of other methods release nothing and the
     * next call reuses the same connection.
     */
    public void close() {
    }

    /**
     * Returns one JSON object for each group that has at least one chat, holding that group's
     * newest createdate, its group_id and the chat id. Groups with no chats are left out, so the
     * array can be shorter than the list. Runs one query per group.
     */
    public JSONArray getCreatedateOfChat(List<Group> listfGroups){
        int j = listfGroups.size();
        Map<String, String> group_data = new HashMap<>();
        JSONArray data_objs = new JSONArray();

        if(!database.isOpen()){
            open();
        }

        for(int i=0; i < j; i++){
            Group group = (Group) listfGroups.get(i);
            // Newest first with LIMIT 1, so the cursor holds at most one row and the loop below
            // reads only that row.
            String MY_QUERY = "SELECT createdate,group_id,id FROM chats WHERE group_id=? ORDER BY createdate DESC LIMIT 1";
            Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(group.getId())});

            if (cursor.moveToFirst()) {   // check if group has any chat

                // These defaults are always overwritten below, because this branch runs only when
                // a row exists.
                group_data.put("createdate", "0000-00-00 00:00:00");
                group_data.put("group_id", group.getId());
                group_data.put("chat_id", "");

                while (!cursor.isAfterLast()) {

                            group_data.put("createdate", cursor.getString(0));
                            group_data.put("group_id", cursor.getString(1));
                            group_data.put("chat_id", cursor.getString(2));

                    cursor.moveToNext();
                }

                // The map is reused for every group; each group's current entries go into its own
                // JSONObject before the next pass overwrites them.
                JSONObject json = new JSONObject(group_data);
                data_objs.put(json);
            }
            cursor.close();
        }

        close();
        return data_objs;
    }

    /**
     * Loads up to 20 chats of the group whose createdate is later than first_date, oldest first
     * with ties ordered by id, so they can be appended below the rows already shown. A date
     * separator is inserted wherever the day changes between consecutive rows.
     */
    public List<Chat> getChatsBottom(String group_id, String first_date){

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();

        // The LEFT JOIN keeps chats whose sender has no users row; those rows get null user
        // columns. The select list must contain every column that cursorToChat reads by name.
        String MY_QUERY = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats LEFT JOIN users ON (users.user_id = chats.user_id) WHERE group_id=? AND chats.createdate > ? ORDER BY chats.createdate,chats.id LIMIT 20";
        Cursor cursor4 = database.rawQuery(MY_QUERY, new String[]{group_id, first_date});
        chats = LoopArrayChats(cursor4, chats);
        if(chats.size() >= 1){
            List<Chat> chats_new = new ArrayList<>();

            String  date_check = "";
            // Starting value for the day comparison. It is only used when i is 0, and the i != 0
            // test below blocks a separator there anyway.
            String[] _checkcreatedate = {"0000-00-00","00:00:00"};

            for(int i=0; i < chats.size(); i++) {
                Chat chat_date = new Chat();
                Chat chat = (Chat) chats.get(i);
                // Splitting on the space puts the day part at index 0, and only that part is
                // compared.
                String[] date = chat.getCreatedate().split(" ");

                if (!date_check.equals("")) {
                    _checkcreatedate = date_check.split(" ");
                }

                // No separator goes before the first loaded row, because it continues the day
                // already on screen. Example: day parts A, A, B give A, A, showdate(B), B.
                if (!date[0].equals(_checkcreatedate[0]) && i != 0) {
                    // The separator's createdate is the timezone-adjusted string from
                    // ConfigSingleton; if that string is empty, the display value stays empty.
                    String _date = ConfigSingleton.getInstantce().returnTimeZone(chat.getCreatedate());
                    // An empty id and the type "showdate" mark a synthetic row that has no entry
                    // in the table.
                    chat_date.setId("");
                    chat_date.setType("showdate");
                    chat_date.setCreatedate(_date);

                    if (!_date.equals("")) {
                        String date_string = ConfigSingleton.getInstantce().getObjectDateShow(_date);
                        chat_date.setValue(date_string);
                    }else{
                        chat_date.setValue("");
                    }

                    chat_date.setImage("");
                    chats_new.add(chat_date);
                }

                chats_new.add(chat);

                // Stores the full createdate of the row just added so the next pass can compare
                // days.
                date_check = chat.getCreatedate();
            }

            close();

            return chats_new;
        }

        // Reached only when nothing matched; the empty list is returned without separators.
        close();
        return chats;
    }

    /**
     * Stores one favorite row for a chat or an album; a null or empty chat id or album id is
     * stored as an empty string. Returns false when insertWithOnConflict returns -1, which happens
     * on an error or when a conflict is ignored.
     */
    public boolean insertPinBoardFavorite(Chat chat){

        if(!database.isOpen()){
            open();
        }


        String chat_id = "";
        if(!(chat.getId() == null) && !(chat.getId().isEmpty())){
            chat_id = chat.getId();
        }

        String album_id = "";
        if(!(chat.getAlbum_id() == null) && !(chat.getAlbum_id().isEmpty())){
            album_id = chat.getAlbum_id();
        }

        String user_id = chat.getUserId();
        String group_id = chat.getGroupId();
        String createdate = chat.getCreatedate();

        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("group_id", group_id);
        values.put("chat_id", chat_id);
        values.put("album_id", album_id);
        values.put("createdate", createdate);

        // With CONFLICT_IGNORE, a row that would break a uniqueness constraint is skipped without
        // throwing.
        Long chk = database.insertWithOnConflict("favorite_chat", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        if (chk == -1) {
            return false;
        }

        return true;
    }

    /**
     * Replaces the whole favorite_chat table with the given list: every existing row is deleted
     * first, then each chat is inserted the same way as in insertPinBoardFavorite.
     */
    public boolean insertPinBoardFavoriteChat(List<Chat> chatList){

        if(!database.isOpen()){
            open();
        }

        getPinBoardFavoriteChat();
        // A null where clause deletes every row. This runs before any insert, so an empty list
        // leaves the table empty and returns true.
        database.delete("favorite_chat", null,null);

        for (Chat chat : chatList) {
            String chat_id = "";
            if(!(chat.getId() == null) && !(chat.getId().isEmpty())){
                chat_id = chat.getId();
            }

            String album_id = "";
            if(!(chat.getAlbum_id() == null) && !(chat.getAlbum_id().isEmpty())){
                album_id = chat.getAlbum_id();
            }

            String user_id = chat.getUserId();
            String group_id = chat.getGroupId();
            String createdate = chat.getCreatedate();

            ContentValues values = new ContentValues();
            values.put("user_id", user_id);
            values.put("group_id", group_id);
            values.put("chat_id", chat_id);
            values.put("album_id", album_id);
            values.put("createdate", createdate);

            Long chk = database.insertWithOnConflict("favorite_chat", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            // Stops at the first failed insert and returns false. Rows inserted before it remain
            // and later chats are never tried, because the loop does not run inside a transaction.
            if (chk == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes every favorite row with this chat id, whatever user or group it was stored under.
     */
    public void deletePinBoardFavoriteChat(String chat_id){

        if(!database.isOpen()){
            open();
        }
        database.delete("favorite_chat", "chat_id =?", new String[]{String.valueOf(chat_id)});
        close();
    }

    /**
     * Works like deletePinBoardFavoriteChat but matches on album_id.
     */
    public void deletePinBoardFavoriteAlbum(String album_id){

        if(!database.isOpen()){
            open();
        }
        database.delete("favorite_chat", "album_id =?", new String[]{String.valueOf(album_id)});
        close();
    }

    /**
     * Returns every favorite row, newest createdate first; an empty table gives an empty list.
     */
    public List<PinBoardFavoriteDao> getPinBoardFavoriteChat(){

        if(!database.isOpen()){
            open();
        }

        List<PinBoardFavoriteDao> pinBoardFavorite = new ArrayList<>();

        String CMD = "SELECT * FROM favorite_chat ORDER BY createdate DESC";

        Cursor cursor = database.rawQuery(CMD,null);

        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                PinBoardFavoriteDao chat = new PinBoardFavoriteDao();

                // Columns are looked up by name, so the column order of favorite_chat does not
                // matter here.
                chat.setChat_id(cursor.getString(cursor.getColumnIndex("chat_id")));
                chat.setAlbum_id(cursor.getString(cursor.getColumnIndex("album_id")));
                chat.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                chat.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
                chat.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
                pinBoardFavorite.add(chat);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return pinBoardFavorite;
    }

    /**
     * Returns the newest createdate of the group's rows from the server, or null when it has none.
     * Rows still sending or failed ("message", "problem") carry the phone's clock and are left
     * out. MAX over no rows yields one NULL row. Unlike the other methods this one does not reopen
     * the database, so it must be open already.
     */
    public String getCreateDateMax(String group_id){

        String CMD = "SELECT MAX(createdate) FROM chats WHERE group_id = ? AND type NOT IN (?, ?)";

        Cursor cursor = database.rawQuery(CMD, new String[]{group_id, "message", "problem"});

            String createdate = null;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    createdate = cursor.getString(0);

                    cursor.moveToNext();
                }
            }
            cursor.close();
            return createdate;
    }

    /**
     * Returns up to 100 of the group's newest chats that have a file path or a video. The INNER
     * JOIN drops chats whose sender has no users row. LoopArrayChats closes the cursor.
     */
    public List<Chat> getPinDoc(String group_id) {

        if (!database.isOpen()) {
            open();
        }

        List<Chat> chats = new ArrayList<>();
        String CMD = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats INNER JOIN users ON (users.user_id=chats.user_id) WHERE group_id =? AND (chats.file_path != '' OR chats.video != '') ORDER BY chats.createdate DESC LIMIT 100";
        Cursor cursor = database.rawQuery(CMD, new String[]{group_id});

        return LoopArrayChats(cursor, chats);
    }

    /**
     * Uses the same filter as getPinDoc, but returns up to 100 favorited chats first and then up
     * to 100 others, each block newest first, so the list holds at most 200 rows.
     */
    public List<Chat> getPinDocFavorite(String group_id) {

        if (!database.isOpen()) {
            open();
        }

        List<Chat> chats = new ArrayList<>();
        String CMD_FAV = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats INNER JOIN users ON (users.user_id=chats.user_id) " +
                "WHERE group_id =? AND (chats.file_path != '' OR chats.video != '') AND chats.id IN ( SELECT chat_id FROM favorite_chat )" +
                "ORDER BY chats.createdate DESC LIMIT 100";

        Cursor cursor = database.rawQuery(CMD_FAV, new String[]{group_id});
        // The second query appends to the same list, which keeps the favorites ahead of the rest.
        chats = LoopArrayChats(cursor, chats);

        String CMD_NONE_FAV = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats INNER JOIN users ON (users.user_id=chats.user_id) " +
                "WHERE group_id =? AND (chats.file_path != '' OR chats.video != '') AND chats.id NOT IN ( SELECT chat_id FROM favorite_chat )" +
                "ORDER BY chats.createdate DESC LIMIT 100";
        cursor = database.rawQuery(CMD_NONE_FAV, new String[]{group_id});

        return LoopArrayChats(cursor, chats);
    }

    /**
     * Collects links (a value starting with http: or https:), files, and album rows whose
     * album_update is 'ALBUM CREATED'. Favorites come first and then the rest; each block is
     * capped at 100.
     */
    public List<Chat> getPinAllFavorite(String group_id) {

        if (!database.isOpen()) {
            open();
        }

        List<Chat> all = new ArrayList<>();

        String CMD_FAV = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats " +
                "INNER JOIN users ON users.user_id=chats.user_id " +
                "WHERE group_id=? AND ((value LIKE 'http:%' OR value LIKE 'https:%') OR (file_path !='') OR (album_id !='' AND album_update='ALBUM CREATED')) AND chats.id IN ( SELECT chat_id FROM favorite_chat )" +
                "ORDER BY chats.createdate DESC LIMIT 100";
        Cursor cursor = database.rawQuery(CMD_FAV, new String[]{group_id});
        all = LoopArrayChats(cursor, all);

        String CMD_NONE_FAV = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats " +
                "INNER JOIN users ON users.user_id=chats.user_id " +
                "WHERE group_id=? AND ((value LIKE 'http:%' OR value LIKE 'https:%') OR (file_path !='') OR (album_id !='' AND album_update='ALBUM CREATED')) AND chats.id NOT IN ( SELECT chat_id FROM favorite_chat )" +
                "ORDER BY chats.createdate DESC LIMIT 100";
        cursor = database.rawQuery(CMD_NONE_FAV, new String[]{group_id});
        all = LoopArrayChats(cursor, all);

        cursor.close();
        return all;
    }

    /**
     * Returns up to 100 of the newest chats whose value starts with http: or https:. SQLite's LIKE
     * ignores ASCII case by default, so HTTP: matches as well.
     */
    public List<Chat> getPinLink(String group_id) {

        if (!database.isOpen()) {
            open();
        }

        List<Chat> chats = new ArrayList<>();
        String CMD = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats INNER JOIN users ON users.user_id=chats.user_id WHERE group_id=? AND (value LIKE 'http:%' OR value LIKE 'https:%') ORDER BY chats.createdate DESC LIMIT 100";
        Cursor cursor = database.rawQuery(CMD, new String[]{group_id});

        return LoopArrayChats(cursor, chats);
    }

    /**
     * Uses the link filter of getPinLink, with up to 100 favorited links first and then up to 100
     * others.
     */
    public List<Chat> getPinLinkFavorite(String group_id) {

        if (!database.isOpen()) {
            open();
        }

        List<Chat> chats = new ArrayList<>();
        String CMD_FAV = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats INNER JOIN users ON users.user_id=chats.user_id " +
                "WHERE group_id=? AND (value LIKE 'http:%' OR value LIKE 'https:%') AND chats.id IN ( SELECT chat_id FROM favorite_chat )" +
                "ORDER BY chats.createdate DESC LIMIT 100";
        Cursor cursor = database.rawQuery(CMD_FAV, new String[]{group_id});
        chats = LoopArrayChats(cursor,chats);

        String CMD_NONE_FAV = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                "FROM chats INNER JOIN users ON users.user_id=chats.user_id " +
                "WHERE group_id=? AND (value LIKE 'http:%' OR value LIKE 'https:%') AND chats.id NOT IN ( SELECT chat_id FROM favorite_chat )" +
                "ORDER BY chats.createdate DESC LIMIT 100";
        cursor = database.rawQuery(CMD_NONE_FAV, new String[]{group_id});
        chats = LoopArrayChats(cursor,chats);

        cursor.close();
        return chats;
    }

    /**
     * Returns a page of chats with "showdate" separator rows, in one of three modes. A target chat
     * id gives up to 40 rows around that chat. A null first_date gives the newest 20. Otherwise it
     * gives the 20 chats just older than first_date.
     */
    public List<Chat> getChats(String group_id, String first_date, String chat_id_default){

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();

        // Mode one: when chat_id_default is set, the page is centred on that chat's createdate,
        // and first_date only decides the final order.
        if (!(chat_id_default == null) && !chat_id_default.isEmpty()) {
            // Stays empty if the chat is not found; the two range queries then compare against an
            // empty string.
            String createdate = "";
            String search = "SELECT createdate FROM chats WHERE group_id=? AND id=?";
            Cursor cursor2 = database.rawQuery(search, new String[]{group_id,chat_id_default});
            if (cursor2.moveToFirst()) {
                while (!cursor2.isAfterLast()) {
                    createdate = cursor2.getString(0);
                    cursor2.moveToNext();
                }
            }
            cursor2.close();

            // Up to 20 chats newer than the target, oldest first, are reversed into the list so
            // that it runs newest first.
            String MY_QUERY = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                    "FROM chats LEFT JOIN users ON (users.user_id = chats.user_id) WHERE group_id=? AND chats.createdate > ? ORDER BY chats.createdate ASC,chats.id ASC LIMIT 20";
            Cursor cursor4 = database.rawQuery(MY_QUERY, new String[]{group_id, createdate});

            List<Chat> chats2 = new ArrayList<>();
            chats2 = LoopArrayChats(cursor4, chats2);
            for (int i = chats2.size(); i > 0; i--) {
                Chat chat = chats2.get(i-1);
                chats.add(chat);
            }

            // Up to 20 chats at or before the target follow, newest first. The target lands in
            // this block and the whole list stays descending. Example: newer N3 > N2 > N1 and
            // target T give N3, N2, N1, T, and then older rows.
            MY_QUERY = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                    "FROM chats LEFT JOIN users ON (users.user_id = chats.user_id) WHERE group_id=? AND chats.createdate <= ? ORDER BY chats.createdate DESC,chats.id DESC LIMIT 20";
            Cursor cursor3 = database.rawQuery(MY_QUERY, new String[]{group_id, createdate});
            chats = LoopArrayChats(cursor3, chats);

        } else if(first_date == null){
            String MY_QUERY = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                            "FROM chats LEFT JOIN users ON (users.user_id = chats.user_id) WHERE group_id=? ORDER BY chats.createdate DESC,chats.id DESC LIMIT 20";
            Cursor cursor = database.rawQuery(MY_QUERY, new String[]{group_id});

            chats = LoopArrayChats(cursor, chats);
        }else{
            // Mode three, paging back: up to 20 chats strictly older than first_date, newest
            // first.
            String MY_QUERY = "SELECT users.*,chats.group_id,chats.value,chats.image,chats.s_image,chats.c_image,chats.createdate,chats.id as id,chats.readed,width,height,chats.type,chats.file_path,chats.file_size,video,video_type,video_image,file_title,album_id,album_update,album_count,album_name,album_photo,latitude,longitude " +
                    "FROM chats LEFT JOIN users ON (users.user_id = chats.user_id) " +
                    "WHERE group_id=? AND chats.createdate<? ORDER BY chats.createdate DESC,chats.id DESC LIMIT 20";
            Cursor cursor = database.rawQuery(MY_QUERY, new String[]{group_id, first_date});

            chats = LoopArrayChats(cursor, chats);
        }

        if(chats.size() >= 1){
            List<Chat> chats_new = new ArrayList<>();

            // Every mode leaves chats newest first; reversing gives oldest first for the separator
            // pass.
            for(int i=chats.size(); i > 0; i--){
                Chat chat = chats.get(i-1);
                chats_new.add(chat);
            }

            List<Chat> list = new ArrayList<>();


            String  date_check = "";
            // The placeholder day is compared with the first row, so unlike getChatsBottom the
            // first row normally gets a separator as well.
            String[] _checkcreatedate = {"0000-00-00","00:00:00"};

            for(int i=0; i < chats_new.size(); i++) {
                Chat chat_date = new Chat();
                Chat chat = (Chat) chats_new.get(i);
                String[] date = chat.getCreatedate().split(" ");

                if (!date_check.equals("")) {
                    _checkcreatedate = date_check.split(" ");
                }

                // Example in ascending order: day parts A, A, B give showdate(A), A, A,
                // showdate(B), B.
                if (!date[0].equals(_checkcreatedate[0])) {
                    String _date = ConfigSingleton.getInstantce().returnTimeZone(chat.getCreatedate());
                    chat_date.setId("");
                    chat_date.setType("showdate");
                    chat_date.setCreatedate(_date);

                    if (!_date.equals("")) {
                        String date_string = ConfigSingleton.getInstantce().getObjectDateShow(_date);
                        chat_date.setValue(date_string);
                    }else{
                        chat_date.setValue("");
                    }

                    chat_date.setImage("");
                    list.add(chat_date);
                }

                list.add(chat);
                date_check = chat.getCreatedate();
            }

            // When first_date is given, the list is reversed back to newest first, so each
            // separator now comes after the rows of its day. Without first_date the ascending list
            // is returned.
            if(!(first_date == null)){
                List<Chat> chats_new2 = new ArrayList<>();

                for(int i=list.size(); i > 0; i--){
                    Chat chat = list.get(i-1);
                    chats_new2.add(chat);
                }
                close();
                return chats_new2;
            }

            close();
            return list;
        }


        // Reached only when no rows were found.
        close();
        return chats;
    }

    /**
     * Appends one Chat per cursor row to the given list, returns that same list and closes the
     * cursor. Callers may pass a list that already holds rows, which is how the favorite-first
     * methods chain two queries.
     */
    private List<Chat> LoopArrayChats(Cursor cursor, List<Chat> chats) {

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = cursorToChat(cursor);

                // Runs for every row with a non-empty createdate, so IChatWindow ends up with the
                // createdate of the last row read. For the newest-first queries that is the oldest
                // row loaded.
                if(!chat.getCreatedate().equals("")){
                    IChatWindow.getInstance().setFirstCreateDate(chat.getCreatedate());
                }

                // A value starting with # is treated as a sticker code. The whole value is matched
                // against stickers.std_code, and when a match is found, [UPLOAD_URL] in the stored
                // photo path is replaced with ConfigSingleton's getUrl_s3 value.
                if (!chat.getValue().equals("")) {
                    if (chat.getValue().substring(0, 1).equals("#")) {
                        String sql = "SELECT photo FROM stickers WHERE std_code=? LIMIT 1";
                        Cursor cursor2 = database.rawQuery(sql, new String[]{chat.getValue()});
                        if (cursor2.moveToFirst()) {
                            String url = cursor2.getString(0);
                            url = url.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                            chat.setSticker(url);
                        }
                        cursor2.close();
                    }
                }
                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return chats;
    }

    /**
     * Reads columns by name, so every query passed through LoopArrayChats must select all the
     * columns used here, with the chat id under the alias id. Those queries do not select
     * chats.user_id, so user_id comes from users.* and is null when the sender has no users row.
     * The sticker fields start empty and only LoopArrayChats fills them.
     */
    private Chat cursorToChat(Cursor cursor){
        Chat chats = new Chat();

        chats.setId(cursor.getString(cursor.getColumnIndex("id")));
        chats.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
        chats.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        chats.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
        chats.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
        chats.setProfile(cursor.getString(cursor.getColumnIndex("profile_img2")));
        chats.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
        chats.setImage(cursor.getString(cursor.getColumnIndex("image")));
        chats.setSImage(cursor.getString(cursor.getColumnIndex("s_image")));
        chats.setCImage(cursor.getString(cursor.getColumnIndex("c_image")));
        chats.setValue(cursor.getString(cursor.getColumnIndex("value")));
        // readed, width and height are read as ints; SQLite converts stored numeric text, as
        // written by the insert methods, into the number.
        chats.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
        chats.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        chats.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        chats.setType(cursor.getString(cursor.getColumnIndex("type")));
        chats.setFile_path(cursor.getString(cursor.getColumnIndex("file_path")));
        chats.setFile_size(cursor.getString(cursor.getColumnIndex("file_size")));
        chats.setVideo(cursor.getString(cursor.getColumnIndex("video")));
        chats.setVideo_type(cursor.getString(cursor.getColumnIndex("video_type")));
        chats.setVideo_image(cursor.getString(cursor.getColumnIndex("video_image")));
        chats.setFile_title(cursor.getString(cursor.getColumnIndex("file_title")));
        chats.setSticker("");
        chats.setAlbum_id(cursor.getString(cursor.getColumnIndex("album_id")));
        chats.setAlbum_count(cursor.getString(cursor.getColumnIndex("album_count")));
        chats.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
        chats.setAlbum_photo(cursor.getString(cursor.getColumnIndex("album_photo")));
        chats.setAlbum_update(cursor.getString(cursor.getColumnIndex("album_update")));
        chats.setSticker_big("");
        chats.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        chats.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

        return chats;
    }

    /**
     * Stores a batch of server chats in one transaction and skips any whose id already exists
     * locally, so existing rows keep their local values, including the read count.
     */
    public void insertChatsFromACS(List<ChatDao> rows) {

        if(!database.isOpen()){
            open();
        }

        // Holds the ids already in the table; only whether a key is present matters, and the value
        // is always "1".
        Map<String, String> chat_ids = new HashMap<String,String>();
        List<String> ct_ids = new ArrayList<>();

        for(int i=0;i<rows.size();i++)
        {
            ChatDao row=rows.get(i);
            String chat_id = row.getId();

            // Empty ids are not looked up, so such a row is still written later, with an empty id.
            if (!chat_id.equals("")) {
                ct_ids.add(chat_id);
            }
        }

        // Each chunk binds at most 500 parameters, well under SQLite's default limit per
        // statement. Example: 1200 ids give chunks 0-499, 500-999 and 1000-1199, so three queries.
        for (int start = 0; start < ct_ids.size(); start += 500) {
            List<String> part = ct_ids.subList(start, Math.min(start + 500, ct_ids.size()));
            String sql = "SELECT id FROM chats WHERE id IN ("+placeholders(part.size())+")";
            Cursor cursor = database.rawQuery(sql, part.toArray(new String[0]));
            if(cursor.moveToFirst()){
                while (cursor.isAfterLast() == false) {
                    chat_ids.put(cursor.getString(0), "1");
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // The column list sets the bind indexes used below, for example 1 id, 8 createdate, 25
        // video_image; keep the two aligned when adding a column. Two rows with the same id in one
        // batch are both missing from chat_ids, and REPLACE lets the later one win.
        String sql = "REPLACE INTO chats (id,group_id,user_id,value,image,s_image,c_image,createdate,readed,width,height,type,file_path,file_size,file_title,video,video_type,album_id,album_photo,album_name,album_update,album_count,latitude,longitude,video_image) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // All rows share one transaction. If any statement throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch.
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
        // Compiled once and reused for every row with fresh bindings.
        stmt = database.compileStatement(sql);
        for(int i=0;i<rows.size();i++)
        {
            ChatDao row=rows.get(i);

            // Null fields become empty strings, because bindString does not accept null.
            String chat_id="",group_id="",user_id="",value="",image="",image_s="",image_c="",createdate="",read="";
            String width="",height="",type="",file_path="",file_size="",file_title="",video="",video_type="";
            String video_image="",album_id="",album_name="",album_photo="",album_update="",album_count="";
            String latitude="",longitude="";

            if(null != row.getId()){
                chat_id = row.getId();
            }

            if(null != row.getGroup_id()){
                group_id = row.getGroup_id();
            }

            if(null != row.getUser_id()){
                user_id = row.getUser_id();
            }

            if(null != row.getValue()){
                value = row.getValue();
            }

            if(null != row.getImage()){
                image = row.getImage();
            }

            if(null != row.getS_image()){
                image_s = row.getS_image();
            }

            if(null != row.getC_image()){
                image_c = row.getC_image();
            }

            if(null != row.getCreatedate()){
                createdate = row.getCreatedate();
            }

            if(null != row.getReaded()){
                read = row.getReaded();
            }

            if(null != row.getWidth()){
                width = row.getWidth();
            }

            if(null != row.getHeight()){
                height = row.getHeight();
            }

            if(null != row.getType()){
                type = row.getType();
            }

            if(null != row.getFile_path()){
                file_path = row.getFile_path();
            }

            if(null != row.getFile_size()){
                file_size = row.getFile_size();
            }

            if(null != row.getFile_title()){
                file_title = row.getFile_title();
            }

            if(null != row.getVideo()){
                video = row.getVideo();
            }

            if(null != row.getVideo_type()){
                video_type = row.getVideo_type();
            }

            if(null != row.getVideo_image()){
                video_image = row.getVideo_image();
            }

            if(null != row.getAlbum_id()){
                album_id = row.getAlbum_id();
            }

            if(null != row.getAlbum_name()){
                album_name = row.getAlbum_name();
            }

            if(null != row.getAlbum_photo()){
                album_photo = row.getAlbum_photo();
            }

            if(null != row.getAlbum_update()){
                album_update = row.getAlbum_update();
            }

            if(null != row.getAlbum_count()){
                album_count = row.getAlbum_count();
            }

            if(null != row.getLatitude()){
                latitude = row.getLatitude();
            }

            if(null != row.getLongitude()){
                longitude = row.getLongitude();
            }

            // Checks only the ids found before the transaction began; ids written inside this loop
            // are not added to the map.
            String check = chat_ids.get(chat_id);

            // only rows whose id is not stored yet are written
            if(check == null) {

                stmt.bindString(1, chat_id);
                stmt.bindString(2, group_id);
                stmt.bindString(3, user_id);
                stmt.bindString(4, value);
                stmt.bindString(5, image);
                stmt.bindString(6, image_s);
                stmt.bindString(7, image_c);
                stmt.bindString(8, createdate);
                stmt.bindString(9, read);
                stmt.bindString(10, width);
                stmt.bindString(11, height);
                stmt.bindString(12, type);
                stmt.bindString(13, file_path);
                stmt.bindString(14, file_size);
                stmt.bindString(15, file_title);
                stmt.bindString(16, video);
                stmt.bindString(17, video_type);
                stmt.bindString(18, album_id);
                stmt.bindString(19, album_photo);
                stmt.bindString(20, album_name);
                stmt.bindString(21, album_update);
                stmt.bindString(22, album_count);
                stmt.bindString(23, latitude);
                stmt.bindString(24, longitude);
                stmt.bindString(25, video_image);

                stmt.execute();
                // Clears this row's values before the statement is reused for the next row.
                stmt.clearBindings();
            }
        }

        database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // Runs after an exception too, so the transaction is always ended and the statement
            // released.
            database.endTransaction();
        }

        close();
    }

    /**
     * Inserts each row with a plain insert and stores null fields as empty strings. Unlike
     * insertChatsFromACS, it does not skip ids that already exist. Returns false at the first
     * failed insert; rows inserted before it stay, because no transaction is used.
     */
    public Boolean insertChatsFromSendServer(List<ChatDao> arrayList) {

        if(!database.isOpen()){
            open();
        }

            for (ChatDao row : arrayList) {
                String createdate = "";
                String id = "";
                String user_id = "";
                String group_id = "";
                String value = "";
                String image = "";
                String s_image = "";
                String c_image = "";
                String readed = "";
                String width = "";
                String height = "";
                String type = "";
                String video = "";
                String video_type = "";
                String video_image = "";
                String file_path = "";
                String file_size = "";
                String file_title = "";

                String album_id = "";
                String album_name = "";
                String album_photo = "";
                String album_update = "";
                String album_count = "";

                String latitude = "";
                String longitude = "";

                if(null != row.getId()){
                    id = row.getId();
                }

                if(null != row.getGroup_id()){
                    group_id = row.getGroup_id();
                }

                if(null != row.getUser_id()){
                    user_id = row.getUser_id();
                }

                if(null != row.getValue()){
                    value = row.getValue();
                }

                if(null != row.getImage()){
                    image = row.getImage();
                }

                if(null != row.getS_image()){
                    s_image = row.getS_image();
                }

                if(null != row.getC_image()){
                    c_image = row.getC_image();
                }

                if(null != row.getCreatedate()){
                    createdate = row.getCreatedate();
                }

                if(null!=row.getReaded()){
                    readed = row.getReaded();
                }

                if(null != row.getWidth()){
                    width = row.getWidth();
                }

                if(null != row.getHeight()){
                    height = row.getHeight();
                }

                if(null != row.getType()){
                    type = row.getType();
                }

                if(null != row.getFile_path()){
                    file_path = row.getFile_path();
                }

                if(null != row.getFile_size()){
                    file_size = row.getFile_size();
                }

                if(null != row.getFile_title()){
                    file_title = row.getFile_title();
                }

                if(null != row.getVideo()){
                    video = row.getVideo();
                }

                if(null != row.getVideo_type()){
                    video_type = row.getVideo_type();
                }

                if(null != row.getVideo_image()){
                    video_image = row.getVideo_image();
                }

                if(null != row.getAlbum_id()){
                    album_id = row.getAlbum_id();
                }

                if(null != row.getAlbum_name()){
                    album_name = row.getAlbum_name();
                }

                if(null != row.getAlbum_photo()){
                    album_photo = row.getAlbum_photo();
                }

                if(null != row.getAlbum_update()){
                    album_update = row.getAlbum_update();
                }

                if(null != row.getAlbum_count()){
                    album_count = row.getAlbum_count();
                }

                if(null != row.getLatitude()){
                    latitude = row.getLatitude();
                }

                if(null != row.getLongitude()){
                    longitude = row.getLongitude();
                }

                ContentValues values = new ContentValues();
                values.put("createdate", createdate);
                values.put("id", id);
                values.put("user_id", user_id);
                values.put("group_id", group_id);
                values.put("value", value);
                values.put("image", image);
                values.put("s_image", s_image);
                values.put("c_image", c_image);
                values.put("readed", readed);
                values.put("width", width);
                values.put("height", height);
                values.put("type", type);
                values.put("video", video);
                values.put("video_type", video_type);
                values.put("video_image", video_image);
                values.put("file_path", file_path);
                values.put("file_size", file_size);
                values.put("file_title", file_title);
                values.put("latitude", latitude);
                values.put("longitude", longitude);
                values.put("album_id", album_id);
                values.put("album_name", album_name);
                values.put("album_photo", album_photo);
                values.put("album_count", album_count);
                values.put("album_update", album_update);

                // insert returns -1 instead of throwing when the row cannot be stored.
                Long chk = database.insert("chats", null, values);

                if (chk == -1) {
                    return false;
                }

                // Logs the rowid of the new row.
                Log.d("ChatDataSource", "Key : " + chk);
            }

        close();

        return true;
    }

    /**
     * For each server object, rewrites the local row whose id is _id with that object's id and
     * createdate, and clears its type. Returns the last createdate read, or null for an empty
     * array. An object missing a key prints its stack trace and is skipped.
     */
    public String updateChatsFromACS(JSONArray arrays, String _id){

        int j = arrays.length();
        String createdate = null;

        if(!database.isOpen()){
            open();
        }

        for(int i=0; i < j; i++){
            try{
                JSONObject c = arrays.getJSONObject(i);

                String strFilter = "id=?";

                createdate = c.getString("createdate");


                ContentValues args = new ContentValues();
                args.put("id", c.getString("id"));
                args.put("createdate", createdate);
                // An empty type means getCreateDateMax counts this row again, because it leaves
                // out only the types message and problem.
                args.put("type", "");

                // The filter always uses _id, never the id just written.
                database.update("chats", args, strFilter, new String[]{String.valueOf(_id)});

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        close();

        return createdate;
    }

    /**
     * Copies an upload response onto the local row _id. Each string field is written only when it
     * is non-empty, so empty fields keep their local values, and type is always cleared.
     */
    public void updatePhotoChatsFromACS(UploadFileResponse mFileResponse, String _id){

        if(!database.isOpen()){
            open();
        }

        ContentValues args = new ContentValues();
        try {
            // A null getter result throws here; the catch below then skips the update, so nothing
            // from that response is written.
            if(!mFileResponse.getId().isEmpty()) {
                args.put("id", mFileResponse.getId());
            }

            if(!mFileResponse.getGroup_id().isEmpty()) {
                args.put("group_id", mFileResponse.getGroup_id());
            }

            if(!mFileResponse.getUser_id().isEmpty()) {
                args.put("user_id", mFileResponse.getUser_id());
            }

            if(!mFileResponse.getValue().isEmpty()) {
                args.put("value", mFileResponse.getValue());
            }

            if(!mFileResponse.getImage().isEmpty()) {
                args.put("image", mFileResponse.getImage());
            }

            if(!mFileResponse.getS_image().isEmpty()) {
                args.put("s_image", mFileResponse.getS_image());
            }

            if(!mFileResponse.getC_image().isEmpty()) {
                args.put("c_image", mFileResponse.getC_image());
            }

            if(!mFileResponse.getCreatedate().isEmpty()) {
                args.put("createdate", mFileResponse.getCreatedate());
            }

            // String.valueOf never returns an empty string, so width and height are always
            // written.
            if(!String.valueOf(mFileResponse.getWidth()).isEmpty()) {
                args.put("width", String.valueOf(mFileResponse.getWidth()));
            }

            if(!String.valueOf(mFileResponse.getHeight()).isEmpty()) {
                args.put("height", String.valueOf(mFileResponse.getHeight()));
            }

            args.put("type", "");

            if(!mFileResponse.getFile_path().isEmpty()) {
                args.put("file_path", mFileResponse.getFile_path());
            }

            if(!mFileResponse.getFile_size().isEmpty()) {
                args.put("file_size", mFileResponse.getFile_size());
            }

            String strFilter = "id=?";

            database.update("chats", args, strFilter, new String[]{String.valueOf(_id)});
        }catch (Exception e){
            e.printStackTrace();
        }
        close();
    }

    /**
     * For each object, copies every listed key that is present and not JSON null onto the row _id,
     * and clears type. Returns the last object parsed, or null for an empty array.
     */
    public JSONObject updatePhotoChatsFromACS(JSONArray arrays, String _id){

        if(!database.isOpen()){
            open();
        }
        JSONObject c=null;
        for(int i=0; i < arrays.length(); i++){
            ContentValues args = new ContentValues();
            try {
                 c = arrays.getJSONObject(i);

                // isNull is true both for a missing key and for an explicit null, so fields that
                // are absent keep their stored values.
                if(!c.isNull("id")) {
                    args.put("id", c.getString("id"));
                }

                if(!c.isNull("group_id")) {
                    args.put("group_id", c.getString("group_id"));
                }

                if(!c.isNull("user_id")) {
                    args.put("user_id", c.getString("user_id"));
                }

                if(!c.isNull("value")) {
                    args.put("value", c.getString("value"));
                }

                if(!c.isNull("image")) {
                    args.put("image", c.getString("image"));
                }

                if(!c.isNull("s_image")) {
                    args.put("s_image", c.getString("s_image"));
                }

                if(!c.isNull("c_image")) {
                    args.put("c_image", c.getString("c_image"));
                }

                if(!c.isNull("createdate")) {
                    args.put("createdate", c.getString("createdate"));
                }

                if(!c.isNull("readed")) {
                    args.put("readed", c.getString("readed"));
                }

                if(!c.isNull("width")) {
                    args.put("width", c.getString("width"));
                }

                if(!c.isNull("height")) {
                    args.put("height", c.getString("height"));
                }

                args.put("type", "");

                if(!c.isNull("file_path")) {
                    args.put("file_path", c.getString("file_path"));
                }

                if(!c.isNull("file_size")) {
                    args.put("file_size", c.getString("file_size"));
                }

                if(!c.isNull("file_title")) {
                    args.put("file_title", c.getString("file_title"));
                }


                if(!c.isNull("video")) {
                    args.put("video", c.getString("video"));
                }

                if(!c.isNull("video_type")) {
                    args.put("video_type", c.getString("video_type"));
                }

                if(!c.isNull("video_image")) {
                    args.put("video_image", c.getString("video_image"));
                }

                String strFilter = "id=?";

                // Every object in the array updates the row that currently has id _id.
                database.update("chats", args, strFilter, new String[]{String.valueOf(_id)});

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        close();

        return c;
    }

    /**
     * Marks one chat as read and returns the new read count. For group type "C" the count is set
     * to 1; for any other type the stored count goes up by one.
     */
    public int updateReadMessage(String chat_id, String group_type){
        String strFilter = "id=?";

        int count = 0;

        if(!database.isOpen()){
            open();
        }

        if(group_type.equals("C")) {
            ContentValues args = new ContentValues();
            args.put("readed", 1);

            database.update("chats", args, strFilter, new String[]{String.valueOf(chat_id)});
            count = 1;
        }else{
            // Stays 0 when the chat is missing; the method then returns 1 and the update changes
            // no row. Example: a stored readed of 2 becomes 3, which is written and returned.
            int readed=0;
            String MY_QUERY = "SELECT readed FROM chats WHERE id=?";
            Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(chat_id)});

            if (cursor.moveToFirst()) {
                readed = cursor.getInt(0);
            }
            cursor.close();

            ContentValues args = new ContentValues();
            args.put("readed", readed+1);

            database.update("chats", args, strFilter, new String[]{String.valueOf(chat_id)});

            count = readed+1;
        }
        close();

        return count;
    }

    /**
     * Applies read counts sent by the server. For each object whose readed is above 0, the row is
     * updated and IChatWindow gets the new count. Zero or negative counts are ignored, and an
     * object missing id or readed is skipped.
     */
    public void updateReadedACS(JSONArray datas){
        int j = datas.length();

        if(!database.isOpen()){
            open();
        }

        for(int i=0; i < j; i++) {
            try {
                JSONObject c = datas.getJSONObject(i);
                int read = c.getInt("readed");

                if (read > 0) {
                    String strFilter = "id=?";
                    ContentValues args = new ContentValues();
                    args.put("readed", read);
                    database.update("chats", args, strFilter, new String[]{c.getString("id")});

                    IChatWindow.getInstance().setCheckReadForMessage(c.getString("id"), read);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        close();
    }

    /**
     * where is pasted into the SQL unchanged and must be a complete condition over chats and users
     * columns; limit caps the number of rows. Rows are mapped with cursorToDrive, so only its
     * fields are set.
     */
    public List<Chat> getLastFiles2(String where, int limit){

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();

        String MY_QUERY = "SELECT chats.*,users.firstname,users.lastname FROM chats INNER JOIN users ON users.user_id=chats.user_id WHERE "+where+" ORDER BY chats.createdate DESC,chats.id DESC LIMIT "+limit;
        Cursor cursor = database.rawQuery(MY_QUERY, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = cursorToDrive(cursor);
                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();

        close();

        return chats;
    }

    /**
     * Returns chats that carry a file, an image or a video. With a null group_id it gives the four
     * newest across all groups; otherwise it gives every such chat of that group, newest first.
     */
    public List<Chat> getLastFiles(String group_id){

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();

    if(group_id == null) {
        String MY_QUERY = "SELECT chats.*,users.firstname,users.lastname FROM chats INNER JOIN users ON users.user_id=chats.user_id WHERE (chats.file_path!='' OR chats.image!='' OR chats.video!='') ORDER BY chats.createdate DESC,chats.id DESC LIMIT 4";
        Cursor cursor = database.rawQuery(MY_QUERY, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = cursorToDrive(cursor);
                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }else{
        String MY_QUERY = "SELECT chats.*,users.firstname,users.lastname FROM chats INNER JOIN users ON users.user_id=chats.user_id WHERE (chats.file_path!='' OR chats.image!='' OR chats.video!='') AND chats.group_id=? ORDER BY chats.createdate DESC,chats.id DESC";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(group_id)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = cursorToDrive(cursor);
                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

        close();
        return chats;
    }

    /**
     * Matches the keyword anywhere in file_path, image or file_title, and returns at most 500
     * rows, newest first. Any % or _ in the keyword works as a LIKE wildcard.
     */
    public List<Chat> getSearchLastFiles(CharSequence keyword){

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();

        String MY_QUERY = "SELECT chats.*,users.firstname,users.lastname FROM chats INNER JOIN users ON users.user_id=chats.user_id WHERE chats.file_path LIKE ? OR chats.image LIKE ? OR chats.file_title LIKE ? ORDER BY chats.createdate DESC,chats.id DESC LIMIT 500";
        // String concatenation calls toString on the keyword, so a null keyword becomes the text
        // "null".
        String pattern = "%" + keyword + "%";

        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{pattern, pattern, pattern});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = cursorToDrive(cursor);
                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();

        close();
        return chats;
    }

    /**
     * Sets only the user id, file, image, video and name fields; id, group_id, createdate and
     * value stay unset. The query must select chats.* together with firstname and lastname.
     */
    private Chat cursorToDrive(Cursor cursor){
        Chat chats = new Chat();

        chats.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        chats.setFile_title(cursor.getString(cursor.getColumnIndex("file_title")));
        chats.setFile_path(cursor.getString(cursor.getColumnIndex("file_path")));
        chats.setImage(cursor.getString(cursor.getColumnIndex("image")));
        chats.setSImage(cursor.getString(cursor.getColumnIndex("s_image")));
        chats.setCImage(cursor.getString(cursor.getColumnIndex("c_image")));
        chats.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
        chats.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
        chats.setVideo(cursor.getString(cursor.getColumnIndex("video")));

        return chats;
    }

    /**
     * Lists groups that have at least one chat with a file or image: the groups the user belongs
     * to plus every group of type A, leaving out status N. Each Group carries its member count,
     * its file count and up to limit randomly picked users.
     */
    public List<Group> getFilesGroup(String myId, int limit){
        if(!database.isOpen()){
            open();
        }

        List<Group> groups = new ArrayList<>();
        String MY_QUERY = "SELECT group_id FROM group_users WHERE user_id=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(myId)});
        List<String> group_id = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                group_id.add(cursor.getString(0));

                cursor.moveToNext();
            }
        }
        cursor.close();

        // With no memberships the query is skipped and an empty list is returned, so type A groups
        // are left out as well.
        if (!group_id.isEmpty()) {
            // GROUP BY collapses the join with chats to one row per group.
            MY_QUERY = "SELECT groups.* FROM groups " +
                    "INNER JOIN chats ON groups.group_id=chats.group_id " +
                    "WHERE  (groups.group_id IN (" + placeholders(group_id.size()) + ") OR groups.group_type='A') AND (chats.file_path!='' OR chats.image!='') AND groups.status!='N' " +
                    "GROUP BY groups.group_id ORDER BY chats.createdate DESC,chats.id DESC";

            // Only the member group ids are bound; the type A clause takes no parameter.
            cursor = database.rawQuery(MY_QUERY, group_id.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    List<User> users = new ArrayList<>();
                    int count_users = 0;
                    Cursor cursor2;
                    String sql;


                    // Type A groups draw users from the whole users table, and their member count
                    // comes from ConfigSingleton rather than from group_users.
                    if (cursor.getString(cursor.getColumnIndex("group_type")).equals("A")) {
                        String sql1 = "SELECT users.profile_img,users.profile_img2,users.profile_img3,users.user_id,firstname,lastname FROM users ORDER BY RANDOM() LIMIT ?";

                        cursor2 = database.rawQuery(sql1, new String[]{String.valueOf(limit)});
                        count_users = ConfigSingleton.getInstantce().getCount_users();

                    } else {
                        // Other groups draw users from their own members and count them in
                        // group_users.
                        sql = "SELECT users.profile_img,users.profile_img2,users.profile_img3,group_users.user_id,firstname,lastname FROM group_users INNER JOIN users ON users.user_id=group_users.user_id WHERE group_users.group_id=? ORDER BY RANDOM() LIMIT ?";

                        cursor2 = database.rawQuery(sql, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("group_id"))),String.valueOf(limit)});

                        String sql_count = "SELECT COUNT(*) as count_group FROM group_users WHERE group_id=?";

                        Cursor cCount = database.rawQuery(sql_count, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("group_id")))});

                        if (cCount.moveToFirst()) {
                            count_users = cCount.getInt(0);
                        }

                        cCount.close();
                    }


                    if (cursor2.moveToFirst()) {
                        while (!cursor2.isAfterLast()) {
                            User user = cursorToUser(cursor2);
                            users.add(user);
                            cursor2.moveToNext();
                        }
                    }

                    int count_file = 0;

                    // The file count includes chats with a file path or an image; chats with only
                    // a video are not counted.
                    sql = "SELECT COUNT(*) as count_file FROM chats WHERE group_id=? AND (chats.file_path!='' OR chats.image!='') ";

                    Cursor cFile = database.rawQuery(sql, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("group_id")))});

                    if (cFile.moveToFirst()) {
                        count_file = cFile.getInt(0);
                    }

                    cFile.close();

                    cursor2.close();

                    // cursorToGroup reads the group columns from the outer cursor's current row.
                    Group group = cursorToGroup(cursor, count_users,count_file, users);

                    groups.add(group);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        close();
        return groups;

    }

    /**
     * Returns count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty string.
     * Both callers avoid running a query with zero placeholders.
     */
    private String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < count; k++) {
            if (k > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Combines the current group row with the counts and users worked out in getFilesGroup.
     */
    private Group cursorToGroup(Cursor cursor,int count_users,int count_file,List<User> users) {
        Group group = new Group();
        group.setId(cursor.getString(cursor.getColumnIndex("group_id")));
        group.setType(cursor.getString(cursor.getColumnIndex("group_type")));
        group.setUserInGroup(count_users);

        group.setName(cursor.getString(cursor.getColumnIndex("group_name")));
        group.setNum_no(cursor.getInt(cursor.getColumnIndex("num_no")));
        group.setCountFileInGroup(count_file);
        group.setUserListinGroup(users);

        return group;
    }

    /**
     * Reads by position, so both user queries in getFilesGroup must select profile_img,
     * profile_img2, profile_img3, the user id, firstname and lastname in that order.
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

    /**
     * Removes only the chat row; any favorite_chat entries for it stay.
     */
    public void deleteChat(String chat_id){
        if(!database.isOpen()){
            open();
        }
        database.delete("chats", "id =?", new String[]{String.valueOf(chat_id)});
        close();
    }

    /**
     * Counts the group's stored chats and deletes the oldest ones beyond 1000.
     */
    public void deleteChatAuto(String group_id){
        if(!database.isOpen()){
            open();
        }
        String sql_count = "SELECT COUNT(*) as countChat FROM chats WHERE group_id=?";

        Cursor cCount = database.rawQuery(sql_count, new String[]{group_id});

        int countChat = 0;
        if (cCount.moveToFirst()) {
            countChat = cCount.getInt(0);
        }
        cCount.close();

        // keep only the newest 1000 chats of the group
        if(countChat > 1000) {
            // Example: 1030 rows give j = 30, so the 30 oldest rows by createdate are deleted. j
            // is an int computed here, which is why it is written straight into the SQL.
            int j = countChat - 1000;
            database.delete("chats", "id IN (SELECT id FROM chats WHERE group_id=? ORDER BY createdate ASC LIMIT "+j+")", new String[]{group_id});
        }
        close();
    }


    /**
     * Returns the group's chats that have an image, sorted by createdate. order_by is appended
     * directly after ORDER BY createdate, so it must be a valid sort suffix such as ASC or DESC.
     * Only id, s_image, image and file_title are set.
     */
    public List<Chat> getPhotosOfGroup(String group_id, String order_by) {

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();
        String MY_QUERY = "SELECT id,s_image,image,file_title FROM chats WHERE group_id=? AND image != '' ORDER BY createdate " + order_by;
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(group_id)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = new Chat();
                chat.setId(cursor.getString(0));
                chat.setSImage(cursor.getString(1));
                chat.setImage(cursor.getString(2));
                chat.setFile_title(cursor.getString(3));
                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();

        close();

        return chats;
    }

    /**
     * Sets the type of one chat. getCreateDateMax skips rows whose type is message or problem, so
     * this value decides whether the row counts there.
     */
    public void updateTypeOfChat(String chat_id, String type) {

        if(!database.isOpen()){
            open();
        }

        ContentValues args = new ContentValues();
        args.put("type", type);

        String strFilter = "id=?";

        database.update("chats", args, strFilter, new String[]{String.valueOf(chat_id)});

        close();
    }

    /**
     * Works like getPhotosOfGroup but also sets group id, width and height. Its INNER JOIN leaves
     * out images whose sender has no users row.
     */
    public List<Chat> getPhotoInGroup(String group_id, String order_by){

        if(!database.isOpen()){
            open();
        }

        List<Chat> chats = new ArrayList<>();

        String CMD = "SELECT chats.* FROM  chats INNER JOIN users ON users.user_id=chats.user_id WHERE chats.group_id=? AND chats.image != '' ORDER BY chats.createdate " + order_by ;

        Cursor cursor = database.rawQuery(CMD,new String[]{String.valueOf(group_id)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Chat chat = new Chat();
                chat.setId(cursor.getString(cursor.getColumnIndex("id")));
                chat.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                chat.setSImage(cursor.getString(cursor.getColumnIndex("s_image")));
                chat.setImage(cursor.getString(cursor.getColumnIndex("image")));
                chat.setFile_title(cursor.getString(cursor.getColumnIndex("file_title")));
                chat.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                chat.setHeight(cursor.getInt(cursor.getColumnIndex("height")));

                chats.add(chat);
                cursor.moveToNext();
            }
        }
        cursor.close();

        close();

        return chats;
    }
}
