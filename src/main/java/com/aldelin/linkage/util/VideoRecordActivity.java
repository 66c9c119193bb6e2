package com.aldelin.linkage.util;

import android.app.Activity;

/**
 * The video recorder that AddClueActivity's video button would start (extra "videoPath"). The
 * button is kept hidden by that screen, so this screen is registered and does nothing more.
 */
public class VideoRecordActivity extends Activity {
}
