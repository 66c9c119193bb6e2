/*
 * Shows a pull-to-refresh, paged list of the teams that findVolunteerGroupForPageByCreateUserId
 * returns. A tap on a row opens the team detail, and a row's management area opens member
 * management. The adapter's load listener sends refresh requests to loadData with isFirst true and
 * load-more requests with isFirst false. That flag decides whether the returned rows replace or
 * extend the list, and which failure call onDataError makes. The fragment is registered with
 * EventBus from onCreate to onDestroy, and during that time each ApplySuccessEvent makes the
 * adapter refresh.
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
import com.aldelin.linkage.ui.activity.MemberManagementActivity;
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
 * Lists the teams returned by findVolunteerGroupForPageByCreateUserId, one page at a time, and
 * reloads from the first page whenever an ApplySuccessEvent arrives.
 */
public class VolunteerMyTeamFragment extends BaseFragment {
    private PtrLazyListView mListView;
    private MyTeamAdapter adapter;

    private AdapterView.OnItemClickListener mItemClickListener = (parent, view, position, id) -> {
        VolunteerTeamDetailActivity.start(getContext(), adapter.getItem(position).id);
    };

    /**
     * Installs an empty arguments Bundle; setArguments must be called before the fragment is
     * attached, so call this right after construction.
     */
    public void asSearch() {
        Bundle b = new Bundle();
        setArguments(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is paired with the unregister in onDestroy so the bus drops its reference
        // to this fragment; EventBus accepts the object because it declares a @Subscribe method.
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
        adapter = new MyTeamAdapter(getActivity(), mListView);
        // offset and limit come from the adapter and go to the API unchanged; the boolean tells
        // loadData whether the answer starts a new list or continues the current one.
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
        ClueApi.findVolunteerGroupForPageByCreateUserId(getActivity(), offset, limit, new ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                // A response that arrives after isFinishing() reports true is dropped, so neither
                // the adapter nor a toast is touched.
                if (!isFinishing()) {
                    // Only a successful result that carries a module counts; any other answer
                    // shows its error message and then takes the same failure path as a network
                    // error.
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
     * Maps a failure back to its request kind: a failed refresh goes to refreshFailed and a failed
     * append goes to loadMoreFailed, so the list leaves whichever loading state it was in.
     */
    private void onDataError(boolean isFirstLoad) {
        if (isFirstLoad) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread; every
     * ApplySuccessEvent reloads the list through the refresh path.
     */
    @Subscribe
    public void onEventMainThread(ApplySuccessEvent event) {
        adapter.refresh();
    }

    private class MyTeamAdapter extends BaseListAdapter<TeamEntity> {

        public MyTeamAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        /**
         * Holder pattern: a recycled row that carries a tag is reused as is, otherwise the layout
         * is inflated and its child views are looked up once and cached in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamEntity team = getItem(position);

            MyTeamViewHolder holder = null;
            if (convertView != null && convertView.getTag() != null) {
                holder = (MyTeamViewHolder) convertView.getTag();
            } else {
                holder = new MyTeamViewHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_my_team_list, null);
                holder.imageView = (RemoteCircleImageView) convertView.findViewById(R.id.imageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                holder.manageLayout = convertView.findViewById(R.id.ll_member_management);
                holder.operationView = convertView.findViewById(R.id.v_operation);
                convertView.setTag(holder);
            }

            // The first file's physicsFullFileName becomes the avatar; an empty file list or an
            // empty name falls back to the default circle icon.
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
            // Example: workTime "12" shows 累计服务时长：12小时, and a null or empty workTime shows 0
            // hours.
            if (!TextUtils.isEmpty(team.workTime)) {
                holder.timeView.setText("累计服务时长：" + team.workTime + "小时");
            } else {
                holder.timeView.setText("累计服务时长：0小时");
            }
            // The operation area is visible only when createUserId is non-empty and equals
            // user.getId(); the empty check runs first so a null id never reaches equals.
            if (!TextUtils.isEmpty(team.createUserId) && team.createUserId.equals(user.getId())) {
                holder.operationView.setVisibility(View.VISIBLE);
            } else {
                holder.operationView.setVisibility(View.GONE);
            }
            holder.numberView.setText("团队人数：" + team.personNumber + "人");
            // recruitState must hold a decimal integer; an empty one leaves the status blank.
            if (!TextUtils.isEmpty(team.recruitState)) {
                // Example: recruitState "2" parses to 2, and that number picks both the text and
                // the color resource from TeamEntity.
                holder.statusView.setText(TeamEntity.getStateStringRes(Integer.parseInt(team.recruitState)));
                holder.statusView.setTextColor(ActivityCompat.getColor(getContext(), TeamEntity.getStateColorRes(Integer.parseInt(team.recruitState))));
            } else {
                holder.statusView.setText("");
            }
            // A new listener replaces the old one on every bind, so a recycled row always opens
            // member management for the team it shows now.
            holder.manageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberManagementActivity.start(MyTeamAdapter.this.getContext(), team.id);
                }
            });

            return convertView;
        }
    }

    class MyTeamViewHolder {
        private RemoteCircleImageView imageView;
        private TextView nameView;
        private TextView numberView;
        private TextView timeView;
        private TextView statusView;
        private View manageLayout;
        private View operationView;
    }
}
