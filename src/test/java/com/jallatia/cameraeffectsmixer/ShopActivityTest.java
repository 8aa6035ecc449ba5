/*
 * Robolectric tests of ShopActivity, opened from a MainActivity through the drawer's shop entry,
 * with the started intent passed to the new activity. The tests cover the notice dialog and up
 * arrow, the share and rate buttons, the back press that asks MainActivity for an interstitial,
 * and the rewarded-ad callbacks shown as toasts. On this classpath an interstitial never reports
 * itself loaded, and every rewarded load reports failure on the main looper.
 */
package com.jallatia.cameraeffectsmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop, opened as a user opens it: through the drawer's entry on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    /**
     * Store path shared by the shared text, the market URI and the web URL checked below.
     */
    private static final String STORE_ID = "details?id=com.jallatia.cameraeffectsmixer";
    private MainActivity main;
    private ShopActivity shop;

    @Before
    public void openShop() {
        main = Robolectric.setupActivity(MainActivity.class);
        Intent intent = MainActivityTest.tapShopEntry(main, MyDrawerLayout.instance);
        // setup() runs the shop through create, start and resume, so the notice dialog is already
        // up.
        shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // (10, 10) falls inside the view's bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private void tap(int id) {
        touch(shop.findViewById(id), MotionEvent.ACTION_DOWN);
        // A down followed by an up is a tap. The share test shows the buttons act on the up.
        touch(shop.findViewById(id), MotionEvent.ACTION_UP);
    }

    @Test
    public void noticeShowsUntilOkAndUpArrowGoesBack() {
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView message = (TextView) notice.findViewById(android.R.id.message);
        assertEquals("New Filters & Effects will be available soon!", message.getText().toString());
        ((AlertDialog) notice).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling lets the dialog's dismissal run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());

        assertNotNull(((Toolbar) shop.findViewById(R.id.shop_toolbar)).getNavigationIcon());
        // android.R.id.home is the toolbar's up arrow.
        shadowOf(shop).clickMenuItem(android.R.id.home);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void shareTapSendsTextOnceAndTintsWhilePressed() {
        ImageButton share = (ImageButton) shop.findViewById(R.id.imgbuttonshare);
        touch(share, MotionEvent.ACTION_DOWN);
        // While pressed, the background carries a color filter and nothing has been started yet.
        assertNotNull(share.getBackground().getColorFilter());
        assertNull(shadowOf(shop).getNextStartedActivity());
        touch(share, MotionEvent.ACTION_UP);
        assertNull(share.getBackground().getColorFilter());

        Intent sent = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_ID));
        // A second read returns null, so the tap started exactly one activity.
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void rateTapOpensStoreAppElseStoreWebPage() {
        tap(R.id.imgbuttonrate);
        Intent store = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is tried first. With activity checks off, Robolectric starts it without
        // resolving it.
        assertEquals(Uri.parse("market://" + STORE_ID), store.getData());

        // No app takes the store link; a browser takes the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/" + STORE_ID);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for exactly the ACTION_VIEW intent on the web URI.
        shadowOf(shop.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        tap(R.id.imgbuttonrate);
        assertEquals(web, shadowOf(shop).getNextStartedActivity().getData());
    }

    @Test
    public void backRequestsInterstitialWhenNoneLoadedAndFinishes() {
        final int[] requests = new int[1];
        // Counts loadAd calls. isLoaded() stays false, so the back press has to request an ad.
        main.interstitialAd = new InterstitialAd(main) {
            @Override
            public void loadAd(AdRequest request) {
                requests[0]++;
            }
        };
        shop.onBackPressed();
        // One request is made, and the shop still finishes.
        assertEquals(1, requests[0]);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void rewardedAdCallbacksAreReportedWithToasts() {
        // The rewarded load's failure was posted to the main looper; idling delivers it, and its
        // callback name appears as a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onRewardedVideoAdFailedToLoad", ShadowToast.getTextOfLatestToast());

        shop.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 5;
            }
        });
        // The toast shows the reward's type and amount, with two spaces between them.
        assertEquals("onRewarded! currency: coins  amount: 5", ShadowToast.getTextOfLatestToast());
    }
}
