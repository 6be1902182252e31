/*
 * Binds a list of movie maps to all_movies_list rows showing an image, a title, a year and a
 * favourite button. fav_chk caches one flag per row, built in the constructor by asking
 * DBHandler.isAvailable about each movie_id. getView uses the flag to choose the button's
 * background and clickability. A click saves the movie with DBHandler.AddMovie and calls
 * notifyDataSetChanged, whose override reloads every flag from the database.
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
import com.example.helper.Favourite_setting;
import com.loopj.android.image.SmartImageView;

import geo.indian.hindi.tv.bollywood.movie.film.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Latest_Adapter_Class extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	/**
	 * Holds one flag per index of data, true when the database holds that row's movie_id; getView
	 * reads it by position, so its length has to equal data's size at bind time.
	 */
	boolean fav_chk[];
	DBHandler dbHandler;
	DBHandler DB;

	public Latest_Adapter_Class(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created before IntiliazeAllFavorites is called, since that call queries DB for each row.
		DB = new DBHandler(context);
		IntiliazeAllFavorites();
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
		// A recycled row drops this new holder in favour of the one tagged on the view when it was
		// first inflated.
		ViewHolder holder = new ViewHolder();
		final HashMap<String, String> latest_data = data.get(position);

		if (v == null) {
			v = inflater.inflate(R.layout.all_movies_list, parent, false);
			holder.Movie_image = (SmartImageView) v
					.findViewById(R.id.list_image_all_movie);
			holder.MovieName = (TextView) v.findViewById(R.id.All_movie_title);
			holder.MovieDate = (TextView) v
					.findViewById(R.id.all_movie_Release_date);
			holder.favourite_btn = (Button) v
					.findViewById(R.id.all_movie_favourite_btn);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Image errors are caught and ignored, so the remaining fields still bind; ic_launcher is
		// the fallback resource.
		try {

			holder.Movie_image.setImageUrl(latest_data.get("movie_img"),
					R.drawable.ic_launcher);
		} catch (Exception e) {
		}

		holder.MovieId = latest_data.get("movie_id");
		holder.MovieName.setText(latest_data.get("movie_name"));
		holder.MovieDetail = latest_data.get("movie_detail");
		holder.MovieCast = latest_data.get("movie_cast");
		holder.MovieDate.setText(latest_data.get("year"));

		// Reassigned on each bind so a recycled button acts on this row's map and position.
		holder.favourite_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Add To Favourites", Toast.LENGTH_LONG)
						.show();
				// Integer.parseInt on movie_id throws NumberFormatException for a non-numeric id,
				// after the toast has shown and before anything is saved.
				DB.AddMovie(new Favourite_setting(Integer.parseInt(latest_data
						.get("movie_id")), latest_data.get("movie_name"),
						latest_data.get("movie_img"), latest_data
								.get("movie_detail"), latest_data
								.get("movie_cast"), latest_data.get("year")));
				// The flag is set and then fully reloaded from the database by the
				// notifyDataSetChanged override.
				fav_chk[position] = true;
				notifyDataSetChanged();
			}
		});
		// Example: after movie_id "7" is saved, its flag is true, so the button shows favorite_btn
		// and ignores clicks; unsaved rows show favorite_selected and remain clickable.
		if (fav_chk[position]) {
			holder.favourite_btn.setBackgroundResource(R.drawable.favorite_btn);
			holder.favourite_btn.setClickable(false);
		} else {
			holder.favourite_btn
					.setBackgroundResource(R.drawable.favorite_selected);
			holder.favourite_btn.setClickable(true);
		}

		return v;
	}

	class ViewHolder {
		String MovieId;
		String MovieDetail;
		String MovieCast;
		SmartImageView Movie_image;
		TextView MovieName;
		TextView MovieDate;
		Button favourite_btn;
	}

	/**
	 * Replaces fav_chk with a new array of data.size() entries; the first loop clears them and the
	 * second loop sets each one from DB.isAvailable, so every entry ends up reflecting the
	 * database. An empty list yields an empty array.
	 */
	public void IntiliazeAllFavorites() {
		// intialize boolean
		fav_chk = new boolean[data.size()];

		for (int i = 0; i < fav_chk.length; i++) {
			fav_chk[i] = false;
		}
		// check if movie in database
		for (int i = 0; i < data.size(); i++) {
			String fav_id = data.get(i).get("movie_id");

			if (DB.isAvailable(fav_id)) {
				fav_chk[i] = true;
			} else {
				fav_chk[i] = false;
			}
		}

	}

	/**
	 * After observers are notified, the flags are rebuilt so subsequent getView calls see current
	 * favourites.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		IntiliazeAllFavorites();
	}
}
