/*
 * Shows the paged list of users who praised a clue, as the scrollable view of a host. One
 * LazyLoadListView and one PraiseAdapter are created on the first onCreateView and reused
 * afterwards. The adapter's page-load listener calls loadPublicPageData, which appends each
 * fetched page. The fragment stays registered on EventBus from onCreate to onDestroy, and a
 * PraiseRefreshEvent makes the adapter refresh.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.PriseUser;
import com.aldelin.linkage.api.response.PraiseListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.PraiseRefreshEvent;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.ScrollableHost;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.StringUtil;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.LazyLoadListAdapter;
import com.aldelin.mobilelibrary.widget.list.LazyLoadListView;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CluePraiseListFragment extends ScrollableFragment implements ScrollableHost.Host {

    private PraiseAdapter praiseAdapter;
    private PtrLazyListView ptrLazyListView;
    private BaseListAdapter<InformationVo> adapter;
    private LazyLoadListView lazyLoadListView;
    private long clueId;
    /**
     * Called through the adapter's OnPageLoadListener with the page index and size it tracks, 20
     * per page here. The query is scoped to this clue id and the clue info type.
     */
    private void loadPublicPageData(int page, int pageSize) {
        // Each page's rows are appended. A failed request or a response with an error status ends
        // the load-more state.
        ClueApi.findPraisesUserListByInfoId(getActivity(), clueId, Information.INFOTYPE_CLUE, page, pageSize, new ResponseCallback<PraiseListResponse>() {
            @Override
            public void onSuccess(PraiseListResponse response) {
                // A success status with a null module is handled the same way as an error status.
                if (response.isSuccess() && response.response.getModule() != null) {
                    praiseAdapter.appendData(response.response.getModule().rows);
                } else {
                    ToastUtil.show(getActivity(), response.getErrorMessage());
                    praiseAdapter.loadMoreFailed();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                ToastUtil.show(getActivity(), exception.getMessage());
                praiseAdapter.loadMoreFailed();
            }
        });
    }
    /**
     * Uses the same "clue_id" argument key that onCreate reads.
     */
    public static CluePraiseListFragment newInstance(long clueId) {
        CluePraiseListFragment fragment = new CluePraiseListFragment();
        Bundle args = new Bundle();
        args.putLong("clue_id", clueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View getScrollableView() {
        return lazyLoadListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        clueId = arguments.getLong("clue_id");
        // Registered here and unregistered in onDestroy, so events still arrive while only the
        // view is destroyed and the list view is kept.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (lazyLoadListView == null) {
            lazyLoadListView = (LazyLoadListView) inflater.inflate(R.layout.fragment_clue_comment, null);
        } else {
            // A reused list view may still be attached to its old container. A view can have only
            // one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) lazyLoadListView.getParent();
            if (parent != null) {
                parent.removeView(lazyLoadListView);
            }
        }
        // The adapter is made only once. The first time, it triggers refresh to load the first
        // page; later views only rebind rows already loaded instead of fetching again.
        if (praiseAdapter == null) {
            praiseAdapter = new PraiseAdapter(getActivity(), lazyLoadListView);
            praiseAdapter.setPageSize(20);
            praiseAdapter.setOnLoadListener(new LazyLoadListAdapter.OnPageLoadListener() {
                @Override
                public void onLoadPage(int pageIndex, int pageSize) {
                    loadPublicPageData(pageIndex, pageSize);
                }
            });
            praiseAdapter.refresh();
        } else {
            praiseAdapter.notifyDataSetChanged();
        }
        return lazyLoadListView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(PraiseRefreshEvent event) {
        praiseAdapter.refresh();
    }

    public class PraiseAdapter extends LazyLoadListAdapter<PriseUser> {

        public PraiseAdapter(Context context, LazyLoadListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriseUser item = getItem(position);
            PraiseViewHolder viewHolder = null;
            // A new row is inflated when there is nothing to recycle or the recycled view carries
            // no PraiseViewHolder tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.prise_user_item, null);
                viewHolder = new PraiseViewHolder();
                viewHolder.certifiedIcon = (ImageView) convertView.findViewById(R.id.v_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.comment_item_name);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.comment_item_time);
                viewHolder.avatarView = (RemoteCircleImageView) convertView.findViewById(R.id.comment_item_icon);
                viewHolder.spaceView = convertView.findViewById(R.id.view_space);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PraiseViewHolder) convertView.getTag();
            }

            // 分割线显示位置 不显示最后一条
            if (viewHolder.spaceView != null) {
                // The divider is shown for each row and then hidden again for the last data row,
                // so with 5 rows position 4 has no divider.
                viewHolder.spaceView.setVisibility(View.VISIBLE);
                if (position == getDataList().size() - 1) viewHolder.spaceView.setVisibility(View.GONE);
            }

            if (item != null) {
                // Every field is set on each bind because the row may be recycled from another
                // user, and the avatar is cleared before the new one is set.
                viewHolder.avatarView.setImageUri(null);
                viewHolder.nameView.setText(item.nickName);

                if (!StringUtil.isEmpty(item.praiseDate)) {
                    // praiseDate holds epoch milliseconds as text; a non-numeric value makes
                    // Long.valueOf throw NumberFormatException.
                    Date date = new Date(Long.valueOf(item.praiseDate));
                    viewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                } else {
                    viewHolder.dateView.setText("");
                }

                if (item.headerUrl != null) {
                    viewHolder.avatarView.setImageUri(item.headerUrl);
                } else {
                    viewHolder.avatarView.setImageResource(R.drawable.icon_default_user_head);
                }

                // A null or non-positive certifiedType hides the badge, and 1 or more shows it;
                // both branches set visibility because rows are recycled.
                Long certifiedType = item.certifiedType;
                if (certifiedType != null && (certifiedType > 0)) {
                    viewHolder.certifiedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.certifiedIcon.setVisibility(View.GONE);
                }
            }

            return convertView;

        }
    }

    /**
     * Cached views for one praise row, stored as that row's tag.
     */
    class PraiseViewHolder {
        public TextView nameView;
        public TextView dateView;
        public RemoteCircleImageView avatarView;
        public View spaceView;
        public ImageView certifiedIcon;
    }
}
