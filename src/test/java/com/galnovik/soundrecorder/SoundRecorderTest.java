/*
 * Exercises the recorder activity through its buttons under Robolectric, advancing the main looper
 * clock by the recording length. Results are read back from the record list file on external
 * storage, from the preferences list, from the shadow of the MediaRecorder held inside the
 * activity's mRecorder object, and from started intents. The two error tests share a helper that
 * checks the dialog message, dismisses it and confirms the buttons are back to their starting
 * state.
 */
package com.galnovik.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundRecorderTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts from a freshly
     * set-up activity.
     */
    private final SoundRecorder activity = Robolectric.setupActivity(SoundRecorder.class);

    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    /**
     * Parses the JSON list stored in recorddata.txt on external storage with the app's own reader
     * and adapter, so tests check what was written to disk rather than in-memory state.
     */
    private List<RecordItem> saved() {
        return new RecordAdapter().getJsonString(ExampleActivity.readFileSdcard(
                Environment.getExternalStorageDirectory() + "/recorddata.txt"));
    }

    @Test
    public void startsWithRecordListAndAboutEnabled() {
        assertTrue(button(R.id.recordButton).isEnabled());
        assertTrue(button(R.id.listButton).isEnabled());
        assertTrue(button(R.id.geak_button).isEnabled());
        assertFalse(button(R.id.finishButton).isEnabled());
    }

    @Test
    public void recordsIntoTheCacheFolderAndShowsTheTime() {
        button(R.id.recordButton).performClick();
        // 75 seconds of looper time; the label shows minutes and seconds, so 75 seconds reads as
        // 01:15.
        ShadowLooper.idleMainLooper(75, TimeUnit.SECONDS);

        assertFalse(button(R.id.recordButton).isEnabled());
        assertTrue(button(R.id.finishButton).isEnabled());
        assertEquals("01:15", ((TextView) activity.findViewById(R.id.time_calculator)).getText().toString());
        // The activity's mRecorder object keeps the platform MediaRecorder in its own mRecorder
        // field; the shadow exposes the output path and format it was given.
        MediaRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "mRecorder"), "mRecorder");
        String path = ((ShadowMediaRecorder) shadowOf(recorder)).getOutputPath();
        File file = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "sound_cache"), file.getParentFile());
        // The file must already exist in sound_cache while recording is still running.
        assertTrue(file.exists());
        assertTrue(file.getName().matches("Rec_\\d{6}_\\d{6}_\\d{3}\\.amr"));
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, ((ShadowMediaRecorder) shadowOf(recorder)).getOutputFormat());
    }

    @Test
    public void finishSavesEachRecordingToTheList() {
        // 3 and 125 seconds: lengths are saved as plain whole seconds, so 125 is stored as "125"
        // rather than 02:05, and items appear in recording order.
        for (int seconds : new int[] {3, 125}) {
            button(R.id.recordButton).performClick();
            ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
            button(R.id.finishButton).performClick();
        }

        List<RecordItem> items = saved();
        assertEquals(2, items.size());
        assertEquals("3", items.get(0).getLength());
        assertEquals("125", items.get(1).getLength());
        assertTrue(items.get(0).getCreatetime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Two recordings made in one test must still get different names, and the second name plus
        // .amr must exist in sound_cache.
        assertFalse(items.get(0).getName().equals(items.get(1).getName()));
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "sound_cache/" + items.get(1).getName() + ".amr").exists());
        // The preferences list must hold the same two recordings as the file.
        assertEquals(2, PreferenceConfig.getRecorders2(activity).size());
        assertTrue(button(R.id.recordButton).isEnabled());
        assertFalse(button(R.id.finishButton).isEnabled());
    }

    @Test
    public void listAndAboutOpenTheirScreens() {
        button(R.id.listButton).performClick();
        assertEquals(ExampleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        button(R.id.geak_button).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shared end of the error tests: the dialog shows the given string resource, its positive
     * button closes it once the looper runs, and the activity is left with record enabled and
     * finish disabled.
     */
    private void assertErrorShown(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(button(R.id.recordButton).isEnabled());
        assertFalse(button(R.id.finishButton).isEnabled());
    }

    @Test
    public void aFileThatCannotBeMadeShowsTheStorageError() throws Exception {
        // A plain file named sound_cache takes the folder's path, so the folder cannot be created
        // and starting a recording must report the storage error.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sound_cache").createNewFile());
        button(R.id.recordButton).performClick();
        assertErrorShown(R.string.error_sdcard_access);
    }

    @Test
    public void aMediaRecorderErrorShowsTheInternalError() {
        button(R.id.recordButton).performClick();
        // Calls the error listener that the activity registered on the recorder directly, as if
        // the recorder had failed during recording.
        MediaRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "mRecorder"), "mRecorder");
        ((ShadowMediaRecorder) shadowOf(recorder)).getErrorListener()
                .onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertErrorShown(R.string.error_app_internal);
    }
}
