/*
 * Checks that the spectrum view's drawing thread emits frames under Robolectric, using a holder
 * whose lockCanvas returns a real bitmap canvas and counting log entries as frames. The idle tag
 * must gain an entry after the surface is created and after each finish, and the animated tag
 * after each record click. A destroy-and-create cycle must bring idle drawing back, and a final
 * destroy must let the drawing thread end within five seconds.
 */
package com.galnovik.soundrecorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordSpectrumViewTest {

    /** Waits until more than count frames were logged under tag ("rect2" idle, "rect" animated). */
    private static int awaitFrame(String tag, int count) throws InterruptedException {
        // Polls at most 250 times at 20 ms, about five seconds, so a stalled drawing thread fails
        // the assertion instead of hanging the run.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag(tag).size() <= count; i++) {
            Thread.sleep(20);
        }
        int frames = ShadowLog.getLogsForTag(tag).size();
        assertTrue("no new " + tag + " frame", frames > count);
        return frames;
    }

    @Test
    public void animatesWhileRecordingAndDrawsAgainOnANewSurface() throws Exception {
        SoundRecorder activity = Robolectric.setupActivity(SoundRecorder.class);
        RecordSpectrumView view = (RecordSpectrumView) activity.findViewById(R.id.spectrum);
        // Robolectric's holder gives no canvas and calls no callbacks: this one gives a canvas.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888));
            }
        };
        // The view reads its holder from this field, so injecting it here is what makes lockCanvas
        // return the bitmap canvas; surfaceCreated is then called by hand.
        ReflectionHelpers.setField(view, "mSurfaceHolder", holder);

        view.surfaceCreated(holder);
        int idle = awaitFrame("rect2", 0);
        int animated = 0;
        // Two rounds show that animation starts again after a finish, not only the first time.
        for (int recording = 0; recording < 2; recording++) {
            activity.findViewById(R.id.recordButton).performClick();
            animated = awaitFrame("rect", animated);
            activity.findViewById(R.id.finishButton).performClick();
            idle = awaitFrame("rect2", idle);
        }

        view.surfaceDestroyed(holder);
        view.surfaceCreated(holder);
        awaitFrame("rect2", idle);
        // Read after the surface was recreated, this is the thread the final surfaceDestroyed is
        // expected to stop; join waits at most five seconds.
        Thread drawing = ReflectionHelpers.getField(view, "mThread");
        view.surfaceDestroyed(holder);
        drawing.join(5000);
        assertFalse(drawing.isAlive());
    }
}
