/*
 * Wraps one MediaRecorder and one MediaPlayer behind three states: idle, recording and playing.
 * Each start calls stop first, so at most one of the two is held at a time, and stop always ends
 * in the idle state. A failure in setup or a framework error callback releases the object, reports
 * through setError and leaves the state idle. The listener hears a state change only when the
 * state really changes. Times come from SystemClock.elapsedRealtime, so changes to the wall clock
 * do not alter lengths.
 */
package com.galnovik.soundrecorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone as AMR into a given file, and plays a file back. Each state change
 * and error goes to the listener; after an error the recorder is idle again.
 */
public class Recorder implements MediaRecorder.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    public static final int PLAYING_STATE = 2;

    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;

    public interface OnStateChangedListener {
        public void onStateChanged(int state);

        public void onError(int error);
    }

    private OnStateChangedListener mOnStateChangedListener = null;
    private int mState = IDLE_STATE;
    private long mSampleStart = 0;
    private int mSampleLength = 0;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    public Recorder(Context context) {
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public int state() {
        return mState;
    }

    /** Whole seconds since recording started. */
    public int progress() {
        // Integer division truncates, so 1999 ms reads as 1 second; outside recording the result
        // is 0.
        return mState == RECORDING_STATE
                ? (int) ((SystemClock.elapsedRealtime() - mSampleStart) / 1000) : 0;
    }

    /** The length of the last recording in whole seconds. */
    public int sampleLength() {
        return mSampleLength;
    }

    /** The recorder's current level, 0 to 32767. */
    public int getMaxAmplitude() {
        // The state check keeps this from touching mRecorder while it is null.
        return mState == RECORDING_STATE ? mRecorder.getMaxAmplitude() : 0;
    }

    public void startRecording(File file) {
        // Releases any player or earlier recorder, and a running recording gets its mSampleLength
        // set here.
        stop();
        try {
            // An existing file makes createNewFile return false without throwing, so the file is
            // reused; the canWrite check catches a file that cannot be written.
            file.createNewFile();
        } catch (IOException e) {
            setError(SDCARD_ACCESS_ERROR);
            return;
        }
        if (!file.canWrite()) {
            setError(SDCARD_ACCESS_ERROR);
            return;
        }
        mRecorder = new MediaRecorder();
        mRecorder.setOnErrorListener(this);
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            setError(INTERNAL_ERROR);
            return;
        }
        // The start time is taken only after start succeeds, so progress and sampleLength count
        // from the real start.
        mSampleStart = SystemClock.elapsedRealtime();
        setState(RECORDING_STATE);
    }

    public void startPlayback(float fraction, File file) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(file.getAbsolutePath());
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.prepare();
            // Example: fraction 0.25 on a 300000 ms file seeks to 75000 ms before playing.
            mPlayer.seekTo((int) (fraction * mPlayer.getDuration()));
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            mPlayer.release();
            mPlayer = null;
            setError(INTERNAL_ERROR);
            return;
        }
        setState(PLAYING_STATE);
    }

    /** The fraction of the file played, 0 when nothing plays. */
    public float playProgress() {
        // A duration of zero or below has no usable ratio, so 0 is returned rather than dividing
        // by it.
        if (mPlayer == null || mPlayer.getDuration() <= 0) {
            return 0;
        }
        return ((float) mPlayer.getCurrentPosition()) / mPlayer.getDuration();
    }

    /** Ends recording or playback. */
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no valid audio was recorded; the file is kept as it is
            }
            mRecorder.release();
            mRecorder = null;
            // The length is set only when a recorder existed, so stopping playback keeps the last
            // recording's length.
            mSampleLength = (int) ((SystemClock.elapsedRealtime() - mSampleStart) / 1000);
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        setState(IDLE_STATE);
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        stop();
        setError(INTERNAL_ERROR);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        setError(INTERNAL_ERROR);
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    private void setState(int state) {
        // A repeated state is dropped, so calling stop while idle does not notify the listener
        // again.
        if (state == mState) {
            return;
        }
        mState = state;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    private void setError(int error) {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onError(error);
        }
    }
}
