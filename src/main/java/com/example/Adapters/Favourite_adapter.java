/*
 * Shows favourite movie maps in favourite_movies_list rows with an image, a title, a year and a
 * remove button. Tapping remove deletes the row's movie_id through DBHandler.DeleteMovie, removes
 * that map from data and calls notifyDataSetChanged so the list redraws without it. data is the
 * caller's list, held by reference, so each removal also changes the list the caller passed in.
 */
package com.example.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.helper.DBHandler;
import com.loopj.android.image.SmartImageView;

import geo.indian.hindi.tv.bollywood.movie.film.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Favourite_adapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> data;
	DBHandler db;
	LayoutInflater layoutInflater;
	/**
	 * Shared field reassigned on each getView call; it only refers to the current row during that
	 * call.
	 */
	ViewHolder holder;
	boolean[] favoriteDeleted;
	DBHandler DB;

	public Favourite_adapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		favoriteDeleted = new boolean[data.size()];
		DB = new DBHandler(context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final HashMap<String, String> favourite_movies = data.get(position);

		if (v == null) {
			holder = new ViewHolder();
			v = layoutInflater.inflate(R.layout.favourite_movies_list, parent,
					false);
			holder.Movie_image = (SmartImageView) v
					.findViewById(R.id.favourite_movie_image);
			holder.MovieName = (TextView) v
					.findViewById(R.id.favourite_movie_text);
			holder.MovieDate = (TextView) v
					.findViewById(R.id.favourite_movie_release_date);
			holder.remove_btn = (Button) v
					.findViewById(R.id.favourite_movie_remove_btn);

			v.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// This adapter reads the keys movie_image and movie_year for the image and the date.
		holder.Movie_image.setImageUrl(favourite_movies.get("movie_image"),
				R.drawable.ic_launcher);
		holder.MovieId = favourite_movies.get("movie_id");
		holder.MovieName
				.setText(favourite_movies.get("movie_name"));
		holder.MovieDetail = favourite_movies.get("movie_detail");
		holder.MovieCast = favourite_movies.get("movie_cast");
		holder.MovieDate.setText(favourite_movies.get("movie_year"));
		// remove function
		holder.remove_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(context, "Remove From Favourites",
						Toast.LENGTH_LONG).show();
				try {
					
					// The id is trimmed before deletion. If DeleteMovie throws, the remove below
					// is skipped and the map stays in data; the exception is printed and the list
					// is still refreshed.
					DB.DeleteMovie(data.get(position).get("movie_id").trim());
					
					// Removes by the position captured at bind time; later items shift down by
					// one, e.g. removing index 1 of three moves the old index 2 to 1, and the
					// refresh rebinds rows with new positions.
					data.remove(position);

				} catch (Exception e) {
					 e.printStackTrace();
				}

				notifyDataSetChanged();
			}

		});

		return v;
	}

	private class ViewHolder {
		String MovieId;
		String MovieDetail;
		String MovieCast;
		SmartImageView Movie_image;
		TextView MovieName;
		TextView MovieDate;
		Button remove_btn;
	}

	/**
	 * Only forwards to the base class; no per-row state is rebuilt here.
	 */
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}


}
