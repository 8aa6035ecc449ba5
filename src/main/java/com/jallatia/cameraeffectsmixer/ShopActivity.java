/*
 * Full-screen shop screen with an up-navigating toolbar, share and rate buttons, an informational
 * dialog shown on each creation, and rewarded-video ads when application.adsEnabled is set. Both
 * buttons share one gesture detector: each touch tints the button while pressed, and only a
 * confirmed single tap launches an intent. The rewarded ad is created in onCreate, then resumed,
 * paused and destroyed along with the activity, with every step guarded by the same flag. Going
 * back may ask the main activity to load a new interstitial before this screen finishes.
 */
package com.jallatia.cameraeffectsmixer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jallatia.cameraeffectsmixer.OpenGLES.application;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ShopActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private GestureDetector detectorSingleTap;
    private ImageButton imgButtonShare;
    private ImageButton imgButtonRate;
    private ListView listview;
    private RewardedVideoAd rewardedAd;

    //*******************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shop_layout);

        Toolbar our_toolbar = (Toolbar) findViewById(R.id.shop_toolbar);
        setSupportActionBar(our_toolbar);
        ActionBar action_bar = getSupportActionBar();

        if (action_bar != null) {
            action_bar.setHomeButtonEnabled(true);
            action_bar.setDisplayHomeAsUpEnabled(true);
            action_bar.setDisplayShowTitleEnabled(true);
            // Swaps in a specific drawable for the up arrow; pressing it arrives in
            // onOptionsItemSelected as android.R.id.home.
            action_bar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        imgButtonShare = (ImageButton) findViewById(R.id.imgbuttonshare);
        imgButtonRate = (ImageButton) findViewById(R.id.imgbuttonrate);
        // One detector serves both buttons; with SingleTapConfirm, its onTouchEvent returns true
        // when a touch sequence ends as a single tap.
        detectorSingleTap = new GestureDetector(this, new SingleTapConfirm());

        imgButtonShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Tints the background while the finger is down, and ACTION_UP clears it;
                        // the filter is on the background drawable, so invalidate is needed to
                        // redraw.
                        v.getBackground().setColorFilter(0xaa00ffff, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Every event, including the down, is fed to the detector; it returns true on the
                // up event of a single tap, which is when sharing starts.
                if (detectorSingleTap.onTouchEvent(event)) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Plain-text ACTION_SEND; the receiving app is chosen by the system or the
                    // user.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Camera Effect Mixer is a brand-new app for taking photos with real-time and unique Effects & Filters! \nYou can download the app here: https://play.google.com/store/apps/details?id=com.jallatia.cameraeffectsmixer");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
                // Returning true consumes the whole sequence, so this listener keeps receiving the
                // move and up events the detector needs.
                return true;
            }
        });

        imgButtonRate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xaa00ffff, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                if (detectorSingleTap.onTouchEvent(event)) {
                    // Opens the app's store page through the market scheme, keyed by this package
                    // name.
                    Uri uri = Uri.parse("market://details?id=" + MainActivity.context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack once the user leaves
                    // it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the market scheme, the same page opens over HTTP in
                        // whatever handles web links.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.context.getPackageName())));
                    }
                }
                return true;
            }
        });

        listview = (ListView) findViewById(R.id.shop_listview);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("New Filters & Effects will be available soon!");
        alertDialogBuilder.setNeutralButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        // Shown on every onCreate, including recreation after rotation; the ok button only
        // dismisses it.
        alertDialogBuilder.show();

        // rewardedAd stays null when ads are off, which is why onResume, onPause and onDestroy
        // check the same flag before touching it; the flag must not change while this activity
        // lives.
        if (application.adsEnabled) {

            rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
            // This activity receives every rewarded-video callback, and each one only shows a
            // short toast.
            rewardedAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    //*******************************************************************************************

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button behaves like Back, so it also runs the interstitial check in
            // onBackPressed.
            case android.R.id.home:
                // app icon in action bar clicked; equal to pressing the Back key
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //*******************************************************************************************

    private void loadRewardedVideoAd()
    {
        rewardedAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    //*******************************************************************************************

    @Override
    public void onBackPressed()
    {
        if (application.adsEnabled) {
            // The main activity's interstitial is only inspected here; if none is loaded, a new
            // request starts so one may be ready later.
            if (MainActivity.mainActivity.interstitialAd.isLoaded())
            {
                application.print("on back pressed ad loaded");
            }
            else
            {
                MainActivity.mainActivity.requestNewInterstitial();
                application.print("on back pressed ad not loaded");
            }
        }

        // Either way the screen closes; no ad is shown from here.
        finish();
        super.onBackPressed();
    }

    //*******************************************************************************************

    @Override
    public void onRewarded(RewardItem reward) {
        // Reports the reward type and amount; nothing is stored or granted here.
        Toast.makeText(this, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "onRewardedVideoAdLoaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Toast.makeText(this, "onRewardedVideoAdOpened", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoStarted() {
        Toast.makeText(this, "onRewardedVideoStarted", Toast.LENGTH_SHORT).show();
    }

    //*******************************************************************************************

    @Override
    public void onResume()
    {
        if (application.adsEnabled) {
            // The ad is resumed before the activity, and onPause and onDestroy likewise forward to
            // the ad before the superclass call.
            rewardedAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (application.adsEnabled) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (application.adsEnabled){
            rewardedAd.destroy(this);
        }
        super.onDestroy();
    }
}
