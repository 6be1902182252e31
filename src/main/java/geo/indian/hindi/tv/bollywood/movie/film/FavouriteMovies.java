/*
 * Shows the movies saved in the local database in a list with a banner ad, and opens MovieDetail
 * for a tapped row. In onCreate, each record from DBHandler.GetAllMovie is copied into a string
 * map in movie_list, and that list backs Favourite_adapter. The click handler reads the same maps
 * by position, so movie_list and the adapter must stay in step.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.Adapters.Favourite_adapter;
import com.example.helper.DBHandler;
import com.example.helper.Favourite_setting;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouriteMovies extends Activity {
	SharedPreferences pref;
	ListView favourite_movie_listView;
	public static HashMap<String, String> map;
	DBHandler db;
	Favourite_adapter adapter;
	RelativeLayout Banner_Adview;
	AdView adView ;
	/**
	 * One map per saved movie, in database order, with the keys movie_id, movie_name, movie_image,
	 * movie_detial, movie_cast and movie_year.
	 */
	ArrayList<HashMap<String, String>> movie_list = new  ArrayList<HashMap<String,String>>();
	ImageButton fav_screen_bk_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_movies);
		
		// Any failure while building the ad is swallowed, so the favourites still show. The
		// container becomes visible only after an ad loads.
		try{
			pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);
			Banner_Adview = (RelativeLayout)findViewById(R.id.Banner_Ad);
			adView = new AdView(this);     
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(pref.getString("Banner_id", null));
			AdRequest adRequest1 = new AdRequest.Builder()
				    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				    .addTestDevice ( "TEST_DEVICE_ID" )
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
		
		db = new DBHandler(this);
		
		favourite_movie_listView = (ListView)findViewById(R.id.Favourite_Movies_list);
		favourite_movie_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		
		
		
		fav_screen_bk_btn = (ImageButton)findViewById(R.id.favourite_back_btn);
		fav_screen_bk_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               
				finish();
			}
		});
		
		// movie_list is built from this list in the same order; the adapter removes rows from
		// movie_list, so the click handler indexes movie_list.
		List<Favourite_setting> movies = db.GetAllMovie();
		for (Favourite_setting cn : movies) {
			HashMap<String, String> map = new HashMap<String, String>();
			
			// The id is stored as text because every value in the maps is a String. The
			// movie_detial key written here must match the one the click handler reads.
			map.put("movie_id",String.valueOf(cn.get_movie_id()));
			map.put("movie_name",cn.get_movie_name());
			map.put("movie_image",cn.get_movie_image());
			map.put("movie_detial",cn.get_movie_detail());
			map.put("movie_cast",cn.get_cast());
			map.put("movie_year",cn.get_movie_year());
			
			movie_list.add(map);

		}
		   adapter = new Favourite_adapter(this, movie_list);
		   favourite_movie_listView.setAdapter(adapter );
		 
		   // This replaces the listener set earlier. position indexes movie_list, and the extras
		   // use the same names AllMovies sends, so MovieDetail gets the same fields from both
		   // screens.
		   favourite_movie_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					 Intent intent = new Intent(FavouriteMovies.this,
							 MovieDetail.class);
				   intent.putExtra("movie_id",movie_list.get(position).get("movie_id"));
				   intent.putExtra("movie_name",movie_list.get(position).get("movie_name"));
				   intent.putExtra("movie_image",movie_list.get(position).get("movie_image"));
				   intent.putExtra("movie_detail",movie_list.get(position).get("movie_detial"));
				   intent.putExtra("movie_cast",movie_list.get(position).get("movie_cast"));
				   intent.putExtra("movie_year",movie_list.get(position).get("movie_year"));
				   startActivity(intent);
				
				}
			});
		  
		 
	}
	
	
	
}
