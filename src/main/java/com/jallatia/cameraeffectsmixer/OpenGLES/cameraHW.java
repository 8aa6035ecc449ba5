package com.jallatia.cameraeffectsmixer.OpenGLES;

import android.content.Context;

import com.jallatia.cameraeffectsmixer.Stage;

/**
 * What the Stage registers about itself: its context and the view, so GL code can reach them.
 */
public class cameraHW {
    public static Context context;
    public static Stage stage;
}
