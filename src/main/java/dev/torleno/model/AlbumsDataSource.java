/*
 * Stores and reads photo-album data in a local SQLite database, reached through the helper passed
 * to the constructor. Server data arrives either as JSON arrays or as parsed Gallery and Picture_
 * lists. It is written in bulk through one compiled statement inside a transaction. Reads join
 * albums with users and build Album objects, each carrying a picture count. Every method shares
 * one database field, filled by open(). Every public method except the constructor, open and close
 * calls isOpen() on that field first, so open() must run once before any of them.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import dev.config.ConfigSingleton;
import dev.torleno.dao.AlbumResponse.Gallery;
import dev.torleno.dao.AlbumResponse.Picture_;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsDataSource {

	/**
	 * Null until open() first runs, then reused by every later call.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	/**
	 * Only keeps the helper; no connection is made until open().
	 */
	public AlbumsDataSource(DatabaseHelper db) {
		if(dbHelper==null){
			dbHelper = db;
		}
	}

	public void open() throws SQLException {
		// A connection is fetched only when the field is unset or the earlier one was closed, so
		// repeated calls reuse the same connection.
		if(database==null||!database.isOpen()){
			database = dbHelper.getWritableDatabase();
		}
	}

	public void close() {
	}
	
	/**
	 * Removes every album of a group together with its pictures. Picture rows are deleted first,
	 * one album at a time, because the album ids are read from the albums rows that are removed
	 * last.
	 */
	public void deleteAlbumsGroup(String group_id) {
		if(!database.isOpen()){
			open();
		}
		
		String MY_QUERY = "SELECT album_id FROM albums WHERE group_id=?";
		  
 		Cursor cursor = database.rawQuery(MY_QUERY,new String[] {group_id});
 		
 		// For a group with no albums the cursor is already after the last row, so the loop body
 		// never runs.
 		cursor.moveToFirst();
 		
 		while (!cursor.isAfterLast()) {
			
 			database.delete("album_pictures", "album_id = ?", new String[] { String.valueOf(cursor.getString(0)) });
			cursor.moveToNext();
		}
 		// Make sure to close the cursor
 		cursor.close();

		database.delete("albums", "group_id = ?", new String[] { String.valueOf(group_id) });
		
		this.close();
	}

	/**
	 * Writes each JSON album into albums, taking group_id from each item. Any stored album with
	 * the same _id, and all its pictures, is deleted first. Returns the createdate of the last
	 * item, e.g. items dated d1 then d2 return d2. It returns an empty string if the array is
	 * empty, if the last item has no createdate, or if that item failed to parse.
	 */
	public String insertDataAlbums2(JSONArray datas, String album_id) {
		long startTime = System.currentTimeMillis();
		
		if(!database.isOpen()){
			open();
		}
		
		String sql = "INSERT INTO albums (album_id,group_id,album_name,user_id,cover_image,createdate,recent_update) VALUES (?,?,?,?,?,?,?);";
		// One transaction covers all per-item deletes and inserts. If execute throws, the finally
		// block ends the transaction without marking it successful, so SQLite rolls back every
		// change made in this call.
		database.beginTransaction();
		SQLiteStatement stmt = database.compileStatement(sql);
		
		JSONObject c = null;
		String _id="";
		String _album_name="";
		String _user_id="";
		String _cover_image="";
		String _createdate="";
		String _recent_update="";
		String _group_id="";
		
		try {
		// A JSONException on one item skips only that item. The fields are reset at the top of
		// each pass so that a key missing from one item never carries over the previous item's
		// value.
		for (int i = 0; i < datas.length(); i++) {
			// reset the values
			_id="";
			_album_name="";
			_user_id="";
			_cover_image="";
			_createdate="";
			_recent_update="";
			_group_id="";
			
			try {
				
				c = datas.getJSONObject(i);
	
				// Storing each json item in variable
				//id
				if(c.isNull("_id")==false){
					_id = c.getString("_id");
					// Deleting by _id before inserting leaves exactly one row per album id, even
					// if the id repeats in the array. The album's stored pictures are gone until
					// they are inserted again.
					database.delete("album_pictures", "album_id = ?", new String[] { _id });
					database.delete("albums", "album_id = ?", new String[] { _id });
				}
				//gallery_name
				if(c.isNull("gallery_name")==false){
					_album_name = c.getString("gallery_name");
				}
				//user_id
				if(c.isNull("user_id")==false){
					_user_id = c.getString("user_id");
				}
				//cover_image
				if(c.isNull("cover_image")==false){
					_cover_image = c.getString("cover_image");
				}
				//createdate
				if(c.isNull("createdate")==false){
					_createdate = c.getString("createdate");
				}
				//recent_update
				if(c.isNull("recent_update")==false){
					_recent_update = c.getString("recent_update");
				}
				//group_id
				if(c.isNull("group_id")==false){
					_group_id = c.getString("group_id");
				}
				
				
				// Absent or null keys are bound as empty strings, never as SQL NULL.
				stmt.bindString(1, _id);
				stmt.bindString(2, _group_id);
				stmt.bindString(3, _album_name);
				stmt.bindString(4, _user_id);
				stmt.bindString(5, _cover_image);
				stmt.bindString(6, _createdate);
				stmt.bindString(7, _recent_update);

				stmt.execute();
				stmt.clearBindings();
			} catch (JSONException e) {
			}
		}
		
		// Reached only if no SQL or runtime error escaped the loop; swallowed JSON errors do not
		// stop the commit.
		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		// Elapsed time is printed to standard output on every call.
		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT albums : " + Long.toString(diff)
				+ "ms");
		
		this.close();
		
		return _createdate;
	}


	
	/**
	 * Works like insertDataAlbums2, but every row gets the group_id argument. With insertOnly
	 * false, all albums of the group are deleted first, outside the transaction, so albums missing
	 * from the array disappear and that delete stays even if the inserts roll back. With
	 * insertOnly true, existing albums stay and only matching ids are replaced. A null insertOnly
	 * throws NullPointerException on unboxing.
	 */
	public String insertDataAlbums(JSONArray datas, String group_id,Boolean insertOnly) {

		long startTime = System.currentTimeMillis();
		
		if(!database.isOpen()){
			open();
		}
		
		System.out.println("insertOnly=="+insertOnly);
		
		if(!insertOnly){
			database.delete("albums", "group_id = ?", new String[] { String.valueOf(group_id) });
		}
		

		
		String sql = "INSERT INTO albums (album_id,group_id,album_name,user_id,cover_image,createdate,recent_update) VALUES (?,?,?,?,?,?,?);";
		database.beginTransaction();
		SQLiteStatement stmt = database.compileStatement(sql);
		
		JSONObject c = null;
		String _id="";
		String _album_name="";
		String _user_id="";
		String _cover_image="";
		String _createdate="";
		String _recent_update="";

		try {
		for (int i = 0; i < datas.length(); i++) {
			// reset the values
			_id="";
			_album_name="";
			_user_id="";
			_cover_image="";
			_createdate="";
			_recent_update="";
			
			try {
				
				c = datas.getJSONObject(i);
	
				// Storing each json item in variable
				//id
				if(c.isNull("_id")==false){
					_id = c.getString("_id");
					// Pictures are kept when insertOnly is true. The album row is still deleted,
					// so the insert below leaves a single row for this id.
					if(!insertOnly){
						database.delete("album_pictures", "album_id = ?", new String[] { _id });
					}
					database.delete("albums", "album_id = ?", new String[] { _id });
				}
				//gallery_name
				if(c.isNull("gallery_name")==false){
					_album_name = c.getString("gallery_name");
				}
				//user_id
				if(c.isNull("user_id")==false){
					_user_id = c.getString("user_id");
				}
				//cover_image
				if(c.isNull("cover_image")==false){
					_cover_image = c.getString("cover_image");
				}
				//createdate
				if(c.isNull("createdate")==false){
					_createdate = c.getString("createdate");
				}
				//recent_update
				if(c.isNull("recent_update")==false){
					_recent_update = c.getString("recent_update");
				}
		
				stmt.bindString(1, _id);
				// Every row is filed under the caller's group, whatever group the JSON item names.
				stmt.bindString(2, group_id);
				stmt.bindString(3, _album_name);
				stmt.bindString(4, _user_id);
				stmt.bindString(5, _cover_image);
				stmt.bindString(6, _createdate);
				stmt.bindString(7, _recent_update);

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
		System.out.println("Exec Time INSERT albums : " + Long.toString(diff)
				+ "ms");
		
		this.close();
		
		// Last item's createdate, or an empty string, as in insertDataAlbums2.
		return _createdate;
	}


	/**
	 * Follows the same flow as the JSON overload, but for parsed Gallery objects, and returns
	 * nothing. There is no per-item catch, so any exception stops the loop and rolls back all
	 * inserts and per-id deletes. The group-wide delete done before the transaction has already
	 * been committed by then.
	 */
	public void insertDataAlbums(List<Gallery> galleryList, String group_id,Boolean insertOnly) {

		long startTime = System.currentTimeMillis();
		
		if(!database.isOpen()){
			open();
		}
		
		System.out.println("insertOnly=="+insertOnly);
		
		if(!insertOnly){
			database.delete("albums", "group_id = ?", new String[] { String.valueOf(group_id) });
		}
		

		
		String sql = "INSERT INTO albums (album_id,group_id,album_name,user_id,cover_image,createdate,recent_update) VALUES (?,?,?,?,?,?,?);";
		database.beginTransaction();
		SQLiteStatement stmt = database.compileStatement(sql);
		
		String _id="";
		String _album_name="";
		String _user_id="";
		String _cover_image="";
		String _createdate="";
		String _recent_update="";

		try {
		for (Gallery gallery:galleryList){

			// reset the values
			 _id="";
			 _album_name="";
			 _user_id="";
			 _cover_image="";
			 _createdate="";
			 _recent_update="";

			// An empty id counts as missing: nothing is deleted, and the row is inserted with an
			// empty album_id.
			if( gallery.getId()!=null && !gallery.getId().isEmpty()){
				_id=gallery.getId();

				if(!insertOnly){
					database.delete("album_pictures", "album_id = ?", new String[] { _id });
				}
				database.delete("albums", "album_id = ?", new String[] { _id });
			}



			// Null or empty getter values leave the column as an empty string, matching the JSON
			// overloads.
			if( gallery.getGalleryName()!=null && !gallery.getGalleryName().isEmpty()){
				_album_name=gallery.getGalleryName();
			}


			if( gallery.getUserId()!=null && !gallery.getUserId().isEmpty()){
				_user_id=gallery.getUserId();
			}


			if( gallery.getCoverImage()!=null && !gallery.getCoverImage().isEmpty()){
				_cover_image=gallery.getCoverImage();
			}


			if( gallery.getCreatedate()!=null && !gallery.getCreatedate().isEmpty()){
				_createdate=gallery.getCreatedate();
			}


			if( gallery.getRecentUpdate()!=null && !gallery.getRecentUpdate().isEmpty()){
				_recent_update=gallery.getRecentUpdate();
			}

			stmt.bindString(1, _id);
			stmt.bindString(2, group_id);
			stmt.bindString(3, _album_name);
			stmt.bindString(4, _user_id);
			stmt.bindString(5, _cover_image);
			stmt.bindString(6, _createdate);
			stmt.bindString(7, _recent_update);

			stmt.execute();
			stmt.clearBindings();
		}

		
		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT albums : " + Long.toString(diff)
				+ "ms");
		
		this.close();
		
	}


	/**
	 * Writes Picture_ objects into album_pictures with REPLACE INTO. In SQLite this deletes any
	 * existing row that conflicts on a unique or primary key before inserting. Nothing is deleted
	 * beforehand, unlike the album writers. The album_id column is filled from getGalleryId.
	 */
	public void insertDataAlbumPictures(List<Picture_> pictureList) {
		long startTime = System.currentTimeMillis();
		
		if(!database.isOpen()){
			open();
		}
		
		String sql = "REPLACE INTO album_pictures (id,album_id,image,s_image,c_image,user_id,width,height,file_size,createdate) VALUES (?,?,?,?,?,?,?,?,?,?);";
		database.beginTransaction();
		SQLiteStatement stmt = database.compileStatement(sql);

		String _id="";
		String _album_id="";
		String _image="";
		String _s_image="";
		String _c_image="";
		String _user_id="";
		int _width=0;
		int _height=0;
		String _file_size="";
		String _createdate="";


		try {
		// Each picture starts from empty strings and zero sizes, so values never leak between
		// pictures.
		for (Picture_ picture:pictureList) {

			 _id="";
			 _album_id="";
			 _image="";
			 _s_image="";
			 _c_image="";
			 _user_id="";
			 _width=0;
			 _height=0;
			 _file_size="";
			 _createdate="";


			if(picture.getId()!=null&&!picture.getId().isEmpty()){
				_id = picture.getId();
			}
			


			if(picture.getGalleryId()!=null&&!picture.getGalleryId().isEmpty()){
				_album_id = picture.getGalleryId();
			}
			


			if(picture.getImage()!=null&&!picture.getImage().isEmpty()){
				_image = picture.getImage();
			}
			


			if(picture.getSImage()!=null&&!picture.getSImage().isEmpty()){
				_s_image = picture.getSImage();
			}


			if(picture.getCImage()!=null&&!picture.getCImage().isEmpty()){
				_c_image = picture.getCImage();
			}
		

			if(picture.getUserId()!=null&&!picture.getUserId().isEmpty()){
				_user_id = picture.getUserId();
			}


			// Only -1 from getWidth counts as no width and is stored as 0; any other value,
			// negative ones included, is stored as is.
			if(picture.getWidth()!=-1){
				_width = picture.getWidth();
			}


			if(picture.getHeight()!=-1){
				_height = picture.getHeight();
			}


			if(picture.getFileSize()!=null&&!picture.getFileSize().isEmpty()){
				_file_size = picture.getFileSize();
			}
		

			if(picture.getCreatedate()!=null&&!picture.getCreatedate().isEmpty()){
				_createdate = picture.getCreatedate();
			}


			stmt.bindString(1, _id);
			stmt.bindString(2, _album_id);
			stmt.bindString(3, _image);
			stmt.bindString(4, _s_image);
			stmt.bindString(5, _c_image);
			stmt.bindString(6, _user_id);
			// Width and height are bound as doubles, so 640 is sent as 640.0; the column's type
			// affinity decides how SQLite stores it.
			stmt.bindDouble(7, _width);
			stmt.bindDouble(8, _height);
			stmt.bindString(9, _file_size);
			stmt.bindString(10, _createdate);

			stmt.execute();
			stmt.clearBindings();
		}
		
		database.setTransactionSuccessful();
		} finally {
			stmt.close();
			database.endTransaction();
		}

		long diff = System.currentTimeMillis() - startTime;
		System.out.println("Exec Time INSERT album pictures : "
				+ Long.toString(diff) + "ms");
		
		this.close();
	}

	/**
	 * JSON counterpart of the list overload, where the keys _id and gallery_id fill id and
	 * album_id. A non-numeric width or height makes getInt throw JSONException, so that picture is
	 * skipped while the rest are still written and committed.
	 */
	public void insertDataAlbumPictures(JSONArray datas) {
		long startTime = System.currentTimeMillis();
		
		if(!database.isOpen()){
			open();
		}
		
		String sql = "REPLACE INTO album_pictures (id,album_id,image,s_image,c_image,user_id,width,height,file_size,createdate) VALUES (?,?,?,?,?,?,?,?,?,?);";
		database.beginTransaction();
		SQLiteStatement stmt = database.compileStatement(sql);

		JSONObject c = null;
		String _id="";
		String _album_id="";
		String _image="";
		String _s_image="";
		String _c_image="";
		String _user_id="";
		int _width=0;
		int _height=0;
		String _file_size="";
		String _createdate="";

		try {
		for (int i = 0; i < datas.length(); i++) {
			// reset the values
			 _id="";
			 _album_id="";
			 _image="";
			 _s_image="";
			 _c_image="";
			 _user_id="";
			 _width=0;
			 _height=0;
			 _file_size="";
			 _createdate="";
			try {
				
				c = datas.getJSONObject(i);
				
				//id
				if(c.isNull("_id")==false){
					_id = c.getString("_id");
				}
				//gallery_id
				if(c.isNull("gallery_id")==false){
					_album_id = c.getString("gallery_id");
				}
				//image
				if(c.isNull("image")==false){
					_image = c.getString("image");
				}
				//s_image
				if(c.isNull("s_image")==false){
					_s_image = c.getString("s_image");
				}
				//c_image
				if(c.isNull("c_image")==false){
					_c_image = c.getString("c_image");
				}
				//user_id
				if(c.isNull("user_id")==false){
					_user_id = c.getString("user_id");
				}
				//width
				if(c.isNull("width")==false){
					_width = c.getInt("width");
				}
				//height
				if(c.isNull("height")==false){
					_height = c.getInt("height");
				}
				//file_size
				if(c.isNull("file_size")==false){
					_file_size = c.getString("file_size");
				}
				//createdate
				if(c.isNull("createdate")==false){
					_createdate = c.getString("createdate");
				}
				


				stmt.bindString(1, _id);
				stmt.bindString(2, _album_id);
				stmt.bindString(3, _image);
				stmt.bindString(4, _s_image);
				stmt.bindString(5, _c_image);
				stmt.bindString(6, _user_id);
				stmt.bindDouble(7, _width);
				stmt.bindDouble(8, _height);
				stmt.bindString(9, _file_size);
				stmt.bindString(10, _createdate);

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
		System.out.println("Exec Time INSERT album pictures : "
				+ Long.toString(diff) + "ms");
		
		this.close();
	}
	
	/**
	 * Lists a group's albums whose id appears in favorite_chat first, then the rest. Each part is
	 * sorted newest recent_update first and capped at 100 rows, so up to 200 albums come back. The
	 * inner join leaves out albums whose user_id has no row in users.
	 */
	public List<Album> getPinAlbumsFavorite(String group_id,int page){
		if(!database.isOpen()){
			open();
		}

		int fixe_per_page=15;
		
		int i = page * fixe_per_page;
		
		List<Album> albums = new ArrayList<Album>();
		
		//SELECT FAVORITE
		String CMD_FAV = "SELECT albums.*,users.firstname,users.lastname FROM albums INNER JOIN users ON users.user_id=albums.user_id WHERE group_id=? AND albums.album_id IN (SELECT album_id FROM favorite_chat)" +
				"ORDER BY albums.recent_update DESC LIMIT 100 ";

		Cursor cursor1 = database.rawQuery(CMD_FAV, new String[] { group_id });

		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			Album album = cursorToAlbum(cursor1);
			albums.add(album);
			cursor1.moveToNext();
		}
		// Make sure to close the cursor
		cursor1.close();
		
		//SELECT NONE FAVORITE
		String CMD_NONE_FAV = "SELECT albums.*,users.firstname,users.lastname FROM albums INNER JOIN users ON users.user_id=albums.user_id WHERE group_id=? AND albums.album_id NOT IN (SELECT album_id FROM favorite_chat)" +
				"ORDER BY albums.recent_update DESC LIMIT 100 ";

		Cursor cursor2 = database.rawQuery(CMD_NONE_FAV, new String[] { group_id });

		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			Album album = cursorToAlbum(cursor2);
			albums.add(album);
			cursor2.moveToNext();
		}
		// Make sure to close the cursor
		cursor2.close();
		
		return albums;
	}

	/**
	 * Pages a group's albums newest recent_update first, 15 per page. The inner join leaves out
	 * albums whose user has no users row.
	 */
	public List<Album> getAlbums(String group_id,int _page) {

		if(!database.isOpen()){
			open();
		}

		int fixe_per_page=15;
		
		// SQLite's LIMIT offset,count form is used, so page 2 gives LIMIT 30,15, the 31st to 45th
		// rows; page 0 gives LIMIT 0,15.
		int check = _page * fixe_per_page;

		List<Album> albums = new ArrayList<Album>();

		String MY_QUERY = "SELECT albums.*,users.firstname,users.lastname FROM albums INNER JOIN users ON users.user_id=albums.user_id WHERE group_id=? ORDER BY albums.recent_update DESC LIMIT "
				+ check + "," + fixe_per_page;


		Cursor cursor = database.rawQuery(MY_QUERY, new String[] { group_id });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Album album = cursorToAlbum(cursor);
			albums.add(album);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		/**
		 * On the first page, put the albums from albums_tmp (still uploading) at the top
		 */
		if(_page==0){

			String MY_QUERY2 = "SELECT albums_tmp.*,users.firstname,users.lastname FROM albums_tmp INNER JOIN users ON users.user_id=albums_tmp.user_id WHERE group_id=? ORDER BY albums_tmp.recent_update DESC";


			Cursor cursor2 = database.rawQuery(MY_QUERY2, new String[] { group_id });

			cursor2.moveToFirst();
			while (!cursor2.isAfterLast()) {
				Album album = cursorToAlbum(cursor2);
				// Each temporary album is inserted at index 0, so they sit above the stored ones
				// in reverse query order. Rows A then B from the descending query end up as B, A,
				// followed by the page.
				albums.add(0,album);
				cursor2.moveToNext();
			}
			// Make sure to close the cursor
			cursor2.close();

		}



		this.close();

		return albums;
	}

	/**
	 * Maps the current row by column name, so it serves both the albums and albums_tmp joins. Each
	 * must supply album_id, group_id, album_name, cover_image, createdate, user_id, firstname,
	 * lastname and status. It then runs one COUNT query per album and stores the total as text,
	 * e.g. 12 pictures give "12".
	 */
	private Album cursorToAlbum(Cursor cursor) {
		Album album = new Album();

		album.setId(cursor.getString(cursor.getColumnIndex("album_id")));
		album.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
		album.setName(cursor.getString(cursor.getColumnIndex("album_name")));
		album.setCover_image(cursor.getString(cursor.getColumnIndex("cover_image")));
		album.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
		album.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
		album.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
		album.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
		album.setStatus(cursor.getString(cursor.getColumnIndex("status")));

		//Check how many photos is on the album
		String count_row = "SELECT COUNT(*) as row FROM album_pictures WHERE album_id=?";

		Cursor cursor2 = database.rawQuery(count_row, new String[] { cursor.getString(cursor.getColumnIndex("album_id")) });

		try {
			// With no result row the picture count is left unset.
			if (cursor2 != null && cursor2.moveToFirst()) {
				String total = String.valueOf(cursor2.getInt(0));
				album.setCount_photos(total);
			}
		} catch (Exception ex) {
			SQLiteDatabase.releaseMemory();
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor2 != null) {
				cursor2.close();
			}
		}

		return album;

	}

	/**
	 * Fills only the small image, full image and id of each picture. order_by is placed after
	 * ORDER BY createdate, so ASC or DESC picks the direction.
	 */
	public List<AlbumPicture> getPhotosOfAlbum(String album_id,String order_by) {

		if(!database.isOpen()){
			open();
		}
		

		
		List<AlbumPicture> pictures = new ArrayList<AlbumPicture>();

		String MY_QUERY = "SELECT s_image,image,id FROM album_pictures WHERE album_id=? ORDER BY createdate "+order_by;

		Cursor cursor = database.rawQuery(MY_QUERY, new String[] { String.valueOf(album_id) });

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				AlbumPicture picture = new AlbumPicture();
				
				// Column positions follow the SELECT list: s_image 0, image 1, id 2.
				picture.setS_image(cursor.getString(0));
				picture.setImage(cursor.getString(1));
				picture.setId(cursor.getString(2));
				
				
				pictures.add(picture);
				cursor.moveToNext();
			}
		}
		// Make sure to close the cursor
		cursor.close();
		
		this.close();

		return pictures;
	}

	/**
	 * Only the albums table is updated; a matching albums_tmp row keeps its old name.
	 */
	public void renameAlbum(String album_id,String album_name) {
		if(!database.isOpen()){
			open();
		}


		ContentValues cv = new ContentValues();

		cv.put("album_name", album_name);

		database.update("albums", cv, "album_id=?", new String[] { String.valueOf(album_id) });

	 this.close();
	}

	/**
	 * Removes the stored album and its picture rows. albums_tmp is not touched; deleteAlbumTMP
	 * handles that table.
	 */
	public void deleteAlbum(String album_id) {
		if(!database.isOpen()){
			open();
		}
		

		database.delete("album_pictures", "album_id = ?", new String[] { String.valueOf(album_id) });
		database.delete("albums", "album_id = ?", new String[] { String.valueOf(album_id) });
		
		this.close();
	}

	/**
	 * Deletes each picture by its own id, one statement per picture and outside any transaction;
	 * an empty list deletes nothing.
	 */
	public void deletePhotos(ArrayList<AlbumPicture> pictures) {
		if(!database.isOpen()){
			open();
		}
		
		for (int i = 0; i < pictures.size(); i++) {
        	AlbumPicture picture = pictures.get(i);
        	System.out.println("delete=="+picture.getId());
    		database.delete("album_pictures", "id = ?", new String[] { String.valueOf(picture.getId()) });
		}

		
		this.close();
	}
	
	/**
	 * Changes only cover_image; an unknown album id updates no row.
	 */
	public void updateCoverImage(String album_id,String cover_image) {
		if(!database.isOpen()){
			open();
		}


		ContentValues cv = new ContentValues();

		cv.put("cover_image", cover_image);

		database.update("albums", cv, "album_id=?", new String[] { String.valueOf(album_id) });

		this.close();
	}
	
	/**
	 * Records an album that is still uploading. Only its id, group and name come from the Album.
	 * The user id and both timestamps come from ConfigSingleton, and status is fixed to uploading.
	 * getAlbums shows this row at the top of page 0.
	 */
	public void insertDataAlbumsTmp(Album album) {
		if(!database.isOpen()){
			open();
		}
		
		ContentValues values = new ContentValues();
		values.put("album_id", album.getId());
		values.put("group_id", album.getGroup_id());
		values.put("album_name", album.getName());
		values.put("user_id", ConfigSingleton.getInstantce().getUser_id());
		values.put("createdate", ConfigSingleton.getInstantce().getDateTimeNow());
		values.put("recent_update", ConfigSingleton.getInstantce().getDateTimeNow());
		values.put("status", "uploading");

		database.insert("albums_tmp", null, values);
		
		this.close();
	}
	
	/**
	 * Only albums_tmp is touched, so a stored album with the same id stays.
	 */
	public void deleteAlbumTMP(String album_id) {
		if(!database.isOpen()){
			open();
		}
		

		database.delete("albums_tmp", "album_id = ?", new String[] { String.valueOf(album_id) });
		
		this.close();
	}
	

}
