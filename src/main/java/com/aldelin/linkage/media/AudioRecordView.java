/*
 * Records a voice note while the finger is held on this view: the long-click listener starts a
 * MediaRecorder that writes AAC into a timestamped .m4a file under the app's temp record
 * directory, and onTouchEvent ends it when the finger lifts or the gesture is cancelled. A
 * non-null mRecorder marks a recording in progress. finishRecording measures the length from
 * mStartTime, releases the recorder and passes the outcome through report to the listener.
 */
package com.aldelin.linkage.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.mobilelibrary.util.StorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * "Hold to record": a long press starts recording a voice note (platform MediaRecorder, AAC in an
 * .m4a file) and releasing the finger ends it; the listener gets the length, the file and an error
 * message (null when it went well). A plain tap is an ordinary click. setRecordState(false) turns
 * recording off.
 */
public class AudioRecordView extends TextView {

    public interface AudioFinishRecorderListener {
        void onAudioFinishRecorder(long time, String recordPath, String errorMsg);
    }

    private AudioFinishRecorderListener mListener;
    private boolean mRecordEnabled = true;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.record_hold);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The result tells the view whether the long press was consumed; it is true even
                // after a failed start, so no click follows the press.
                return startRecording();
            }
        });
    }

    /**
     * Only blocks new recordings; one already running still ends on release.
     */
    public void setRecordState(boolean enabled) {
        mRecordEnabled = enabled;
    }

    public void setonAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the view's own press and long-press detection keep working.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        // Both up and cancel end a running recording, so a gesture taken over by a parent still
        // stops the recorder.
        if (mRecorder != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            finishRecording();
        }
        return handled;
    }

    private boolean startRecording() {
        // A second long press during a recording is ignored.
        if (!mRecordEnabled || mRecorder != null) {
            return false;
        }
        mFile = new File(StorageUtil.getStorageDir("linkage/temp/record", getContext()),
                "record_" + System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            // MediaRecorder needs the source, format, encoder and file set in this order before
            // prepare and start, or it throws IllegalStateException.
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            // After a failed start the listener gets length 0, no path and the failure text.
            report(0, null, getContext().getString(R.string.record_failed));
            return true;
        }
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.record_release);
        return true;
    }

    private void finishRecording() {
        // elapsedRealtime is not moved by wall-clock changes: a start at 10000 and a release at
        // 13500 give 3500 ms.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        String error = null;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet
            mFile.delete();
            error = getContext().getString(R.string.record_failed);
        }
        mRecorder.release();
        mRecorder = null;
        setText(R.string.record_hold);
        report(error == null ? time : 0, error == null ? mFile.getAbsolutePath() : null, error);
    }

    private void report(long time, String path, String error) {
        if (mListener != null) {
            mListener.onAudioFinishRecorder(time, path, error);
        }
    }
}
