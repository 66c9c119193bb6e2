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

import com.bumptech.glide.Glide;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.api.response.ActivityListResponse2;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.ui.activity.VolunteerActivityDetailActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

/**
 * Volunteer demands: the activities that are recruiting volunteers (the activity list in state 4,
 * the state in which they take sign-ups), searched by title. A row opens the activity's detail,
 * where one signs up.
 */
public class VolunteerDemandFragment extends BaseFragment {

    /** The activity state of recruiting (sign-up open). */
    private static final String RECRUITING_STATE = "4";

    private PtrLazyListView mListView;
    private DemandListAdapter adapter;
    private String mContent;
    private String mArea;
    private String mInfoType;

    /**
     * Call before the fragment is created. content is the search text, area a departmentNo and
     * infoType the service categories (comma-separated); empty means no filter. type is the list
     * kind its sibling lists take; this list has a single kind and takes no filter events.
     */
    public void asSearch(String content, String area, String infoType, int type) {
        Bundle arguments = new Bundle();
        arguments.putString("content", content);
        arguments.putString("area", area);
        arguments.putString("infoType", infoType);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString("content");
            mArea = getArguments().getString("area");
            mInfoType = getArguments().getString("infoType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_volunteer, container, false);
        mListView = (PtrLazyListView) rootView.findViewById(R.id.ptr_lazy_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VolunteerActivityDetailActivity.start(getActivity(), adapter.getItem(position).id);
            }
        });
        adapter = new DemandListAdapter(getActivity(), mListView);
        adapter.setOnLoadListener(new BaseListAdapter.OnLoadListener() {
            @Override
            public void onRefresh(int page, int pageSize) {
                loadData(page, pageSize, true);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                loadData(page, pageSize, false);
            }
        });
        mListView.setAdapter(adapter);
        adapter.refresh();
        return rootView;
    }

    private void loadData(int page, int pageSize, final boolean isRefresh) {
        ClueApi.findActivityForPage(getActivity(), mArea, RECRUITING_STATE, mInfoType, mContent, "", page, pageSize,
                new ResponseCallback<ActivityListResponse2>() {
                    @Override
                    public void onSuccess(ActivityListResponse2 result) {
                        if (isFinishing()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            adapter.setTotal(result.response.getModule().total);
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
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.show(getActivity(), exception.getErrorMessage());
                        onDataError(isRefresh);
                    }
                });
    }

    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }

    private class DemandListAdapter extends BaseListAdapter<MyActivityEntity> {

        DemandListAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyActivityEntity entity = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_activity_list, parent, false);
            }
            RemoteImageView imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
            if (entity.attachFile != null && !TextUtils.isEmpty(entity.attachFile.physicsFullFileName)) {
                Glide.with(getContext()).load(entity.attachFile.physicsFullFileName).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.icon_item_volunteer_left);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.title);
            ((TextView) convertView.findViewById(R.id.tv_describe)).setText(entity.content);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                    DateFormatUtil.formatDate(entity.startDate) + "-" + DateFormatUtil.formatDate(entity.endDate));
            TextView status = (TextView) convertView.findViewById(R.id.tv_status);
            int state = Integer.parseInt(entity.state);
            status.setText(MyActivityEntity.getStateStringRes(state));
            status.setTextColor(ActivityCompat.getColor(getContext(), MyActivityEntity.getStateColorRes(state)));
            return convertView;
        }
    }
}
