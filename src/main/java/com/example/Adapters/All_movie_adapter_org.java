/*
 * Binds a list of movie maps to all_movies_list rows, each with an image, a title, a year and a
 * favourite button. The constructor fills fav_chk with one flag per row, taken from
 * DBHandler.isAvailable on the row's movie_id. getView reads that flag to choose the button's
 * background and whether it can be clicked. A click stores the movie through DBHandler.AddMovie
 * and calls notifyDataSetChanged, which is overridden to reload every flag from the database, so
 * the buttons follow the stored state.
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

public class All_movie_adapter_org extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	/**
	 * Holds one flag per index of data, true when that row's movie_id is in the database; getView
	 * indexes it by position, so its length must match data at bind time.
	 */
	boolean fav_chk[];
	DBHandler dbHandler;
	DBHandler DB;

	public All_movie_adapter_org(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// DB has to exist before IntiliazeAllFavorites runs, because that method queries it for
		// every row.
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
		// For a recycled row this new holder is discarded and replaced by the one stored in the
		// view's tag when the row was first inflated.
		ViewHolder holder = new ViewHolder();
		final HashMap<String, String> latest_data = data.get(position);

		if (v == null) {
			v = inflater
					.inflate(R.layout.all_movies_list, parent, false);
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
		// Any exception from image loading is swallowed, so a bad URL still leaves the title and
		// year bound; ic_launcher is passed as the fallback resource.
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

		// The listener is set again on every bind, so a recycled button always captures this row's
		// position and map rather than the ones it was first bound to.
		holder.favourite_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Add To Favourites", Toast.LENGTH_LONG)
						.show();
				// movie_id is parsed as an int here, so a non-numeric id throws
				// NumberFormatException after the toast has already shown and before anything is
				// stored.
				DB.AddMovie(new Favourite_setting(Integer.parseInt(latest_data
						.get("movie_id")), latest_data.get("movie_name"),
						latest_data.get("movie_img"), latest_data
								.get("movie_detail"), latest_data
								.get("movie_cast"), latest_data.get("year")));
				// Marking the flag is followed by notifyDataSetChanged, which reloads all flags
				// from the database anyway, so the stored row decides the final state.
				fav_chk[position] = true;
				notifyDataSetChanged();
			}
		});
		// Example: once movie_id "12" is stored, its flag is true, the button gets favorite_btn
		// and stops taking clicks; otherwise it shows favorite_selected and stays clickable.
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
	 * Allocates a new array sized to data.size() and sets each entry from DB.isAvailable on that
	 * row's movie_id; the first loop clears the flags and the second loop sets every one of them
	 * again. Empty data gives an empty array.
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
	 * Observers are notified first and the flags are reloaded right after, so later getView calls
	 * read the refreshed database state.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		IntiliazeAllFavorites();
	}
}
