/*
 * Lists movies from a remote web service one page at a time and lets the user narrow them by a
 * typed keyword or by a starting letter. The refresh button, the search button, the keyboard
 * search action and the letter buttons each reset the shared fields searching_value,
 * searching_by_alp, pageNumber and paging, then start AllMovies_Task, which requests one page and
 * adds its rows to data. Scrolling to the end of the list requests the next page with the same
 * fields, and loading and paging keep it from asking twice or asking past the last page. Typing
 * starts AutoTextTask, which fills the suggestion drop-down, and tapping a row opens MovieDetail
 * with that row's fields.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Adapters.All_movie_adapter_org;
import com.example.async.JsonClass;
import com.example.helper.AutoCompleteAdapter;
import com.example.helper.DBHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllMovies extends Activity implements View.OnClickListener{
	SharedPreferences pref;
	ListView all_movie_list_view;
	All_movie_adapter_org adapter;
	DBHandler db;
	ImageButton bk_btn,btn_referesh;
	/**
	 * Static, so its value outlives this activity instance. It holds the next page to request,
	 * starts at 1, and rises only after a page comes back with status true.
	 */
	public static int pageNumber = 1;
	AutoCompleteTextView Auto_textview;
	AutoCompleteAdapter AutoAdapter;
	ImageButton btnsearch;
	HorizontalScrollView Alphabit_scroll;
	/**
	 * AutoTextTask appends the encoded typed text after q=.
	 */
	String Autotext_url = "http://movies-api.example/webservices/movies_auto_complete.php?q=";
	/**
	 * Rows shown by the list. The adapter set for page 1 holds this same list, so later pages
	 * append here and only call notifyDataSetChanged. Each map carries movie_id, movie_name,
	 * movie_img, movie_detail, movie_cast and year.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	String searching_value = "",searching_by_alp="";
	boolean is_search=false;
	/**
	 * Cleared when the server answers with a status other than true. That stops scroll paging
	 * until a new search sets it again.
	 */
	boolean paging = true;
	/**
	 * True while a page request runs, so that scrolling asks for no page a second time.
	 */
	boolean loading = false;
	public static HashMap<String, String> map;
	RelativeLayout Banner_Adview;
	AdView adView ;
	/**
	 * Latest text of the search box. The text watcher sets it, and it is read again when
	 * suggestions arrive.
	 */
	CharSequence seq;
	private AutoTextTask mAsync;
	InputMethodManager imm;
	int lastItem;
	int totalItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_movies);
		
		// Any failure during ad setup is swallowed, so the screen still works without a banner.
		// The container is made visible only once an ad loads.
		try{
			pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);  
			Banner_Adview = (RelativeLayout)findViewById(R.id.Banner_Ad);
			adView = new AdView(this);     
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(pref.getString("Banner_id", null));
			AdRequest adRequest1 = new AdRequest.Builder()
					                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					                .addTestDevice ("TEST_DEVICE_ID") 
					                .build();
			AdListener listener = new AdListener() {
				public void onAdLoaded() {
					Banner_Adview.setVisibility(View.VISIBLE);
					Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
					super.onAdLoaded();
				}  
			};
			adView.setAdListener(listener);
			adView.loadAd(adRequest1); 
			Banner_Adview.addView(adView);  
		}catch (Exception e) {
		} 
 
		imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		
		db = new DBHandler(this); 
		all_movie_list_view = (ListView)findViewById(R.id.all_movie_list_view);
		Auto_textview = (AutoCompleteTextView)findViewById(R.id.auto_textview);
		btnsearch =(ImageButton)findViewById(R.id. btn_search_all_movies);
		btn_referesh =(ImageButton)findViewById(R.id. all_movie_ref_btn);
		Alphabit_scroll = (HorizontalScrollView)findViewById(R.id.Scroll_list);
		
		bk_btn = (ImageButton)findViewById(R.id.All_movies_back_btn);
		bk_btn.setOnClickListener(this);
		// ALL starts highlighted because the first load below uses no letter.
		Button ALL = (Button)findViewById(R.id.ALL);
		ALL.setTextColor(Color.parseColor("#ff9933"));
		ALL.setBackgroundResource(R.drawable.alphabets_box_e);
		
		Auto_textview.setText("");
		searching_value = "";
		pageNumber = 1;
		data.clear();
		is_search = false;
		// The first load asks for page 1 with an empty keyword and an empty letter, which lists
		// all movies.
		new AllMovies_Task().execute(String.valueOf(pageNumber),searching_value,searching_by_alp);
		 btn_referesh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(),0);  
				// Sets the letter bar back to ALL before reloading the full list.
				alphabit_click2();
				paging = true;
				Auto_textview.setText("");
				searching_value = "";
				searching_by_alp ="";
				pageNumber = 1;
				data.clear();
				all_movie_list_view.setAdapter(null); // the list shows no rows that are gone
				new AllMovies_Task().execute(String.valueOf(pageNumber),searching_value,searching_by_alp);
			}
		});
		
		 btnsearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(),0);  
				alphabit_click2();
				searching_value = "";
				pageNumber = 1;
				searching_by_alp = "";
				// Marks a keyword search, so that an empty first page clears the list instead of
				// keeping the old rows.
				is_search= true;
				paging = true;
				searching_value= Auto_textview.getText().toString();
				// Blank or whitespace-only text starts no request and only shows a toast.
				if(searching_value.trim().length()>0)
				  new AllMovies_Task().execute(String.valueOf(pageNumber),searching_value,searching_by_alp);
				else
					Toast.makeText(AllMovies.this, "Enter Text...", Toast.LENGTH_SHORT).show();
				
				
			}
		});
		
		all_movie_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				 Intent intent = new Intent(AllMovies.this,
						 MovieDetail.class);
			   // position indexes data directly because the list shows data in order. The extras
			   // rename movie_img to movie_image and year to movie_year.
			   intent.putExtra("movie_id",data.get(position).get("movie_id"));
			   intent.putExtra("movie_name",data.get(position).get("movie_name"));
			   intent.putExtra("movie_image",data.get(position).get("movie_img"));
			   intent.putExtra("movie_detail",data.get(position).get("movie_detail"));
			   intent.putExtra("movie_cast",data.get(position).get("movie_cast"));
			   intent.putExtra("movie_year",data.get(position).get("year"));
			   startActivity(intent);
			    
			}
		});

		all_movie_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Runs on scroll-state changes, not on every frame. For example, first=10,
				// visible=5 and total=15 gives lastItem 15 == 15, so the next page is requested,
				// unless a page is still loading.
				if(lastItem == totalItems && paging && !loading)
					new AllMovies_Task().execute(String.valueOf(pageNumber),searching_value,searching_by_alp );
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row. onScrollStateChanged compares it with
				// totalItems to tell that the bottom of the list is on screen.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}
		});

		Auto_textview.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            // Runs the same steps as the search button when the keyboard's search key is
	            // pressed. Returning true marks the action as handled.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(),0);  
					alphabit_click2();
					searching_value = "";
					pageNumber = 1;
					searching_by_alp="";
					is_search= true;
					paging = true;
					
					searching_value= Auto_textview.getText().toString();
					if(searching_value.trim().length()>0)
						new AllMovies_Task().execute(String.valueOf(pageNumber),searching_value,searching_by_alp);
					else
						Toast.makeText(AllMovies.this, "Enter Text...", Toast.LENGTH_SHORT).show();
	
	                handled = true;
	            }
	            return handled;
	        }
	    });
		 
		Auto_textview.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the latest text. afterTextChanged hands a copy of it to AutoTextTask.
				seq = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Cancels the pending suggestion request so that only the newest text gets a
				// result. A cancelled AsyncTask does not reach onPostExecute.
				if (mAsync != null) {
					mAsync.cancel(true);
				}

				// Empty text, such as after setText("") on a reset, starts no request.
				if (!seq.toString().equals("")) {
					mAsync = (AutoTextTask) (new AutoTextTask()).execute(seq.toString());
				}
			}
		});
	}


	 @Override
     public void onBackPressed() {
		 // Resets the search fields and the static pageNumber, then closes the screen without
		 // calling super.
		 imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(),0);  
	                Auto_textview.setText("");
	                searching_value = "";
	                searching_by_alp ="";
	                pageNumber = 1;
	                finish();
}
	 
	
	 /**
	  * Restores the letter bar to its starting look: the button whose text is ALL is highlighted
	  * and every other Button child is plain. Children that are not Buttons are skipped.
	  */
	 public void alphabit_click2(){
		      LinearLayout l=(LinearLayout)this.findViewById(R.id.button_layout); //get the main layout
		      for(int x=0;x<l.getChildCount();x++)
		      {
		          View v=l.getChildAt(x); //get the childs of the layout (the buttons)
		          if(v instanceof Button){ //just in case, test if it is a Button in case you include more elements in your layout
		              //check what is the text of your button
		        	  Button b = (Button) v;
		              String s = (String) b.getText();
		              if(s.equals("ALL")){
		                  b.setTextColor(Color.parseColor("#ff9933"));
		                  b.setBackgroundResource(R.drawable.alphabets_box_e);
		              }else{
		                  b.setTextColor(Color.parseColor("#FFFFFF"));
		                  b.setBackgroundResource(R.drawable.alphabets_box);
		              }
		       }
		         	  
		    }
	}

	 
 /**
  * Highlights the tapped letter button and makes the rest plain, matching buttons by their text,
  * then searches by that letter. ALL searches with an empty letter, which lists every movie. The
  * search starts before the tapped button is restyled.
  */
 public void alphabit_click(View v){
	      Button b = (Button) v;
	      String s = (String) b.getText();

	      LinearLayout l=(LinearLayout)this.findViewById(R.id.button_layout); //get the main layout

	      for(int x=0;x<l.getChildCount();x++)
	      {
	          View v2 = l.getChildAt(x); //get the childs of the layout (the buttons)
	          if(v2 instanceof Button){ //just in case, test if it is a Button in case you include more elements in your layout
	              //check what is the text of your button
	              Button b2 = (Button) v2;
	              String s2 = (String) b2.getText();

	              if(s2.equals(s)){
	            	  if(s.equals("ALL"))
	            		  search_by_alphabit("");
	            	  else
	                  search_by_alphabit(s);
	                  b2.setTextColor(Color.parseColor("#ff9933"));
	                  b2.setBackgroundResource(R.drawable.alphabets_box_e);
	              }else{
	                  b2.setTextColor(Color.parseColor("#FFFFFF"));
	                  b2.setBackgroundResource(R.drawable.alphabets_box);
	              }
	       }
	         	  
	    }
  		          
  	}
 
 /**
  * Clears the keyword and the text box, then starts page 1 for the trimmed letter. Clearing the
  * box fires the text watcher, which cancels any pending suggestion request. Old rows stay until
  * the reply arrives, and then page 1 clears data.
  */
 public void search_by_alphabit(String s){
	         imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(),0);  
			  Auto_textview.setText("");
			  searching_value = "";
			  searching_by_alp= s.trim();
			  paging = true;
			  pageNumber=1;
			  new AllMovies_Task().execute(String.valueOf(pageNumber),searching_value,searching_by_alp);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.All_movies_back_btn:
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(),0);  
		Auto_textview.setText("");
	    searching_value = "";
	    searching_by_alp ="";
	    pageNumber = 1;
	    
		finish();
		break;

	default:
		break;
	}
	
}    

