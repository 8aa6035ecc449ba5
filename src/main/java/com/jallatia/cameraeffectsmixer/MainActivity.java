/*
 * Launcher activity that, before inflating main_layout, publishes itself through static fields,
 * sets up Preferences and gives its asset manager to the GL code. The drawer button opens
 * MyDrawerLayout. The shop button closes the drawer and queues the ShopActivity start through
 * runWhenIdle. When application.adsEnabled is set, onCreate creates an interstitial and requests
 * the first ad. requestNewInterstitial is public so other screens can ask for another ad.
 */
package com.jallatia.cameraeffectsmixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jallatia.cameraeffectsmixer.OpenGLES.application;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher activity: the GL stage inside the drawer layout. Publishes itself through the statics
 * that Preferences, MyDrawerLayout and ShopActivity read.
 */
public class MainActivity extends AppCompatActivity {

    public static Activity activity;
    public static Context context;
    public static MainActivity mainActivity;
    /**
     * Stays null unless application.adsEnabled was true during onCreate, and
     * requestNewInterstitial dereferences it, so callers rely on ads being enabled.
     */
    public InterstitialAd interstitialAd;

    //*******************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated: MyDrawerLayout forwards touches to activity.
        activity = this;
        context = this;
        mainActivity = this;
        Preferences.initialize(this);
        // Sprite textures are read through this asset manager, so it has to be set before the
        // stage's renderer first loads one.
        application.assets = getAssets();

        setContentView(R.layout.main_layout);

        findViewById(R.id.button_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDrawerLayout.instance.openDrawer();
            }
        });

        findViewById(R.id.button_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop starts once the drawer has finished closing.
                MyDrawerLayout.instance.closeDrawer();
                MyDrawerLayout.instance.runWhenIdle(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, ShopActivity.class));
                    }
                });
            }
        });

        if (application.adsEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            requestNewInterstitial();
        }
    }

    //*******************************************************************************************

    public void requestNewInterstitial() {
        // Each call sends a new, empty request, and nothing here checks whether an ad is already
        // loaded.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
