/*
 * Plays one video address, given as the "URL" intent extra, in a full-screen VideoView with media
 * controls, plus a banner and an interstitial ad. onCreate shows a buffering dialog and getInit
 * points the view at the address. The prepared and error listeners close the dialog, and playback
 * starts only when the media is prepared. The interstitial is shown over the video as soon as it
 * loads.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Player extends Activity {
    VideoView video_player_view;
    MediaController media_Controller;
    Context mcontext;
    String URL;
    ProgressDialog pDialog;
    SurfaceView sur_View;
    DisplayMetrics dm;
    AdView adView;
    RelativeLayout Banner_Adview;
    SharedPreferences pref;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        mcontext = this;
        try {
            // Banner setup; any exception here shows a connection toast and the rest of onCreate
            // goes on.
            pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);
            adView = new AdView(mcontext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(pref.getString("Banner_id", null));
            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("TEST_DEVICE_ID").build();
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Banner_Adview.setVisibility(View.VISIBLE);
                    Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
                    super.onAdLoaded();
                }
            };
            adView.setAdListener(listener);
            adView.loadAd(adRequest);
            Banner_Adview.addView(adView);
        } catch (Exception e) {
            Toast.makeText(mcontext, "No Internet Connection...", Toast.LENGTH_SHORT).show();
        }
        URL = getIntent().getExtras().getString("URL");

        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Video Streaming");
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        // The dialog stays up until the view reports prepared or an error.
        pDialog.show();
        getInit(URL);
        video_player_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only here, once the media is prepared.
                pDialog.dismiss();
                video_player_view.start();
            }
        });
        video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pDialog.dismiss();
                return false; // the VideoView still says that the video can't be played
            }
        });
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(pref.getString("Interstitial_id", null));
            AdRequest adRequest1 = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
            interstitialAd.loadAd(adRequest1);
            // Shows the interstitial the moment it loads; a failed load is ignored and the video
            // keeps playing.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Sets up the VideoView for the given address. Its minimum size becomes the display's pixel
     * width and height, the screen is kept on and a MediaController gives play controls.
     * setVideoPath then starts opening the address.
     */
    public void getInit(String url) {
        video_player_view = (VideoView) findViewById(R.id.video_player_view);
        media_Controller = new MediaController(this);
        dm = new DisplayMetrics();
        // Example: a 1080 by 1920 pixel display sets the minimum size to 1080 wide and 1920 tall.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        video_player_view.setMinimumWidth(width);
        video_player_view.setMinimumHeight(height);
        video_player_view.setKeepScreenOn(true);
        video_player_view.setMediaController(media_Controller);
        video_player_view.requestFocus();
        video_player_view.setVideoPath(url);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the player after the activity is finished so the stream is released.
        video_player_view.stopPlayback();

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity if the video never
        // prepared.
        pDialog.dismiss();
        adView.destroy();
        super.onDestroy();
    }

}
