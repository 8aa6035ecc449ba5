/*
 * Renders one string as a GL texture on a quad. The constructor draws the string onto a
 * transparent bitmap, frameWidth pixels wide and size pixels tall, in a bold font from assets:
 * white with a one-pixel black outline. It then uploads that bitmap as a texture, together with a
 * quad covering −1..1. draw() sends the screen size, bitmap size, position and colour to
 * application.textShader, which places and tints the quad. An object from the no-argument
 * constructor draws nothing, because constructed stays false.
 */
package com.jallatia.cameraeffectsmixer.OpenGLES;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class text {
    private FloatBuffer vertexBuffer;
    /**
     * Tight bounding box of the string, filled by getTextBounds.
     */
    private Rect bounds;
    private Bitmap bitmap;
    private float[] vertices;
    private int[] buffers = new int[1], textures = new int[1];
    /**
     * fontWidth is the measured advance width of the string; frameWidth is the bitmap width in
     * pixels.
     */
    private int fontWidth, frameWidth;
    private float fontSize;
    /**
     * Guards draw(): only set at the end of the full constructor, after the texture exists.
     */
    private boolean constructed = false;

    /**
     * Leaves buffers, texture and bitmap unset; draw() on such an object returns without doing
     * anything.
     */
    text() {

    }

    text( String content, int size, int widthPX ) {
        fontSize = size;
        frameWidth = widthPX;

        // Full −1..1 square, each row x, y, u, v; where it ends up and how big is left to the
        // shader through the uniforms set in draw().
        vertices = new float[] {
                -1.0f, -1.0f, 0.0f, 0.0f,
                1.0f, -1.0f, 1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f, 1.0f,
                -1.0f, 1.0f, 0.0f, 1.0f,
                1.0f, -1.0f, 1.0f, 0.0f,
                1.0f, 1.0f, 1.0f, 1.0f
        };

        vertexBuffer =
                ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        vertexBuffer.put(vertices).position( 0 );

        // The shader is made current here so the glUniform1i call below applies to the text
        // program.
        application.textShader.use();
        GLES20.glGenBuffers( 1, buffers, 0 );
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, buffers[ 0 ] );
        GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, vertices.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW );

        application.checkGlError( "buff data" );
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );

        bounds = new Rect();
        Typeface myTF = Typeface.create(Typeface.createFromAsset(application.assets,
                "fonts/CQ Mono.otf"), Typeface.BOLD);

        Paint textPaint = new Paint();
        textPaint.setTextSize(size);
        textPaint.setAntiAlias( true );
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(myTF);
        textPaint.getTextBounds(content, 0, content.length(), bounds);

        // The bitmap width is frameWidth no matter what this measures.
        fontWidth = (int) textPaint.measureText(content);

        // ARGB_8888 keeps an alpha channel for the transparent background; e.g. size 40 and
        // widthPX 300 give a 300×40 bitmap.
        bitmap = Bitmap.createBitmap(frameWidth, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        // Black outline: the text drawn shifted one pixel in each direction
        textPaint.setARGB(255, 0, 0, 0);
        // With Align.CENTER, x is the string's horizontal centre. ascent() is negative, so the
        // baseline sits half an ascent below the middle: with height 40 and an ascent of −36, y =
        // 20 + 18 = 38.
        canvas.drawText( content, canvas.getWidth() / 2 + 1, canvas.getHeight() / 2 - textPaint.ascent() / 2, textPaint );
        canvas.drawText( content, canvas.getWidth() / 2 - 1, canvas.getHeight() / 2 - textPaint.ascent() / 2, textPaint );
        canvas.drawText( content, canvas.getWidth() / 2, canvas.getHeight() / 2 - (textPaint.ascent() / 2 + 1), textPaint );
        canvas.drawText( content, canvas.getWidth() / 2, canvas.getHeight() / 2 - (textPaint.ascent() / 2 - 1), textPaint );

        // The white fill is drawn last so it covers the middle of the four black copies, leaving
        // only their one-pixel rim.
        textPaint.setARGB(255, 255, 255, 255);
        canvas.drawText( content, canvas.getWidth() / 2, canvas.getHeight() / 2 - textPaint.ascent() / 2, textPaint );

        GLES20.glGenTextures( 1, textures, 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[ 0 ] );

        // Clamping with plain linear filtering and no mipmaps lets GLES 2.0 accept a bitmap whose
        // sides are not powers of two.
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );

        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );

        // Binds the sampler "txt" to texture unit 0, which draw() activates before binding this
        // texture.
        GLES20.glUniform1i( uniform( "txt" ), 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
        constructed = true;
    }

    /**
     * r, g, b go to textColor with alpha fixed at 1; x and y are passed to the shader unchanged.
     */
    public void draw( float x, float y, float r, float g, float b ) {
        if( constructed ) {
            application.textShader.use();

            GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[ 0 ] );
            GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, buffers[ 0 ] );

            GLES20.glEnableVertexAttribArray( GLES20.glGetAttribLocation( application.textShader.program(), "pos" ) );
            GLES20.glEnableVertexAttribArray( GLES20.glGetAttribLocation( application.textShader.program(), "tex" ) );

            GLES20.glVertexAttribPointer( GLES20.glGetAttribLocation( application.textShader.program(), "pos" ), 2, GLES20.GL_FLOAT, false, 16, 0 );
            GLES20.glVertexAttribPointer( GLES20.glGetAttribLocation( application.textShader.program(), "tex" ), 2, GLES20.GL_FLOAT, false, 16, 8 );

            // Screen size plus bitmap size (tsx, tsy) let the shader size the quad in pixels.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(application.textShader.program(), "width"), application.WIDTH );
            GLES20.glUniform1f(GLES20.glGetUniformLocation(application.textShader.program(), "height"), application.HEIGHT );

            GLES20.glUniform1f( GLES20.glGetUniformLocation( application.textShader.program(), "tsx" ), frameWidth );
            GLES20.glUniform1f( GLES20.glGetUniformLocation( application.textShader.program(), "tsy" ), fontSize );
            GLES20.glUniform1f( GLES20.glGetUniformLocation( application.textShader.program(), "tx" ), x );
            GLES20.glUniform1f( GLES20.glGetUniformLocation( application.textShader.program(), "tyy" ), y );

            GLES20.glUniform4f( GLES20.glGetUniformLocation( application.textShader.program(), "textColor" ), r, g, b, 1.0f );

            GLES20.glDrawArrays( GLES20.GL_TRIANGLES, 0, 6 );

            // Disabling the arrays leaves no text attribute state enabled for the next drawer.
            GLES20.glDisableVertexAttribArray( GLES20.glGetAttribLocation( application.textShader.program(), "pos" ) );
            GLES20.glDisableVertexAttribArray( GLES20.glGetAttribLocation( application.textShader.program(), "tex" ) );

            GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
        }
    }

    /**
     * Looks the name up in the text program on every call; GL returns -1 if the program has no
     * such attribute.
     */
    private int attribute(String name) {
        return(GLES20.glGetAttribLocation(application.textShader.program(), name));
    }

    private int uniform(String name) {
        return(GLES20.glGetUniformLocation(application.textShader.program(), name));
    }

}
