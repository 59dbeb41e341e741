/*
 * Keeps a local SQLite "users" table in step with user data and reads it back for the app. One row
 * is the signed-in user, marked with status "me" by InsertUsersLogin. The other rows, marked
 * "other", are written in bulk from a list of UserDao objects or from a JSONArray. The query
 * methods return either a full UserLoginDao, light User objects built by cursorToUser, or single
 * values. The database field starts null and is only set by open(), so open() must be called once
 * before any other method. Every method reads and writes that one shared handle.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.config.ConfigSingleton;
import dev.torleno.dao.UserDao;
import dev.torleno.dao.UserLoginDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersDataSource {
    /**
     * Null until open() runs; the isOpen() checks in the other methods dereference it, so they
     * need open() to have run first.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Column order for the two queries that pass this array; getUserStatus reads index 0, which is
     * user_id.
     */
    private final String[] allColumns = {"user_id","employee_code","title","username","firstname","lastname","nickname",
            "device_id","device_android_id","profile_img","profile_img2","profile_img3","profile_img_blur",
            "date_of_birth","address","address_lat","address_lon","status","favorite","user_type"};

    /**
     * Stores the helper that open() uses to get the writable database.
     */
    public UsersDataSource(DatabaseHelper db) {
        if(dbHelper==null){
            dbHelper = db;
        }
    }

    /**
     * Fetches a new handle only when there is none or the old one was closed, so repeated calls
     * reuse one connection.
     */
    public void open() throws SQLException {
        if(database==null||!database.isOpen()){
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Has no body, so the trailing close() calls in the other methods leave the handle open for
     * the next call.
     */
    public void close() {
    }

    /**
     * Returns column 0 of allColumns, user_id, for the first row whose status matches, or "" when
     * none does; getUserStatus("me") therefore yields the signed-in user's id.
     */
    public String getUserStatus(String status){
        if(!database.isOpen()){
            open();
        }
        Cursor cursor = database.query("users",allColumns , "status = ?",new String[]{String.valueOf(status)},null,null,null);
        String column1="";

        if (cursor.moveToFirst()) {
            column1=cursor.getString(0);
        }else {
            column1="";
        }
        cursor.close();
        close();
        return column1;
    }

    /**
     * Stores the signed-in user as the single status "me" row: it deletes any earlier "me" rows
     * first, so after the call only the new one has that status.
     */
    public void InsertUsersLogin(UserLoginDao response){
        if(!database.isOpen()){
            open();
        }
        String status = "me";
        // The filter is built from the fixed local value "me", so no argument array is needed.
        database.delete("users", "status = '"+status+"'", null);

        // Optional fields that arrive null are stored as "" rather than NULL. Later lookups then
        // see an empty string, not a missing value.
        ContentValues values = new ContentValues();
        String nickname = "";
        String address_lat = "";
        String address_lon = "";
        String address = "";
        String date_of_birth = "";
        String employee_code = "";
        String user_type = "";

        if(response.getAddressLon() != null){
            address_lon = response.getAddressLon();
        }
        if(response.getAddressLat() != null){
            address_lat = response.getAddressLat();
        }
        if(response.getNickname() != null){
            nickname = response.getNickname();
        }
        if(response.getAddress() != null){
            address = response.getAddress();
        }
        if(response.getDateOfBirth() != null){
            date_of_birth = response.getDateOfBirth();
        }
        if(response.getEmployeeCode() != null){
            employee_code = response.getEmployeeCode();
        }
        if (response.getUserType() != null) {
            user_type = response.getUserType();
            // Only a non-null user type is pushed into ConfigSingleton; getCountUser later reads
            // that value back.
            ConfigSingleton.getInstantce().setUser_type(user_type);
        }
        // device_id, device_android_id and favorite are never put, so the inserted row leaves them
        // at the table's defaults.
        values.put("user_id", response.getId());
        values.put("employee_code", employee_code);
        values.put("title", response.getTitle());
        values.put("username", response.getUsername());
        values.put("firstname", response.getFirstname());
        values.put("lastname", response.getLastname());
        values.put("nickname", nickname);
        values.put("profile_img", response.getProfileImage());
        values.put("profile_img2", response.getProfileImage2());
        values.put("profile_img3", response.getProfileImage3());
        values.put("profile_img_blur", response.getProfileImageBlur());
        values.put("date_of_birth", date_of_birth);
        values.put("address", address);
        values.put("address_lat", address_lat);
        values.put("address_lon", address_lon);
        values.put("status", status);
        values.put("user_type", user_type);
        database.insert("users", null, values);
        close();
    }

    /**
     * Finds the row by id and copies it into a UserLoginDao field by field, looking each column up
     * by name. With no match it returns an empty UserLoginDao, never null.
     */
    public UserLoginDao getUserId(String user_id) {
        if(!database.isOpen()){
            open();
        }
        Cursor cursor = database.query("users",allColumns ,"user_id = ?",new String[]{String.valueOf(user_id)},null,null,null);
        UserLoginDao user = new UserLoginDao();

        if (cursor.moveToFirst()) {
            user.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            user.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
            user.setEmployeeCode(cursor.getString(cursor.getColumnIndex("employee_code")));
            user.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            user.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
            user.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
            user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            user.setProfileImage(cursor.getString(cursor.getColumnIndex("profile_img")));
            user.setProfileImage2(cursor.getString(cursor.getColumnIndex("profile_img2")));
            user.setProfileImage3(cursor.getString(cursor.getColumnIndex("profile_img3")));
            user.setProfileImageBlur(cursor.getString(cursor.getColumnIndex("profile_img_blur")));
            user.setDateOfBirth(cursor.getString(cursor.getColumnIndex("date_of_birth")));
            user.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            user.setAddressLat(cursor.getString(cursor.getColumnIndex("address_lat")));
            user.setAddressLon(cursor.getString(cursor.getColumnIndex("address_lon")));
        }
        cursor.close();
        close();
        return user;
    }

    /**
     * Writes every contact except the one whose id equals user_id as a status "other" row, inside
     * one transaction. Afterwards it deletes every row whose id was not in the list.
     */
    public void bulkInsertUsers2(String user_id,List<UserDao> users) {

        long startTime = System.currentTimeMillis();
        if(!database.isOpen()){
            open();
        }
        // REPLACE INTO inserts each row; when a row clashes with a unique constraint on users,
        // SQLite removes the old row first. The 18 placeholders follow this column list, so the
        // bindString indexes below must keep the same order.
        String sql = "REPLACE INTO users (user_id,employee_code,title,username,firstname,lastname,nickname,device_id,profile_img,profile_img2,profile_img3,profile_img_blur,date_of_birth,address,address_lat,address_lon,user_type,status)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        // One transaction for the whole batch keeps the inserts fast. If any bind or execute
        // throws, setTransactionSuccessful is never reached and endTransaction in the finally
        // block rolls the batch back.
        database.beginTransactionNonExclusive();
        SQLiteStatement stmt = database.compileStatement(sql);
        String status = "other";
        String title,employee_code,username,nickname,device_id,date_of_birthDAYS,address,address_lat,address_lon,profile_img,profile_img2,profile_img3,profile_imgBlur;
        String user_ids="";
        String user_type ="";
        try {
        for (UserDao c:users) {

            // Every id is quoted and added to the list, including the caller's own id, which is
            // skipped for insertion. The final delete therefore keeps that row. For ids a and b
            // the list becomes 'a','b'.
            String quotedUserId = DatabaseUtils.sqlEscapeString(c.getUserId());
            user_ids = user_ids+(user_ids.equals("")?quotedUserId:","+quotedUserId);

            // The caller's own contact is not rewritten here; its row comes from InsertUsersLogin
            // with status "me".
            if (!c.getUserId().equals(user_id)) {
                // Reset on each pass so a value from the previous contact never carries over when
                // this one has a null field.
                title = "";
                employee_code = "";
                username = "";
                nickname = "";
                device_id = "";
                date_of_birthDAYS = "";
                address  = "";
                address_lat  = "";
                address_lon  = "";
                profile_img = "";
                profile_img2 = "";
                profile_img3 = "";
                profile_imgBlur = "";
                user_type = "";

                if (c.getTitle() != null) {
                    title = c.getTitle();
                }

                if (c.getUsername() != null) {
                    username = c.getUsername();
                }

                if (c.getNickname() != null) {
                    nickname = c.getNickname();
                }

                if (c.getDeviceId() != null) {
                    device_id = c.getDeviceId();
                }

                if (c.getDateOfBirth() != null) {
                    date_of_birthDAYS = c.getDateOfBirth();
                }

                if (c.getAddress() != null) {
                    address = c.getAddress();
                }

                if (c.getAddressLat() != null) {
                    address_lat = c.getAddressLat();
                }

                if (c.getAddressLon() != null) {
                    address_lon = c.getAddressLon();
                }

                if (c.getProfileImg() != null) {
                    profile_img = c.getProfileImg();
                }

                if (c.getProfileImg2() != null) {
                    profile_img2 = c.getProfileImg2();
                }

                if (c.getProfileImg3() != null) {
                    profile_img3 = c.getProfileImg3();
                }

                if (c.getProfileImgBlur() != null) {
                    profile_imgBlur = c.getProfileImgBlur();
                }

                if (c.getEmployeeCode() != null) {
                    employee_code = c.getEmployeeCode();
                }

                if (c.getUserType() != null) {
                    user_type = c.getUserType();
                }
                //Replace link image
                if(!profile_img.equals("")){
                    profile_img = profile_img.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                }
                if(!profile_img2.equals("")){
                    profile_img2 = profile_img2.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                }
                if(!profile_img3.equals("")){
                    profile_img3 = profile_img3.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                }
                if(!profile_imgBlur.equals("")){
                    profile_imgBlur = profile_imgBlur.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                }

                // Firstname and lastname go in without a null check. bindString rejects null, so
                // these two fields must be set on every contact or the whole batch rolls back.
                stmt.bindString(1, c.getUserId());
                stmt.bindString(2, employee_code);
                stmt.bindString(3, title);
                stmt.bindString(4, username);
                stmt.bindString(5, c.getFirstname());
                stmt.bindString(6, c.getLastname());
                stmt.bindString(7, nickname);
                stmt.bindString(8, device_id);
                stmt.bindString(9, profile_img);
                stmt.bindString(10, profile_img2);
                stmt.bindString(11, profile_img3);
                stmt.bindString(12, profile_imgBlur);
                stmt.bindString(13, date_of_birthDAYS);
                stmt.bindString(14, address);
                stmt.bindString(15, address_lat);
                stmt.bindString(16, address_lon);
                stmt.bindString(17, user_type);
                stmt.bindString(18, status);
                stmt.execute();
                // Clears the bindings before the next contact reuses the compiled statement.
                stmt.clearBindings();
            }
        }

        database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }

        long diff = System.currentTimeMillis() - startTime;
        System.out.println("Exec Time INSERT Users: " + Long.toString(diff) + "ms");
        // Drop users that are no longer in the received list
        database.delete("users","user_id NOT IN ("+user_ids+")", null);
        close();
    }

    /**
     * JSON version of bulkInsertUsers2. It binds 17 columns and never writes user_type, so REPLACE
     * leaves that column at the table default for these rows. It does not delete users missing
     * from the array.
     */
    public void bulkInsertUsers(String user_id,JSONArray contacts) {

        long startTime = System.currentTimeMillis();
        if(!database.isOpen()){
            open();
        }
        String sql = "REPLACE INTO users (user_id,employee_code,title,username,firstname,lastname,nickname,device_id,profile_img,profile_img2,profile_img3,profile_img_blur,date_of_birth,address,address_lat,address_lon,status)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        database.beginTransactionNonExclusive();
        SQLiteStatement stmt = database.compileStatement(sql);
        String status = "other";
        String title,employee_code,username,nickname,device_id,date_of_birthDAYS,address,address_lat,address_lon,profile_img,profile_img2,profile_img3,profile_imgBlur;

        try {
        for (int i = 0; i < contacts.length(); i++) {
            try {
                // A JSONException is caught per element, so a contact without user_id, firstname
                // or lastname is skipped and the rest of the batch still commits.
                JSONObject c = contacts.getJSONObject(i);

                // Rows for the caller's own id are skipped, as in bulkInsertUsers2.
                if (!c.getString("user_id").equals(user_id)) {
                    title = "";
                    employee_code = "";
                    username = "";
                    nickname = "";
                    device_id = "";
                    date_of_birthDAYS = "";
                    address  = "";
                    address_lat  = "";
                    address_lon  = "";
                    profile_img = "";
                    profile_img2 = "";
                    profile_img3 = "";
                    profile_imgBlur = "";

                    // isNull is true both for an absent key and for a JSON null, and either one
                    // leaves the field as "".
                    if (!c.isNull("title")) {
                        title = c.getString("title");
                    }
                    if (!c.isNull("employee_code")) {
                        employee_code = c.getString("employee_code");
                    }
                    if (!c.isNull("nickname")) {
                        nickname = c.getString("nickname");
                    }
                    if (!c.isNull("device_id")) {
                        device_id = c.getString("device_id");
                    }
                    if (!c.isNull("address")) {
                        address = c.getString("address");
                    }
                    if (!c.isNull("address_lat")) {
                        address_lat = c.getString("address_lat");
                    }
                    if (!c.isNull("address_lon")) {
                        address_lon = c.getString("address_lon");
                    }
                    if (!c.isNull("date_of_birth")) {
                        date_of_birthDAYS = c.getString("date_of_birth");
                    }
                    if (!c.isNull("username")) {
                        username = c.getString("username");
                    }
                    if (!c.isNull("profile_img_blur")) {
                        profile_imgBlur = c.getString("profile_img_blur");
                    }
                    if (!c.isNull("profile_img3")) {
                        profile_img3 = c.getString("profile_img3");
                    }
                    if (!c.isNull("profile_img2")) {
                        profile_img2 = c.getString("profile_img2");
                    }
                    if (!c.isNull("profile_img")) {
                        profile_img = c.getString("profile_img");
                    }
                    //Replace link image
                    if(!profile_img.equals("")){
                        profile_img = profile_img.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                    }
                    if(!profile_img2.equals("")){
                        profile_img2 = profile_img2.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                    }
                    if(!profile_img3.equals("")){
                        profile_img3 = profile_img3.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                    }
                    if(!profile_imgBlur.equals("")){
                        profile_imgBlur = profile_imgBlur.replace("[UPLOAD_URL]", ConfigSingleton.getInstantce().getUrl_s3());
                    }

                    // The "user_id", "firstname" and "lastname" reads here have no isNull guard. A
                    // missing key throws JSONException, and the catch below skips that contact.
                    stmt.bindString(1, c.getString("user_id"));
                    stmt.bindString(2, employee_code);
                    stmt.bindString(3, title);
                    stmt.bindString(4, username);
                    stmt.bindString(5, c.getString("firstname"));
                    stmt.bindString(6, c.getString("lastname"));
                    stmt.bindString(7, nickname);
                    stmt.bindString(8, device_id);
                    stmt.bindString(9, profile_img);
                    stmt.bindString(10, profile_img2);
                    stmt.bindString(11, profile_img3);
                    stmt.bindString(12, profile_imgBlur);
                    stmt.bindString(13, date_of_birthDAYS);
                    stmt.bindString(14, address);
                    stmt.bindString(15, address_lat);
                    stmt.bindString(16, address_lon);
                    stmt.bindString(17, status);
                    stmt.execute();
                    stmt.clearBindings();
                }

            } catch (JSONException e) {
            }
        }

        database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }

        long diff = System.currentTimeMillis() - startTime;
        System.out.println("Exec Time INSERT Users: " + Long.toString(diff) + "ms");
        close();
    }

    /**
     * Counts stored users whose user_type is not 'T', then adds one when the user type held in
     * ConfigSingleton is "T". For example, 10 such rows and a stored type of "T" give 11.
     */
    public int getCountUser(){
        if(!database.isOpen()){
            open();
        }

        // In SQL, NULL != 'T' is not true, so rows with a NULL user_type are not counted.
        Cursor mCount= database.rawQuery("select count(*) from users WHERE user_type != 'T' ", null);
        int count = 0;

        if(mCount.moveToFirst()){
            count = mCount.getInt(0);
            // The cursor is closed only inside this branch, that is, when a row was read.
            mCount.close();
        }
        close();

        if(ConfigSingleton.getInstantce().getUser_type().equals("T")){
            count = count+1;
        }
        return count;
    }

    /**
     * Lists other users, not myId and not type 'T', sorted by first name without regard to case. A
     * non-empty keyword gives a substring search without paging. Otherwise _page selects a block
     * of 30, and -1 returns everything.
     */
    public List<User> getUserAll(String myId, CharSequence keyword,int _page) {
        if(!database.isOpen()){
            open();
        }
        List<User> users = new ArrayList<>();
        String MY_QUERY = "";
        String[] args = new String[]{String.valueOf(myId)};

        if(keyword!=null&&keyword.length()>0){
            MY_QUERY = "SELECT title,user_id,profile_img,profile_img2,profile_img3,firstname,lastname FROM users " +
                    " WHERE user_id!=? AND user_type !='T' AND (firstname LIKE ? OR lastname LIKE ? OR title LIKE ?) ORDER BY firstname COLLATE NOCASE ASC";
            // The wildcards on both sides match the keyword anywhere in the name or title. SQLite
            // LIKE ignores case for ASCII letters by default.
            String like = "%" + keyword + "%";
            args = new String[]{String.valueOf(myId), like, like, like};
        }else{
            int fixe_per_page = 30;
            if(_page!=-1){
                // Offset of the page. For _page 2 the clause is LIMIT 60,30, which returns rows 61
                // to 90 of the sorted list.
                int check = fixe_per_page*_page;
                MY_QUERY = "SELECT title,user_id,profile_img,profile_img2,profile_img3,firstname,lastname FROM users " +
                        " WHERE user_id!=? AND user_type !='T' ORDER BY firstname COLLATE NOCASE ASC LIMIT "+check+","+fixe_per_page;
            }else {
                MY_QUERY = "SELECT title,user_id,profile_img,profile_img2,profile_img3,firstname,lastname FROM users " +
                        " WHERE user_id!=? AND user_type !='T' ORDER BY firstname COLLATE NOCASE ASC";
            }
        }

        Cursor cursor = database.rawQuery(MY_QUERY, args);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and the list stays empty.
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
     * Prefix search: "An" becomes "An%", which matches names or titles that start with it. It
     * excludes the signed-in user by status 'me' rather than by id, and users of type 'T'.
     */
    public List<User> searchUserAll(CharSequence search) {
        if(!database.isOpen()){
            open();
        }
        List<User> users = new ArrayList<>();
        String MY_QUERY = "SELECT title,user_id,profile_img,profile_img2,profile_img3,firstname,lastname FROM users " +
                " WHERE (firstname LIKE ? OR lastname LIKE ? OR title LIKE ?) AND status!='me' AND user_type!='T' ORDER BY firstname COLLATE NOCASE ASC";
        String like = search + "%";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{like, like, like});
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
     * Lists the members of a group through group_users. Because of the inner join, a member id
     * with no row in users is left out of the result.
     */
    public List<User> getUserInGroup(String group_id) {
        if(!database.isOpen()){
            open();
        }
        List<User> users = new ArrayList<>();
        String MY_QUERY = "SELECT b.title,b.user_id,b.profile_img,b.profile_img2,b.profile_img3,b.firstname,b.lastname " +
                "FROM group_users a " +
                "INNER JOIN users b ON a.user_id=b.user_id " +
                "WHERE a.group_id=? ORDER BY b.firstname COLLATE NOCASE ASC";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{group_id});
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
     * Reads columns by position: title, user_id, three image paths, firstname, lastname. Every
     * SELECT that feeds this method must list its columns in that order.
     */
    private User cursorToUser(Cursor cursor) {
        User users = new User();
        users.setTitle(cursor.getString(0));
        users.setId(cursor.getString(1));
        users.setprofile_img(cursor.getString(2));
        users.setprofile_img2(cursor.getString(3));
        users.setprofile_img3(cursor.getString(4));
        users.setFirstname(cursor.getString(5));
        users.setLastname(cursor.getString(6));

        return users;
    }

    /**
     * Overwrites the four image columns of one user. If no row has that id, nothing changes. A
     * null argument stores NULL in its column.
     */
    public void saveImageProfile(String user_id,String profile_img,String profile_img2,String profile_img3,String profile_img_blur) {
        if(!database.isOpen()){
            open();
        }
        String strFilter = "user_id=?";
        ContentValues args = new ContentValues();
        args.put("profile_img", profile_img);
        args.put("profile_img2", profile_img2);
        args.put("profile_img3", profile_img3);
        args.put("profile_img_blur", profile_img_blur);

        database.update("users", args, strFilter, new String[]{String.valueOf(user_id)});
        close();
    }

    /**
     * Returns the light User for one id. If several rows match, the last one read wins. With no
     * match the result is an empty User, not null.
     */
    public User getDataUserById(String user_id){
        if(!database.isOpen()){
            open();
        }

        User user = new User();
        String MY_QUERY = "SELECT title,user_id,profile_img,profile_img2,profile_img3,firstname,lastname FROM users WHERE user_id=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{user_id});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            user = cursorToUser(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        close();
        return user;
    }

    /**
     * Returns the id of the status 'me' row, or "" when no user is signed in. If several rows had
     * that status, the last one read would be returned.
     */
    public String getMyId(){
        if(!database.isOpen()){
            open();
        }
        String user_id = "";
        String MY_QUERY = "SELECT user_id FROM users WHERE status='me'";
        Cursor cursor = database.rawQuery(MY_QUERY, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            user_id = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return user_id;
    }

    /**
     * field is placed into the query text as written, so it must be the name of a column of users.
     * The result is null when no row has the id.
     */
    public String getProfileImage(String user_id,String field){
        if(!database.isOpen()){
            open();
        }
        String MY_QUERY = "SELECT "+field+" as filed FROM users WHERE user_id=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(user_id)});
        cursor.moveToFirst();
        String filed = null;
        while (!cursor.isAfterLast()) {
            filed = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return filed;
    }

    /**
     * Changes only user_type for one id. The value held in ConfigSingleton is not touched.
     */
    public void updateUserType(String user_type,String user_id) {
        if(!database.isOpen()){
            open();
        }
        String strFilter = "user_id=?";
        ContentValues args = new ContentValues();
        args.put("user_type", user_type);
        database.update("users", args, strFilter, new String[]{String.valueOf(user_id)});
        close();
    }

    /**
     * Updates the three name fields for one id. If no row matches, nothing changes.
     */
    public void saveFirstnameLastnameTitle(String firstname,String lastname,String title,String user_id) {
        if(!database.isOpen()){
            open();
        }
        String strFilter = "user_id=?";
        ContentValues args = new ContentValues();
        args.put("firstname", firstname);
        args.put("lastname", lastname);
        args.put("title", title);
        database.update("users", args, strFilter, new String[]{String.valueOf(user_id)});
        close();
    }

    /**
     * Returns null, not "", when the id is absent. This differs from getMyId.
     */
    public String getUserType(String user_id){
        if(!database.isOpen()){
            open();
        }
        String user_type = null;
        String MY_QUERY = "SELECT user_type FROM users WHERE user_id=?";
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(user_id)});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            user_type = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return user_type;
    }

    /**
     * Fills only id and user_type from the 'me' row. Both stay unset when there is no such row.
     */
    public User getMyData(){
        if(!database.isOpen()){
            open();
        }
        String MY_QUERY = "SELECT user_id,user_type FROM users WHERE status='me'";
        Cursor cursor = database.rawQuery(MY_QUERY, null);
        cursor.moveToFirst();
        User users = new User();
        while (!cursor.isAfterLast()) {
            users.setId(cursor.getString(0));
            users.setUser_type(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return users;
    }

}
