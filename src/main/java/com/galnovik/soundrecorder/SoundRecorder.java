/*
 * Main recording screen. The record button names a new file from the current time and starts
 * Recorder on it. The finish button stops it and appends an entry with the measured length to the
 * JSON list in recorddata.txt and to the name set in preferences. Recorder reports each state
 * change through onStateChanged, which toggles the buttons and starts or stops a once-per-second
 * loop that updates the elapsed time and the level line.
 */
package com.galnovik.soundrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The main screen: records a new sound into the cache folder and saves it to the list that
 * ExampleActivity shows.
 */
public class SoundRecorder extends Activity implements View.OnClickListener,
        Recorder.OnStateChangedListener {

    /**
     * Divisor for the recorder level, which runs from 0 to 32767, so a full level maps to just
     * under half the line view's height.
     */
    private static final int MAX_AMPLITUDE = 32768;

    private Recorder mRecorder;
    private Button mRecordButton;
    private Button mFinishButton;
    private TextView mTimerView;
    private RecordSpectrumView mSpectrumView;
    private MyView mLineView;
    private String mTimerFormat;
    private String mRecordName;
    private String mCreateTime;
    private final Handler mHandler = new Handler();

    private final Runnable mUpdateTimer = new Runnable() {
        @Override
        public void run() {
            int seconds = mRecorder.progress();
            // Example: 125 seconds passes 2 and 5 to the timer format.
            mTimerView.setText(String.format(mTimerFormat, seconds / 60, seconds % 60));
            // Multiplying before dividing keeps precision in int math: level 16384 on a 200 pixel
            // view gives 16384 * 100 / 32768 = 50.
            mLineView.setNum(mRecorder.getMaxAmplitude() * (mLineView.getHeight() / 2) / MAX_AMPLITUDE);
            // Reposts itself every second until updateUi removes it once recording ends.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);

        mRecorder = new Recorder(this);
        mRecorder.setOnStateChangedListener(this);
        mTimerFormat = getString(R.string.timer_format);

        mRecordButton = (Button) findViewById(R.id.recordButton);
        mFinishButton = (Button) findViewById(R.id.finishButton);
        mTimerView = (TextView) findViewById(R.id.time_calculator);
        mSpectrumView = (RecordSpectrumView) findViewById(R.id.spectrum);
        mLineView = (MyView) findViewById(R.id.line);
        mRecordButton.setOnClickListener(this);
        mFinishButton.setOnClickListener(this);
        findViewById(R.id.listButton).setOnClickListener(this);
        findViewById(R.id.geak_button).setOnClickListener(this);
        updateUi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recordButton:
            startRecording();
            break;
        case R.id.finishButton:
            // Stopping first fixes sampleLength before saveRecord reads it, and the resulting
            // state change disables the finish button.
            mRecorder.stop();
            saveRecord();
            break;
        case R.id.listButton:
            startActivity(new Intent(this, ExampleActivity.class));
            break;
        case R.id.geak_button:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        }
    }

    private void startRecording() {
        Date now = new Date();
        // Down to the millisecond, so each name is unique and 21 characters long.
        mRecordName = getString(R.string.default_record_name,
                new SimpleDateFormat("yyMMdd_HHmmss_SSS").format(now));
        // Uses the same Date as the name, so the name and the time agree; precision is to the
        // minute.
        mCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + ExampleActivity.SAMPLE_CACHE_DIR);
        // If the folder cannot be made, createNewFile in Recorder fails and the storage error
        // dialog is shown.
        dir.mkdirs();
        mRecorder.startRecording(new File(dir, mRecordName + ".amr"));
    }

    /** Adds the finished recording to recorddata.txt, the list that ExampleActivity reads. */
    private void saveRecord() {
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/recorddata.txt";
        RecordAdapter recordAdapter = new RecordAdapter();
        List<RecordItem> items = recordAdapter.getJsonString(ExampleActivity.readFileSdcard(fileName));
        // When the read yields no list, a new one is started, so the first save writes a one-entry
        // list.
        if (items == null) {
            items = new ArrayList<RecordItem>();
        }
        // The name and time were fixed in startRecording, and the length by the stop just before.
        items.add(new RecordItem(mRecordName, String.valueOf(mRecorder.sampleLength()), mCreateTime));
        ExampleActivity.writeFileSdcard(fileName, recordAdapter.setJsonString(items));
        PreferenceConfig.addRecorder(this, mRecordName);
    }

    private void updateUi() {
        boolean recording = mRecorder.state() == Recorder.RECORDING_STATE;
        mRecordButton.setEnabled(!recording);
        mFinishButton.setEnabled(recording);
        // Removing first keeps at most one timer loop queued, even when updateUi runs twice.
        mHandler.removeCallbacks(mUpdateTimer);
        if (recording) {
            mSpectrumView.setTrue();
            mHandler.post(mUpdateTimer);
        } else {
            mSpectrumView.setIsRun();
        }
    }

    @Override
    public void onStateChanged(int state) {
        updateUi();
    }

    @Override
    public void onError(int error) {
        // Only the storage failure has its own message; every other code shows the internal error
        // text.
        new AlertDialog.Builder(this)
                .setMessage(error == Recorder.SDCARD_ACCESS_ERROR
                        ? R.string.error_sdcard_access : R.string.error_app_internal)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
