/*
 * Robolectric tests that build MainActivity through onCreate, then use the drawer, touches and
 * preferences as the screen uses them. settle() drives the drawer animation in simulated time by
 * idling the main looper and calling computeScroll by hand. tapShopEntry() is static and
 * package-visible so that ShopActivityTest can open the shop the same way a user does.
 */
package com.jallatia.cameraeffectsmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start, the drawer on the main screen and the preferences that read through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private MyDrawerLayout drawer;

    @Before
    public void start() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Read after setupActivity returns, once the layout that creates the drawer has been
        // inflated.
        drawer = MyDrawerLayout.instance;
    }

    /** Runs the drawer's open or close animation to its end. */
    static void settle(MyDrawerLayout drawer) {
        // 60 steps of 16 ms give 960 ms of simulated time. Each step is followed by computeScroll
        // so that the scroller's new position is applied. An animation longer than this would
        // leave the drawer part way.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer from the main screen and taps its shop entry; returns the started intent. */
    static Intent tapShopEntry(MainActivity main, MyDrawerLayout drawer) {
        main.findViewById(R.id.button_drawer).performClick();
        settle(drawer);
        main.findViewById(R.id.button_shop).performClick();
        settle(drawer);
        // Returns null when no activity was started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startShowsStageInsideDrawerLayout() {
        View stage = main.findViewById(R.id.stage);
        assertTrue(stage instanceof Stage);
        // The stage sits one container below the drawer layout, so its grandparent is checked.
        assertTrue(stage.getParent().getParent() instanceof MyDrawerLayout);
    }

    @Test
    public void drawerOpensAndItsShopEntryStartsShopOnceClosed() {
        main.findViewById(R.id.button_drawer).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen());
        // Child 1 of the drawer layout is the drawer panel.
        assertTrue(drawer.isDrawerVisible(drawer.getChildAt(1)));

        main.findViewById(R.id.button_shop).performClick();
        // The drawer reports closed right after the click, while the shop intent is still held
        // back.
        assertFalse(drawer.isDrawerOpen());
        assertNull("the shop waits for the drawer to close", shadowOf(main).getNextStartedActivity());
        settle(drawer);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), started.getComponent().getClassName());
        // A second read returns null, so the queued runnable started exactly one activity.
        assertNull("the queued action runs once", shadowOf(main).getNextStartedActivity());
        assertFalse(drawer.isDrawerVisible(drawer.getChildAt(1)));
    }

    @Test
    public void touchesReachMainActivityOnlyWhileDrawerClosed() {
        final int[] touches = new int[1];
        // Swaps in a counting Activity, since the drawer forwards touches to
        // MainActivity.activity. The next start() puts MainActivity back through onCreate.
        MainActivity.activity = new Activity() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                touches[0]++;
                return false;
            }
        };
        long now = SystemClock.uptimeMillis();
        // A down event at x 400 on the closed drawer reaches the replaced activity.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 400, 0));
        assertTrue(touches[0] > 0);

        drawer.openDrawer();
        settle(drawer);
        touches[0] = 0;
        // At x 100, which the open drawer covers, the drawer consumes the touch and the count
        // stays 0.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertEquals(0, touches[0]);
    }

    @Test
    public void privatePreferencesKeepValuesAndGiveDefaults() {
        // With nothing stored, the getters return 0 and false, or the default passed in.
        assertEquals(0, Preferences.getInt("effect"));
        assertEquals(7, Preferences.getInt("effect", 7));
        assertFalse(Preferences.getBoolean("sound"));
        assertTrue(Preferences.getBoolean("sound", true));

        Preferences.setInt("effect", 3);
        Preferences.setBoolean("sound", true);
        assertEquals(3, Preferences.getInt("effect", 7));
        assertTrue(Preferences.getBoolean("sound", false));
        // The value lands in the private preferences file CameraEffectMixerConfig.
        assertEquals(3, main.getSharedPreferences("CameraEffectMixerConfig", Activity.MODE_PRIVATE).getInt("effect", 0));
    }

    @Test
    public void defaultPreferencesReadStringAndSwitch() {
        // With nothing stored, "filter" matches "0" and the "flash" switch reads false.
        assertTrue(Preferences.isPreferenceString("filter", "0"));
        assertFalse(Preferences.getPreferenceSwitch("flash"));

        // commit() writes synchronously, so the reads below already see "2" and true.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("filter", "2").putBoolean("flash", true).commit();
        assertTrue(Preferences.isPreferenceString("filter", "2"));
        assertFalse(Preferences.isPreferenceString("filter", "0"));
        assertTrue(Preferences.getPreferenceSwitch("flash"));
    }
}
