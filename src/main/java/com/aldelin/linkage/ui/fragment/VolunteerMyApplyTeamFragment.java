/*
 * Builds a paged pull-to-refresh list from ClueApi.findVolunteerGroupForPageByPersonId, which
 * takes only a page index and size. Each row shows an avatar, name, service hours, member count, a
 * review icon and the recruit state. The adapter's refresh and load-more both route to loadData,
 * which replaces or appends rows on success and tells the adapter which request failed otherwise.
 * Tapping a row opens VolunteerTeamDetailActivity with that row's id.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.TeamEntity;
import com.aldelin.linkage.api.response.ApiResult;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ApplySuccessEvent;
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
 * Lists the teams returned by findVolunteerGroupForPageByPersonId, with a review icon and recruit
 * state per row. It reloads on ApplySuccessEvent while registered, from onCreate to onDestroy.
 */
public class VolunteerMyApplyTeamFragment extends BaseFragment {

    private PtrLazyListView mListView;
    private MyApplyTeamAdapter adapter;

    /**
     * Sets an empty bundle. onCreate reads no arguments, so its only effect is that getArguments
     * is no longer null.
     */
    public void asSearch() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy, so ApplySuccessEvent is received for the whole
        // created lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) rootView.findViewById(R.id.ptr_lazy_list_view);
        mListView.setOnItemClickListener(mItemClickListener);
        initAdapter();
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes the adapter directly, and the team id is passed to the
            // detail screen.
            VolunteerTeamDetailActivity.start(getContext(), adapter.getItem(position).id);
        }
    };

    /**
     * The listener is set before refresh() so that the first load goes through loadData as a
     * refresh.
     */
    private void initAdapter() {
        adapter = new MyApplyTeamAdapter(getActivity(), mListView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int pageIndex, int pageSize) {
                loadData(pageIndex, pageSize, true);
            }

            @Override
            public void onLoadMore(int pageIndex, int pageSize) {
                loadData(pageIndex, pageSize, false);
            }
        });
        mListView.setAdapter(adapter);
        adapter.refresh();
    }

    private void loadData(final int pageIndex, int pageSize, final boolean isRefresh) {
        // No filters are passed, only paging. The reply is a plain ApiResult whose module carries
        // total and rows.
        ClueApi.findVolunteerGroupForPageByPersonId(getActivity(), pageIndex, pageSize, new ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                // A reply that comes back while the host is finishing is discarded.
                if (isFinishing())
                    return;
                // An unsuccessful reply, or one without a module, shows its error message and
                // marks the matching adapter state failed.
                if (result.isSuccess() && result.response.getModule() != null) {
                    adapter.setTotal(result.response.getModule().total);
                    // A refresh replaces the rows and a load-more appends them. Both record the
                    // server total first.
                    if (isRefresh) {
                        adapter.setData(result.response.getModule().rows);
                    } else {
                        adapter.appendData(result.response.getModule().rows);
                    }
                } else {
                    ToastUtil.show(getActivity(), result.getErrorMessage());
                    onDataError(isRefresh);
                }
            }

            @Override
            public void onError(ApiException exception) {
                super.onError(exception);
                ToastUtil.show(getActivity(), exception.getErrorMessage());
                onDataError(isRefresh);
            }
        });
    }

    /**
     * Picks the adapter failure state that matches the request kind.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    private class MyApplyTeamAdapter extends BaseListAdapter<TeamEntity> {

        public MyApplyTeamAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamEntity entity = getItem(position);
            MyApplyTeamViewHolder holder;
            // A new row is inflated when there is no recycled view or it carries no holder tag,
            // and otherwise the holder from the tag is reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new MyApplyTeamViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_my_apply_team_list, null);
                holder.imageView = (RemoteCircleImageView) convertView.findViewById(R.id.imageView);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
                convertView.setTag(holder);
            } else {
                holder = (MyApplyTeamViewHolder) convertView.getTag();
            }

            // Only the first entry of fileList is used. An empty list or an empty file name falls
            // back to the circle drawable, which also clears a recycled row's avatar.
            if (!ListUtils.isEmpty(entity.fileList)) {
                if (!TextUtils.isEmpty(entity.fileList.get(0).physicsFullFileName)) {
                    holder.imageView.setImageUri(entity.fileList.get(0).physicsFullFileName);
                } else {
                    holder.imageView.setImageResource(R.drawable.icon_item_volunteer_cirle);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_volunteer_cirle);
            }
            holder.name.setText(entity.companyName);
            // For example, workTime "12" shows "累计服务时长：12小时", and a null or empty workTime shows 0
            // hours.
            if (!TextUtils.isEmpty(entity.workTime)){
                holder.time.setText("累计服务时长：" + entity.workTime + "小时");
            }else{
                holder.time.setText("累计服务时长：0小时");
            }
            // Review state: 0 pending, 1 approved, 2 rejected
            if (entity.personCheckState == 0){
                // The chain has no else, so for a value other than 0, 1 or 2 no icon is set and
                // the view keeps the image it already had.
                holder.statusIcon.setImageResource(R.drawable.icon_my_team_review);
            }else if (entity.personCheckState == 1){
                holder.statusIcon.setImageResource(R.drawable.icon_my_team_pass);
            }else if (entity.personCheckState == 2){
                holder.statusIcon.setImageResource(R.drawable.icon_my_team_no_pass);
            }
            // For example, a personNumber of 8 gives "团队人数：8人".
            holder.number.setText("团队人数：" + String.valueOf(entity.personNumber) +"人");
            // recruitState must be a decimal integer string; an empty one leaves the status blank.
            if (!TextUtils.isEmpty(entity.recruitState)) {
                holder.status.setText(TeamEntity.getStateStringRes(Integer.parseInt(entity.recruitState)));
                holder.status.setTextColor(ActivityCompat.getColor(getContext(),TeamEntity.getStateColorRes(Integer.parseInt(entity.recruitState))));
            } else {
                // Clearing the text stops a recycled row from showing the previous team's state.
                holder.status.setText("");
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one row, kept in the row's tag so findViewById runs only when a row is
     * inflated.
     */
    class MyApplyTeamViewHolder {
        private RemoteCircleImageView imageView;
        private TextView name;
        private TextView number;
        private TextView time;
        private TextView status;
        private ImageView statusIcon;
    }


    /**
     * Reloads the list from the first page whenever an apply succeeds elsewhere.
     */
    @Subscribe
    public void onEventMainThread(ApplySuccessEvent event) {
        adapter.refresh();
    }


}
