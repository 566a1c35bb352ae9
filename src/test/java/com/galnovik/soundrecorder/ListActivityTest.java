/*
 * Robolectric tests of the folder browser that lists the sound files in sound_recorder on external
 * storage. launch finds the activity among the app's launcher entries, so a test fails if that
 * entry is gone, and builds the activity with the resolved intent. The tests check which names are
 * listed, the case with no folder, playback through the activity's Recorder field, and the return
 * button.
 */
package com.galnovik.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    /**
     * Each test expects this folder not to exist yet, as the assertTrue around mkdirs shows.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "sound_recorder");

    /** Starts ListActivity through its launcher entry. */
    private ActivityController<ListActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            // Only the entry whose class is ListActivity counts; any other launcher activity of
            // the app is skipped.
            if (info.activityInfo.name.equals(ListActivity.class.getName())) {
                // The intent carries the resolved component, so the activity gets the same intent
                // a launcher would send.
                return Robolectric.buildActivity(ListActivity.class,
                        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
                        .setup();
            }
        }
        throw new AssertionError("ListActivity has no launcher entry");
    }

    private static List<String> rows(ListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void listsTheSoundFilesOfTheFolder() throws Exception {
        assertTrue(folder.mkdirs());
        // Of these six files, only a.mp3, b.AMR and c.mp4 are listed: the case of the extension is
        // ignored, a.b.mp3 with two dots is left out, and the text file and the file without an
        // extension are skipped.
        for (String name : new String[] {"a.mp3", "b.AMR", "c.mp4", "a.b.mp3", "notes.txt", "noext"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        // Compared as sets, so the listing order is not part of the check.
        assertEquals(new HashSet<String>(Arrays.asList("a.mp3", "b.AMR", "c.mp4")),
                new HashSet<String>(rows(launch().get())));
    }

    @Test
    public void withNoFolderTheListIsEmpty() {
        assertEquals(0, rows(launch().get()).size());
    }

    @Test
    public void aTapPlaysTheFile() throws Exception {
        assertTrue(folder.mkdirs());
        File file = new File(folder, "a.amr");
        assertTrue(file.createNewFile());
        // Registering 5000 ms of media lets ShadowMediaPlayer open the empty file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<ListActivity> controller = launch();
        ListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.listView);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // mListRecorder is read by reflection so its state can be checked directly.
        Recorder recorder = ReflectionHelpers.getField(activity, "mListRecorder");
        assertEquals(Recorder.PLAYING_STATE, recorder.state());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_seek_bar_layout).getVisibility());
        controller.destroy();
        // Destroying the activity leaves its recorder idle again.
        assertEquals(Recorder.IDLE_STATE, recorder.state());
    }

    @Test
    public void theReturnButtonOpensTheRecorder() {
        ListActivity activity = launch().get();
        activity.findViewById(R.id.returnButton).performClick();
        assertEquals(SoundRecorder.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
