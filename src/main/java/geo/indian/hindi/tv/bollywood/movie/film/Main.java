/*
 * Home screen that asks a web service for its settings, keyed by package name and version code,
 * and stores the reply's ad unit ids and share, rate and link values in shared preferences, where
 * other screens such as MovieDetail read them. onCreate wires the buttons and starts MainTask.
 * MainTask.onPostExecute parses the reply and may query once more with the packages not installed
 * on the device. It then saves the preferences and builds the banner ad. The reply also fills
 * fields that showPopup and onBackPressed read later, and popupFlag and status record whether the
 * news popup is open and whether a back press has already shown it.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.async.JsonClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activity that handles its own button clicks through onClick, dispatching on view id.
 */
@SuppressLint("InflateParams")
public class Main extends Activity implements OnClickListener {


	/**
	 * Each of these seven buttons is bound in onCreate and routed through the switch in onClick.
	 */
	ImageButton 
	latest_movies_btn,
	favourite_movies_btn,
	all_movies_btn,
	live_channels_btn,
	feed_back_btn,
	btn_share,
	rate_us;

	ProgressBar bar;
	AdView adView;	
	Context mcontext;

	TextView Headlines_txt,Detail_txt;
	/**
	 * Contents of the news popup, filled by onPostExecute from the reply; they stay null until a
	 * reply has been parsed.
	 */
	String header,body_text,is_web,image_url,target_url,btn_text,web_url;

	/**
	 * Preference keys under which onPostExecute saves the reply; the banner key is also read by
	 * MovieDetail to load its ad.
	 */
	public final static String KEY_BANNER_ID         = "Banner_id";
	public final static String KEY_INTERSTITIAL_ID   = "Interstitial_id";
	public static final String KEY_FB_URL            = "Facebook_url";
	public static final String KEY_TWITTER_URL       = "Twitter_url";
	public static final String KEY_PRODUCT_URL       = "Product_url";
	public static final String KEY_RATE_URL          = "Rate_url";
	public static final String KEY_SHARE_URL         = "Share_url";
	public static final String KEY_EMAIL_ID          = "Email_id";

	String Admob_banner,Admob_interstitial;

	/**
	 * From the reply: close_button "false" hides the popup's close button and keeps back from
	 * closing it; status_start "true" shows the popup when loading ends; status_end "true" shows
	 * it on the first back press.
	 */
	String fb_url,tweet_url,otherapps_url,
	Rate_url,Share_url,Email_id,close_button,status_start,status_end,url,
	not_installed_packs;

	/**
	 * All values live in one preference file; a mode of 0 is Context.MODE_PRIVATE.
	 */
	public static final String PREF_NAME = "Admob_ids";
	public static int PRIVATE_MODE = 0;
	/**
	 * Static so the query url can be rebuilt in MainTask; set in onCreate.
	 */
	public static String PACKAGE_NAME;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	WebView popup_web;
	RelativeLayout Banner_Adview;
	PopupWindow popup;
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();

	/**
	 * Stays 0 if the package lookup in getVersionCode fails, so the query then sends v=0.
	 */
	private int versionCode = 0;
	/**
	 * 1 while the news popup is on screen, 0 otherwise; onBackPressed branches on it.
	 */
	int popupFlag = 0;
	/**
	 * Set true once a back press has shown the popup, so the next back press shows the exit
	 * dialog; opening another screen resets it, so the popup can appear again.
	 */
	private Boolean status = false;
	Intent intent;
	SmartImageView image;
	SlidingDrawer slidingDrawer;
	Button slide_btn,close_btn,browse_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Get's the instance of the context ...

		mcontext = this;

		// Getting the instance of the shared preference ...

		pref = mcontext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		// Get's the current package name ...

		PACKAGE_NAME = this.getApplicationContext().getPackageName();

		// Get's the current version code ...

		getVersionCode();

		// Initialise all the views here ...

