/*
 * Shows a pull-to-refresh, paged list of teams from findVolunteerGroupForPage, narrowed by area,
 * status, info type and a search text, and opens a team's detail when a row is tapped. The search
 * text and a mode flag come from the arguments that asSearch sets and onCreate reads. Area, status
 * and info type come from TeamFilterEvent. A filter change or an ApplySuccessEvent refreshes the
 * adapter, whose load listener calls loadData. loadData sends the current filter fields with the
 * offset and limit, then replaces or appends rows.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.TeamEntity;
import com.aldelin.linkage.api.response.ApiResult;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ApplySuccessEvent;
import com.aldelin.linkage.event.TeamFilterEvent;
import com.aldelin.linkage.ui.activity.VolunteerTeamDetailActivity;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists teams from findVolunteerGroupForPage, filtered by area, status, info type and search
 * content. It reloads on ApplySuccessEvent and, unless mType is 1, on TeamFilterEvent.
 */
public class VolunteerTeamFragment extends BaseFragment {
    private PtrLazyListView mListView;
    private TeamListAdapter adapter;
    /**
     * These three hold the values of the latest TeamFilterEvent; they stay null until the first
     * such event, after which a missing or empty value is stored as "".
     */
    private String mStatus;
    private String mArea;
    private String mInfoType;
    /**
     * Search text taken from the arguments; nothing here changes it after onCreate.
     */
    private String mContent;
    /**
     * Mode taken from the arguments, 0 when absent; the value 1 makes the fragment ignore
     * TeamFilterEvent.
     */
    private int mType;

    private AdapterView.OnItemClickListener mItemClickListener = (parent, view, position, id) -> {
        VolunteerTeamDetailActivity.start(getContext(), adapter.getItem(position).id);
    };

    /**
     * Stores content and type under the keys onCreate reads, so this must be called before the
     * fragment is created and attached.
     */
    public void asSearch(String content, int type) {
        Bundle b = new Bundle();
        b.putString("content", content);
        b.putInt("type", type);
        setArguments(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mContent stays null and mType stays 0, so filter events are applied.
        if (getArguments() != null) {
            mContent = getArguments().getString("content");
            mType = getArguments().getInt("type", 0);
        }
        // Paired with the unregister in onDestroy; the fragment receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) contentView.findViewById(R.id.ptr_lazy_list_view);
        mListView.setOnItemClickListener(mItemClickListener);

        initAdapter();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        adapter = new TeamListAdapter(getActivity(), mListView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int offset, int limit) {
                loadData(offset, limit, true);
            }

            @Override
            public void onLoadMore(int offset, int limit) {
                loadData(offset, limit, false);
            }
        });
        mListView.setAdapter(adapter);

        adapter.refresh();
    }

    private void loadData(final int offset, int limit, final boolean isFirst) {
        // The filter fields are read at call time, so every page requested after a filter change
        // uses the new values; isFirst picks setData or appendData on success.
        ClueApi.findVolunteerGroupForPage(getActivity(), mArea, mStatus, mInfoType, mContent, offset, limit, new ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // A response that arrives after isFinishing() reports true is dropped without
                // touching the adapter.
                if (!isFinishing()) {
                    // Only a successful result that carries a module counts; any other answer
                    // shows its error message and takes the failure path.
                    if (apiResult.isSuccess() && apiResult.response.getModule() != null) {
                        adapter.setTotal(apiResult.response.getModule().total);

                        if (isFirst) {
                            adapter.setData(apiResult.response.getModule().rows);
                        } else {
                            adapter.appendData(apiResult.response.getModule().rows);
                        }
                    } else {
                        ToastUtil.show(getActivity(), apiResult.getErrorMessage());
                        onDataError(isFirst);
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                super.onError(exception);

                ToastUtil.show(getActivity(), exception.getErrorMessage());
                onDataError(isFirst);
            }
        });
    }

    /**
     * A failed refresh goes to refreshFailed and a failed append goes to loadMoreFailed, so the
     * list leaves the loading state that matches the request.
     */
    private void onDataError(boolean isFirstLoad) {
        if (isFirstLoad) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(ApplySuccessEvent event) {
        adapter.refresh();
    }

    /**
     * Example: status "1", area null and infoType "" are stored as "1", "" and "", and the list
     * then reloads from a refresh; with mType 1 the event is ignored and the current query stays.
     */
    @Subscribe
    public void onEventMainThread(TeamFilterEvent filterEvent) {
        if (mType != 1) {
            mStatus = filterEvent.status;
            mArea = filterEvent.area;
            mInfoType = filterEvent.infoType;

            if (TextUtils.isEmpty(mStatus)) {
                mStatus = "";
            }

            if (TextUtils.isEmpty(mArea)) {
                mArea = "";
            }

            if (TextUtils.isEmpty(mInfoType)) {
                mInfoType = "";
            }

            adapter.refresh();
        }
    }

    private class TeamListAdapter extends BaseListAdapter<TeamEntity> {

        public TeamListAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        /**
         * Holder pattern: a recycled row that carries a tag is reused, otherwise the layout is
         * inflated and its child lookups are cached in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamEntity team = getItem(position);

            TeamViewHolder holder = null;
            if (convertView != null && convertView.getTag() != null) {
                holder = (TeamViewHolder) convertView.getTag();
            } else {
                holder = new TeamViewHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_team_list, null);
                holder.imageView = (RemoteCircleImageView) convertView.findViewById(R.id.imageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            }

            // The first file's physicsFullFileName is the avatar; an empty list or an empty name
            // falls back to the default circle icon.
            if (!ListUtils.isEmpty(team.fileList)) {
                if (!TextUtils.isEmpty(team.fileList.get(0).physicsFullFileName)) {
                    holder.imageView.setImageUri(team.fileList.get(0).physicsFullFileName);
                } else {
                    holder.imageView.setImageResource(R.drawable.icon_item_volunteer_cirle);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_volunteer_cirle);
            }
            holder.nameView.setText(team.companyName);
            // Example: workTime "8" shows 累计服务时长：8小时, and a null or empty value shows 0 hours.
            if (!TextUtils.isEmpty(team.workTime)) {
                holder.timeView.setText("累计服务时长：" + team.workTime + "小时");
            } else {
                holder.timeView.setText("累计服务时长：0小时");
            }
            holder.numberView.setText("团队人数：" + team.personNumber + "人");
            // recruitState is parsed as an int; an empty one leaves the status blank.
            if (!TextUtils.isEmpty(team.recruitState)) {
                // Example: recruitState "3" parses to 3, which selects both the label and the
                // color resource from TeamEntity.
                holder.statusView.setText(TeamEntity.getStateStringRes(Integer.parseInt(team.recruitState)));
                holder.statusView.setTextColor(ActivityCompat.getColor(getContext(), TeamEntity.getStateColorRes(Integer.parseInt(team.recruitState))));
            } else {
                holder.statusView.setText("");
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag so getView skips findViewById when the row is reused.
     */
    class TeamViewHolder {
        private RemoteCircleImageView imageView;
        private TextView nameView;
        private TextView numberView;
        private TextView timeView;
        private TextView statusView;
    }
}
