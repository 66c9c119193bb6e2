/*
 * Composes and publishes a clue: trimmed text content, a required resolved location, an optional
 * theme, photo and video attachments in a grid capped at MAX_ATTACH cells, and at most one audio
 * recording. onCreate restores saved state, builds the theme and attachment grids, and starts a
 * one-fix location client. Its result goes through ChooseLocationActivity.findArea into the same
 * handler that a manual location choice uses, which sets the address, department and theme list.
 * Publishing validates the input, then either uploads at once or first converts the attachments on
 * a background thread. The volatile mRequestTime stamp is shared by those paths and the loading
 * dialog's cancel listener, so stale or cancelled work is dropped. A Handler loop started in
 * onResume and removed in onPause refreshes the audio playback progress.
 */
package com.aldelin.linkage.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Analytics;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ClueAddedEvent;
import com.aldelin.linkage.event.RefreshEvent;
import com.aldelin.linkage.media.AudioPlayer;
import com.aldelin.linkage.media.AudioRecordView;
import com.aldelin.linkage.util.VideoRecordActivity;
import com.aldelin.linkage.util.CoordinateUtil;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.KeyboardUtil;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.Logger;
import com.aldelin.linkage.util.TextUtil;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.util.StorageUtil;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import com.aldelin.photopicker.Photo;
import com.aldelin.photopicker.PhotoGridActivity;
import com.aldelin.photopicker.PhotoPreviewActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is itself the text watcher, click listener and audio player listener, so the same
 * instance is passed to the content field, the clickable views and AudioPlayer.play.
 */
