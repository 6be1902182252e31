/*
 * Carries one favourite's six fields between DBHandler and its callers; the constructor takes them
 * in the table's column order after id, which GetAllMovie relies on when it reads columns by
 * index.
 */
package com.example.helper;

/**
 * A favourite movie as DBHandler stores it.
 */
public class Favourite_setting {
	int movie_id;
	String movie_name, movie_image, movie_detail, cast, movie_year;

	public Favourite_setting(int movie_id, String movie_name, String movie_image,
			String movie_detail, String cast, String movie_year) {
		this.movie_id = movie_id;
		this.movie_name = movie_name;
		this.movie_image = movie_image;
		this.movie_detail = movie_detail;
		this.cast = cast;
		this.movie_year = movie_year;
	}

	public int get_movie_id() {
		return movie_id;
	}

	public String get_movie_name() {
		return movie_name;
	}

	public String get_movie_image() {
		return movie_image;
	}

	public String get_movie_detail() {
		return movie_detail;
	}

	public String get_cast() {
		return cast;
	}

	public String get_movie_year() {
		return movie_year;
	}
}