// Percent-encodes a query parameter value, keeping spaces as %20
static String encodeParam(String value) {
	try {
		// URLEncoder writes a space as +, so "a b" becomes "a+b" and then "a%20b". A literal + in
		// the input is already %2B, so the replace does not touch it.
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	} catch (UnsupportedEncodingException e) {
		// Fallback if the charset lookup fails: only spaces are encoded.
		return value.replace(" ", "%20");
	}
}


/**
 * Fetches one page for the given page number, keyword and letter, in that order, then fills or
 * extends the list on the UI thread. Each execution needs a new instance because an AsyncTask runs
 * only once.
 */
public class AllMovies_Task extends AsyncTask<String, Void, JSONObject> {
	ProgressDialog  dialog ;

	
	String url="http://movies-api.example/webservices/movies_all.php?";
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(AllMovies.this, "Please wait",
				"Loading...");
		// Set on the UI thread before the background work starts, so a scroll event in between
		// already sees a page in flight.
		loading = true;
		
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JsonClass j = new JsonClass();
		params[0] = encodeParam(params[0]);
		params[1] = encodeParam(params[1]);
		params[2] = encodeParam(params[2]);
		
		// For example, page 2, no keyword and letter A give
		// ...movies_all.php?page=2&keyword=&letter=A. url is a per-instance field, so appending to
		// it does not build up across tasks.
		url = url + "page=" + params [0] + "&keyword=" + params [1] + "&letter=" + params [2]; 
		JSONObject rep = j.Getresponse(url);

