/*
 * Read-only adapter that fills movie_parts_list_item rows from maps keyed movie_image, part_name,
 * part_source, part_url and is_rule, with no click handling and no database access. Each row's
 * views are looked up once and cached in a holder set as the view's tag.
 */
package com.example.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import geo.indian.hindi.tv.bollywood.movie.film.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Movie_parts_adapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	/**
	 * Shared field reassigned in each getView call; it is only meaningful during that call.
	 */
	ViewHolder holder;

	public Movie_parts_adapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		HashMap<String, String> map = data.get(position);
		// Views are found only when a row is inflated; recycled rows reuse the holder from their
		// tag.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.movie_parts_list_item, parent, false);
			holder.image = (SmartImageView) v.findViewById(R.id.part_image);
			holder.Part_name = (TextView) v.findViewById(R.id.movie_part_name);
			holder.part_source = (TextView) v
					.findViewById(R.id.movie_part_source);
			holder.movie_url = (TextView) v.findViewById(R.id.movie_url);
			holder.movie_is_rule = (TextView) v.findViewById(R.id.movie_is_rule);
			v.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// ic_launcher is passed as the fallback resource; a missing key makes HashMap.get return
		// null for that field.
		holder.image.setImageUrl(map.get("movie_image"),
				R.drawable.ic_launcher);
		holder.Part_name.setText(map.get("part_name"));
		holder.part_source.setText(map.get("part_source"));
		// part_url and is_rule are also written into TextViews, so these values sit in the row
		// alongside the name and source.
		holder.movie_url.setText(map.get("part_url"));
		holder.movie_is_rule.setText(map.get("is_rule"));

		return v;
	}

	private class ViewHolder {
		SmartImageView image;
		TextView Part_name;
		TextView part_source;
		TextView movie_url;
		TextView movie_is_rule;
	}

}
