/*
 * Robolectric tests that drive the stage renderer the way the GL thread does: surface created,
 * then sized to 480 by 800, then frames. GLUtils.texImage2D is shadowed to record each uploaded
 * bitmap. In every test, index 0 is the sprite texture from initialize() and index 1 is the label
 * made in change(). Native graphics mode gives the bitmaps real pixels to compare. apply() pushes
 * a point through a 4x4 matrix to check the projection and sprite model matrices.
 */
package com.jallatia.cameraeffectsmixer.OpenGLES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.jallatia.cameraeffectsmixer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The stage's renderer, driven as the GL thread drives it, on the Stage that MainActivity inflates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StageTest.UploadedBitmaps.class)
public class StageTest {

    /** Keeps every bitmap uploaded as a texture, in order. */
    @Implements(GLUtils.class)
    public static class UploadedBitmaps {
        /**
         * Static, so start() clears it before each test.
         */
        static final List<Bitmap> uploaded = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Only records the bitmap; no GL texture is created.
            uploaded.add(bitmap);
        }
    }

    private GLSurfaceView.Renderer renderer;

    @Before
    public void start() {
        UploadedBitmaps.uploaded.clear();
        Robolectric.setupActivity(MainActivity.class);
        // MyRenderer is an inner class, so it is created on the Stage that registered itself in
        // cameraHW.stage during inflation.
        renderer = cameraHW.stage.new MyRenderer();
        renderer.onSurfaceCreated(null, null);
        // Portrait 480 by 800 places the sprite at (240, 400) with scale min(480, 800) / 2 = 240,
        // and gives a label size of 480 / 20 = 24.
        renderer.onSurfaceChanged(null, 480, 800);
    }

    /** Where the matrix puts the point (x, y): {x', y'}. */
    private static float[] apply(float[] matrix, float x, float y) {
        float[] out = new float[4];
        // w = 1, so the matrix's translation is applied.
        Matrix.multiplyMV(out, 0, matrix, 0, new float[] { x, y, 0, 1 }, 0);
        return new float[] { out[0], out[1] };
    }

    @Test
    public void stageDrawsAndFollowsSurfaceSize() {
        renderer.onDrawFrame(null);
        assertEquals(480, application.WIDTH);
        assertEquals(800, application.HEIGHT);
        // The projection maps y 0 to -1 and the far corner (480, 800) to (1, 1).
        assertEquals(-1, apply(application.ortho, 0, 0)[1], 1e-6);
        assertEquals(1, apply(application.ortho, 480, 800)[0], 1e-6);
        assertEquals(1, apply(application.ortho, 480, 800)[1], 1e-6);

        // The sprite is centered and half as wide as the narrow side.
        float[] model = ReflectionHelpers.getField(application.stageSprite, "model");
        // Scaled by 240 and then moved to (240, 400), the point (0.5, 0.5) becomes (360, 520).
        assertEquals(360, apply(model, 0.5f, 0.5f)[0], 1e-3);
        assertEquals(520, apply(model, 0.5f, 0.5f)[1], 1e-3);
    }

    @Test
    public void spriteScalesThenRotatesThenMoves() {
        sprite quad = application.stageSprite;
        quad.setPosition(100, 50);
        quad.setAngle(90);
        quad.setScale(20);
        float[] model = ReflectionHelpers.getField(quad, "model");
        // Scale 20 turns (0.5, 0) into (10, 0). A 90° rotation gives (0, 10), and the move adds
        // (100, 50), giving (100, 60).
        assertEquals(100, apply(model, 0.5f, 0)[0], 1e-3);
        assertEquals(60, apply(model, 0.5f, 0)[1], 1e-3);

        quad.setPosition(10, 10);
        // The array fetched earlier is read again, so setPosition rewrites it in place and keeps
        // the angle and scale: (0, 10) + (10, 10) gives y 20.
        assertEquals(20, apply(model, 0.5f, 0)[1], 1e-3);
    }

    @Test
    public void spriteTextureIsPlaceholderImage() throws Exception {
        Bitmap texture = UploadedBitmaps.uploaded.get(0);
        // texture("placeholder.png") reads from the Textures folder, and the upload matches a
        // fresh decode pixel for pixel.
        assertTrue(texture.sameAs(BitmapFactory.decodeStream(application.assets.open("Textures/placeholder.png"))));
        assertEquals(0xFF4CAF50, texture.getPixel(32, 32));
    }

    @Test
    public void spriteTextureClosesItsAsset() {
        // mNumRefs counts open asset references. If it is unchanged after loading the texture
        // again, the stream was closed.
        int references = ReflectionHelpers.getField(application.assets, "mNumRefs");
        application.stageSprite.texture("placeholder.png");
        assertEquals(references, (int) ReflectionHelpers.getField(application.assets, "mNumRefs"));
    }

    @Test
    public void labelIsWhiteOutlinedBlackOnTransparentAndCentered() {
        // The label bitmap is as wide as the surface (480) and label-size high (480 / 20 = 24).
        Bitmap label = UploadedBitmaps.uploaded.get(1);
        assertEquals(480, label.getWidth());
        assertEquals(24, label.getHeight());

        int white = 0, black = 0, left = label.getWidth(), right = 0;
        for (int y = 0; y < label.getHeight(); y++) {
            for (int x = 0; x < label.getWidth(); x++) {
                int pixel = label.getPixel(x, y);
                if (pixel == Color.WHITE) white++;
                if (pixel == Color.BLACK) black++;
                if (Color.alpha(pixel) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(white > 0);
        assertTrue(black > 0);
        assertEquals(Color.TRANSPARENT, label.getPixel(0, 0));
        // The leftmost and rightmost non-transparent columns sum to about the width, so the text
        // is centered. For example, 100 + 380 = 480, within 4 pixels.
        assertEquals(label.getWidth(), left + right, 4);
    }

    @Test
    public void labelIsMadeOncePerContext() {
        // A resize on the same context keeps the existing label, so only the two first uploads
        // exist.
        renderer.onSurfaceChanged(null, 800, 480);
        assertEquals(2, UploadedBitmaps.uploaded.size());

        // A new context runs initialize() again, which uploads the sprite (3) and clears the
        // label. change() then makes a label 800 wide (4).
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        assertEquals(4, UploadedBitmaps.uploaded.size());
        assertEquals(800, UploadedBitmaps.uploaded.get(3).getWidth());
    }
}
