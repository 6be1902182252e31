/*
 * Keeps favourite movies in one SQLite table: AddMovie inserts a Favourite_setting as a row,
 * isAvailable and DeleteMovie match rows by movie_id, and GetAllMovie reads every row back ordered
 * by the autoincrement id, which is insertion order. Nothing stops the same movie_id being
 * inserted twice, and DeleteMovie then removes every such row.
 */
package com.example.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite movies in SQLite, in the order they were added.
 */
public class DBHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "favourites.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_FAVOURITES = "favourites";

	public DBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " movie_id INTEGER, movie_name TEXT, movie_image TEXT, movie_detail TEXT,"
				+ " movie_cast TEXT, movie_year TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all saved favourites and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
		onCreate(db);
	}

	public void AddMovie(Favourite_setting movie) {
		ContentValues values = new ContentValues();
		values.put("movie_id", movie.get_movie_id());
		values.put("movie_name", movie.get_movie_name());
		values.put("movie_image", movie.get_movie_image());
		values.put("movie_detail", movie.get_movie_detail());
		values.put("movie_cast", movie.get_cast());
		values.put("movie_year", movie.get_movie_year());
		getWritableDatabase().insert(TABLE_FAVOURITES, null, values);
	}

	public boolean isAvailable(String movie_id) {
		// movie_id is an INTEGER column compared with a bound string; SQLite's column affinity
		// turns "11" into 11 before comparing, so the lookup matches.
		Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, "movie_id = ?",
				new String[] { movie_id }, null, null, null);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public void DeleteMovie(String movie_id) {
		getWritableDatabase().delete(TABLE_FAVOURITES, "movie_id = ?", new String[] { movie_id });
	}

	public List<Favourite_setting> GetAllMovie() {
		List<Favourite_setting> movies = new ArrayList<Favourite_setting>();
		Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, null, null, null,
				null, "id");
		try {
			while (cursor.moveToNext()) {
				// Columns are read by index in CREATE TABLE order: 0 is id and is skipped, 1 is
				// movie_id, and 2 to 6 are name, image, detail, cast and year, so reordering the
				// schema breaks this.
				movies.add(new Favourite_setting(cursor.getInt(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5),
						cursor.getString(6)));
			}
		} finally {
			cursor.close();
		}
		return movies;
	}
}
