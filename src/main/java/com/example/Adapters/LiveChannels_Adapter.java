/*
 * Binds a list of channel maps to rows of live_channels_list_item, filling each row's image from
 * the map's "icon_live" URL, with the launcher drawable as the fallback, and its text from
 * "Channel". Rows are recycled through a ViewHolder kept in the view's tag, so the two
 * findViewById lookups run only when a row is first inflated.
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

/**
 * Lists live channels: each row shows the channel's name and its icon_live image.
 */
public class LiveChannels_Adapter extends BaseAdapter {
	Context context;
	/**
	 * The list passed in is held, not copied, so the count and rows follow whatever it holds when
	 * the list view asks, and changes need notifyDataSetChanged to show.
	 */
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;

	public LiveChannels_Adapter(Context context,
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
		// The row's position doubles as its id, so ids do not stay with a channel when data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		HashMap<String, String> map = data.get(position);
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.live_channels_list_item, parent, false);
			holder.icon = (SmartImageView) v.findViewById(R.id.channel_icon);
			holder.name = (TextView) v.findViewById(R.id.channel_name);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		holder.icon.setImageUrl(map.get("icon_live"), R.drawable.ic_launcher);
		holder.name.setText(map.get("Channel"));
		return v;
	}

	private class ViewHolder {
		SmartImageView icon;
		TextView name;
	}
}