		return rep;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cleared before any parsing, so a reply that fails to parse still lets scrolling ask
		// again.
		loading = false;
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} 
		} catch (IllegalArgumentException e) {

		} catch (Exception e) {

		}

		if (result != null) {
		// A missing key or malformed JSON ends in the catch below with no message and leaves the
		// rows as they were.
		try{
			JSONObject jsonObject = result.getJSONObject("result");
			if(jsonObject.getString("status").equals("true"))
			{
				JSONArray array = jsonObject.getJSONArray("data");
				
				
				// Page 1 replaces the old rows, whether it came from a refresh, a new keyword or a
				// new letter.
				if(pageNumber == 1)
					data.clear();
			   
				for(int x=0; x<array.length();x++){

					map = new HashMap<String, String>();
					
					map.put("movie_id",array.getJSONObject(x).getString("id"));
					map.put("movie_name",array.getJSONObject(x).getString("movie_name"));
					map.put("movie_img",array.getJSONObject(x).getString("movie_img"));
					map.put("movie_detail",array.getJSONObject(x).getString("movie_detail"));
					map.put("movie_cast",array.getJSONObject(x).getString("cast"));
					map.put("year",array.getJSONObject(x).getString("year"));
					data.add(map);
				}
				// A new adapter is set only for page 1. Later pages reuse that adapter, so it must
				// already exist.
				if(pageNumber == 1)
				{
					adapter = new All_movie_adapter_org(AllMovies.this, data);
					all_movie_list_view.setAdapter(adapter);
				}
				else
				{
					    adapter.notifyDataSetChanged();
					
					
				}
					
				// Advanced only on success, so the next scroll requests the following page. A
				// failed reply leaves it where it is.
				pageNumber ++;
			}
			else
			{
				Toast.makeText(AllMovies.this, "No More Movie Available", Toast.LENGTH_SHORT)
				.show();
				// A status other than true is read as no more rows, so paging stops until a new
				// search sets it again.
				paging = false;
				// A keyword search with no results empties the list. Other first-page failures
				// keep the rows already shown.
				if(is_search && pageNumber == 1)
				{
					data.clear();
					adapter = new All_movie_adapter_org(AllMovies.this, data);
					all_movie_list_view.setAdapter(adapter);
				}
					
			}
		}catch(Exception e){
			
			
		}
		}
		else{
			
			// A null reply from Getresponse is shown as a connection failure.
			Toast.makeText(AllMovies.this, "Couldn't connect to server...", Toast.LENGTH_SHORT)
					.show();
			
		}
	}
}

