package com.aldelin.linkage.ui.fragment;

import com.aldelin.linkage.widget.ScrollableHost;

/**
 * A page of a {@link ScrollableHost}: tells the host which of its views scrolls.
 */
public abstract class ScrollableFragment extends BaseFragment implements ScrollableHost.Host {
}
