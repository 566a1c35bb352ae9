/*
 * Lists the recording files found in a fixed directory on external storage and plays one when its
 * row is tapped. getRecordFiles fills the list before the adapter wraps it, and a tapped row's
 * text is joined back onto the same directory to rebuild the file path. Playback runs on this
 * screen's own Recorder, whose state and error callbacks are overridden to do nothing. The list is
 * built once in onCreate and not refreshed while the screen stays open.
 */
package com.galnovik.soundrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListActivity extends SoundRecorder {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    
    public static final String SAMPLE_DEFAULT_DIR = "/sound_recorder";
    private File playFile;
    private ArrayList<String> recordFiles;
    private ImageButton returnButton; 
    private Recorder mListRecorder;
    private LinearLayout mSeekBarLayout;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.list);
        
        mListRecorder = new Recorder(this);
        mListRecorder.setOnStateChangedListener(this);
        
        returnButton = (ImageButton)findViewById(R.id.returnButton);
        listView = (ListView)findViewById(R.id.listView);
        mSeekBarLayout = (LinearLayout)findViewById(R.id.play_seek_bar_layout);
        // Must run before the adapter is created, because the adapter wraps recordFiles as it
        // stands.
        getRecordFiles();
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,recordFiles);
        listView.setAdapter(adapter);
                
        returnButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Starts a fresh SoundRecorder screen without finishing this one.
                intent.setClass(ListActivity.this, SoundRecorder.class);
                startActivity(intent);
            }
        });
    
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from simple_list_item_1, whose view is a TextView holding the file
                // name; for a row "a.mp3" the path becomes the external storage root plus
                // /sound_recorder/a.mp3.
                playFile = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
    			 		+ SAMPLE_DEFAULT_DIR).getAbsoluteFile() + File.separator
    			 		+ ((TextView)view).getText().toString());
                mSeekBarLayout.setVisibility(View.VISIBLE);
                mListRecorder.startPlayback(mListRecorder.playProgress(), playFile);
            }
        });
        
    }
    
    // Collects the names of .mp3, .amr and .mp4 files in the recording directory
    private void getRecordFiles() {
        recordFiles = new ArrayList<String>(); 
         File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                 + SAMPLE_DEFAULT_DIR).listFiles();
         // listFiles returns null when the directory is missing or unreadable, which leaves the
         // list empty.
         if(files != null){ 
             for (int i = 0; i < files.length; i++) {
                 if( files[i].getName().indexOf(".") >= 0 ){
                     // The extension starts at the first dot: "take.mp3" gives ".mp3" and is kept,
                     // but "take.1.mp3" gives ".1.mp3" and is skipped. Names without a dot are
                     // skipped, and case is ignored.
                     String fileS = files[i].getName().substring(files[i].getName().indexOf(".")); 
                     if(fileS.toLowerCase().equals(".mp3") || fileS.toLowerCase().equals(".amr") || fileS.toLowerCase().equals(".mp4") ){
                         recordFiles.add(files[i].getName());
                     }
                  }
              }
         }
    }

    /** Stops this list's playback when the screen closes. */
    @Override
    protected void onDestroy() {
        mListRecorder.stop();
        super.onDestroy();
    }

    /**
     * Empty overrides: errors and state changes from mListRecorder, and clicks routed here, cause
     * no UI change on this screen.
     */
    @Override
    public void onError(int error) {
        
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
    }
}
