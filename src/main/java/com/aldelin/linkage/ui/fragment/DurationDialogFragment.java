/*
 * Shows a full-screen, frameless dialog with a paged, pull-to-refresh list of volunteer records
 * for one activity id, each showing a name, a time and work hours. The caller sets the id with
 * asBundle before showing the dialog, and onCreate reads it. onCreateView inflates the layout,
 * wires the close taps and calls initAdapter, which starts the first load. loadData fetches a page
 * through ClueApi and either replaces or appends rows, and onDataError tells the adapter which
 * kind of load failed.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.ActivityTeam;
import com.aldelin.linkage.api.response.ActivityTeamListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.widget.list.BaseListAdapter;
import com.aldelin.mobilelibrary.widget.list.PtrLazyListView;

public class DurationDialogFragment extends DialogFragment {
    /**
     * Activity id, read from the "id" argument and sent with every page request.
     */
    private String mId;
    private PtrLazyListView mListView;
    private DurationAdapter adapter;

    /**
     * Needs mListView to be set, so it runs at the end of onCreateView after the view lookup.
     */
    private void initAdapter() {
        adapter = new DurationAdapter(getActivity(), mListView);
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

    /**
     * The callback keeps isRefresh so each result takes the right adapter path. A refresh replaces
     * the rows with the page, a load-more appends it, and the total from the module is stored on
     * each success.
     */
    private void loadData(int pageIndex, int pageSize, final boolean isRefresh) {
        ClueApi.findVolunteerByActivityIdForPage(getActivity(), mId, "", "2", pageIndex, pageSize, new ResponseCallback<ActivityTeamListResponse>() {
            @Override
            public void onSuccess(ActivityTeamListResponse activityTeamListResponse) {
                // A null module is treated like an error status: its message is shown and the
                // pending load is reported as failed.
                if (activityTeamListResponse.isSuccess() && activityTeamListResponse.response.getModule() != null) {
                    adapter.setTotal(activityTeamListResponse.response.getModule().total);
                    if (isRefresh) {
                        adapter.setData(activityTeamListResponse.response.getModule().rows);
                    } else {
                        adapter.appendData(activityTeamListResponse.response.getModule().rows);
                    }
                } else {
                    ToastUtil.show(getActivity(), activityTeamListResponse.getErrorMessage());
                    onDataError(isRefresh);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                ToastUtil.show(getActivity(), e.getMessage());
                onDataError(isRefresh);
            }
        });
    }

    /**
     * Reports the failure on the same path that started the load, so refresh and load-more
     * failures are reported separately to the adapter.
     */
    private void onDataError(boolean isRefresh) {
        if (isRefresh) {
            adapter.refreshFailed();
        } else {
            adapter.loadMoreFailed();
        }
    }


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        }
    };

    /**
     * Must be called before the dialog is attached; otherwise getArguments() returns null and
     * onCreate fails when reading the id.
     */
    public void asBundle(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's window exists by now. On Lollipop and later, the translucent status flag is
        // cleared and system bar backgrounds are drawn; on any version the window is stretched to
        // fill the screen both ways.
        Window window = getDialog().getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getArguments().getString("id");
        // STYLE_NO_FRAME with theme 0 keeps that style's default theme and removes the dialog
        // frame.
        setStyle(STYLE_NO_FRAME, 0);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.volunteer_detail_duration_dialog_fragment_, container, false);
        mListView = view.findViewById(R.id.ptr_lazy_list_view);
        mListView.setOnItemClickListener(mItemClickListener);
        // A tap on the root, outside the content area, dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The empty listener makes the content area clickable, so taps on its blank parts are
        // consumed and do not fall through to the root's dismiss.
        view.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initAdapter();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    private class DurationAdapter extends BaseListAdapter<ActivityTeam> {

        public DurationAdapter(Context context, PtrLazyListView listView) {
            super(context, listView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fills the name, the createDate formatted by DateFormatUtil and the hours. An empty
            // or null workTime shows 0 hours, and a value such as "3.5" is shown followed by the
            // hours suffix.
            ActivityTeam item = getItem(position);
            DurationViewHolder viewHolder;
            // A row is inflated when there is nothing to recycle or the recycled view carries no
            // DurationViewHolder tag.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new DurationViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_volunteer_activity_dialog_detail_duration, null);
                viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                viewHolder.timeView = convertView.findViewById(R.id.tv_time);
                viewHolder.lengthView = convertView.findViewById(R.id.tv_time_length);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DurationViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(item.workTime)) {
                viewHolder.lengthView.setText(item.workTime + "小时");
            } else {
                viewHolder.lengthView.setText("0小时");
            }
            viewHolder.nameView.setText(item.volunteerPerson.name);
            viewHolder.timeView.setText(DateFormatUtil.formatDateTime(item.createDate));
            return convertView;
        }
    }

    /**
     * Views of one duration row, kept as that row's tag.
     */
    class DurationViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView lengthView;
    }
}
