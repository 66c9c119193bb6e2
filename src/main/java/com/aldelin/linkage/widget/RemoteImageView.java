package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

/**
 * An ImageView that shows a remote URL or a local file path, loaded with Glide. The default image
 * shows while loading, the error image when the load fails or the uri is empty.
 */
public class RemoteImageView extends ImageView {

    private int mDefaultImageResource;
    private int mErrorImageResource;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultImageResource(int resId) {
        mDefaultImageResource = resId;
    }

    public void setErrorImageResource(int resId) {
        mErrorImageResource = resId;
    }

    /**
     * @param uri an http(s) URL or a local file path; null clears the image (or shows the error
     *            image when one is set)
     */
    public void setImageUri(String uri) {
        DrawableRequestBuilder<String> request = Glide.with(getContext()).load(uri);
        if (mDefaultImageResource != 0) {
            request.placeholder(mDefaultImageResource);
        }
        if (mErrorImageResource != 0) {
            request.error(mErrorImageResource);
        }
        request.into(this);
    }

    /**
     * Cancels a load still running for this view (a recycled row), so it cannot replace the
     * resource afterwards.
     */
    @Override
    public void setImageResource(int resId) {
        if (getTag() instanceof Request) {
            Glide.clear(this);
        }
        super.setImageResource(resId);
    }
}
