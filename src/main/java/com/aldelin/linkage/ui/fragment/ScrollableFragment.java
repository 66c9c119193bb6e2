package com.aldelin.linkage.ui.fragment;

import android.support.v4.app.Fragment;

import com.aldelin.linkage.widget.ScrollableHost;

/**
 * A page of a {@link ScrollableHost}: tells the host which of its views scrolls.
 */
public abstract class ScrollableFragment extends Fragment implements ScrollableHost.Host {
}
