/*
 * Shows an activity entity's work count, volunteer number and creation date, and opens a duration
 * dialog for the entity's id when tv_look is tapped. The entity must be supplied through asBundle
 * before the fragment is created, since onCreate reads it from the arguments under "entity".
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MyActivityEntity;
import com.aldelin.linkage.widget.date.DateFormatUtil;

public class ActivityDetailDurationFragment extends BaseFragment {

    private MyActivityEntity mEntity;
    private TextView tv_number;
    private TextView tv_number_two;
    private TextView tv_time;
    private TextView tv_look;

    private void loadData() {
        if (mEntity != null) {
            tv_number.setText(mEntity.workCount);
            tv_number_two.setText(mEntity.volunteerNum);
            tv_time.setText(DateFormatUtil.formatDate(mEntity.createDate));
        }
    }

    private void showIssueStepDialog(String id) {
        DurationDialogFragment dialog = new DurationDialogFragment();
        dialog.asBundle(id);
        // Executing pending transactions at once attaches the dialog now rather than when the
        // fragment manager next runs its queue.
        dialog.show(getActivity().getSupportFragmentManager(), "issueStep");
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Must run before the fragment is added; without arguments getArguments returns null and
     * onCreate fails.
     */
    public void asBundle(MyActivityEntity news) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", news);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        mEntity = (MyActivityEntity) getArguments().getSerializable("entity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_volunteer_activity_detail_duration, container, false);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_number_two = (TextView) view.findViewById(R.id.tv_number_two);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_look = (TextView) view.findViewById(R.id.tv_look);
        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity's id is read at tap time, and the dialog receives only that id
                // string.
                showIssueStepDialog(mEntity.id);
            }
        });
        // Fills the views as soon as they exist, using the entity read in onCreate.
        loadData();
        return view;
    }
}
