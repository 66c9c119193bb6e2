/*
 * Shows a list of images (URLs or file paths) full screen in a ViewPager, one page per entry,
 * opening at a chosen index. launch packs the list and start index into the intent. onCreate reads
 * them back, attaches an adapter that builds and loads one ImageView per page, and keeps the
 * position label in step with the selected page. Tapping any image finishes the activity, and no
 * result is returned.
 */
package com.aldelin.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows images (URLs or local file paths) full screen, one page each, starting at the given one.
 * The top line reads "n/total"; a tap on an image closes the screen.
 */
public class PhotoPreviewActivity extends Activity {

    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_POSITION = "position";

    private ArrayList<String> mPaths;
    private TextView mIndexView;

    /**
     * position is the zero-based index of the first page shown; the label shows it plus one.
     */
    public static void launch(Activity activity, ArrayList<String> paths, int position) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    /**
     * Wraps a single path in a one-element list starting at page 0, so the label reads 1 of 1.
     */
    public static void launch(Activity activity, String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        launch(activity, paths, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_preview);
        mPaths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        mIndexView = (TextView) findViewById(R.id.photopicker_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photopicker_pager);
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not fire when the start page is already current (page 0), so the
        // label is also set directly on the next line.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Adds 1 for display: page index 2 of 5 paths formats with 3 and 5.
        mIndexView.setText(getString(R.string.photopicker_preview_index, position + 1, mPaths.size()));
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        /**
         * Each page gets a new ImageView; the pager asks for pages as they come near and destroys
         * them as they move away.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoPreviewActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Glide takes the same string whether it is a URL or a local path.
            Glide.with(PhotoPreviewActivity.this).load(mPaths.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the view itself, which is also what
            // isViewFromObject compares against.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
