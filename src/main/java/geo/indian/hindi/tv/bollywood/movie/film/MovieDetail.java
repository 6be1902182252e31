/*
 * Shows one movie's details taken from the intent extras, loads a banner ad with the unit id that
 * Main saved in shared preferences, and passes the same extras on to Movies_parts when play is
 * pressed. It also writes the movie's id, name and image into the static map on every onCreate.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;

import java.util.HashMap;

public class MovieDetail extends Activity{

	ImageButton
	back_btn;
	Button 
	play_btn;
	TextView
	movie_name,
	movie_year,
	movie_detail,
	cast_name,
	cast_text_view;
	RelativeLayout Banner_Adview;
	SmartImageView image;
	public static String Movie_name_from_detail_activity;
	AdView adView;
	/**
	 * Static and replaced on each onCreate, so it holds the movie shown most recently.
	 */
	public static HashMap<String, String> map = null;
	SharedPreferences pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		
		// All ad setup is inside this try; any failure leaves the screen without a banner while
		// the details below still load.
		try {
			pref = getSharedPreferences(Main.PREF_NAME, Main.PRIVATE_MODE);
			Banner_Adview = (RelativeLayout)findViewById(R.id.Banner_Ad);
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			// Reads the banner id from the same preference file and key that Main writes.
			adView.setAdUnitId(pref.getString(Main.KEY_BANNER_ID, null));
			
			// Create an ad request. Check logcat output for the hashed device ID
			// to get test ads on a physical device.
			AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();

			AdListener listener = new AdListener() {

				@Override
				public void onAdLoaded() {
					Banner_Adview.setVisibility(View.VISIBLE);
					Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
					super.onAdLoaded();
				}
			};

			adView.setAdListener(listener);

			// Start loading the ad in the background.
			adView.loadAd(adRequest1);
			Banner_Adview.addView(adView);
		} catch (Exception e) {
		}
		
		image= (SmartImageView)findViewById(R.id.detail_image);
		movie_name = (TextView)findViewById(R.id.Movie_name_text);
		movie_year = (TextView)findViewById(R.id.Release_date);
		movie_detail = (TextView)findViewById(R.id.detail_text);

		cast_name = (TextView)findViewById(R.id.cast_txt);
		cast_text_view = (TextView)findViewById(R.id.cast_text_view);

		back_btn = (ImageButton)findViewById(R.id.back_btn_movie_detail);
		play_btn = (Button)findViewById(R.id.play_vedio);
		play_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent parts = new Intent(MovieDetail.this,Movies_parts.class);
				// Copies every extra of this screen's intent, so Movies_parts receives movie_id,
				// movie_name and the other values unchanged.
				parts.putExtras(getIntent());
				startActivity(parts);
			}
		});

		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		Intent i = getIntent();

		map = new HashMap<String, String>();
		map.put("movie_id", i.getStringExtra("movie_id"));
		map.put("movie_name", i.getStringExtra("movie_name"));
		map.put("movie_image", i.getStringExtra("movie_image"));

		movie_name.setText(i.getStringExtra("movie_name"));
		movie_year.setText(i.getStringExtra("movie_year"));
		movie_detail.setText(i.getStringExtra("movie_detail"));

		String cast_names = i.getStringExtra("movie_cast");
		// The cast extra must be present; an empty string clears both the cast label and the cast
		// text, so neither shows.
		if (cast_names.length() > 0) {
			cast_name.setText(cast_names);	
		}else {
			cast_text_view.setText("");
			cast_name.setText("");	}

		// The second argument is the drawable used when the movie image url cannot be loaded.
		image.setImageUrl(i.getStringExtra("movie_image"), R.drawable.ic_launcher);		
	}
}
