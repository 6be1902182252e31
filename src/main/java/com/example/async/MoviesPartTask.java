package com.example.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.example.Adapters.Movie_parts_adapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a movie's parts from the server into data and shows them on the list.
 */
public class MoviesPartTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * The parts last loaded, one map a row, keyed part_id, part_name, part_source, part_url,
	 * is_rule and movie_image.
	 */
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	String url = "http://media.example/webservices/movies_parts.php?id=";
	Context context;
	ListView listView;
	ProgressDialog dialog;

	public MoviesPartTask(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "Please wait", "Loading...");
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		return new JsonClass().Getresponse(url + params[0]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}

		if (result != null) {
			try {
				JSONObject jsonObject = result.getJSONObject("result");
				// A new list, so a list view still showing the previous parts keeps its rows.
				data = new ArrayList<HashMap<String, String>>();
				if (jsonObject.getString("status").equals("true")) {
					JSONArray array = jsonObject.getJSONArray("data");
					for (int x = 0; x < array.length(); x++) {
						JSONObject part = array.getJSONObject(x);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("part_id", part.getString("part_id"));
						map.put("part_name", part.getString("part_name"));
						map.put("part_source", part.getString("part_source"));
						map.put("part_url", part.getString("part_url"));
						map.put("is_rule", part.getString("is_rule"));
						map.put("movie_image", part.getString("movie_image"));
						data.add(map);
					}
				}
				listView.setAdapter(new Movie_parts_adapter(context, data));
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_SHORT).show();
		}
	}
}
