/*
 * Robolectric tests of the saved-recording list screen, fed by the real recorder screen, so the
 * files and recorddata.txt are made the way users make them. Setup records two takes by idling the
 * main looper for their lengths, then collects the names in saved order. Helpers read the
 * activity's player by reflection and the adapter's check flags directly, register media info so
 * ShadowMediaPlayer can open the files, and confirm dialogs. The tests cover playback with pause,
 * seek and end, release of earlier players, a failed open, the selection mode with delete, rename
 * and share, and leaving the screen.
 */
package com.galnovik.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    private final File storage = Environment.getExternalStorageDirectory();

    private ExampleActivity activity;
    private ListView list;
    private List<String> names = new ArrayList<String>();

    /** Two recordings made on the main screen, of 125 and 3 seconds. */
    @Before
    public void recordTwoAndOpenTheList() throws Exception {
        SoundRecorder recorder = Robolectric.setupActivity(SoundRecorder.class);
        for (int seconds : new int[] {125, 3}) {
            // Names are stamped to the millisecond, so a real two-millisecond pause keeps the
            // second take's name from matching the first.
            Thread.sleep(2);
            recorder.findViewById(R.id.recordButton).performClick();
            // Recorder measures this advance of the looper clock as the sample length, which gives
            // the 0:02:05 and 0:00:03 rows below.
            ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
            recorder.findViewById(R.id.finishButton).performClick();
        }
        // names follows the saved file order, which is the order the rows are listed in.
        for (RecordItem item : saved()) {
            names.add(item.getName());
        }
        activity = Robolectric.setupActivity(ExampleActivity.class);
        list = (ListView) activity.findViewById(R.id.list);
    }

    private List<RecordItem> saved() {
        List<RecordItem> items = new RecordAdapter().getJsonString(
                ExampleActivity.readFileSdcard(storage + "/recorddata.txt"));
        return items == null ? new ArrayList<RecordItem>() : items;
    }

    private File file(String name) {
        return new File(storage, "sound_cache/" + name + ".amr");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tap(int position) {
        // Passes no row view and uses the position as the id.
        list.performItemClick(null, position, position);
    }

    private void longPress(int position) {
        // Calls the long-click listener directly, again with the position as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(activity, "mPlayer");
    }

    private boolean checked(int position) {
        return ((RecorderListAdapter) list.getAdapter()).isCheck.get(position);
    }

    private AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the confirm button posted, so the asserts see the file and list changes.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Declares each recording to the media player as five minutes long. */
    private void declareMedia() {
        for (String name : names) {
            // An unregistered file fails to open, which the failed-open test relies on for the
            // second recording.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(name).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(300000, 0));
        }
    }

    @Test
    public void listsEachSavedRecording() {
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(names.get(0), text(row, R.id.text));
        // 125 seconds shows as 0 hours, 2 minutes and 5 seconds.
        assertEquals("0:02:05", text(row, R.id.recorderlength));
        assertEquals(saved().get(0).getCreatetime(), text(row, R.id.createtime));
        assertEquals("0:00:03", text(list.getAdapter().getView(1, null, list), R.id.recorderlength));
    }

    @Test
    public void withNoSavedFileTheListIsEmpty() {
        // Removes the file that setup wrote, so the new activity has nothing to read.
        assertTrue(new File(storage, "recorddata.txt").delete());
        ExampleActivity empty = Robolectric.setupActivity(ExampleActivity.class);
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aTapPlaysTheRecordingWithPauseResumeAndSeek() {
        declareMedia();
        tap(1);
        assertTrue(player().isPlaying());
        assertEquals(DataSource.toDataSource(file(names.get(1)).getAbsolutePath()),
                shadowOf(player()).getDataSource());
        assertEquals(View.VISIBLE, view(R.id.play_seek_bar_layout).getVisibility());

        // 75.5 seconds into the 300 second file: the bar, read in hundredths of a percent, shows
        // 25 percent, the start label shows 1:15 played and the total label shows 3:45 left, that
        // is 300 minus 75.
        ShadowLooper.idleMainLooper(75500, TimeUnit.MILLISECONDS);
        SeekBar bar = (SeekBar) view(R.id.play_seek_bar);
        assertEquals(25, bar.getProgress() / 100);
        assertEquals("01:15", ((TextView) view(R.id.starttime)).getText().toString());
        assertEquals("03:45", ((TextView) view(R.id.totaltime)).getText().toString());

        MediaPlayer playing = player();
        // Pause keeps the same player and shows the play button; play then resumes that player
        // instead of making a new one.
        view(R.id.newpause).performClick();
        assertFalse(playing.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.newplay).getVisibility());
        view(R.id.newplay).performClick();
        assertSame(playing, player());
        assertTrue(playing.isPlaying());

        // 7500 of 10000 is 75 percent, so the seek lands at 225 of 300 seconds; one second later
        // the bar still reads 75, since a second is a third of a percent.
        bar.setProgress(7500);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(225, playing.getCurrentPosition() / 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(75, bar.getProgress() / 100);

        // 80 more seconds runs past the end of the file, and on completion the seek bar area is
        // hidden.
        ShadowLooper.idleMainLooper(80, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.play_seek_bar_layout).getVisibility());
    }

    /**
     * The first idle runs what is already queued, so only updates within the given span count;
     * each update is assumed to log two lines under the Recorder tag.
     */
    private int seekBarUpdates(int seconds) {
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return ShadowLog.getLogsForTag("Recorder").size() / 2;
    }

    @Test
    public void eachPlayReleasesTheLastPlayerAndKeepsOneSeekBarUpdate() {
        declareMedia();
        tap(0);
        MediaPlayer first = player();
        tap(1);
        tap(0);
        // Each new tap released the earlier player, and only one update loop is left queued.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(1, seekBarUpdates(1));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, seekBarUpdates(2));
    }

    @Test
    public void aRecordingThatCannotBeOpenedLeavesNothingToCrashOn() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(names.get(0)).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(300000, 0));
        tap(0);
        tap(1);
        assertEquals(null, player());
        // Only the first recording is registered, so the second fails to open: no player is left,
        // no update loop runs, and pause, play and seek then change nothing.
        assertEquals(0, seekBarUpdates(2));
        view(R.id.newpause).performClick();
        view(R.id.newplay).performClick();
        SeekBar bar = (SeekBar) view(R.id.play_seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(null, player());
    }

    @Test
    public void aTapOnAnotherRecordingPlaysThatOneInsteadOfResuming() {
        declareMedia();
        tap(0);
        MediaPlayer first = player();
        view(R.id.newpause).performClick();
        tap(1);
        assertNotSame(first, player());
        assertEquals(DataSource.toDataSource(file(names.get(1)).getAbsolutePath()),
                shadowOf(player()).getDataSource());
    }

    @Test
    public void selectionChecksRowsAndEnablesItsButtons() {
        // A long press enters selection mode with that row checked; rename and share need exactly
        // one checked row and delete needs at least one.
        longPress(0);
        assertEquals(View.VISIBLE, view(R.id.relative2).getVisibility());
        assertTrue(checked(0));
        assertTrue(view(R.id.rename).isEnabled() && view(R.id.share).isEnabled() && view(R.id.delete).isEnabled());

        tap(1);
        assertTrue(checked(1));
        assertFalse(view(R.id.rename).isEnabled() || view(R.id.share).isEnabled());
        assertTrue(view(R.id.delete).isEnabled());
        tap(0);
        assertFalse(checked(0));
        assertTrue(view(R.id.rename).isEnabled() && view(R.id.share).isEnabled());
        tap(1);
        assertFalse(view(R.id.rename).isEnabled() || view(R.id.share).isEnabled() || view(R.id.delete).isEnabled());

        // The all button toggles, first checking every row and then clearing them all.
        view(R.id.all).performClick();
        assertTrue(checked(0) && checked(1));
        assertFalse(view(R.id.rename).isEnabled());
        view(R.id.all).performClick();
        assertFalse(checked(0) || checked(1));

        view(R.id.cancel).performClick();
        assertEquals(View.GONE, view(R.id.relative2).getVisibility());
        assertTrue(((RecorderListAdapter) list.getAdapter()).getFlag());
    }

    @Test
    public void aLongPressWhilePlayingSelectsNothing() {
        declareMedia();
        tap(0);
        longPress(1);
        // While something plays, a long press neither opens the selection bar nor checks the row.
        assertEquals(View.GONE, view(R.id.relative2).getVisibility());
        assertFalse(checked(1));
    }

    @Test
    public void deleteRemovesTheCheckedFilesAndEntries() {
        longPress(0);
        view(R.id.delete).performClick();
        // Only the checked recording's file and entry are removed; the other recording keeps both.
        confirm();
        assertFalse(file(names.get(0)).exists());
        assertTrue(file(names.get(1)).exists());
        assertEquals(1, saved().size());
        assertEquals(names.get(1), saved().get(0).getName());
        assertEquals(1, list.getAdapter().getCount());
    }

    private void rename(String name) {
        view(R.id.rename).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        confirm();
    }

    @Test
    public void renameRefusesBadNamesAndRenamesFileAndEntry() {
        longPress(0);
        // An empty name, an existing name and a 23 character name are each refused with a toast
        // and leave the file and the entry unchanged; the 22 character name below is accepted.
        String[][] refused = {
            {"", activity.getString(R.string.namenone)},
            {names.get(1), activity.getString(R.string.nameexist)},
            {"abcdefghijklmnopqrstuvw", activity.getString(R.string.nametoolong)},
        };
        for (String[] attempt : refused) {
            rename(attempt[0]);
            assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
            assertTrue(file(names.get(0)).exists());
            assertEquals(names.get(0), saved().get(0).getName());
        }

        // An accepted rename moves the .amr file and updates both the saved entry and the adapter
        // row.
        rename("abcdefghijklmnopqrstuv");
        assertFalse(file(names.get(0)).exists());
        assertTrue(file("abcdefghijklmnopqrstuv").exists());
        assertEquals("abcdefghijklmnopqrstuv", saved().get(0).getName());
        assertEquals("abcdefghijklmnopqrstuv", ((RecorderListAdapter) list.getAdapter()).getName(0));
    }

    @Test
    public void shareSendsTheRecordingFile() {
        longPress(1);
        view(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(file(names.get(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theReturnAreaAndTheBackKeyStopPlaybackAndGoBack() {
        declareMedia();
        tap(0);
        // The return area stops playback and starts the recorder screen with the clear-top flag as
        // its only flag.
        view(R.id.returnlayout).performClick();
        assertFalse(player().isPlaying());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundRecorder.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        tap(1);
        // The back key also stops playback and finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(player().isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCallPausesPlayback() {
        declareMedia();
        tap(0);
        // A ringing call state pauses playback and shows the play button, with no looper idle in
        // between.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, view(R.id.newplay).getVisibility());
    }
}