public class AddClueActivity extends ActionBarActivity
        implements MediaPlayer.OnCompletionListener, TextWatcher, View.OnClickListener, AudioPlayer.AudioPlayerListener {

    /**
     * Key for the theme list in saved instance state; it is public while the other keys are
     * private.
     */
    public static final String KEY_THEME_LIST = "theme_list";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; it caps a single recording file in initRecordView and the
     * summed attachment sizes in upload.
     */
    private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024;         // 最大上傳文件限制5M
    /**
     * Caps the attachment grid cells and sets how many photos the picker may return (MAX_ATTACH
     * minus the current count).
     */
    private static final int MAX_ATTACH = 6;
    //拍照來源標識
    static final int CAMERAPRESS = 0;
    //錄音來源標識
    static final int RECORD = 1;
    //定位來源標識
    static final int LOCATION = 2;
    /**
     * Keys for onSaveInstanceState and processIntent; KEY_TARGET_THEME_ID is also the intent extra
     * written by launch.
     */
    private static final String KEY_TARGET_THEME_ID = "target_theme_id";
    private static final String KEY_CHOOSE_THEME_ID = "theme_id";
    private static final String KEY_PHOTO_LIST = "photo_list";
    private static final String KEY_RECORD_FILE = "record_file";
    private static final String KEY_RECORD_MILLIS = "record_millis";
    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_LOCATION_LON = "location_lon";
    private static final String KEY_LOCATION_LAT = "location_lat";
    private static final String KEY_LOCATION_DEPARTMENT_NO = "location_department_no";
    private static final String KEY_LOCATION_ORG_NAME = "location_org_name";
    private static final String KEY_EDIT_CONTENT = "edit_content";

    private EditText mContent;
    private TextView mLocationView;
    private View mRequiredField;
    private View mRecordSource;
    private TextView mRecordTime;
    private ProgressBar mRecordProgressBar;
    private AudioRecordView mRecordView;

    private RecyclerView mAttachView;
    private AttachAdapter mAttachAdapter;
    private RecyclerView mThemeView;
    private ThemeAdapter mThemeAdapter;

    /**
     * Theme list for the current location; when it is not empty its first entry is mEmptyTheme.
     */
    private ArrayList<ThemeLabel> mThemeList;
    /**
     * Theme asked for by the caller; it is applied once, when the first theme list arrives, and
     * then reset to 0.
     */
    private long mTargetThemeId;
    /**
     * Id of the selected theme; 0 means none and matches mEmptyTheme.id.
     */
    private long mChooseThemeId;

    /**
     * File paths of attached photos and videos; a path ending in ".mp4" is treated as a video
     * everywhere below.
     */
    private ArrayList<String> mAttachList;
    private File mRecorderFile;
    /**
     * Length of the recording in milliseconds; getTimeString scales it by playback percentage.
     */
    private int mRecorderMillis;

    /**
     * A non-empty address is what publishClue requires and what decides whether the location
     * fields are saved and restored.
     */
    private String mLocationAddress;
    private double mLocationLon;
    private double mLocationLat;
    private String mLocationDepartmentNo;
    private String mLocationOrgName;

    private ThemeLabel mEmptyTheme;
    private View mPublishView;

    /**
     * Stamp of the newest publish request, read from the compression thread, hence volatile; each
     * callback keeps its own copy and quits on mismatch, and dialog cancel sets it to 0.
     */
    private volatile long mRequestTime;
    private LoadingDialog mLoadingDialog;
    private LocationClient mLocClient;
    private PopupWindow mPublicWindow;

    /**
     * Makes the edit analytics event fire only once; it is saved so a recreated activity does not
     * send it again.
     */
    private boolean mEditContent;
    private final Handler mHandler = new Handler();

    /**
     * Self-rescheduling tick that aligns to the next multiple of the interval, e.g. playing at
     * position 1130 ms gives 250 - 130 = 120 ms so the next tick lands at 1250; when idle
     * setProgress returns 0, so the delay is 1000 ms.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int time = setProgress();
            int sleepTime = mPlayerRunning ? 250 : 1000;
            mHandler.postDelayed(mProgressChecker, sleepTime - (time % sleepTime));
        }
    };
    private boolean mPlayerRunning;
    /**
     * Target file for the video recorder; its path is handed to VideoRecordActivity and comes back
     * in onActivityResult.
     */
    public File mCameraStorage;
    private ImageView videoBtn;
    private boolean hasVideo = false;

    /**
     * A themeId of 0 or less adds no extra, so processIntent reads the default 0, meaning no
     * target theme.
     */
    public static void launch(Activity context, long themeId) {
        Intent intent = new Intent(context, AddClueActivity.class);
        if (themeId > 0) {
            intent.putExtra(KEY_TARGET_THEME_ID, themeId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clue);
        setTitle(R.string.clue);
        // State must be restored before the adapters below are created, because both adapters read
        // mThemeList and mAttachList.
        processIntent(getIntent(), savedInstanceState);
        initEmptyTheme();
        initActionBar();
        initRecordView();
        mThemeView = (RecyclerView) findViewById(R.id.recyclerviwe_theme);
        mThemeAdapter = new ThemeAdapter();
        mThemeView.setLayoutManager(new AutoGridLayoutManager(this, 4));
        mThemeView.setAdapter(mThemeAdapter);
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mAttachAdapter = new AttachAdapter();
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachView.setAdapter(mAttachAdapter);
        mContent = (EditText) findViewById(R.id.content);
        mLocationView = (TextView) findViewById(R.id.choose_location);
        mRequiredField = findViewById(R.id.required_field);
        mLocationView.setOnClickListener(this);
        // Runs after mContent and mThemeAdapter are assigned, since setThemeById uses both; with a
        // restored theme list it re-checks the restored choice, otherwise it resets the choice to
        // 0.
        setThemeById(mChooseThemeId);
        mContent.addTextChangedListener(this);

        videoBtn = (ImageView) findViewById(R.id.video);

        // Creates a timestamped .mp4 file under the recording directory and starts the recorder
        // with request code 3, whose result appends that path to mAttachList.
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddClueActivity.this, VideoRecordActivity.class);
                try {
                    String path1 = StorageUtil.getStorageDir("linkage/temp/recording", App.getInstance()).getAbsolutePath();
                    mCameraStorage = creatNewFileInSdcard((path1 + "/"
                            + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(System.currentTimeMillis())) + ".mp4"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.putExtra("videoPath", mCameraStorage.getAbsolutePath());
                startActivityForResult(intent, 3);
            }
        });
        videoBtn.setVisibility(View.GONE);

        // Started last, because its listener calls back into the views and lists set up above.
        startLocation();
    }

    /**
     * Returns the file unchanged when it exists; otherwise it builds the parent directory under
     * the external storage root and creates an empty file. It returns null when storage is
     * unavailable or the directory or file cannot be made, and throws IOException for a path with
     * no separator or for read-only or unmounted storage.
     */
    public File creatNewFileInSdcard(String string) throws IOException {
        // 判断当前存储状态是否可写入
        if (!StorageUtil.isSdcardAvailable()) {
            System.out.println("sdcard unavailiable");
            return null;
        }
        File file = new File(string);
        if (!file.exists()) {
            String[] arrayFiles = string.split("/");
            // A path with a single segment has no directory part to create.
            if (arrayFiles.length == 1) {
                throw new IOException("permission denied");
            }
            // 判断sdcard是否只读或未挂载
            if (Environment.MEDIA_MOUNTED_READ_ONLY
                    .equals(Environment.getExternalStorageState())
                    || Environment.MEDIA_UNMOUNTED.equals(Environment
                    .getExternalStorageState())) {
                throw new IOException("SdCard unmounted or read-only");
            }

            // The path is assumed to lie under the external storage root: segments of the given
            // path are appended starting at the index equal to the root's segment count.
            String filePath = Environment.getExternalStorageDirectory().getPath();
            // Example: root "/storage/emulated/0" splits into 4 parts;
            // "/storage/emulated/0/a/b/c.mp4" splits into 7, so i runs 4..5 and appends "a" and
            // "b", giving the parent directory and leaving out the file name.
            for (int i = filePath.split("/").length; i < arrayFiles.length - 1; i++) {
                filePath += "/";
                filePath += arrayFiles[i];
            }
            // 创建目录
            File fileDir = new File(filePath);
            // An existing directory is accepted as is; otherwise a failed mkdirs returns null.
            if (fileDir.exists() || fileDir.mkdirs()) {
                // 创建文件
                file = new File(string);
                // createNewFile returns false when the file could not be made, so a missing file
                // then yields null.
                if (!file.exists() && !file.createNewFile()) {
                    return null;
                }
            } else {
                return null;
            }

        }
        return file;
    }

    /**
     * The title gains a down arrow and opens the publish-type popup, and the left button shows a
     * text label in place of its icon. The publish button's view is kept so updateRightButton can
     * toggle its selected state.
     */
    private void initActionBar() {
        mActionBarHost.getTitleView()
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_white, 0);
        mActionBarHost.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));

        ActionBarHost.ActionBarButton publish = new ActionBarHost.ActionBarButton(getString(R.string.publish), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(AddClueActivity.this, "EVENT_ADD_CLUE_PUBLISH");
                        publishClue();
                    }
                });
        mPublishView = mActionBarHost.addRightButton(publish);
    }

    /**
     * Pseudo-theme with id 0, placed first in any non-empty theme list so the user can clear the
     * theme; its description is the default content hint, so choosing it restores that hint.
     */
    private void initEmptyTheme() {
        //清空主题的选项
        mEmptyTheme = new ThemeLabel();
        mEmptyTheme.id = 0;
        mEmptyTheme.isHot = -1;
        mEmptyTheme.name = getString(R.string.theme_empty);
        mEmptyTheme.description = getString(R.string.clue_input_content_hint);
    }

    /**
     * Wires the recorder and the playback row. The finish callback checks an error message first,
     * ignores a zero time or empty path without a message, deletes a recording over
     * MAX_ATTACH_SIZE, and otherwise stores the file and duration and switches to the playback
     * row.
     */
    private void initRecordView() {
        mRecordSource = findViewById(R.id.record_source);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        mRecordView = (AudioRecordView) findViewById(R.id.record);
        mRecordSource.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        findViewById(R.id.record_delete).setOnClickListener(this);
        mRecordView.setonAudioFinishRecorderListener(new AudioRecordView.AudioFinishRecorderListener() {
            @Override
            public void onAudioFinishRecorder(long time, String recordPath, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    //录音错误
                    toastIfResumed(errorMsg);
                } else if (time != 0 && !TextUtils.isEmpty(recordPath)) {
                    // The recorder may report a path that no longer exists, which gets its own
                    // message.
                    File file = new File(recordPath);
                    if (file.exists()) {
                        //判断尺寸
                        if (file.length() > MAX_ATTACH_SIZE) {
                            toastIfResumed(R.string.errcode_attach_record_overflowwer);
                            file.delete();
                        } else {
                            // Both file and duration are kept together; onSaveInstanceState writes
                            // them as a pair.
                            mRecorderFile = file;
                            mRecorderMillis = (int) time;
                            attachChange();
                        }
                    } else {
                        toastIfResumed(R.string.errcode_attach_record_noexists);
                    }
                }
            }
        });
    }

    /**
     * Shows the recorder when there is no recording and the playback row when there is, then
     * refreshes the time and progress display; setProgress does nothing while the playback row is
     * hidden.
     */
    private void attachChange() {

        if (mRecorderFile != null) {
            mRecordView.setRecordState(false);
            mRecordView.setVisibility(View.GONE);
            mRecordSource.setVisibility(View.VISIBLE);
        } else {
            mRecordView.setRecordState(true);
            mRecordView.setVisibility(View.VISIBLE);
            mRecordSource.setVisibility(View.GONE);
        }
        setProgress();
    }


    /**
     * Saved state takes priority; the intent's target theme is read only on a fresh start. The
     * location fields are restored only when the address key is present, because
     * onSaveInstanceState writes them only for a non-empty address. Both lists end up non-null, so
     * later code can call size() and add() without checks.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mChooseThemeId = savedInstanceState.getLong(KEY_CHOOSE_THEME_ID, 0);
            mTargetThemeId = savedInstanceState.getLong(KEY_TARGET_THEME_ID, 0);
            mThemeList = savedInstanceState.getParcelableArrayList(KEY_THEME_LIST);
            mAttachList = (ArrayList<String>) savedInstanceState.getSerializable(KEY_PHOTO_LIST);
            mRecorderFile = (File) savedInstanceState.getSerializable(KEY_RECORD_FILE);
            mRecorderMillis = savedInstanceState.getInt(KEY_RECORD_MILLIS);
            if (savedInstanceState.containsKey(KEY_LOCATION_ADDRESS)) {
                mLocationAddress = savedInstanceState.getString(KEY_LOCATION_ADDRESS);
                mLocationLon = savedInstanceState.getDouble(KEY_LOCATION_LON, 0);
                mLocationLat = savedInstanceState.getDouble(KEY_LOCATION_LAT, 0);
                mLocationDepartmentNo = savedInstanceState.getString(KEY_LOCATION_DEPARTMENT_NO);
                mLocationOrgName = savedInstanceState.getString(KEY_LOCATION_ORG_NAME);
            }
            mEditContent = savedInstanceState.getBoolean(KEY_EDIT_CONTENT);
        } else {
            mTargetThemeId = intent.getLongExtra(KEY_TARGET_THEME_ID, 0);
        }
        if (mThemeList == null) {
            mThemeList = new ArrayList<>();
        }
        if (mAttachList == null) {
            mAttachList = new ArrayList<>();
        }
    }

    /**
     * Builds the popup once and reuses it: a full-size translucent overlay whose clicks go to the
     * activity's onClick. The touch interceptor dismisses it on ACTION_OUTSIDE and returns false
     * in every case, so touches still reach the popup's views.
     */
    private void onTitleClick() {

        if (mPublicWindow == null) {
            mPublicWindow = new PopupWindow(this);
            View dialog = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_menu_bottom_publish, null);
            dialog.setOnClickListener(this);
            dialog.findViewById(R.id.add_clue).setOnClickListener(this);
            dialog.findViewById(R.id.add_topic).setOnClickListener(this);
            dialog.findViewById(R.id.cancel).setOnClickListener(this);
            mPublicWindow.setContentView(dialog);
            mPublicWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPublicWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPublicWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent)));
            mPublicWindow.setOutsideTouchable(true);
            mPublicWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPublicWindow.dismiss();
                        return false;
                    } else {
                        return false;
                    }
                }
            });
        }
        mPublicWindow.showAsDropDown(mActionBarHost.getTopBar());
    }

    /**
     * Checks run in order and only the first failure is reported: empty trimmed content, empty
     * address, login, then network. A failed login check returns with no toast here. Content is
     * passed through TextUtil.encode in both branches.
     */
    private void publishClue() {
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (TextUtils.isEmpty(mLocationAddress)) {
            toastIfResumed(R.string.choose_location_empty);
        } else if (!user.checkLogin(this)) {
            return;
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else if (ListUtils.isEmpty(mAttachList) && mRecorderFile == null) {
            Analytics.onEvent(AddClueActivity.this, "EVENT_ADD_CLUE_UPLOAD");
            // With no photos, videos or recording the upload goes straight out with a null
            // attachment list, and upload skips its size checks.
            upload(TextUtil.encode(content), mChooseThemeId, mLocationDepartmentNo, null);
        } else {
            Analytics.onEvent(AddClueActivity.this, "EVENT_ADD_CLUE_UPLOAD");
            compressAttachAndUpload(TextUtil.encode(content), mChooseThemeId, mLocationDepartmentNo);
        }
    }

    /**
     * Converts attachments off the main thread and then uploads. The path list is copied first, so
     * edits to mAttachList during the work do not disturb the loop. The recording, when present,
     * is added before any photo, so it is always at index 0, which upload relies on when naming a
     * failed image.
     */
    private void compressAttachAndUpload(final String content, final long themeId, final String departmentNo) {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> uploadAttaches = new ArrayList<>();
        final ArrayList<String> attachPaths = new ArrayList<>();
        attachPaths.addAll(mAttachList);
        new Thread() {
            @Override
            public void run() {
                if (mRecorderFile != null) {
                    uploadAttaches.add(FileUtil.createAudioAttach(mRecorderFile));
                }
                for (String path : attachPaths) {
                    // Stops early when the activity is finishing or a newer request or a dialog
                    // cancel has changed mRequestTime.
                    if (isFinishing() || requestTime != mRequestTime) {
                        break;
                    }
                    // Videos are wrapped as-is; every other path is compressed as an image, and a
                    // failed conversion leaves a null entry for upload to report.
                    if (path.endsWith(".mp4")) {
                        uploadAttaches.add(FileUtil.createVideoAttach(path));
                    } else {
                        uploadAttaches.add(FileUtil.compressImage(path));
                    }
                }
                for (UploadAttach uploadAttach : uploadAttaches) {
                    Logger.log("CJH", uploadAttach.fileName + ":" + uploadAttach.size);
                }

                // Same check after the loop, so a cancel during the last conversion still discards
                // the results.
                if (isFinishing() || requestTime != mRequestTime) {
                    return;
                }
                App.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted runnable, since a dialog cancel can land
                        // between posting and running.
                        if (requestTime != mRequestTime) {
                            return;
                        }
                        dismissDialog();
                        upload(content, themeId, departmentNo, uploadAttaches);
                    }
                });
            }
        }.start();
    }

    /**
     * With attachments, a null entry stops the upload and names it. Example: a recording plus two
     * photos where the second photo failed gives i = 2, and i is shown; with no recording, i + 1
     * turns the index into the same 1-based photo number. A summed size above MAX_ATTACH_SIZE is
     * rejected as well.
     */
    private void upload(String content, final long themeId, final String departmentNo,
                        ArrayList<UploadAttach> uploadAttaches) {
        if (uploadAttaches != null) {
            long totalSize = 0;
            for (int i = 0; i < uploadAttaches.size(); i++) {
                if (uploadAttaches.get(i) == null) {
                    if (mRecorderFile == null) {
                        toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    } else {
                        toastIfResumed(getString(R.string.errcode_compress_image, i));
                    }
                    return;
                }
                totalSize += uploadAttaches.get(i).size;
            }
            if (totalSize > MAX_ATTACH_SIZE) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        // A fresh stamp, so if publish is tapped again only the newest response is acted on.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        //经过百度经纬度转换
        Gps gps = CoordinateUtil.bd09ToWgs84(mLocationLat, mLocationLon);
        // Sends both the original coordinates and their BD-09 to WGS-84 conversion made just
        // above.
        ClueApi.addInformation(this, content, mLocationAddress, mLocationLon, mLocationLat,
                gps.getWgLon(), gps.getWgLat(), themeId,
                uploadAttaches, new ResponseCallback<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        // Responses arriving after finishing or after a newer request are ignored.
                        if (isFinishing() || requestTime != mRequestTime) {
                            return;
                        }
                        // Success needs both a successful response and a true module value.
                        if (response.isSuccess() && response.response.getModule()) {
                            toastIfResumed(R.string.add_information_success);
                            //上传成功，发送事件
                            if (departmentNo == null || departmentNo.equals(App.getInstance().getUser().getDepartmentNo())) {
                                // ClueAddedEvent goes out only when the department is null or
                                // matches the user's own; the RefreshEvent below is posted in
                                // every success case.
                                ClueAddedEvent event = new ClueAddedEvent();
                                event.themeId = themeId;
                                EventBus.getDefault().post(event);
                            }
                            EventBus.getDefault().post(new RefreshEvent(-1L, 1));
                            // Returns to MainActivity with CLEAR_TOP and a target tab extra, then
                            // closes this screen.
                            Intent mainIntent = new Intent(AddClueActivity.this, MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.putExtra("target", "tab_square");
                            startActivity(mainIntent);
                            finish();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                            // This specific error code also opens the login screen after the
                            // message is shown.
                            if ("IOE100-01".equals(response.getErrorCode())) {
                                startActivity(new Intent(AddClueActivity.this, LoginActivity.class));
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        toastIfResumed(e.getErrorMessage());
                    }
                });

    }


    /**
     * Needs network, since findArea resolves area data from the coordinates; the result goes
     * through the same handler as a manual location choice.
     */
    private void getAreaThemeLabel(final double latitude, final double longitude, final String address) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        ChooseLocationActivity.findArea(this, latitude, longitude, address, new ChooseLocationActivity.AreaListener() {
            @Override
            public void onArea(Intent intent) {
                onChooseLoacationResult(intent);
            }
        });
    }

    /**
     * Empty lists, a missing recording and an empty address are not written, and processIntent
     * then falls back to empty lists and no location.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_CHOOSE_THEME_ID, mChooseThemeId);
        outState.putLong(KEY_TARGET_THEME_ID, mTargetThemeId);
        if (!ListUtils.isEmpty(mAttachList)) {
            outState.putSerializable(KEY_PHOTO_LIST, mAttachList);
        }
        if (!ListUtils.isEmpty(mThemeList)) {
            outState.putParcelableArrayList(KEY_THEME_LIST, mThemeList);
        }
        if (mRecorderFile != null) {
            outState.putSerializable(KEY_RECORD_FILE, mRecorderFile);
            outState.putInt(KEY_RECORD_MILLIS, mRecorderMillis);
        }
        if (!TextUtils.isEmpty(mLocationAddress)) {
            outState.putString(KEY_LOCATION_ADDRESS, mLocationAddress);
            outState.putDouble(KEY_LOCATION_LON, mLocationLon);
            outState.putDouble(KEY_LOCATION_LAT, mLocationLat);
            outState.putString(KEY_LOCATION_DEPARTMENT_NO, mLocationDepartmentNo);
            outState.putString(KEY_LOCATION_ORG_NAME, mLocationOrgName);
        }
        outState.putBoolean(KEY_EDIT_CONTENT, mEditContent);
    }

    /**
     * Stops audio playback and the location client, which may still be waiting for its first fix.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
        mLocClient.stop();
    }

    /**
     * Request codes: CAMERAPRESS (0) is the photo picker returning Photo objects under
     * "photo_list", 1 is ChooseLocationActivity, and 3 is the video recorder returning
     * "videoPath". Results that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERAPRESS) {
                ArrayList<Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("photo_list");
                for (Photo photo : photos) {
                    mAttachList.add(photo.path);
                }
                mAttachAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) {
                onChooseLoacationResult(data);
            } else if (requestCode == 3) {
                String path = data.getStringExtra("videoPath");
                mAttachList.add(path);
                mAttachAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces every location field, then rebuilds the theme list: it stays empty unless a
     * non-empty list came back, in which case mEmptyTheme goes first. Because the list changes,
     * the current choice is re-validated by setThemeById.
     */
    private void onChooseLoacationResult(Intent data) {
        mLocationAddress = data.getStringExtra("tag_location");
        mLocationLon = data.getDoubleExtra("tag_longitude", 0.0);
        mLocationLat = data.getDoubleExtra("tag_latitude", 0.0);
        mLocationDepartmentNo = data.getStringExtra("tag_department_no");
        mLocationOrgName = data.getStringExtra("tag_org_name");
        mThemeList.clear();
        if (data.getExtras().containsKey("tag_theme_list")) {
            ArrayList<ThemeLabel> themeList =
                    data.getParcelableArrayListExtra("tag_theme_list");
            if (!ListUtils.isEmpty(themeList)) {
                // Index 0 keeps the "no theme" option first in the grid.
                mThemeList.add(0, mEmptyTheme);
                mThemeList.addAll(themeList);
            }
        }


        // The caller's target theme wins once; resetting it to 0 means later location changes keep
        // the user's own choice instead.
        if (mTargetThemeId > 0) {
            setThemeById(mTargetThemeId);
            mTargetThemeId = 0;
        } else {
            setThemeById(mChooseThemeId);
        }
        updateLocationView();
        // A department different from the user's triggers a notice formatted with the organisation
        // name.
        if (!TextUtils.isEmpty(mLocationDepartmentNo) && !mLocationDepartmentNo.equals(App.getInstance().getUser().getDepartmentNo())) {
            ToastUtil.show(this, String.format(getString(R.string.clue_adding_format), mLocationOrgName));
        }
    }

    /**
     * When the id is in the list, it becomes the choice and the content hint follows that theme;
     * otherwise the choice falls back to 0 and the hint is left unchanged. Example: id 0 matches
     * mEmptyTheme in any non-empty list, so the default hint comes back.
     */
    private void setThemeById(long id) {
        if (!ListUtils.isEmpty(mThemeList)) {
            for (ThemeLabel t : mThemeList) {
                if (t.id == id) {
                    mChooseThemeId = id;
                    //选择主题联动显示
                    mContent.setHint(t.description);
                    mThemeAdapter.notifyDataSetChanged();
                    return;
                }
            }
            mChooseThemeId = 0;
            mThemeAdapter.notifyDataSetChanged();
        } else {
            mChooseThemeId = 0;
            mThemeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The analytics event fires only on the first edit; the publish button state is refreshed on
     * every change.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!mEditContent) {
            mEditContent = true;
            Analytics.onEvent(AddClueActivity.this, "EVENT_ADD_CLUE_EDIT_CONTENT");
        }
        updateRightButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared click handler for the location row, the recorder, the playback row, the delete button
     * and the popup items.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_location:
                Analytics.onEvent(this, "EVENT_ADD_CLUE_CHOOSE_ADDRESS");
                Intent addLocationIntent = new Intent(this, ChooseLocationActivity.class);
                startActivityForResult(addLocationIntent, 1);
                break;

            case R.id.record:
                // A tap only shows a hint; recordings arrive through the listener set in
                // initRecordView.
                if (mRecorderFile != null) {
                    //已经录音
                    toastIfResumed(R.string.errcode_attach_had_record);
                } else {
                    toastIfResumed(R.string.record_pressed_start);
                }
                break;
            // These popup items fall through to a plain dismiss, since the user is already on this
            // screen.
            case R.id.add_clue:
                //添加线索
            case R.id.cancel:
                //取消
            case R.id.menu_publish:
                //发布
                mPublicWindow.dismiss();
                break;
            // Switches to the topic screen and finishes this one.
            case R.id.add_topic:
                mPublicWindow.dismiss();
                AddTopicActivity.launch(this, 0);
                finish();
                break;

            case R.id.record_source:
                // mPlayerRunning is set before attachChange, so the progress loop and the playback
                // row see the new state at once.
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    attachChange();
                    AudioPlayer.stop();
                } else {
                    mPlayerRunning = true;
                    attachChange();
                    AudioPlayer.play(this, mRecorderFile.getAbsolutePath(), this, this);
                }
                break;
            // Playback is stopped before the reference is dropped; only the reference and duration
            // are cleared here, and the file on disk is not deleted.
            case R.id.record_delete:
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    AudioPlayer.stop();
                }
                // Clearing mRecorderFile makes attachChange show the recorder again.
                mRecorderFile = null;
                mRecorderMillis = 0;
                attachChange();
                break;
        }
    }

    /**
     * Request codes are the source constants: CAMERAPRESS asks for camera and storage and opens
     * the picker with the remaining capacity when granted; RECORD shows the same hints as tapping
     * the recorder; LOCATION opens the location chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERAPRESS: {
                // Both requested permissions must be granted before the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PhotoGridActivity.launchForPick(this, CAMERAPRESS, MAX_ATTACH - mAttachList.size());
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case RECORD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mRecorderFile != null) {
                        //已经录音
                        toastIfResumed(R.string.errcode_attach_had_record);
                    } else {
                        toastIfResumed(R.string.record_pressed_start);
                    }
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case LOCATION: {
                // All three results must be granted before the chooser opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Intent addLocationIntent2 = new Intent(this, ChooseLocationActivity.class);
                    startActivityForResult(addLocationIntent2, 1);
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    private String getTimeString(int progress) {
        // Scales the recording length by the percentage, e.g. 90,000 ms at 50 gives 45,000 ms.
        long targetMillis = mRecorderMillis * progress / 100;
        // Above one hour the format is hh:mm:ss, otherwise mm:ss, e.g. 45,000 ms gives "00:45".
        return targetMillis > 60 * 60 * 1000 ? String.format("%02d:%02d:%02d",
                targetMillis / (1 * 60 * 60 * 1000),
                targetMillis % (1 * 60 * 60 * 1000) / (60 * 1000),
                targetMillis % (1 * 60 * 1000) / 1000)
                : String.format("%02d:%02d",
                targetMillis % (1 * 60 * 60 * 1000) / (60 * 1000),
                targetMillis % (1 * 60 * 1000) / 1000);
    }

    /**
     * Updates the label and bar only while the playback row is visible; it returns the playback
     * position, which mProgressChecker uses for alignment, or 0 when not playing.
     */
    private int setProgress() {
        int time = 0;
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                time = AudioPlayer.getCurrentPosition();
                int duration = AudioPlayer.getDuration();
                int progress = 0;
                if (duration > 0) {
                    // The result stays within 0..100, e.g. position 3000 of duration 12000 gives
                    // 25; a zero duration leaves it at 0.
                    progress = time >= duration ? 100 : (100 * time / duration);
                }
                mRecordTime.setText(getTimeString(progress));
                mRecordProgressBar.setProgress(progress);
            } else {
                mRecordProgressBar.setProgress(0);
                mRecordTime.setText(getTimeString(0));
            }
        }
        return time;
    }

    /**
     * Playback finished: the display is reset to zero progress.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerRunning = false;
        attachChange();
    }

    /**
     * Playback failed: the display is reset the same way as on completion.
     */
    @Override
    public void onFail() {
        mPlayerRunning = false;
        attachChange();
    }

    /**
     * Removes the progress loop and stops playback; onResume starts the loop again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        AudioPlayer.stop();
    }

    /**
     * Views are refreshed from fields that results or other screens may have changed while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLocationView();
        attachChange();
        videoChange();
        mHandler.post(mProgressChecker);
    }

    /**
     * Scans attachment paths for "mp4", stopping at the first match and recording the outcome in
     * hasVideo.
     */
    private void videoChange() {
        if (mAttachList == null || mAttachList.size() == 0) {
            videoBtn.setVisibility(View.VISIBLE);
        } else {
            for (String string : mAttachList) {
                if (string.contains("mp4")) {
                    hasVideo = true;
                    videoBtn.setVisibility(View.GONE);
                    break;
                } else {
                    hasVideo = false;
                    videoBtn.setVisibility(View.VISIBLE);
                }
            }

        }

        videoBtn.setVisibility(View.GONE);
    }

    /**
     * Holds one attachment cell: the image and its delete button.
     */
    class AttachViewHolder extends RecyclerView.ViewHolder {

        RemoteImageView imageView;
        View deleteButton;

        public AttachViewHolder(View itemView) {
            super(itemView);
            imageView = (RemoteImageView) itemView.findViewById(R.id.image_view);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Shows the attachments plus a trailing "add" cell while below MAX_ATTACH. Examples: an empty
     * list gives 1 cell, 2 attachments give 3, and 6 give 6 with no add cell.
     */
    class AttachAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAttachHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAttachItem((AttachViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.isEmpty(mAttachList) ? 1 : Math.min(MAX_ATTACH, mAttachList.size() + 1);
        }

        public void bindAttachItem(AttachViewHolder viewHolder, int position) {
            // A position equal to the list size is the add cell, which has no delete button.
            if (position == mAttachList.size()) {
                viewHolder.imageView.setImageResource(R.drawable.add_photo);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setImageUri(mAttachList.get(position));
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            // The position is stored on both views so the shared onClick knows which cell was
            // tapped.
            viewHolder.imageView.setTag(R.id.position, position);
            viewHolder.imageView.setOnClickListener(this);
            viewHolder.deleteButton.setTag(R.id.position, position);
            viewHolder.deleteButton.setOnClickListener(this);
        }

        public AttachViewHolder createAttachHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AddClueActivity.this)
                    .inflate(R.layout.item_image_view, parent, false);
            RemoteImageView imageView = (RemoteImageView) view.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams lt =
                    (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The height is a third of the screen width, matching the 3-column grid.
            int width = getResources().getDisplayMetrics().widthPixels / 3;
            lt.height = width;
            imageView.setLayoutParams(lt);
            return new AttachViewHolder(view);
        }

        /**
         * Taps on the image and on the delete button share this handler and are told apart by view
         * id.
         */
        @Override
        public void onClick(View v) {

            int position = (int) v.getTag(R.id.position);
            switch (v.getId()) {
                case R.id.image_view:
                    KeyboardUtil.hideSoftInput(mContent);
                    // From Android 6 on, camera and storage permissions are checked first; when
                    // either is missing the tap only requests them, and the picker opens from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                        if (ActivityCompat.checkSelfPermission(AddClueActivity.this,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(AddClueActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // 请求权限
                            ActivityCompat.requestPermissions(AddClueActivity.this,
                                    permissions,
                                    CAMERAPRESS);
                        } else if (position == mAttachList.size()) {
                            // Passes the remaining capacity, e.g. 4 attachments leave 2.
                            PhotoGridActivity.launchForPick(AddClueActivity.this, CAMERAPRESS, MAX_ATTACH - mAttachList.size());
                        } else if (mAttachList.get(position).endsWith(".mp4")) {
                            // Videos open in an external viewer; other attachments open the in-app
                            // preview with the whole list and the tapped index.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(mAttachList.get(position))), "video/*");
                            startActivity(intent);
                        } else {
                            PhotoPreviewActivity.launch(AddClueActivity.this, mAttachList, position);
                        }
                    } else {
                        if (position == mAttachList.size()) {
                            PhotoGridActivity.launchForPick(AddClueActivity.this, CAMERAPRESS, MAX_ATTACH - mAttachList.size());
                        } else if (mAttachList.get(position).endsWith(".mp4")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(mAttachList.get(position))), "video/*");
                            startActivity(intent);
                        } else {
                            PhotoPreviewActivity.launch(AddClueActivity.this, mAttachList, position);
                        }
                    }

                    break;
                case R.id.delete:
                    // Removes by the position bound to the cell, then rebinds all cells so every
                    // stored position tag matches the shifted list.
                    mAttachList.remove(position);
                    videoChange();
                    mAttachAdapter.notifyItemRemoved(position);
                    mAttachAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Holds one theme cell: the label and a hot badge.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        View hotView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.theme_label);
            hotView = itemView.findViewById(R.id.hot);
        }
    }

    /**
     * Shows one cell per theme, or none when the list is empty.
     */
    class ThemeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThemeItem((ThemeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.isEmpty(mThemeList) ? 0 : mThemeList.size();
        }

        public void bindThemeItem(ThemeViewHolder viewHolder, int position) {
            ThemeLabel theme = mThemeList.get(position);
            // The hot badge follows isHot(); the selected state is computed separately below.
            if (theme.isHot()) {
                viewHolder.hotView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hotView.setVisibility(View.GONE);
            }
            viewHolder.labelView.setText(theme.name);
            // The selection is matched by id, not by position, so it still holds when the list is
            // rebuilt.
            if (theme.id == mChooseThemeId) {
                viewHolder.labelView.setSelected(true);
            } else {
                viewHolder.labelView.setSelected(false);
            }
            viewHolder.labelView.setTag(R.id.position, position);
            viewHolder.labelView.setOnClickListener(this);

        }

        public ThemeViewHolder createThemeHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AddClueActivity.this)
                    .inflate(R.layout.item_theme_label, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onClick(View v) {
            Analytics.onEvent(AddClueActivity.this, "EVENT_ADD_CLUE_CHOOSE_THEME");
            int position = (int) v.getTag(R.id.position);
            // Selecting by position changes the content hint too; rebinding every cell moves the
            // selected look.
            mChooseThemeId = mThemeList.get(position).id;
            //绑定对应内容提示hint
            mContent.setHint(mThemeList.get(position).description);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新定位显示/右上角按钮是否可用
     */
    private void updateLocationView() {
        // With no address the hint icon and the required-field marker are shown; an address
        // replaces the text and hides the marker.
        if (TextUtils.isEmpty(mLocationAddress)) {
            mLocationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_hint, 0, 0, 0);
            mRequiredField.setVisibility(View.VISIBLE);
        } else {
            mLocationView.setText(mLocationAddress);
            mLocationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location, 0, 0, 0);
            mRequiredField.setVisibility(View.GONE);
        }
        updateRightButton();
    }

    /**
     * 更新右上角按钮是否可用，依次根据:定位信息、字数是否为0
     */
    private void updateRightButton() {
        // Selected is set when the address or the trimmed content is missing, and cleared only
        // when both are present; this is only a visual state, and publishClue repeats the checks.
        if (TextUtils.isEmpty(mLocationAddress)) {
            mPublishView.setSelected(true);
        } else if (mContent.getText().toString().trim().length() > 0) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

    /**
     * Safe to call when no dialog was ever created.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Created once and reused. Back can cancel it but an outside touch cannot.
     */
    private void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    // Zeroing the stamp makes pending conversion work and its posted upload step
                    // see a mismatch and quit.
                    mRequestTime = 0;
                }
            });
        }
        mLoadingDialog.show();
    }

    /**
     * Gets a single-fix client from ChooseLocationActivity, using the listener below.
     */
    private void startLocation() {
        mLocClient = ChooseLocationActivity.newOneFixClient(this, myListener);
        mLocClient.start();
    }


    /**
     * Created with the activity, so it exists before onCreate calls startLocation.
     */
    private LocationReceiver myListener = new LocationReceiver();

    /**
     * Handles the first fix from the location client.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive while finishing, or with no location, are dropped.
            if (isFinishing() || location == null) {
                return;
            }
            // The client is stopped after the first usable fix, so the area lookup runs only once
            // per start.
            mLocClient.stop();
            getAreaThemeLabel(location.getLatitude(), location.getLongitude(),
                    location.getAddrStr());
        }
    }
}
