/*
 * OpenGL ES 2.0 surface view whose renderer hands every GL callback to static methods on
 * application: surface creation to initialize, size changes to change, and frames to draw. Nothing
 * is drawn unless requestRender is called. The constructor also stores the view's context and the
 * view itself in static fields of cameraHW.
 */
package com.jallatia.cameraeffectsmixer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.jallatia.cameraeffectsmixer.OpenGLES.application;
import com.jallatia.cameraeffectsmixer.OpenGLES.cameraHW;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage extends GLSurfaceView {

    //**************************************************************************************************************************
    // CLASS CAMERA VIEW **********************************************************************************************************
    //**************************************************************************************************************************

    public Stage(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraHW.context = this.getContext();
        // Must come before setRenderer, which starts the GL thread.
        this.setEGLContextClientVersion(2); //set openGL version
        this.setRenderer(new MyRenderer()); //set the renderer
        // setRenderMode is only allowed after setRenderer, hence this order.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); //render only when requested

        cameraHW.stage = this; //set the static variable stage for cameraHW

    }

    //**************************************************************************************************************************
    // MY RENDERER CLASS *********************************************************************************************************
    //**************************************************************************************************************************

    public final class MyRenderer implements GLSurfaceView.Renderer {

        /**
         * All three callbacks run on the GL thread, where the context is current for application's
         * GL calls.
         */
        @Override
        public final void onDrawFrame(GL10 gl) {
            application.draw();
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            application.change(width, height);
            application.print("onSurfaceChanged");
        }

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Called again whenever the EGL context is recreated, so initialize must rebuild GL
            // objects rather than assume they persist.
            application.initialize();
            application.print("onSurfaceCreated");
        }
    }

}
