/*
 * Shows a list of live channels fetched as XML in the background, and sends a tapped channel to
 * one of three places. LiveTask downloads the channel feed and turns each Node element into a map
 * of string fields. On success it swaps those rows into the shared data list behind the adapter. A
 * row with an empty Stream runs RulesTask to resolve a URL. A page-like stream opens WatchDrama,
 * and any other stream goes through an interstitial ad to an external player app. The flag field
 * is shared by taps, RulesTask and the ad callbacks so that a pending stream reaches the player
 * only once.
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
import android.widget.Toast;

import com.example.Adapters.LiveChannels_Adapter;
import com.example.helper.Helping2;
import com.example.helper.XmlParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LiveChannels extends Activity implements View.OnClickListener {
    Context mcontext;
    ListView channels_listView;
    LiveChannels_Adapter adapter;
    /**
     * Backing list of the adapter, indexed by list position in the item-click handler; it is
     * refilled only on the UI thread in LiveTask.onPostExecute.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    String url = "http://feeds.example/webservices/ptv/channels_drama_and.html";
    /**
     * The channel Id is appended as is, so an Id of 12 ends the request with id=12.
     */
    String rules_url="http://feeds.example/webservices/ptv_rules_and.php?id=";
    /**
     * Written by RulesTask on its background thread for each Record; url2 carries the last
     * resolved value out as the task result.
     */
    String header,post,start,end,load,url2;
    ImageButton Home, Refresh;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    private InterstitialAd interstitialAd;
    RelativeLayout Banner_Adview;//Admob
    AdView adView;//Admob
    /**
     * True means a stream is waiting to be handed to the player when the current interstitial
     * either loads or fails; the ad callbacks reset it.
     */
    boolean flag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_channels);
        mcontext = this;
        //Admob Banner
        try {
            // Any exception during banner setup is swallowed by the empty catch, so the list,
            // buttons and first load below are still set up.
            pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);
            adView = new AdView(mcontext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(pref.getString("Banner_id", null));

            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();

            AdListener adListener=new AdListener(){
                @Override
                public void onAdLoaded() {
                    // The banner container is made visible and centred only once an ad has
                    // actually loaded.
                    Banner_Adview.setVisibility(View.VISIBLE);
                    Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
                    super.onAdLoaded();
                }
            };
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
            Banner_Adview.addView(adView);
        } catch (Exception ex) {
        }
        channels_listView = (ListView) findViewById(R.id.channel_list);
        Home = (ImageButton) findViewById(R.id.home);
        Refresh = (ImageButton) findViewById(R.id.refersh);
        Home.setOnClickListener(this);
        Refresh.setOnClickListener(this);

        new LiveTask().execute();

        channels_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HashMap<String, String> channel = data.get(position);
                if (channel.get("Stream").equals("")) {
                    // No direct stream: resolve it through the rules service
                    new RulesTask().execute(channel.get("Id"));
                } else {
                    // A .html address already matches the .htm test, so any such address opens in
                    // the in-app WatchDrama screen instead of the external player.
                    if (channel.get("Stream").contains(".php") || channel.get("Stream").contains(".htm") || channel.get("Stream").contains(".html")) {
                        Intent gotoNext = new Intent(mcontext, WatchDrama.class);
                        gotoNext.putExtra("URL", channel.get("Stream"));
                        startActivity(gotoNext);
                    }
                    else {
                        // Set before the ad is requested so either ad callback knows a stream is
                        // pending.
                        flag=true;
                        try {
                            ShowIntestrialAds(channel.get("Stream"));
                        } catch (IllegalStateException exception) {
                            Toast.makeText(mcontext,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.refersh:
                // Detaching the adapter empties the screen while the new LiveTask runs; data is
                // refilled only if the reload succeeds.
                data.clear();
                channels_listView.setAdapter(null);
                new LiveTask().execute();
                break;
        }
    }

    //Admob Intestrial Source code
    public void ShowIntestrialAds(final String URL) {
        // A fresh interstitial and request are built on every call, replacing the one previously
        // held in the field.
        interstitialAd = new InterstitialAd(LiveChannels.this);
        interstitialAd.setAdUnitId(pref.getString("Interstitial_id", null));
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")  // An example device ID
                .build();
        interstitialAd.loadAd(adRequest1);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Checking and clearing flag stops a later callback from launching the same
                    // stream a second time.
                    if (flag) {
                           flag=false;
                            showXMTVPlayer(URL);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When no ad is available, the stream still opens, so ad failure does not block
                // playback.
                if (flag) {
                    flag=false;
                    showXMTVPlayer(URL);
                }
            }
        });
    }

    //XMTV
    public void showXMTVPlayer(String URL) {
        if (URL!=null) {
            try {
                boolean installed = appInstalledOrNot("com.xmtvplayer.watch.live.streams");
                if (installed) {
                    // is_xmtv defaults to 0. The first time the player is found installed, the app
                    // is only launched and the preference is set to 1. After that, the stream URL
                    // is sent to it with ACTION_VIEW, limited to that package.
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
                        intent.setPackage("com.xmtvplayer.watch.live.streams");
                        startActivity(intent);
                    }
                } else {
                    // With the package absent, the dialog offers a market link; if that link
                    // cannot be opened, a toast is shown instead.
                    AlertDialog alertDialog = new AlertDialog.Builder(LiveChannels.this).create();
                    alertDialog.setTitle("Player Not Installed");
                    alertDialog.setMessage("Please install Player to run this stream");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.xmtvplayer.watch.live.streams")));
                            } catch (Exception e) {
                                Toast.makeText(LiveChannels.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception ex) {
                // Any exception while building or starting these intents ends in this toast.
                Toast.makeText(LiveChannels.this, "Player is not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // Only reaching the next line sets true; NameNotFoundException means the package is
            // not installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;

    }

    /**
     * Fetches and parses the channel feed off the UI thread. Returns success when at least one
     * Node was parsed, fail when none were, and the value of back when parsing throws.
     */
    private class LiveTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        // Filled in the background and shown from onPostExecute, on the UI thread.
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        protected void onPreExecute() {
            pd = ProgressDialog.show(mcontext, "Loading", "Please wait...");
        }

        protected String doInBackground(String... params) {
            String back = null;
            try {
                XmlParser parser = new XmlParser();
                Helping2 helping = new Helping2(mcontext);
                String xml = helping.getXMLFromEncodedUrl(url);
                if (xml != null)
                    back = "fail";
                Document doc = parser.getDomElement(xml);
                // Each Node becomes one map with eight fields keyed by tag name; the click handler
                // reads Stream and Id from it.
                NodeList nodeList = doc.getElementsByTagName("Node");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nodeList.item(i);
                    map.put("Id", parser.getValue(e, "Id"));
                    map.put("Date", parser.getValue(e, "Date"));
                    map.put("Channel", parser.getValue(e, "Channel"));
                    map.put("Price", parser.getValue(e, "Price"));
                    map.put("Stream", parser.getValue(e, "Stream"));
                    map.put("Status", parser.getValue(e, "Status"));
                    map.put("Category", parser.getValue(e, "Category"));
                    map.put("icon_live", parser.getValue(e, "icon_live"));
                    rows.add(map);
                }
                // Three Node elements give three rows and success; zero give fail, which
                // onPostExecute reports as channels not available.
                return rows.size() > 0 ? "success" : "fail";
            } catch (Exception e) {
            }
            return back;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissing can throw once the activity window is gone, so errors are swallowed
                // before the list is updated.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (final IllegalArgumentException e) {
            } catch (final Exception e) {
            }
            // A null result means nothing was returned from the background work, which is reported
            // as a connection problem.
            if (result != null) {
                if (result.equals("success")) {
                    // Rows are copied into data here rather than in doInBackground, so the
                    // adapter's list is only changed on the UI thread.
                    data.clear();
                    data.addAll(rows);
                    adapter = new LiveChannels_Adapter(mcontext, data);
                    channels_listView.setAdapter(adapter);
                } else {
                    Toast.makeText(mcontext,"Live Stream Channels not Available...",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mcontext,"Check your Internet Connection...",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves a URL for a channel with an empty Stream by walking the Record elements from the
     * rules service in order. Each record either runs getCurl2 or substitutes collected values
     * into its url. After substitution, the URL is marked for the player or opened in WatchDrama.
     */
    private class RulesTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mcontext, "Buffering", "Please wait...");
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                XmlParser parser = new XmlParser();
                Helping2 helping = new Helping2(mcontext);
                String xml = helping.getXMLFromEncodedUrl(rules_url + params[0]);
                Document doc = parser.getDomElement(xml);
                NodeList nodeList = doc.getElementsByTagName("Record");
                // Helping2.result is static and shared; clearing it first keeps values from an
                // earlier channel out of this channel's placeholders.
                Helping2.result.clear();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    header = parser.getValue(e, "header");
                    post = parser.getValue(e, "post");
                    start = parser.getValue(e, "start");
                    end = parser.getValue(e, "end");
                    url2 = parser.getValue(e, "url");
                    load=parser.getValue(e, "load");
                    // Records depend on order: rows with an empty load must come before the player
                    // or web row that consumes their results.
                    if (load.equals(""))
                        helping.getCurl2(url2, start, end, post, header);
                    else if (load.equals("player")) {
                        // Fill the {n} placeholders with the values fetched by getCurl2
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            // For example, a url of a/{0}/b?{1} with results x and y becomes
                            // a/x/b?y.
                            url2 = url2.replace("{" + j + "}", Helping2.result.get(j));
                        }
                        // flag true lets the interstitial callback started from onPostExecute
                        // launch the player with this URL.
                        flag=true;
                    } else if (load.equals("web")) {
                        for (int j = 0; j < Helping2.result.size(); j++) {
                            url2 = url2.replace("{" + j + "}", Helping2.result.get(j));
                        }
                        // The web case clears flag and starts WatchDrama here, but url2 is still
                        // returned. onPostExecute then requests an interstitial, and with flag
                        // false that does not open the player.
                        flag=false;
                        Intent gotoNext = new Intent(mcontext, WatchDrama.class);
                        gotoNext.putExtra("URL", url2);
                        startActivity(gotoNext);
                    }
                }
            } catch (Exception e) {
                // Any failure returns null, which onPostExecute reports as a connection problem.
                return null;
            }
            // Returns url2 as left by the last Record; with no records, it keeps whatever value
            // the field already held.
            return url2;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (final IllegalArgumentException e) {
            } catch (final Exception e) {
            }
            if (result == null) {
                Toast.makeText(mcontext,"Check your Internet Connection...",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                 // Every non-null result goes through the interstitial; only a player record,
                 // which left flag true, then reaches showXMTVPlayer.
                 ShowIntestrialAds(result);
            } catch (IllegalStateException exception) {
                Toast.makeText(mcontext,"No Internet Connection",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
