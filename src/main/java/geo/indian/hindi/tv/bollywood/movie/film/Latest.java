/*
 * Shows a paged list of the latest movies fetched as JSON from a web service, with keyword search,
 * typed suggestions and a banner ad. onCreate wires the views and starts LatestMoviesTask for page
 * 1 with an empty keyword. Each task appends page and keyword to the URL and parses the reply.
 * Page 1 replaces the rows under a new adapter; later pages are appended and pageNumber then moves
 * on. The scroll listener requests the next page while the paging and loading flags allow it. The
 * data list, pageNumber and those flags are shared by all handlers and tasks.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.example.Adapters.Latest_Adapter_Class;
import com.example.async.JsonClass;
import com.example.helper.AutoCompleteAdapter;
import com.example.helper.DBHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Latest extends Activity implements OnClickListener
{

	ListView Latest_movie_listView;
	AutoCompleteTextView Auto_textview;
	AutoCompleteAdapter AutoAdapter;
	ImageButton bk_btn, search_btn, referesh_btn;
	private AutoTextTask mAsync;
	InputMethodManager imm;
	SharedPreferences pref;
	Context mcontxt;
	DBHandler db;
	RelativeLayout Banner_Adview;
	AdView adView;

	LatestMoviesTask latestMoviesTask;

	CharSequence seq;

	/**
	 * Static, so it keeps its value across instances of the screen; onCreate, refresh, search and
	 * back set it to 1. It is the page the next request asks for and is raised only after a page
	 * with status "true" is read.
	 */
	public static int pageNumber = 1;

	/**
	 * The typed text, encoded, is appended after "q=".
	 */
	String Autotext_url = "http://movies.example/webservices/movies_auto_complete.php?q=";

	/**
	 * One map per movie with keys movie_id, movie_name, movie_img, movie_detail, movie_cast and
	 * year. The list adapter and the item click both read this list by position. It is changed
	 * only in UI-thread code: onCreate, the refresh click and onPostExecute.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	Latest_Adapter_Class adapter;

	/**
	 * Set by onScroll: lastItem is one past the last visible row, so with first row 5, 5 rows
	 * shown and 10 in total, 5 + 5 == 10 means the end is on screen.
	 */
	int lastItem, totalItems;

	/**
	 * Keyword sent with every page request; the empty string asks for the plain latest list.
	 */
	String searching_value = "";

	/**
	 * is_search makes an empty first page of search results clear the list. paging turns false
	 * when the server reports no data, which stops scroll loads until refresh or a new search sets
	 * it again.
	 */
	boolean is_search = false, paging = true;

	/**
	 * True while a page request runs, so that scrolling asks for no page a second time.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_latest_movies);

		mcontxt = this;

		// Any exception during ad setup is caught and ignored, so the rest of onCreate still runs
		// without a banner.
		try
		{
			// Admob Adview initialization
			pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);

			Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
			adView = new AdView(mcontxt);
			adView.setAdSize(AdSize.SMART_BANNER);
			// Unit id comes from the "Admob_ids" preferences; getString gives null if none is
			// stored.
			adView.setAdUnitId(pref.getString("Banner_id", null));

			AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build(); // Create Ad request

			AdListener listener = new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					// The banner container is made visible only after an ad has loaded.
					Banner_Adview.setVisibility(View.VISIBLE);
					Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
					super.onAdLoaded();
				}
			};

			adView.setAdListener(listener);
			adView.loadAd(adRequest1);
			Banner_Adview.addView(adView);
		}
		catch (Exception e)
		{
		}

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		db = new DBHandler(this);

		// AutoCompleteTextView initialization
		Latest_movie_listView = (ListView) findViewById(R.id.Latest_Movies_listview);
		Auto_textview = (AutoCompleteTextView) findViewById(R.id.auto_textview);
		search_btn = (ImageButton) findViewById(R.id.btn_search_Latest_movies);
		referesh_btn = (ImageButton) findViewById(R.id.latest_ref_btn);
		// ImageButton Initialization
		bk_btn = (ImageButton) findViewById(R.id.Latest_layout_back_btn);

		// Back button set onClick Listener
		bk_btn.setOnClickListener(this);

		// State is reset before the first request, so page 1 with an empty keyword loads the
		// latest list.
		Auto_textview.setText("");
		searching_value = "";
		pageNumber = 1;
		data.clear();
		is_search = false;

		new LatestMoviesTask().execute(String.valueOf(pageNumber), searching_value);

		referesh_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Latest.this.imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0); // hide virtual keyboard.
				if (latestMoviesTask != null)
				{
					// cancel(false) does not interrupt a running request; AsyncTask then calls
					// onCancelled instead of onPostExecute.
					latestMoviesTask.cancel(false);
				}

				paging = true;
				Auto_textview.setText("");
				searching_value = "";
				pageNumber = 1;
				data.clear();
				Latest_movie_listView.setAdapter(null); // the list shows no rows that are gone

				new LatestMoviesTask().execute(String.valueOf(pageNumber), searching_value);
			}
		});

		// Search Button onClickListener
		search_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Latest.this.imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0); // hide virtual keyboard.
				// pageNumber goes back to 1 so that onPostExecute replaces the rows with the
				// search result instead of appending. Blank input only shows a toast and sends
				// nothing, though the flags and pageNumber are still changed.
				searching_value = Auto_textview.getText().toString();

				is_search = true;

				paging = true;

				pageNumber = 1;

				if (searching_value.trim().length() > 0)
				{
					new LatestMoviesTask().execute(String.valueOf(pageNumber), searching_value);
				}
				else
				{
					Toast.makeText(Latest.this, "Enter Text...", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Latest_movie_listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(Latest.this, MovieDetail.class);
				// position indexes data directly, so rows must stay in the same order as data.
				intent.putExtra("movie_id", data.get(position).get("movie_id"));
				intent.putExtra("movie_name", data.get(position).get("movie_name"));
				intent.putExtra("movie_image", data.get(position).get("movie_img"));
				intent.putExtra("movie_detail", data.get(position).get("movie_detail"));
				intent.putExtra("movie_cast", data.get(position).get("movie_cast"));
				intent.putExtra("movie_year", data.get(position).get("year"));

				startActivity(intent);
			}
		});

		Latest_movie_listView.setOnScrollListener(new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Fetch the next page only when the list is scrolled to its last row and the
				// server has not yet reported an end, unless a page is still loading.
				if (lastItem == totalItems && paging && !loading)
				{
					// Uses the current pageNumber, which was already raised after the last page
					// that loaded.
					new LatestMoviesTask().execute(String.valueOf(pageNumber), searching_value);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}
		});

		Auto_textview.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Does the same as the search button when the keyboard's search key is pressed;
				// returning true consumes that action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					Latest.this.imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0); // hide virtual keyboard.
					searching_value = Auto_textview.getText().toString();

					is_search = true;

					paging = true;

					pageNumber = 1;

					if (searching_value.trim().length() > 0)
					{
						new LatestMoviesTask().execute(String.valueOf(pageNumber), searching_value);
					}
					else
					{
						Toast.makeText(Latest.this, "Enter Text...", Toast.LENGTH_SHORT).show();
					}
					handled = true;
				}
				return handled;
			}
		});

		Auto_textview.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Kept for afterTextChanged and for the suggestion adapter built in AutoTextTask.
				seq = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (mAsync != null)
				{
					// cancel(true) interrupts the previous suggestion request, and its
					// onPostExecute is not called, so mostly the newest text's suggestions reach
					// the dropdown.
					mAsync.cancel(true);
				}

				if (!seq.toString().equals(""))
				{
					mAsync = (AutoTextTask) new AutoTextTask().execute(seq.toString());
				}
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0); // hide virtual keyboard.

		// pageNumber is static, so it is reset even though the screen is closing.
		pageNumber = 1;
		searching_value = "";
		Auto_textview.setText("");

		if (latestMoviesTask != null)
		{
			latestMoviesTask.cancel(false);
		}

		finish();
	}

	@Override
	public void onClick(View v)
	{

		// Only the back button is registered with this listener.
		int id = v.getId();
		switch (id)
		{
		case R.id.Latest_layout_back_btn:
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0); // hide virtual keyboard.
			searching_value = "";
			Auto_textview.setText("");
			pageNumber = 1;

			if (latestMoviesTask != null)
			{
				latestMoviesTask.cancel(false);
			}
			finish();
			break;

		}
	}

	private class AutoTextTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
		}

		// make call To server and Get Auto suggesting Current text
		@Override
		protected JSONObject doInBackground(String... params)
		{
			JsonClass j = new JsonClass();

			// The text was taken on the UI thread when the task started.
			String suggest_url = Autotext_url + AllMovies.encodeParam(params[0]);

			// A null reply is skipped in onPostExecute.
			JSONObject rep = j.Getresponse(suggest_url);

			return rep;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);

			try
			{
				if (result != null)
				{
					// Expects a "result" array of objects each holding "name"; any parse error is
					// caught and the previous suggestions stay.
					JSONArray data = result.getJSONArray("result");

					ArrayList<String> item = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++)
					{
						item.add(data.getJSONObject(i).getString("name"));
					}

					// A new adapter is built for each reply from the names and the current text.
					AutoAdapter = new AutoCompleteAdapter(mcontxt, item, seq.toString());

					Auto_textview.setDropDownBackgroundResource(R.drawable.main_background);
					// Threshold 1 lets the dropdown appear from the first character, and filtering
					// by seq shows it at once for the current text.
					Auto_textview.setThreshold(1);

					Auto_textview.setAdapter(AutoAdapter);
					AutoAdapter.getFilter().filter(seq);

				}
			}

			catch (Exception e)
			{

			}
		}
	}

	// LATEST MOVIES ASYNC TASK CLASS
	public class LatestMoviesTask extends AsyncTask<String, Void, JSONObject>
	{

		/**
		 * Each task instance is executed once, so doInBackground appends to this URL once; page 2
		 * with an empty keyword gives "...movies_latest.php?page=2&keyword=".
		 */
		String url = "http://movies.example/webservices/movies_latest.php?";

		ProgressDialog dialog;

		@Override
		protected void onPreExecute()
		{
			// The dialog stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(Latest.this, "Please wait", "Loading...");
			loading = true;

		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			JsonClass j = new JsonClass();

			// The keyword is percent-encoded: "big hero" becomes "big%20hero" and "r&b" becomes
			// "r%26b".
			params[1] = AllMovies.encodeParam(params[1]);

			url += "page=" + params[0] + "&keyword=" + params[1];

			JSONObject rep = j.Getresponse(url);

			return rep;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			// Cleared before parsing, so the next scroll to the end can start another request.
			loading = false;

			try
			{
				// Exceptions from dismissing the dialog are caught and ignored, so the page is
				// still read.
				if (dialog != null)
					if (dialog.isShowing())
						dialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (Exception e)
			{
			}

			if (result != null)
			{
				try
				{
					// Expected shape: {"result":{"status":"true","data":[...]}}, with status
					// compared as a string.
					JSONObject jsonObject = result.getJSONObject("result");

					if (jsonObject.getString("status").equals("true"))
					{
						JSONArray data = jsonObject.getJSONArray("data");

						// On page 1 old rows are cleared before the new ones are added, so refresh
						// and search replace the list.
						if (pageNumber == 1)
							Latest.this.data.clear();

						for (int x = 0; x < data.length(); x++)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("movie_id", data.getJSONObject(x).getString("id"));
							map.put("movie_name", data.getJSONObject(x).getString("movie_name"));
							map.put("movie_img", data.getJSONObject(x).getString("movie_img"));
							map.put("movie_detail", data.getJSONObject(x).getString("movie_detail"));
							map.put("movie_cast", data.getJSONObject(x).getString("cast"));
							map.put("year", data.getJSONObject(x).getString("year"));

							Latest.this.data.add(map);
						}

						if (pageNumber == 1)
						{
							// Page 1 gets a fresh adapter; later pages only notify the existing
							// one, which shares the same data list.
							adapter = new Latest_Adapter_Class(Latest.this, Latest.this.data);
							Latest_movie_listView.setAdapter(adapter);
						}
						else
						{
							adapter.notifyDataSetChanged();
						}

						// Raised only on success, so after a failed or unreadable reply the next
						// scroll asks for the same page again.
						pageNumber++;
					}
					else
					{
						Toast.makeText(Latest.this, "No More Movie Available", Toast.LENGTH_SHORT).show();

						// Stops scroll paging; refresh and search set it back to true.
						paging = false;
						
						// An empty first page of a search empties the list; for the latest list,
						// page 1 leaves the rows already shown.
						if (is_search && pageNumber == 1)
						{
							Latest.this.data.clear();
							adapter = new Latest_Adapter_Class(Latest.this, Latest.this.data);
							Latest_movie_listView.setAdapter(adapter);
						}

					}
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				// A null reply leaves pageNumber and paging unchanged, so scrolling to the end
				// retries the same page.
				Toast.makeText(Latest.this, "Couldn't connect to server...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