/**
 * Fetches name suggestions for one piece of typed text and installs them as the drop-down's
 * adapter.
 */
private class AutoTextTask extends AsyncTask<String, Void, JSONObject> {

	protected void onPreExecute() {
	}

	

	@Override
	protected JSONObject doInBackground(String... params) {
		JsonClass j = new JsonClass();
		// The text was taken on the UI thread when the task started.
		String suggest_url = Autotext_url + encodeParam(params[0]);
		JSONObject rep = j.Getresponse(suggest_url);

		return rep;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		try {
			if (result != null) {
				JSONArray data = result.getJSONArray("result");
				ArrayList<String> item = new ArrayList<String>();

				for (int i = 0; i < data.length(); i++) {
					item.add(data.getJSONObject(i).getString("name"));
				}

				// Uses the current seq, which may be newer than the text that was sent, for both
				// the adapter and its filter. A threshold of 1 lets the drop-down show from one
				// typed character.
				AutoAdapter = new AutoCompleteAdapter(AllMovies.this, item,
						seq.toString());
				 Auto_textview  .setDropDownBackgroundResource(R.drawable.main_background);
				 Auto_textview.setThreshold(1);
				 Auto_textview.setAdapter(AutoAdapter);
				AutoAdapter.getFilter().filter(seq);

			}
		} catch (Exception e) {

		}
	}
}
}
