/*
 * Produces a picture of the started game as it would appear on screen, with the activity's
 * widgets. The game frame is painted first, at the grill view's place in a window-sized bitmap,
 * and then the window's view tree is drawn over it.
 */
package com.cynofen.android.grillsimulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/* Starts the game on Robolectric, as the phone would, and writes the screen to target/grillsimulator.png */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGrillSimulator {
    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        GrillSimulator activity = Robolectric.buildActivity(GrillSimulator.class).setup().get();
        GrillView grill = activity.findViewById(R.id.lunar);
        // Starts the draw loop by hand, as the system does when the surface appears;
        // surfaceDestroyed at the end stops the loop and joins it.
        grill.surfaceCreated(grill.getHolder());
        grill.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

        /* the game's surface shows through the window where the game view sits */
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        int[] at = new int[2];
        // The game frame goes in window coordinates at the view's position, clipped to the view's
        // size.
        grill.getLocationInWindow(at);
        canvas.save();
        canvas.translate(at[0], at[1]);
        canvas.clipRect(0, 0, grill.getWidth(), grill.getHeight());
        grill.getThread().doDraw(canvas);
        canvas.restore();
        // With its background in place, the window's draw would paint over the game frame
        // underneath.
        activity.getWindow().setBackgroundDrawable(null);
        window.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/grillsimulator.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        grill.surfaceDestroyed(grill.getHolder());
    }
}
