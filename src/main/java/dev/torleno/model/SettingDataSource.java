/*
 * Reads and writes a one-row setting table through the helper's writable database. getSetting
 * selects at most one row, and when none exists it inserts a default row and returns those
 * defaults, so the first read seeds the table. saveFont and saveWallpeper update every row with no
 * where clause. open must run before the other methods, because they call database.isOpen() on the
 * field it sets.
 */
package dev.torleno.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SettingDataSource {

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public SettingDataSource(DatabaseHelper db) {
        if (dbHelper == null) {
            dbHelper = db;
        }
    }

    public void open() throws SQLException {
        // Keeps an open handle and asks the helper for a writable one only when there is none or
        // it was closed.
        if (database == null || (database != null && !database.isOpen())) {
            database = dbHelper.getWritableDatabase();
        }

    }

    public void close() {
    }
    
    public Setting getSetting() {
    	// This only reopens a closed handle; database must already have been set by an earlier
    	// open().
    	if(!database.isOpen()) open();
    	
    	Setting setting = new Setting();
        
        String MY_QUERY = "SELECT font_name,font_size,wallpaper,wallpaper_id,wallpaper_name FROM setting LIMIT 1 ";
        Cursor cursor = database.rawQuery(MY_QUERY, null);

        cursor.moveToFirst();
        Boolean check = false;
        // Because of LIMIT 1 this loop runs at most once, and check records whether a stored row
        // was found.
        while (!cursor.isAfterLast()) {
        	setting.setFont_name(cursor.getString(0));
			setting.setFont_size(cursor.getString(1));
			setting.setWallpaper(cursor.getString(2));
			setting.setWallpaper_id(cursor.getString(3));
			setting.setWallpaper_name(cursor.getString(4));
			check = true;
			cursor.moveToNext();
		}
		// No stored row yet: insert and return the defaults
		if(!check){
			ContentValues initialValues = new ContentValues();
			String font_name = "Small";
			String font_size = "13";
			String wallpaper = "wallpaper1.jpg";
			String wallpaper_id = "0";
			String wallpaper_name = "Red Mist";
			initialValues.put("font_name", font_name);
			initialValues.put("font_size", font_size);
			initialValues.put("wallpaper", wallpaper);
			initialValues.put("wallpaper_id", wallpaper_id);
			initialValues.put("wallpaper_name", wallpaper_name);
			// The same literals go into the inserted row and into the returned object, so this
			// call and later reads report the same values.
			database.insert("setting", null,initialValues);
			setting.setFont_name(font_name);
			setting.setFont_size(font_size);
			setting.setWallpaper(wallpaper);
			setting.setWallpaper_id(wallpaper_id);
			setting.setWallpaper_name(wallpaper_name);
		}

        // Make sure to close the cursor
        cursor.close();
        close();
        return setting;
    }
    
    public void saveFont(String font_name,String font_size){
    	if(!database.isOpen()) open();
    	ContentValues args = new ContentValues();
    	args.put("font_size", font_size);
    	args.put("font_name", font_name);
    	// A null where clause updates all rows; until getSetting has inserted the row there is
    	// nothing to update and the change is not stored.
    	database.update("setting", args, null,null);
    	close();
    }
    
    public void saveWallpeper(String wallpaper_name,String wallpaper){
    	if(!database.isOpen()) open();
    	
    	ContentValues args = new ContentValues();
    	args.put("wallpaper", wallpaper);
    	args.put("wallpaper_name", wallpaper_name);
    	// Same pattern as saveFont: both wallpaper columns change on every row, and wallpaper_id
    	// is left as it was.
    	database.update("setting", args, null,null);
    	close();
    }
}
