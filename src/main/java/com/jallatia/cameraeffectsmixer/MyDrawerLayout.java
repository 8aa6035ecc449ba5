/*
 * Drawer layout that tracks its own open state, forwards touches to the main activity while
 * closed, and runs one queued action once the drawer settles. The drawer listener keeps the opened
 * and idle fields current, and isDrawerOpen reads opened rather than querying the layout. Each
 * constructor calls initialize, so the static instance field holds the most recently constructed
 * layout.
 */
package com.jallatia.cameraeffectsmixer;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class MyDrawerLayout extends DrawerLayout {

    private boolean opened = false;
    /**
     * Overwritten by every construction, so with several layouts only the last one is reachable
     * here.
     */
    public static MyDrawerLayout instance;
    public boolean idle = true;
    public Runnable runnable;


    public MyDrawerLayout(Context context) {
        super(context);
        initialize();
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    //*******************************************************************************************************************************

    public void initialize() {
        // A fully transparent scrim leaves the content behind an open drawer undimmed.
        this.setScrimColor(Color.TRANSPARENT);
        instance = this;

        this.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) { }

            @Override
            public void onDrawerOpened(View drawerView) {
                opened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                opened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // idle is true only in STATE_IDLE; dragging or settling makes it false.
                idle = (newState == DrawerLayout.STATE_IDLE);

                // The queued action runs once, on the first transition into STATE_IDLE after it
                // was set, and is then cleared so later idle states do not repeat it.
                if (runnable != null && newState == DrawerLayout.STATE_IDLE) {
                    runnable.run();
                    runnable = null;
                }
            }
        });
    }

    //*******************************************************************************************************************************

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While closed, the activity sees each gesture as well as the drawer does.
        if (!this.isDrawerOpen())
            MainActivity.activity.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.isDrawerOpen())
            MainActivity.activity.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    //*******************************************************************************************************************************

    public boolean isDrawerOpen() {
        return opened;
    }

    public void openDrawer() {
        // Set before the animation starts, so isDrawerOpen reports true at once; the listener sets
        // it again when opening finishes.
        opened = true;
        openDrawer(Gravity.START);
    }

    public void closeDrawer()
    {
        opened = false;
        closeDrawer(Gravity.START);
    }

    //*******************************************************************************************************************************

    public void runWhenIdle(Runnable action)
    {
        // A single slot: a second call replaces an action that has not yet run. If the drawer is
        // already idle, the action waits for the next return to idle.
        runnable = action;
    }
}