		url = "http://popup-service.example/webservices/movies_popup_and.php?p="+PACKAGE_NAME+"&v="+versionCode;
		// The query url just above uses PACKAGE_NAME and versionCode, so both must be set before
		// this point.
		Banner_Adview = (RelativeLayout)findViewById(R.id.Banner_Ad);
		slidingDrawer = (SlidingDrawer)findViewById(R.id.main_slider);
		// Raises the drawer above its siblings so it is drawn over them when it slides open.
		slidingDrawer.bringToFront();
		slide_btn = (Button)findViewById(R.id.handle);

		// Attach a slide up listener to the slider ...

		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {

				// The handle's icon flips between open and close as the drawer moves.
				slide_btn.setBackgroundResource(R.drawable.dropdown_close);

			}
		});

		// Attach a slide down listener to the slider ...

		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {


			@Override
			public void onDrawerClosed() {
				slide_btn.setBackgroundResource(R.drawable.dropdown_open);	

			}
		});

		// Attach clicks to all the views here ...

		latest_movies_btn= (ImageButton)findViewById(R.id.btn_latestMovies);
		latest_movies_btn.setOnClickListener(this);

		favourite_movies_btn= (ImageButton)findViewById(R.id.btn_favourities);
		favourite_movies_btn.setOnClickListener(this);

		live_channels_btn= (ImageButton)findViewById(R.id.btn_livechannels);
		live_channels_btn.setOnClickListener(this);

		all_movies_btn= (ImageButton)findViewById(R.id.btn_allMovies);
		all_movies_btn.setOnClickListener(this);
		
		feed_back_btn= (ImageButton)findViewById(R.id.btn_feedback);
		feed_back_btn.setOnClickListener(this);

		btn_share= (ImageButton)findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		rate_us= (ImageButton)findViewById(R.id.rate_us);
		rate_us.setOnClickListener(this);

		// Asynctask to get all admob ads details from the server ...

		MainTask mainTask = new MainTask();
		// Started only here; onPostExecute may start a second run with an extended url.
		mainTask.execute();
	}

	@Override
	public void onBackPressed() {
		if(popupFlag == 1){
			// While the popup is open and the server forbids closing, back only shows a toast
			// naming the popup's button text.
			if(close_button.equals("false")){
				Toast.makeText(this, "Please click on "+"\""+btn_text+"\" Button", Toast.LENGTH_SHORT).show();
			}else{
				popupFlag = 0;
				popup.dismiss();
			}
		}else{
			// If no reply has been parsed, status_end is null; the resulting exception reaches the
			// catch below, which finishes the activity.
			try{ 
				/*if use is first time clicks on back button show the news popup ...*/
				if(status_end.equals("true") && status == false ){
					// The first back press after a reply with status_end "true" shows the popup
					// instead of exiting.
					showPopup();
					status = true;
				}else{ /* if use is already accessed the news popup  now show the exit dialog ...*/
					popupFlag = 0;
					// popup is null if it was never shown; the empty catch lets the exit dialog
					// appear anyway.
					try{
						popup.dismiss();
					}catch (Exception e) {
					}
					showExitDialog();
				}
			}catch (Exception e) {
				finish();
			}
		}
	}

	// Show exit dialog here ... 

	private void showExitDialog(){

		final Dialog dialog = new Dialog(Main.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialoug);
		Button Exityes = (Button) dialog.findViewById(R.id.Yes);
		Button Exitno = (Button) dialog.findViewById(R.id.No);
		Button Rate = (Button) dialog.findViewById(R.id.Rate);
		Exityes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.exit(0);
				finish();
			}
		});

		Exitno.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The rate url comes from preferences and is null if no reply was ever saved;
					// any failure to parse or open it ends in the toast.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString(KEY_RATE_URL, null))));  

				} catch (Exception e) {
					Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
				}

			}
		});
		dialog.show();	
	}

	// This works as the onclick listener ...

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Each navigation case clears status, so returning and pressing back can show the popup
		// again.
		switch (id) {

		case R.id.btn_latestMovies:
			status = false;
			intent = new Intent(Main.this,Latest.class);
			startActivity(intent);
			break;

		case R.id.btn_allMovies:
			status = false;
			intent = new Intent(Main.this,AllMovies.class);
			startActivity(intent);
			break;

		case R.id.btn_favourities:
			status = false;
			intent = new Intent(Main.this,FavouriteMovies.class);
			startActivity(intent);
			break;

		case R.id.btn_livechannels:
			status = false;
			intent = new Intent(Main.this,LiveChannels.class);
			startActivity(intent);
			break;

		case R.id.btn_share:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// The share link is the value last saved from the reply.
			String sharebody = "I want to share this awesome app (Indian Movies) with you. "+pref.getString(KEY_SHARE_URL, null);
			sendIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
			try {
				// A chooser lets the user pick the sending app; the catch covers devices with no
				// app that accepts plain-text sends.
				startActivity(Intent.createChooser(sendIntent, "Share Indian Movies App with"));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(Main.this, "There are no Clients installed.", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_feedback:
			status = false;
			intent = new Intent(Main.this,Feedback.class);
			startActivity(intent);
			break;

		case R.id.rate_us:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString(KEY_RATE_URL, null))));  

			} catch (Exception e) {
				Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// Show the news popup ...

	@SuppressLint("SetJavaScriptEnabled")
	public void showPopup(){
		// Set first so a back press while the popup is up takes the popup branch in onBackPressed.
		popupFlag = 1;
		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_news, null);

		// create the popup window
		popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Get's all the views from the xml file ...


		Headlines_txt= (TextView)popupView.findViewById(R.id.headlines_popup);
		Detail_txt= (TextView)popupView.findViewById(R.id.details_popup);
		close_btn= (Button)popupView.findViewById(R.id.close_popup);
		browse_btn= (Button)popupView.findViewById(R.id.browse_btn);
		browse_btn.setText(btn_text);

		bar= (ProgressBar)popupView.findViewById(R.id.progressBar1);
		image= (SmartImageView)popupView.findViewById(R.id.image);	 
		popup_web= (WebView)popupView.findViewById(R.id.popup_web);

		// With is_web "true" the popup shows only a WebView on web_url; otherwise it shows
		// headline, body, image and a button that opens target_url.
		if(is_web.equals("true")){


			if(close_button.equals("false")){
				close_btn.setVisibility(View.GONE);
			}


			Headlines_txt.setVisibility(View.GONE);
			Detail_txt.setVisibility(View.GONE);
			browse_btn.setVisibility(View.GONE);

			popup_web.setVisibility(View.VISIBLE);
			popup_web.getSettings().setJavaScriptEnabled(true);
			popup_web.getSettings().setAppCacheEnabled(true);
			popup_web.getSettings().setPluginState(WebSettings.PluginState.ON);
			popup_web.getSettings().setSaveFormData(true);
			popup_web.setWebViewClient(new WebViewClient());
			popup_web.setWebChromeClient(new WebChromeClient());
			popup_web.loadUrl(web_url);

			// Only web_url itself stays in the popup; any other link is handed to an outside app
			// through ACTION_VIEW. Returning true tells the WebView the load was handled here.
			popup_web.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && url.equals(web_url)) {
						view.loadUrl(url);
					} else {
						try {
							view.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (android.content.ActivityNotFoundException ex) {
							Toast.makeText(Main.this, "No application can handle this request." +
									" Please install a webbrowser",  Toast.LENGTH_SHORT).show();
						}
					}
					return true;    
				}
			});
		}else{

			if(close_button.equals("false")){
				close_btn.setVisibility(View.GONE);
			}


			Headlines_txt.setVisibility(View.VISIBLE);
			Detail_txt.setVisibility(View.VISIBLE);
			browse_btn.setVisibility(View.VISIBLE);

			popup_web.setVisibility(View.GONE);
			browse_btn.setText(btn_text);

			// An empty image url falls back to the launcher icon; otherwise the image is fetched
			// from the url.
			if(image_url.equals("")){ 
				image.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.ic_launcher);
			}else{
				image.setVisibility(View.VISIBLE);
				image.setImageUrl(image_url);
			}

			// button open link.
			browse_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target_url));
						startActivity(browserIntent);
					}      
					catch(android.content.ActivityNotFoundException ex){
						Toast.makeText(Main.this, "No application can handle this request." +
								" Please install a webbrowser",  Toast.LENGTH_SHORT).show(); 
					}
				}
			});
			Headlines_txt.setText(header);
			Detail_txt.setText(body_text);	
		}
		// Closing clears popupFlag so the next back press runs the normal exit path.
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupFlag = 0;
				popup.dismiss();

			}
		});

		// The popup fills the screen (MATCH_PARENT both ways) and is centred over the activity.
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	// Returns the vesrion code ...

	public int getVersionCode(){

		try {
			// Stores the result in the field as well, which onCreate relies on when it builds the
			// url.
			versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (Exception e) {}
		return versionCode;
	}

	/**
	 * Checks whether a package is on the device: getPackageInfo throws NameNotFoundException for
	 * an unknown name, which yields false.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;

		}
		return app_installed ;
	}

	// Asynctask <input, progress, output>

	public class MainTask extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			// Shows a modal progress dialog on the UI thread before the request; each run,
			// including the second query, shows its own.
			dialog = ProgressDialog.show(Main.this, "Please wait", "Loading...");
		}


		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on a worker thread and reads the url field at that moment, so a second run
			// sends the url rebuilt with the n parameter.
			JsonClass j = new JsonClass();
			JSONObject rep = j.Getresponse(url);
			return rep;  
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);

			try{
				// Dismissal errors are ignored, since the dialog may already be gone with its
				// window.
				if (dialog != null && dialog.isShowing()) 
				{
					dialog.dismiss();
				}
			}catch(final IllegalArgumentException e) 
			{			
			}catch(final Exception e) 
			{
			}

			// A null result is treated as no connection.
			if(result!=null){

				try {

					// The reply is expected as an object whose "result" member holds string
					// fields; a missing key makes getString throw, and the empty catch below skips
					// the rest of the parse, leaving later fields as they were.
					JSONObject jsonObject = result.getJSONObject("result");

					status_start = jsonObject.getString("status_start");
					status_end = jsonObject.getString("status_end");

					Admob_banner = jsonObject.getString("admob_banner");
					Admob_interstitial = jsonObject.getString("admob_intesterial");

					close_button = jsonObject.getString("close_btn");
					fb_url = jsonObject.getString("facbook");
					tweet_url = jsonObject.getString("twitter");
					otherapps_url = jsonObject.getString("products");

					Rate_url = jsonObject.getString("rate_url");
					Share_url = jsonObject.getString("share_url");
					Email_id = jsonObject.getString("email");

					// Popup windw ..

					header   = jsonObject.getString("header"); 
					is_web   = jsonObject.getString("is_web"); 
					web_url  = jsonObject.getString("web_url"); 
					body_text= jsonObject.getString("body"); 
					target_url=jsonObject.getString("btn_url"); 
					btn_text = jsonObject.getString("btn_text"); 
					image_url= jsonObject.getString("img_url");


					// A comma-separated list of package names to check against the device.
					String packages = jsonObject.getString("packages");

					if(status_start.equals("true") || status_end.equals("true")){

						// A non-empty list means this reply is only a first step: the installed
						// state of those packages goes back to the server in a second request.
						if(!packages.equals("")){

							// Read packages from server and check if there are installed packs or not ...

							not_installed_packs ="";

							String[] mypacks = packages.split(",");

							for(int i = 0 ; i < mypacks.length ; i++)
							{
								// Example: packages "a.b,c.d" with only c.d installed gives
								// not_installed_packs ",a.b", a leading comma before each missing
								// name.
								if(appInstalledOrNot(mypacks[i]) != true){

									not_installed_packs = not_installed_packs +","+mypacks[i];	

								}		
							}
							// Same query as in onCreate plus the n parameter listing the missing
							// packages.
							url = "http://popup-service.example/webservices/movies_popup_and.php?p="+PACKAGE_NAME+"&v="+versionCode+"&n="+not_installed_packs;

							// Ask the server again with the list of packages that are not installed ...

							MainTask mainTask = new MainTask();
							mainTask.execute();	
							// Returning here skips the preference save and the banner for this
							// reply; the second run's onPostExecute does them.
							return;

						}else{

							// The popup opens at once only when status_start is "true"; status_end
							// "true" defers it to the back press.
							if(status_start.equals("true")){
								showPopup();
							}

							if(close_button.equals("false")){
								close_btn.setVisibility(View.GONE);
							}
						}
					}else{
					}
				}
				catch (Exception e) {
				}
			}

			else{

				// Without a reply, the preferences saved by an earlier launch stay in place.
				Toast.makeText(Main.this,"Couldn't connect to server...", Toast.LENGTH_LONG).show();	
			}  

			// Without an answer the settings stored before are kept.
			if(result!=null){
				editor = pref.edit();   // Initialize the editor instance .
				editor.putString(KEY_BANNER_ID, Admob_banner);
				editor.putString(KEY_INTERSTITIAL_ID, Admob_interstitial);

				editor.putString(KEY_FB_URL, fb_url);
				editor.putString(KEY_TWITTER_URL, tweet_url);
				editor.putString(KEY_PRODUCT_URL, otherapps_url);

				editor.putString(KEY_RATE_URL, Rate_url);
				editor.putString(KEY_SHARE_URL, Share_url);
				editor.putString(KEY_EMAIL_ID, Email_id);
				// commit writes the values synchronously before the banner below reads the banner
				// id back from preferences.
				editor.commit();   // comitting values in preference file ...
			}


			try {
				// Runs even after a failed connection, using whatever banner id is already stored.
				ShowAdmobBanner();
			} catch (IllegalStateException e) {
				Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Open facebook page here ...

	public void Facebooklike(View v){
		// Clears status, like the navigation buttons, so the popup can show again on a later back
		// press.
		status = false; 
		Intent fb = new Intent(mcontext,FacebookLike.class);
		startActivity(fb);
	}

	// Open twitter page here ...

	public void Twitterfollow(View v){
		status = false;
		Intent Tweet = new Intent(mcontext,TwitterFollow.class);
		startActivity(Tweet);
	}

	// rate us ...

	public void Rateus(View v){
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString(KEY_RATE_URL, null))));  

		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	// Open the feedback screen ...

	public void Feedback(View v){
		status = false;
		Intent Feed = new Intent(mcontext,Feedback.class);
		startActivity(Feed);

	}      

	// Open products intent ...

	public void OtherApps(View v){
		status = false;
		Intent Prod = new Intent(mcontext,Products.class);
		startActivity(Prod);

	}

	// Just exit the app ...

	public void Exit(View v) {
		System.exit(0);
		finish();
	}
	
	/**
	 * Builds a smart-size banner from the stored unit id and adds it to the container; only
	 * onAdLoaded makes the container visible.
	 */
	private void ShowAdmobBanner() {
		adView = new AdView(mcontext);
		adView.setAdSize(AdSize.SMART_BANNER);
		// null if no id has ever been saved from a reply.
		adView.setAdUnitId(pref.getString(KEY_BANNER_ID, null));

		AdRequest adRequest = new AdRequest.Builder().build();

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
		adView.loadAd(adRequest);
		Banner_Adview.addView(adView);
	}
}
