/*
 * Lets the user pick up to a maximum number of images from the device's MediaStore in a grid and
 * hands them back to the activity that launched it. onCreate reads the limit, loads every image
 * path once into mImagePaths and binds a grid adapter over that list. Taps toggle a path in
 * mSelectedPaths, which both the tiles' check marks and the Done label read. Done wraps each
 * selected path in a Photo, in tap order, and finishes with RESULT_OK; Back finishes without
 * setting a result.
 */
package com.aldelin.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A grid of the images in the device's storage (MediaStore), newest first. Tapping a tile selects
 * or unselects it, up to the count given to launchForPick. "Done" returns RESULT_OK with the
 * selection, in the order tapped, as the Serializable extra "photo_list" (ArrayList of Photo).
 */
public class PhotoGridActivity extends Activity {

    /**
     * The caller reads this extra with getSerializableExtra and casts it to an ArrayList of Photo.
     */
    public static final String EXTRA_PHOTO_LIST = "photo_list";
    private static final String EXTRA_MAX_COUNT = "max_count";

    private int mMaxCount;
    /**
     * Every image path in query order (newest added first); a grid position indexes this list
     * directly.
     */
    private final ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * Selected paths in the order they were tapped; Done returns them in this order, and its size
     * is checked against mMaxCount.
     */
    private final ArrayList<String> mSelectedPaths = new ArrayList<>();
    private TextView mDoneView;
    private PhotoAdapter mAdapter;

    /**
     * @param maxCount the most images that may be chosen
     */
    public static void launchForPick(Activity activity, int requestCode, int maxCount) {
        // The result reaches the calling activity's onActivityResult with this requestCode.
        Intent intent = new Intent(activity, PhotoGridActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_grid);
        // Defaults to 1 when the extra is absent; with a limit of 0 or less, every tap on an
        // unselected tile only shows the limit toast, since 0 >= 0.
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);

        findViewById(R.id.photopicker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDoneView = (TextView) findViewById(R.id.photopicker_done);
        mDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });

        // Runs synchronously before the grid gets its adapter, so the first layout already has the
        // paths.
        loadImagePaths();
        GridView gridView = (GridView) findViewById(R.id.photopicker_grid);
        // Shown when getCount is 0, which also happens when the query returned no cursor.
        gridView.setEmptyView(findViewById(R.id.photopicker_empty));
        mAdapter = new PhotoAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mImagePaths.get(position));
            }
        });
        // Sets the label for zero selected and leaves Done disabled until the first pick.
        updateDone();
    }

    private void loadImagePaths() {
        // Projects only the DATA column, so each row holds just the file path; a null cursor
        // leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column; rows without a path are skipped.
                String path = cursor.getString(0);
                if (path != null) {
                    mImagePaths.add(path);
                }
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
    }

    /**
     * A selected path is removed whatever the count; an unselected one is added only while fewer
     * than mMaxCount are selected. With a limit of 3 and 3 picked, tapping a fourth shows the
     * toast and returns before any redraw, while tapping one of the three drops the count to 2. If
     * the same path appears twice, both tiles share one entry and check together.
     */
    private void toggle(String path) {
        if (mSelectedPaths.contains(path)) {
            mSelectedPaths.remove(path);
        } else if (mSelectedPaths.size() >= mMaxCount) {
            ToastUtil.show(this, getString(R.string.photopicker_max_count, mMaxCount));
            return;
        } else {
            mSelectedPaths.add(path);
        }
        // Redraws every tile so the tapped one's check mark follows mSelectedPaths.
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDoneView.setText(getString(R.string.photopicker_done, mSelectedPaths.size(), mMaxCount));
        // Done stays disabled while nothing is selected, so a tap on it never returns an empty
        // list.
        mDoneView.setEnabled(!mSelectedPaths.isEmpty());
    }

    private void returnSelection() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String path : mSelectedPaths) {
            Photo photo = new Photo();
            photo.path = path;
            photos.add(photo);
        }
        Intent data = new Intent();
        // ArrayList and Photo are both Serializable, so the list travels as a Serializable extra.
        data.putExtra(EXTRA_PHOTO_LIST, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public String getItem(int position) {
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoGridActivity.this)
                        .inflate(R.layout.photopicker_grid_item, parent, false);
            }
            String path = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.photopicker_image);
            Glide.with(PhotoGridActivity.this).load(path).centerCrop().into(imageView);
            // Recomputed on each bind, because a recycled view may still carry another tile's
            // check state.
            convertView.findViewById(R.id.photopicker_check).setSelected(mSelectedPaths.contains(path));
            return convertView;
        }
    }
}
