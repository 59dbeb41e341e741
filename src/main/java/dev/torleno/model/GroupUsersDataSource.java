/*
 * Keeps the local SQLite group_users table in step with server data and answers membership queries
 * over it. The table links a group id to a user id, with a one-letter group type. Each public
 * method first reopens the shared database from the helper if it is not open, then does its reads
 * or writes, and ends by calling close(). The body of close() is empty, so the handle stays open
 * between calls. Bulk loads and invitations run their inserts through one compiled statement
 * inside a transaction, which is ended in a finally block so a thrown insert rolls the batch back.
 * Group listings join group_users with groups and users, and insertGroupUserChat also prunes the
 * users table and asks GroupACS for users that are not stored locally.
 */
package dev.torleno.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.config.ConfigSingleton;
import dev.torleno.acs.GroupACS;
import dev.torleno.dao.GroupChatDao;
import dev.torleno.dao.GroupUsersDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUsersDataSource {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Source of the database handle; open() asks it for a writable database whenever the held one
	 * is missing or closed.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Stores the helper only. Call open() once before any other method, because the others read
	 * database.isOpen() on the field directly.
	 */
	public GroupUsersDataSource(DatabaseHelper db) {
		if(dbHelper == null){
			dbHelper = db;
		}
	}

	/**
	 * Reuses the current handle while it is open, so repeated calls do not reopen the database.
	 */
	public void open() throws SQLException {
		if(database==null || !database.isOpen()){
			database = dbHelper.getWritableDatabase();
		}
	}

	public void close() {
	}

	/**
	 * Replaces every row of type 'M' with one row per list entry, all typed 'M'. The delete runs
	 * before beginTransaction, so it stays in effect even if a later insert fails. An empty list
	 * leaves the table with no 'M' rows.
	 */
	public void bulkInsertGroupUsers2(List<GroupUsersDao> group_user) {

		if(!database.isOpen())
			open();

		long startTime = System.currentTimeMillis();


		database.delete("group_users", "group_type ='M'",null);

		String sql = "INSERT INTO group_users (group_id,user_id,group_type) VALUES (?,?,?);";
		database.beginTransaction();

		SQLiteStatement stmt = database.compileStatement(sql);
		try {
		// MATCH THIS WITH THE COLOUMNS OF THE TABLE
	
			for(GroupUsersDao group : group_user) {

				stmt.bindString(1, group.getGroupId());
				stmt.bindString(2, group.getUserId());
				stmt.bindString(3, String.valueOf('M'));
				stmt.execute();
				// Resets the parameters so each row starts from a clean binding.
				stmt.clearBindings();
			}


		// Success is flagged only after every row executes. If any execute throws, endTransaction
		// rolls back all inserts since beginTransaction.
		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT GroupUsers: "+ Long.toString(diff) +"ms" );

		close();
	}

	/**
	 * Does the same replace-all of 'M' rows as bulkInsertGroupUsers2, but reads JSON objects
	 * holding group_id, user_id and an optional createdate, and stores createdate in updatetime.
	 */
	public void bulkInsertGroupUsers(JSONArray groups) {

		if(!database.isOpen())
			open();

		long startTime = System.currentTimeMillis();


		database.delete("group_users", "group_type ='M'",null);

		String sql = "INSERT INTO group_users (group_id,user_id,group_type,updatetime) VALUES (?,?,?,?);";
		database.beginTransaction();

		SQLiteStatement stmt = database.compileStatement(sql);
		try {
		// MATCH THIS WITH THE COLOUMNS OF THE TABLE
		for (int i = 0; i < groups.length(); i++) {

			// An object without group_id or user_id throws JSONException, which is caught, so that
			// entry is skipped while the rest still commit.
			try {
				JSONObject c = groups.getJSONObject(i);
				// A missing or null createdate is stored as an empty string, because bindString
				// rejects null.
				String _updatetime = "";
				if(!c.isNull("createdate")){
					_updatetime = c.getString("createdate");
				}
				stmt.bindString(1, c.getString("group_id"));
				stmt.bindString(2, c.getString("user_id"));
				stmt.bindString(3, String.valueOf('M'));
				stmt.bindString(4, _updatetime);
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

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT GroupUsers: "+ Long.toString(diff) +"ms" );

		close();
	}

	/**
	 * Counts the rows linking myId to groups of type M, G or A, so 'C' rows are excluded. count(*)
	 * always returns one row, so moveToFirst always lands on it.
	 */
	public int getCountGroup(String myId){

		 if(!database.isOpen())
			open();

		 String count = "SELECT count(*) FROM group_users WHERE user_id=? AND group_type" + " IN ('M','G','A')";
		 Cursor mCount= database.rawQuery(count, new String[] { String.valueOf(myId) });
		 mCount.moveToFirst();
		 int _count = mCount.getInt(0);
		 mCount.close();

		 close();

		 return _count;
	}

	/**
	 * Counts every member row of the group whatever its type, giving 0 for an unknown id.
	 */
	public int getCountUserInGroup(String groupId){

		if(!database.isOpen())
			open();

		String count = "SELECT count(*) FROM group_users WHERE group_id=? " ;
		Cursor mCount= database.rawQuery(count, new String[] { String.valueOf(groupId) });
		mCount.moveToFirst();
		int _count = mCount.getInt(0);
		mCount.close();

		close();

		return _count;
	}

	/**
	 * Builds the group list shown to myId. Without a keyword and with a page of 0 or below, each
	 * 'A' group comes first, with usersAll as its member count, or the row count of users when
	 * usersAll is 0. Then come the non-'C' groups myId belongs to, sorted case-insensitively by
	 * name, 25 per page, or all of them when _page is -1. With a keyword, paging and 'A' groups
	 * are skipped and names are matched by substring.
	 */
	public List<Group> getGroupsAll(String myId,int usersAll,CharSequence keyword,int _page) {
		if(!database.isOpen())
			open();

		List<Group> groups = new ArrayList<Group>();

		String MY_QUERY ;
		String likeKeyword = null;
		if(keyword == null){
			int fixe_per_page = 25;
			// Group A
			if (_page <= 0) {
				String MY_QUERY1 = "SELECT group_id,group_name,group_user_image,group_type FROM groups " + " WHERE group_type='A' ";

				Cursor cursor1 = database.rawQuery(MY_QUERY1, null);
				cursor1.moveToFirst();

				while (!cursor1.isAfterLast()) {
					//Count Users
					if (usersAll == 0) {

						// Runs inside the loop, so when usersAll is 0 the users table is counted
						// once for each 'A' row.
						MY_QUERY1 = "SELECT COUNT(*) as all_user FROM users";

						Cursor cursor2 = database.rawQuery(MY_QUERY1, null);
						if (cursor2.moveToFirst()) {
							Group group = cursorToGroups(cursor1);
							group.setUserInGroup(cursor2.getInt(0));
							groups.add(group);
						}
						cursor2.close();
					}else{
						Group group = cursorToGroups(cursor1);
						group.setUserInGroup(usersAll);
						groups.add(group);
					}

					cursor1.moveToNext();
				}

				cursor1.close();
			}
			if(_page!=-1){
				// The offset is page times 25; for example, page 2 gives LIMIT 50,25 and returns
				// rows 51 to 75.
				int check = (_page * fixe_per_page);
				MY_QUERY= "SELECT b.group_id,b.group_name,b.group_user_image,b.group_type FROM group_users a INNER JOIN groups b ON a.group_id=b.group_id "
						+ " WHERE a.user_id=? AND b.group_type!='C' ORDER BY b.group_name COLLATE NOCASE ASC LIMIT "+check +"," + fixe_per_page;
			}else{
				MY_QUERY= "SELECT b.group_id,b.group_name,b.group_user_image,b.group_type FROM group_users a INNER JOIN groups b ON a.group_id=b.group_id "
						+ " WHERE a.user_id=? AND b.group_type!='C' ORDER BY b.group_name COLLATE NOCASE ASC";
			}

		}else{
			MY_QUERY= "SELECT b.group_id,b.group_name,b.group_user_image,b.group_type FROM group_users a INNER JOIN groups b ON a.group_id=b.group_id "
					+ " WHERE a.user_id=? AND b.group_type!='C' AND b.group_name LIKE ? ORDER BY b.group_name COLLATE NOCASE ASC";
			// The % on both sides makes a contains match, and the pattern is bound as a parameter
			// rather than spliced into the SQL.
			likeKeyword = "%" + keyword + "%";

		}
		//Other Group
		String[] args = likeKeyword == null
				? new String[] { String.valueOf(myId) }
				: new String[] { String.valueOf(myId), likeKeyword };
		Cursor cursor = database.rawQuery(MY_QUERY, args);

		cursor.moveToFirst();

		// Ids are quoted with sqlEscapeString and joined with commas so they can be inlined into
		// the IN list below; for example, g1 and g2 become 'g1','g2'.
		String group_ids = null;
		while (!cursor.isAfterLast()) {
			if(group_ids==null){
				group_ids  = DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0)));
			}else{
				group_ids = group_ids + ","+ DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0)));
			}
			cursor.moveToNext();
		}

		Map<String, String> map =  new HashMap<String, String>();
		// If myId belongs to no listed group, the count query is skipped and the map stays empty.
		if(group_ids!=null){
			// get count user in group
			String sql = "SELECT group_id,COUNT(*) as count_users FROM group_users WHERE group_id IN ("+group_ids+") GROUP BY group_id";
			Cursor cursor_count = database.rawQuery(sql, null);
			cursor_count.moveToFirst();

			while (!cursor_count.isAfterLast()) {
				map.put(cursor_count.getString(0),  cursor_count.getString(1));
				cursor_count.moveToNext();
			}

			cursor_count.close();
		}

		// Rewinds the same result set to walk it a second time, now building Group objects after
		// the counts are known.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Group group = cursorToGroups(cursor);
			String users_ingroup = map.get(cursor.getString(0));
			// A group missing from the count map is given 0 members.
			if(users_ingroup==null){
				users_ingroup = "0";
			}
			group.setUserInGroup(Integer.parseInt(users_ingroup));
			groups.add(group);

			cursor.moveToNext();
		}

		cursor.close();
		close();
		return groups;
	}

	/**
	 * Maps columns 0 to 3 (id, name, image, type) onto a Group, so every caller's query must
	 * select them in that order. For a 'G' group with no image it also loads up to nine randomly
	 * chosen members with their profile_img3.
	 */
	private Group cursorToGroups(Cursor cursor) {
		Group group = new Group();

		group.setId(cursor.getString(0));
		group.setName(cursor.getString(1));
		group.setGroupUserImage(cursor.getString(2));
		group.setType(cursor.getString(3));


		if((cursor.getString(2) == null || cursor.getString(2).isEmpty()) && cursor.getString(3).equals("G") ){

			String sql = "SELECT a.user_id,a.profile_img3 FROM users a INNER JOIN group_users b ON a.user_id=b.user_id WHERE b.group_id = ? ORDER BY RANDOM() LIMIT 9" ;
			// Runs on the same database while the caller's cursor is still open. Because of ORDER
			// BY RANDOM(), repeated calls can return a different set of users.
			Cursor cursor_count = database.rawQuery(sql, new String[] { String.valueOf(cursor.getString(0)) });
			cursor_count.moveToFirst();
			List<User> users =  new ArrayList<User>();
			while (!cursor_count.isAfterLast()) {
				User user = new User();
				user.setId(cursor_count.getString(0));
				user.setprofile_img3( cursor_count.getString(1));
				users.add(user);
				cursor_count.moveToNext();
			}
			group.setUserListinGroup(users);
			cursor_count.close();
		}



		return group;
	}

	/**
	 * Writes the member rows of each GroupChatDao in one transaction and collects every user id it
	 * sees. groupstime gives the last known updateusertime for each group id. For type "T" only,
	 * after commit it deletes users that were not collected, except the current user, and passes
	 * ids with no local users row to GroupACS.getUsersById with myActivity.
	 */
	public void insertGroupUserChat(List<GroupChatDao> groups,Activity myActivity,List<Group> groupstime) {

		if(!database.isOpen())
			open();

		HashMap<String, String> user_map = new HashMap<String, String>();
		HashMap<String, String> usertime = new HashMap<String, String>();

		long startTime = System.currentTimeMillis();

		// A group id that appears twice in groupstime keeps the later time.
		for(Group g : groupstime){
			usertime.put(g.getId(), g.getUpdateusertime());
		}

		String user_ids = "";
		String sql = "INSERT INTO group_users (group_id,user_id,group_type) VALUES (?,?,?);";

		database.beginTransaction();

		SQLiteStatement stmt = database.compileStatement(sql);
		try {



		// MATCH THIS WITH THE COLOUMNS OF THE TABLE
		for (GroupChatDao c : groups) {

			// check UpdateTime for check in old group chat
			String checktime = null;
			if(c.getUpdateusertime()!=null){
				checktime = c.getUpdateusertime();
			}
			// If the time is null on either side, as for a group absent from groupstime, the
			// unchanged-group skip below cannot apply.
			String checktimeOld = usertime.get(c.getGroupId());

			// unchanged non-chat group is skipped unless the user type is "T"
			if(checktimeOld!=null && checktime!=null && checktimeOld.equals(checktime) && !c.getGroupType().equals("C")){

				if(!ConfigSingleton.getInstantce().getUser_type().equals("T")){
					continue;
				}
			}

			// check is chat group
			if(c.getGroupType().equals("C")){
				// Counts rows of any type for this group id.
				String count = "SELECT count(*) FROM group_users WHERE group_id=?";
				Cursor mCount= database.rawQuery(count, new String[] { String.valueOf(c.getGroupId()) });
				mCount.moveToFirst();
				int _count = mCount.getInt(0);
				mCount.close();

				// update only user table
				if(_count == 2){
					if(ConfigSingleton.getInstantce().getUser_type().equals("T")){

						if(c.getUsers()!=null){
							for(GroupUsersDao user : c.getUsers()){
								if(!user_ids.equals("")){
									user_ids += "," + DatabaseUtils.sqlEscapeString(String.valueOf(user.getUserId()));
									user_map.put(user.getUserId(), user.getUserId());
								}else{
									user_ids = DatabaseUtils.sqlEscapeString(String.valueOf(user.getUserId()));
									user_map.put(user.getUserId(), user.getUserId());
								}
							}
						}
					}
					continue;
				}
			}

			// For types other than 'A' and 'C', the group's rows are deleted first so the inserts
			// replace its membership. For 'A' and 'C', rows are only added to what is already
			// stored.
			if(c.getUsers()!=null){

				if (!c.getGroupType().equals("A") && !c.getGroupType().equals("C")) {
					database.delete("group_users", "group_id = ?", new String[] { String.valueOf(c.getGroupId()) });
				}

				for(GroupUsersDao user : c.getUsers()){

					// user_ids grows into quoted, comma-joined ids such as 'u1','u2' for the IN
					// clauses after the transaction. user_map keeps the same ids unquoted as keys.
					if(!user_ids.equals("")){
						user_ids += "," + DatabaseUtils.sqlEscapeString(String.valueOf(user.getUserId()));
						user_map.put(user.getUserId(), user.getUserId());
					}else{
						user_ids = DatabaseUtils.sqlEscapeString(String.valueOf(user.getUserId()));
						user_map.put(user.getUserId(), user.getUserId());
					}

					// The row takes its group id from the user entry itself and its type from the
					// enclosing group.
					stmt.bindString(1, user.getGroupId());
					stmt.bindString(2, user.getUserId());
					stmt.bindString(3, c.getGroupType());
					stmt.execute();
					stmt.clearBindings();

				}
			}

		}


		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		// Runs after endTransaction, so this cleanup is outside the rollback of the inserts.
		if(ConfigSingleton.getInstantce().getUser_type().equals("T") && !user_ids.equals("")){

			// Keeps only users seen in this sync plus the current user.
			database.delete("users", "user_id NOT IN (" + user_ids + ") AND "
					+ "user_id != ?", new String[] { String.valueOf(ConfigSingleton.getInstantce().getUser_id()) });

			// Removing every id already in users leaves user_map with only the ids that have no
			// local row, and only those are fetched.
			String MY_QUERY = "SELECT user_id FROM users " + " WHERE user_id IN ("+user_ids+") ";
			Cursor cursor_count = database.rawQuery(MY_QUERY, null);
			cursor_count.moveToFirst();

			while (!cursor_count.isAfterLast()) {
				user_map.remove(cursor_count.getString(0));
				cursor_count.moveToNext();
			}

			cursor_count.close();

			if(user_map.size()>0){
				GroupACS.getUsersById(user_map,myActivity);
			}

		}

		usertime.clear();
		user_map.clear();
		
		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT Group_Users_Chat: "+ Long.toString(diff) +"ms" );
		close();
	}

	/**
	 * Returns the first member other than myId, or an empty string when there is none. With
	 * several other members, which one comes back depends on SQLite row order.
	 */
	public String getUserOtherIngroup(String group_id,String myId){

		if(!database.isOpen())
			open();

		String user_id = "";

		String MY_QUERY = "SELECT user_id FROM group_users " + " WHERE group_id=? AND user_id!=? ";

		Cursor cursor1 = database.rawQuery(MY_QUERY, new String[] { String.valueOf(group_id), String.valueOf(myId) });

		if (cursor1.moveToFirst()) {
			user_id = cursor1.getString(0);
		}

		cursor1.close();


		close();

		return user_id;
	}

	/**
	 * Maps each member id to itself so callers can test membership by key; an unknown group gives
	 * an empty map.
	 */
	public HashMap<String,String> getUserIngroup(String group_id){

		if(!database.isOpen())
			open();

		HashMap<String,String> maps = new HashMap<String,String>();
		String MY_QUERY = "SELECT user_id FROM group_users " + " WHERE group_id=? ";

		Cursor cursor = database.rawQuery(MY_QUERY, new String[] { String.valueOf(group_id) });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			maps.put(String.valueOf(cursor.getString(0)),String.valueOf(cursor.getString(0)));
			cursor.moveToNext();
		}
		cursor.close();
		close();

		return maps;
	}

	/**
	 * Expands the selection in ConfigSingleton.getSelectContacts() into users keyed by user id. An
	 * entry whose value is "user" adds that user if it is stored locally. Any other entry is
	 * treated as a group id: for an 'A' group, every user whose user_type is not 'T' is added;
	 * otherwise the group's members joined with users are added. When entries overlap, the User
	 * built last for an id is kept.
	 */
	public HashMap<String, User> updateUserInGroup(String group_id) {

		if (!database.isOpen())
			open();

		HashMap<String, User> users = new HashMap<String, User>();
		User user = null;
		String sql = "";

		for (Map.Entry<String, String> entry : ConfigSingleton.getInstantce().getSelectContacts().entrySet()) {

			String key = entry.getKey();
			if (entry.getValue().equals("user")) {
				sql = "SELECT user_id,firstname,lastname,profile_img3 FROM users WHERE user_id=? LIMIT 1";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(key) });

				if (cursor.moveToFirst()) {
					 user = new User();
					user.setId(cursor.getString(0));
					user.setFirstname(cursor.getString(1));
					user.setLastname(cursor.getString(2));
					user.setprofile_img3( cursor.getString(3));

					users.put(cursor.getString(0),user);
				}
				cursor.close();
			} else {

				// An unknown group id leaves the type empty, which is not "A", so it takes the
				// membership branch and finds no rows.
				String group_type ="";
				sql = "SELECT group_type FROM groups WHERE group_id=? LIMIT 1";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(key) });

				if (cursor.moveToFirst()) {
					group_type = cursor.getString(0);
				}
				cursor.close();

				if(!group_type.equals("A")){
					sql = "SELECT users.user_id,firstname,lastname,profile_img3 FROM group_users INNER JOIN users ON users.user_id = group_users.user_id WHERE group_id = ? ";
					System.out.println(sql);
					Cursor cursor_count = database.rawQuery(sql, new String[] { String.valueOf(key) });
					cursor_count.moveToFirst();
					while (!cursor_count.isAfterLast()) {

						user = new User();
						user.setId(cursor_count.getString(0));
						user.setFirstname(cursor_count.getString(1));
						user.setLastname(cursor_count.getString(2));
						user.setprofile_img3(cursor_count.getString(3));

						users.put(cursor_count.getString(0),user);
						cursor_count.moveToNext();

					}
					cursor_count.close();

				}else{
					// all users whose user_type is not "T"
					sql = "SELECT user_id,firstname,lastname,profile_img3 FROM users WHERE user_type != 'T'";
					Cursor cursor_count = database.rawQuery(sql, null);
					cursor_count.moveToFirst();
					while (!cursor_count.isAfterLast()) {

						user = new User();
						user.setId(cursor_count.getString(0));
						user.setFirstname(cursor_count.getString(1));
						user.setLastname(cursor_count.getString(2));
						user.setprofile_img3(cursor_count.getString(3));

						users.put(cursor_count.getString(0),user);
						cursor_count.moveToNext();

					}
					cursor_count.close();
				}

			}
		}

		close();
		return users;
	}

	/**
	 * Adds each key of users to the group as a 'G' row stamped with the current time from
	 * ConfigSingleton. Existing rows for those user and group pairs are deleted first, outside the
	 * transaction, so a re-invite replaces a row instead of adding a second. After commit, the
	 * group's temporary images are deleted through the groups data source.
	 */
	public void inviteUserInGroup2(String group_id,HashMap<String, User> users) {

		if(!database.isOpen())
			open();

		String updatetime = ConfigSingleton.getInstantce().getDateTimeNow();

		Iterator<String> myVeryOwnIterator2 = users.keySet().iterator();
		while(myVeryOwnIterator2.hasNext()) {
			String key = myVeryOwnIterator2.next();
			database.delete("group_users", "user_id = ? AND group_id = ?", new String[] { String.valueOf(key), String.valueOf(group_id) });
		}

		String sql = "INSERT INTO group_users (group_id,user_id,group_type,updatetime) VALUES (?,?,?,?);";

		database.beginTransaction();

		SQLiteStatement stmt = database.compileStatement(sql);
		try {

		Iterator<String> myVeryOwnIterator = users.keySet().iterator();
		while(myVeryOwnIterator.hasNext()) {
			String key = myVeryOwnIterator.next();

			stmt.bindString(1, group_id);
			stmt.bindString(2, key);
			stmt.bindString(3, "G");
			stmt.bindString(4, updatetime);
			stmt.execute();
			stmt.clearBindings();

		}

		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		Database.getInstantce().getGroupsDataSource().deleteTmpGroupImages(group_id);

		close();
	}

	/**
	 * Runs the same delete, insert and image cleanup steps as inviteUserInGroup2; only the map's
	 * keys are used, not the User values.
	 */
	public void inviteUserInGroup(String group_id,HashMap<String, User> users) {

		if(!database.isOpen())
			open();

		String updatetime = ConfigSingleton.getInstantce().getDateTimeNow();

		Iterator<String> myVeryOwnIterator2 = users.keySet().iterator();
		while(myVeryOwnIterator2.hasNext()) {
			String key = myVeryOwnIterator2.next();
			database.delete("group_users",
					        "user_id = ? AND group_id = ?", new String[] { String.valueOf(key), String.valueOf(group_id) });
		}

		String sql = "INSERT INTO group_users (group_id,user_id,group_type,updatetime) VALUES (?,?,?,?);";

		database.beginTransaction();

		SQLiteStatement stmt = database.compileStatement(sql);
		try {

		Iterator<String> myVeryOwnIterator = users.keySet().iterator();
		while(myVeryOwnIterator.hasNext()) {
			String key = myVeryOwnIterator.next();

			stmt.bindString(1, group_id);
			stmt.bindString(2, key);
			stmt.bindString(3, "G");
			stmt.bindString(4, updatetime);
			stmt.execute();
			stmt.clearBindings();

		}

		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		Database.getInstantce().getGroupsDataSource().deleteTmpGroupImages(group_id);

		close();
	}

	/**
	 * Returns a JSON array of {"group_id": id} objects. Every 'A' group from groups comes first,
	 * then each non-'C' group_users row for myId. A group can therefore appear twice if it is both
	 * 'A' and listed for the user.
	 */
	public JSONArray getGroupIdByUserIdCal(String myId){

		if(!database.isOpen())
			open();

		JSONArray group_data = new JSONArray();

		String sql = "SELECT group_id FROM groups WHERE group_type='A'";
		Cursor cursor = database.rawQuery(sql,null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			JSONObject map = new JSONObject();
			try {
				map.put("group_id", cursor.getString(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			group_data.put(map);
			cursor.moveToNext();
		}

		cursor.close();
		sql = "SELECT group_id FROM group_users WHERE user_id=? AND group_type NOT IN ('C')" ;
		cursor = database.rawQuery(sql,new String[]{myId} );
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			JSONObject map = new JSONObject();
			try {
				map.put("group_id", cursor.getString(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			group_data.put(map);
			cursor.moveToNext();
		}

		cursor.close();
		close();
		return group_data;
	}


}
