/*
 * Draws one rotatable, scalable sprite: a 1×1 quad centred on its origin, textured from an asset
 * image and placed on screen through application.spriteShader. The constructor uploads the quad's
 * interleaved vertices into a GL array buffer once. Each setter rebuilds the model matrix from the
 * stored position, angle and scale. texture() attaches an image. draw() binds the shader, both
 * matrices, the texture and the buffer, then issues the draw call. Every method makes GL calls, so
 * each needs a current GL context with the sprite shader already built.
 */
package com.jallatia.cameraeffectsmixer.OpenGLES;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class sprite {
    private FloatBuffer vertexBuffer;
    /**
     * Column-major 4×4 model matrix, always recomposed from posX, posY, angle and scale rather
     * than updated step by step.
     */
    private float[] model = new float[16],
    vertices;
    /**
     * With scale 100 the quad's ±0.5 corners land at ±50 in the units of application.ortho.
     */
    private float posX = 0,
            posY = 0,
            angle = 0,
            scale = 100;
    private int[] buffers = new int[1], textures = new int[1];
    /**
     * Stays false until texture() succeeds, so draw() binds no texture before then.
     */
    private boolean textured = false;

    sprite() {
        model = new float[16];

        // Two triangles covering the quad, each row is x, y, u, v; 6 rows × 4 floats = 24 floats =
        // 96 bytes.
        vertices = new float[]{
                -0.5f, -0.5f, 0.0f, 0.0f,
                0.5f, -0.5f, 1.0f, 0.0f,
                -0.5f, 0.5f, 0.0f, 1.0f,
                -0.5f, 0.5f, 0.0f, 1.0f,
                0.5f, -0.5f, 1.0f, 0.0f,
                0.5f, 0.5f, 1.0f, 1.0f
        };

        // A direct, native-order buffer is needed so glBufferData can read the floats straight
        // from native memory.
        vertexBuffer =
                ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        // Rewinding to 0 after put() makes the upload start at the first float instead of past the
        // end.
        vertexBuffer.put(vertices).position( 0 );
        application.spriteShader.use();
        GLES20.glGenBuffers( 1, buffers, 0 );
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, buffers[ 0 ] );
        GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, vertices.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW );

        GLES20.glEnableVertexAttribArray( attribute( "pos" ) );
        // Stride 16 bytes is one 4-float vertex; pos reads floats 0–1 and tex starts at byte 8
        // (floats 2–3).
        GLES20.glVertexAttribPointer( attribute( "pos" ), 2, GLES20.GL_FLOAT, false, 16, 0 );

        GLES20.glEnableVertexAttribArray( attribute( "tex" ) );
        GLES20.glVertexAttribPointer( attribute( "tex" ), 2, GLES20.GL_FLOAT, false, 16, 8 );

        application.checkGlError( "buff data" );
        // Unbinding keeps later array-buffer calls from touching this sprite's buffer.
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );

        android.opengl.Matrix.setIdentityM( model, 0 );
        // translateM/rotateM/scaleM post-multiply, so vertices are scaled, then rotated about the
        // sprite centre, then moved: corner (0.5, 0.5) at defaults becomes (50, 50).
        android.opengl.Matrix.translateM( model, 0, posX, posY, 0 );
        android.opengl.Matrix.rotateM( model, 0, angle, 0.0f, 0.0f, 1.0f );
        android.opengl.Matrix.scaleM( model, 0, scale, scale, 1 );
    }

    /**
     * Each setter rebuilds the whole matrix, so calls may come in any order; angle is in degrees
     * about the z axis.
     */
    public void setPosition( float x, float y ) {
        posX = x; posY = y;

        android.opengl.Matrix.setIdentityM( model, 0 );
        android.opengl.Matrix.translateM( model, 0, posX, posY, 0 );
        android.opengl.Matrix.rotateM( model, 0, angle, 0.0f, 0.0f, 1.0f );
        android.opengl.Matrix.scaleM( model, 0, scale, scale, 1 );
    }

    public void setAngle( float newAngle ) {
        angle = newAngle;

        android.opengl.Matrix.setIdentityM( model, 0 );
        android.opengl.Matrix.translateM( model, 0, posX, posY, 0 );
        android.opengl.Matrix.rotateM( model, 0, angle, 0.0f, 0.0f, 1.0f );
        android.opengl.Matrix.scaleM( model, 0, scale, scale, 1 );
    }

    public void setScale( float newScale ) {
        scale = newScale;

        android.opengl.Matrix.setIdentityM( model, 0 );
        android.opengl.Matrix.translateM( model, 0, posX, posY, 0 );
        android.opengl.Matrix.rotateM( model, 0, angle, 0.0f, 0.0f, 1.0f );
        android.opengl.Matrix.scaleM( model, 0, scale, scale, 1 );
    }

    public void texture( String image ) {
        GLES20.glGenTextures( 1, textures, 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[ 0 ] );

        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT );
        // A mipmapped minification filter leaves the texture incomplete until glGenerateMipmap
        // below fills the levels.
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );

        // loadTexture returns null if the asset cannot be opened.
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, loadTexture( image ), 0 );
        GLES20.glGenerateMipmap( GLES20.GL_TEXTURE_2D );

        // glUniform1i applies to whichever program is current, so the sprite shader must be in use
        // here; unit 0 matches the glActiveTexture call in draw().
        GLES20.glUniform1i( uniform( "texture" ), 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );

        application.checkGlError( "texture" );
        textured = true;
    }

    public void draw() {
        application.spriteShader.use();

        // Both matrices are sent every frame, so changes from the setters or to application.ortho
        // show at the next draw.
        GLES20.glUniformMatrix4fv( uniform( "model" ), 1, false, model, 0 );
        GLES20.glUniformMatrix4fv( uniform( "ortho" ), 1, false, application.ortho, 0 );

        if( textured ) {
            GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[ 0 ] );
        }

        // Attribute pointers are set again on each draw because other objects, such as text,
        // rebind the array buffer and attribute state.
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, buffers[ 0 ] );

        GLES20.glEnableVertexAttribArray( attribute( "pos" ) );
        GLES20.glEnableVertexAttribArray( attribute( "tex" ) );

        GLES20.glVertexAttribPointer( attribute( "pos" ), 2, GLES20.GL_FLOAT, false, 16, 0 );
        GLES20.glVertexAttribPointer( attribute( "tex" ), 2, GLES20.GL_FLOAT, false, 16, 8 );

        // 6 vertices, drawn as two triangles.
        GLES20.glDrawArrays( GLES20.GL_TRIANGLES, 0, 6 );

        // Disabling the arrays afterward leaves no sprite attribute state enabled for the next
        // drawer.
        GLES20.glDisableVertexAttribArray( attribute( "pos" ) );
        GLES20.glDisableVertexAttribArray( attribute( "tex" ) );

        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
    }

    /**
     * Looks the name up in the sprite program on every call; GL returns -1 for a name the program
     * lacks.
     */
    private int attribute( String name ) {
        return( GLES20.glGetAttribLocation( application.spriteShader.program(), name ) );
    }

    private int uniform( String name ) {
        return( GLES20.glGetUniformLocation( application.spriteShader.program(), name ) );
    }

    /**
     * Reads from the "Textures/" asset folder and closes the stream via try-with-resources; on
     * IOException it logs the error and returns null.
     */
    private Bitmap loadTexture( String path ) {
        Bitmap bitmap = null;

        try( InputStream istr = application.assets.open( "Textures/" + path ) ) {
            bitmap = BitmapFactory.decodeStream( istr );
        }
        catch( IOException e ) {
            e.printStackTrace();
            Log.e( "sprite class", "could not load texture" );
        }

        return( bitmap );
    }

}
