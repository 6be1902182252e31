/*
 * Lists the parts of one movie and, on a tap, turns the part into a stream address that goes to an
 * external player app or to a web page screen, with ads on the way. onCreate sets up a banner ad
 * and takes the movie from the static MovieDetail.map (or from the intent). It then starts
 * MoviesPartTask to fill the list. A tap on a row with is_rule "0" goes straight to
 * ShowIntestrialAds with the row's part_url; any other row runs RulesTask, which fetches rule
 * records for the part id and builds the address first. The flag field links the tap or the rules
 * to the ad callbacks, so one request launches the player at most once.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.async.MoviesPartTask;
import com.example.helper.Helping2;
import com.example.helper.XmlParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Movies_parts extends Activity {
    ListView parts_list_view;
    HashMap<String, String> map;
    TextView movie_name;
    ImageButton bak_btn;
    Context context;
    private InterstitialAd interstitialAd;
    AdView adView;
    RelativeLayout Banner_Adview;
    SharedPreferences pref;
    /**
     * Base address of the rules service; RulesTask appends the part id, so id 42 gives
     * "...movies_rules.php?id=42".
     */
    String rules_url = "http://media.example/webservices/movies_rules.php?id=";
    SharedPreferences.Editor editor;
    /**
     * Set to true when a player launch is wanted; each ad callback checks it, clears it and only
     * then calls showXMTVPlayer, so any later callback for the same request does nothing.
     */
    boolean flag = false;
    /**
     * Filled by RulesTask from the current rule record; url ends up as the value handed back to
     * the UI thread.
     */
    String header, post, start, end, url, load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_parts);
        context = this;
        // Banner setup; any exception here is swallowed so the rest of onCreate still runs and the
        // banner area stays as laid out.
        try {
            pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);
            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(pref.getString("Banner_id", null));
            AdRequest adRequest1 = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("TEST_DEVICE_ID").build();
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner container is made visible only once an ad has actually loaded.
                    Banner_Adview.setVisibility(View.VISIBLE);
                    Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
                    super.onAdLoaded();
                }
            };
            adView.setAdListener(listener);
            adView.loadAd(adRequest1);
            Banner_Adview.addView(adView);
        } catch (Exception e) {
        }
        parts_list_view = (ListView) findViewById(R.id.Movies_parts_listview);
        movie_name = (TextView) findViewById(R.id.movie_part_layout_movie_name);
        if (MovieDetail.map == null) {
            // Restored without the detail screen: the movie comes with this screen's intent.
            MovieDetail.map = new HashMap<String, String>();
            MovieDetail.map.put("movie_id", getIntent().getStringExtra("movie_id"));
            MovieDetail.map.put("movie_name", getIntent().getStringExtra("movie_name"));
        }
        movie_name.setText(MovieDetail.map.get("movie_name"));
        bak_btn = (ImageButton) findViewById(R.id.movie_parts_layout_back_btn);
        bak_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Movies_parts.this.finish();

            }
        });
        // Local alias of the shared movie map; its movie_id keys the part list request.
        map = MovieDetail.map;
        // Loads the parts in the background into the list view; the click handler below reads rows
        // by position from the static MoviesPartTask.data, so the tapped position indexes that
        // list.
        new MoviesPartTask(Movies_parts.this, parts_list_view).execute(map.get("movie_id"));
        parts_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // is_rule "0" (after trimming spaces) means part_url is used as is; any other
                // value sends the part id through the rules service to build the address.
                if (MoviesPartTask.data.get(position).get("is_rule").trim().equals("0")) {
                    // Tells the ad callback to open the player with this part's address.
                    flag = true;
                    try {
                        ShowIntestrialAds(MoviesPartTask.data.get(position).get("part_url"));
                    } catch (IllegalStateException e) {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Runs off the UI thread; its onPostExecute goes on into ShowIntestrialAds
                    // with the built address.
                    new RulesTask().execute(MoviesPartTask.data.get(position).get("part_id"));
                }

            }
        });
    }

    /**
     * Opens a stream address in the external player app, or asks the user to install it; a null
     * address does nothing. The first time the player is found installed, the app is only launched
     * to its start screen and the "is_xmtv" preference is set to "1". From then on the address is
     * sent as an ACTION_VIEW intent restricted to that package. Any exception while starting these
     * is reported as the player not being installed.
     */
    public void showXMTVPlayer(String URL) {
        if (URL != null) {
            try {
                boolean installed = appInstalledOrNot("com.xmtvplayer.watch.live.streams");
                if (installed) {
                    if (pref.getString("is_xmtv", "0").equals("0")) {
                        editor = pref.edit();
                        editor.putString("is_xmtv", "1");
                        editor.commit();
                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.xmtvplayer.watch.live.streams");
                        startActivity(LaunchIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri videoUri = Uri.parse(URL);
                        intent.setData(videoUri);
                        // Limiting the intent to the player package keeps other apps that handle
                        // the URI from being offered.
                        intent.setPackage("com.xmtvplayer.watch.live.streams");
                        startActivity(intent);
                    }
                } else {
                    //create a dialog box
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    //set title
                    alertDialog.setTitle("Player Not Installed");
                    //set message
                    alertDialog.setMessage("Please install Player to run this stream");
                    //set positive button
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens the store page for the player; if nothing handles the
                                // market link, the exception is shown as a connection toast.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.xmtvplayer.watch.live.streams")));
                            } catch (Exception e) {
                                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Player is not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the package manager for the package's info; NameNotFoundException means not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Loads a fresh interstitial for each request and leaves the player launch to its callbacks.
     * If the ad loads, it is shown and the player is opened right after. If it fails, the player
     * is opened with no ad. Either way the launch happens only if flag is still set.
     */
    public void ShowIntestrialAds(final String URL) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(pref.getString("Interstitial_id", null));
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
        interstitialAd.loadAd(adRequest1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    if (flag) {
                        flag = false;
                        showXMTVPlayer(URL);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (flag) {
                    flag = false;
                    showXMTVPlayer(URL);
                }
            }
        });

    }

    /**
     * Fetches the rule records for a part id and turns them into a stream address. Each Record has
     * header, post, start, end, url and load fields. Placeholders "{0}", "{1}"... in url are
     * replaced with entries of the shared Helping2.result list. The result is the url of the last
     * record, or null on any exception.
     */
    private class RulesTask extends
            AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the network work; onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, "Please wait",
                    "Buffering...");
        }

        @Override
        protected String doInBackground(String... input) {
            try {
                XmlParser parser = new XmlParser();
                Helping2 helper = new Helping2(context);
                String xml = parser.getXmlFromUrl(rules_url + input[0]); // getting XML
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName("Record");
                for (int i = 0; i < nl.getLength(); i++) {
                    // The shared list is cleared once, at the first record, so values from an
                    // earlier part don't fill this part's placeholders; with no records it is left
                    // as it was.
                    if (i == 0)
                        Helping2.result.clear();
                    Element e = (Element) nl.item(i);
                    header = parser.getValue(e, "header");
                    post = parser.getValue(e, "post");
                    start = parser.getValue(e, "start");
                    end = parser.getValue(e, "end");
                    url = parser.getValue(e, "url");
                    load = parser.getValue(e, "load");

                    // Empty load: substitute the placeholders, then pass the address with the
                    // record's start, end, post and header to helper.getCurl2; flag is not changed
                    // on this branch.
                    if (load.equals("")) {   // means no need to show dailog + no showing player
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            // Example: url "a/{0}/b" with result ["abc"] becomes "a/abc/b"; a
                            // placeholder with no matching entry stays in the text.
                            url = url.replace("{" + j + "}", Helping2.result.get(j)); // replace all the words in urls that are found in list by regex

                        }

                        helper.getCurl2(url, start, end, post, header); // Explore for the URL's using Curl, Regex
                    } else if (load.equals("player")) {
                        // means either use media player or mp4..[load required,player media no curl]
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            url = url.replace("{" + j + "}", Helping2.result.get(j));
                        }
                        // Keeps the substituted address and tells the ad callback to open it in
                        // the player.
                        flag = true;
                    } else if (load.equals("web")) {
                        // means load it to a webview..[load required]
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            url = url.replace("{" + j + "}", Helping2.result.get(j));
                        }
                        // No player launch after the ad; the address opens in WatchDrama instead.
                        flag = false;
                        Intent intent = new Intent(context, WatchDrama.class);
                        intent.putExtra("URL", url);
                        context.startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                return null;
            }
            // With no records at all, this is the value left in the field by an earlier run, or
            // null on the first.
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Errors from dismissing are ignored so the rest of the result handling still
                // runs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }

            // null means the fetch or the parsing threw.
            if (result == null) {
                Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // A non-null address still goes through the interstitial; whether the player opens
                // depends on flag as the rules left it.
                ShowIntestrialAds(result);
            } catch (IllegalStateException e) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
