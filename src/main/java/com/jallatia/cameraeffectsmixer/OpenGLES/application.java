package com.jallatia.cameraeffectsmixer.OpenGLES;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.jallatia.cameraeffectsmixer.R;

/**
 * The stage's GL state and drawing, driven by Stage's renderer on the GL thread: initialize() when
 * the surface is created, change() when it is sized, draw() for each frame.
 */
public class application {
    public static boolean adsEnabled = true;
    public static AssetManager assets;
    public static shader spriteShader, textShader;
    // Pixel projection: x from 0 to WIDTH, y from 0 (bottom) to HEIGHT.
    public static float[] ortho = new float[16];
    public static int WIDTH, HEIGHT;
    static sprite stageSprite;
    static text label;
    private static int labelSize;

    // Images and text come out upright: bitmap row 0 is the top, while y grows upwards.
    private static final String SPRITE_VERTEX =
            "attribute vec2 pos;\n" +
            "attribute vec2 tex;\n" +
            "uniform mat4 model;\n" +
            "uniform mat4 ortho;\n" +
            "varying vec2 uv;\n" +
            "void main() {\n" +
            "    uv = vec2(tex.x, 1.0 - tex.y);\n" +
            "    gl_Position = ortho * model * vec4(pos, 0.0, 1.0);\n" +
            "}\n";

    private static final String SPRITE_FRAGMENT =
            "precision mediump float;\n" +
            "uniform sampler2D texture;\n" +
            "varying vec2 uv;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(texture, uv);\n" +
            "}\n";

    // The quad spans clip space; it is shrunk to tsx by tsy pixels centered on (tx, tyy), in
    // pixels from the bottom left of a width by height surface.
    private static final String TEXT_VERTEX =
            "attribute vec2 pos;\n" +
            "attribute vec2 tex;\n" +
            "uniform float width, height, tsx, tsy, tx, tyy;\n" +
            "varying vec2 uv;\n" +
            "void main() {\n" +
            "    uv = vec2(tex.x, 1.0 - tex.y);\n" +
            "    vec2 pixel = vec2(tx, tyy) + pos * vec2(tsx, tsy) * 0.5;\n" +
            "    gl_Position = vec4(pixel / vec2(width, height) * 2.0 - 1.0, 0.0, 1.0);\n" +
            "}\n";

    private static final String TEXT_FRAGMENT =
            "precision mediump float;\n" +
            "uniform sampler2D txt;\n" +
            "uniform vec4 textColor;\n" +
            "varying vec2 uv;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(txt, uv) * textColor;\n" +
            "}\n";

    //*******************************************************************************************************************************

    public static void print( String message ) {
        Log.d( "application", message );
    }

    /**
     * Logs every pending GL error, each with the operation that preceded it.
     */
    public static void checkGlError( String op ) {
        int error;
        while( ( error = GLES20.glGetError() ) != GLES20.GL_NO_ERROR )
            Log.e( "application", op + ": glError " + error );
    }

    //*******************************************************************************************************************************

    /**
     * Runs again after a lost context, so everything that lives in GL is made anew.
     */
    public static void initialize() {
        GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );
        // Bitmaps are uploaded with premultiplied alpha.
        GLES20.glEnable( GLES20.GL_BLEND );
        GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );

        spriteShader = new shader( SPRITE_VERTEX, SPRITE_FRAGMENT );
        textShader = new shader( TEXT_VERTEX, TEXT_FRAGMENT );

        stageSprite = new sprite();
        stageSprite.texture( "placeholder.png" );
        // The label needs the surface width, so change() makes it.
        label = null;
    }

    public static void change( int width, int height ) {
        GLES20.glViewport( 0, 0, width, height );
        WIDTH = width;
        HEIGHT = height;
        Matrix.orthoM( ortho, 0, 0, width, 0, height, -1, 1 );

        stageSprite.setPosition( width / 2.0f, height / 2.0f );
        stageSprite.setScale( Math.min( width, height ) / 2.0f );

        if( label == null ) {
            labelSize = width / 20;
            label = new text( cameraHW.context.getString( R.string.app_name ), labelSize, width );
        }
    }

    public static void draw() {
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
        stageSprite.draw();
        label.draw( WIDTH / 2.0f, HEIGHT - labelSize, 1.0f, 1.0f, 1.0f );
    }
}
