/*
 * Builds a clue detail tab that wraps a ListView of dated official replies with a header and a
 * footer. The header holds the scoring area and the official reply text, and the footer holds a
 * button that opens RepeatClueActivity. Each onCreateView fetches the reply rows, which are copied
 * into the list the ReplyAdapter reads, and also fetches the clue's steps, which fill three step
 * fields. refreshView and postScoreStatus both pick the latest non-null step (third over second
 * over first) to set the header's visibility and to post a ScoreEvent on EventBus. The score
 * itself is read from and written to the first step only. The hosting activity must be a
 * ClueDetailActivity, since several paths cast to it.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.InformationOfficialReply;
import com.aldelin.linkage.api.entity.InformationStepVo;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.InnerStepVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.InformationStepResponse;
import com.aldelin.linkage.api.response.OfficialReplyResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.ScoreEvent;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.RepeatClueActivity;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.CollapsibleTextView;
import com.aldelin.linkage.widget.ScrollableHost;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 内容：
 * 1.已评分
 * 2.官方回复
 * 3.循环套转事件
 */
public class ClueOfficialCommentFragment extends ScrollableFragment implements View.OnClickListener, ScrollableHost.Host {

    /**
     * Step records filled by loadSteps from positions 0, 1 and 2 of the response. An entry is null
     * when the response is shorter, and the last non-null one is treated as the current step.
     */
    private InformationStepVo mInformationStepVo;
    private InformationStepVo mInformationStepVoSp1;
    private InformationStepVo mInformationStepVoSp2;

    private HashMap<Integer, ArrayList<InnerStepVo>> mCache = new HashMap<>();
    private HashMap<Integer, Boolean> mCacheLoading = new HashMap<>();
    private ReplyAdapter newAdapter;
    private ListView mListView;
    /**
     * Shared by reference with ReplyAdapter, so loadOfficialReply changes this list in place and
     * then notifies the adapter instead of handing it a new list.
     */
    private List<InformationOfficialReply> officialReplies = new ArrayList<>();
    private TextView mShowAll;
    private CollapsibleTextView mOfficeReply;
    private View mEvaluateLayout;
    private TextView mSubmit;
    private RatingBar mRatingBar;
    private View mOfficeReplyLayout;
    private TextView mScoreHeader;
    private View mRepeatView;

    /**
     * Read from the "clue_id" argument in onCreate and sent as a string in every request made
     * here.
     */
    private long clueId;

    /**
     * Stores the id under the same "clue_id" key that onCreate reads back; without these arguments
     * getArguments() returns null and onCreate fails.
     */
    public static ClueOfficialCommentFragment newInstance(long clueId) {
        ClueOfficialCommentFragment fragment = new ClueOfficialCommentFragment();
        Bundle args = new Bundle();
        args.putLong("clue_id", clueId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the footer without a parent. mRepeatView is the part refreshView shows or hides,
     * and taps on the clue_repeat button reach onClick through this fragment.
     */
    private View createFooter(LayoutInflater inflater) {
        View footer = inflater.inflate(R.layout.layout_clue_repeat, null);
        mRepeatView = footer.findViewById(R.id.clue_repeat_layout);
        View mRepeat = footer.findViewById(R.id.clue_repeat);
        mRepeat.setOnClickListener(this);
        return footer;
    }

    /**
     * Binds every header view that refreshView, scroe and the rating listener later touch, so it
     * has to run before any of them, as onCreateView arranges. The collapsible reply text gets
     * mShowAll as its toggle, with one label for each state.
     */
    public View createHeader(LayoutInflater inflater) {
        View mHeader = inflater.inflate(R.layout.layout_clue_score, null);
        mOfficeReplyLayout = mHeader.findViewById(R.id.clue_office_reply_layout);
        mEvaluateLayout = mHeader.findViewById(R.id.clue_evaluate_layout);
        mSubmit = mHeader.findViewById(R.id.clue_evaluate_submit);
        mScoreHeader = mHeader.findViewById(R.id.clue_evaluate_header);
        mSubmit.setOnClickListener(this);
        mRatingBar = mHeader.findViewById(R.id.clue_evaluate_ratingbar);
        mRatingBar.setOnRatingBarChangeListener(new ScoreChangeListener());
        mOfficeReply = mHeader.findViewById(R.id.clue_office_reply);
        mShowAll = mHeader.findViewById(R.id.clue_show_all);
        mOfficeReply.setToggleView(mShowAll, "查看全部", "收起");
        return mHeader;
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.clue_evaluate_submit:// 提交评分
                // The float rating is truncated, so anything below one star, such as 0.5, becomes
                // 0 and only shows a toast instead of submitting.
                int count = (int) mRatingBar.getRating();
                if (count == 0) {
                    ToastUtil.show(getActivity(), R.string.toast_mark);
                } else {
                    scroe();
                }
                break;
            case R.id.clue_repeat:// 循环套转
                // Casts the host activity, so this only works inside ClueDetailActivity. The two
                // clues passed on come from that activity, not from this fragment's steps.
                ClueDetailActivity parentActivity = (ClueDetailActivity) getActivity();
                InformationVo clue = parentActivity.getClue();
                InformationVo clueSp1 = parentActivity.getClueSp1();
                RepeatClueActivity.launch(getActivity(), clue, clueSp1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        clueId = arguments.getLong("clue_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ListView outlives its view so that the header, footer and adapter are attached only
        // once; running this block again would add a second header and footer.
        if (mListView == null) {
            mListView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_official_reply, null);
            mListView.setDivider(null);
            mListView.setSelector(R.drawable.transparent);
            mListView.addHeaderView(createHeader(inflater));
            mListView.addFooterView(createFooter(inflater));
            newAdapter = new ReplyAdapter(officialReplies, getContext());
            mListView.setAdapter(newAdapter);
        }
        // Runs on every onCreateView, so returning to this tab fetches the replies and steps again.
        loadOfficialReply();
        loadSteps();
        return mListView;
    }

    /**
     * A successful response with at least one reply replaces all rows. A null or empty list keeps
     * whatever rows are already shown, and an error status only shows its message.
     */
    private void loadOfficialReply() {
        ClueApi.getInformationOfficialReplyByParentInforId(getActivity(), String.valueOf(clueId), new ResponseCallback<OfficialReplyResponse>() {
            @Override
            public void onSuccess(OfficialReplyResponse officialReplyResponse) {
                // The request can finish after the activity is gone or finishing, in which case
                // the result is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (officialReplyResponse.isSuccess()) {
                    ArrayList<InformationOfficialReply> replies = officialReplyResponse.response.getModule();
                    if (replies != null&&!ListUtils.isEmpty(replies)) {
                        officialReplies.clear();
                        officialReplies.addAll(replies);
                        newAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(getActivity(), officialReplyResponse.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.show(getActivity(), exception.getMessage());

            }
        });
    }

    /**
     * The clue's own step, then its resubmissions' in order, into the three step records.
     */
    private void loadSteps() {
        ClueApi.getInformationSteps(getActivity(), String.valueOf(clueId), new ResponseCallback<InformationStepResponse>() {
            @Override
            public void onSuccess(InformationStepResponse stepResponse) {
                if (isFinishing()) {
                    return;
                }
                if (stepResponse.isSuccess()) {
                    ArrayList<InformationStepVo> steps = stepResponse.response.getModule();
                    // A null module counts as zero steps. For example, two steps set the first two
                    // fields and leave mInformationStepVoSp2 null, which later lets the repeat
                    // footer show.
                    int count = steps == null ? 0 : steps.size();
                    mInformationStepVo = count > 0 ? steps.get(0) : null;
                    mInformationStepVoSp1 = count > 1 ? steps.get(1) : null;
                    mInformationStepVoSp2 = count > 2 ? steps.get(2) : null;
                    // Both calls read the three fields just set, so they must come after the
                    // assignments.
                    refreshView();
                    postScoreStatus();
                } else {
                    ToastUtil.show(getActivity(), stepResponse.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                if (isFinishing()) {
                    return;
                }
                ToastUtil.show(getActivity(), exception.getMessage());
            }
        });
    }

    private class ReplyViewHolder {
        TextView timeView;
        TextView contentView;
    }

    /**
     * Reads the same list object it was given, so getCount follows any in-place change once
     * notifyDataSetChanged is called. Item ids are just positions.
     */
    public class ReplyAdapter extends BaseAdapter {

        List<InformationOfficialReply> replies;
        Context context;

        public ReplyAdapter(List<InformationOfficialReply> officialReplies, Context context) {
            replies = officialReplies;
            this.context = context;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_information_reply, null);
                viewHolder = new ReplyViewHolder();
                viewHolder.timeView = convertView.findViewById(R.id.time);
                viewHolder.contentView = convertView.findViewById(R.id.content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReplyViewHolder) convertView.getTag();
            }
            InformationOfficialReply reply = (InformationOfficialReply) getItem(position);
            // createDate becomes a Date as epoch milliseconds and is shown as year-month-day with
            // no time part. A new formatter is built for each row.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(reply.getCreateDate());
            viewHolder.timeView.setText(formatter.format(date));
            viewHolder.contentView.setText(reply.getOfficialreply());
            return convertView;
        }
    }

    /**
     * 层主发送评分状态
     */
    private void postScoreStatus() {
        // Posts a ScoreEvent whose canScore is true only when four things hold: the latest step
        // has informationState 2, the clue is known, the publisher id as a string equals the
        // logged-in user's id, and the first step still has score 0. Every other case posts false,
        // so listeners get an answer each time steps load while the activity is alive.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ClueDetailActivity activity = (ClueDetailActivity) getActivity();
        InformationVo clue = activity.getClue();
        InformationStepVo vo;
        // Picks the latest step: the third when three exist, the second when two exist, otherwise
        // the first, which may itself be null.
        if (mInformationStepVoSp2 == null) {
            if (mInformationStepVoSp1 == null) {
                vo = mInformationStepVo;
            } else {
                vo = mInformationStepVoSp1;
            }
        } else {
            vo = mInformationStepVoSp2;
        }
        // 当前用户登录是层主
        // 没有评分
        if (vo != null && vo.informationState == 2 && clue != null && String.valueOf(clue.information.publishUserId).equals(App.getInstance().getUser().getId()) && mInformationStepVo.score == 0) {
            ScoreEvent event = new ScoreEvent();
            event.canScore = true;
            EventBus.getDefault().post(event);
        } else {
            ScoreEvent event = new ScoreEvent();
            event.canScore = false;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 按照已评分、官方回复、循环套转展示视图
     */
    private void refreshView() {
        // Sets header and footer visibility from the latest step, and with no step at all
        // everything is hidden. A nonzero score on the first step shows a read-only rating.
        // Otherwise the scoring controls appear only for the publisher, and only when the latest
        // step has informationState 2. In both cases the official reply area follows the latest
        // step's text.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ClueDetailActivity activity = (ClueDetailActivity) getActivity();
        InformationVo clue = activity.getClue();
        InformationStepVo vo;
        if (mInformationStepVoSp2 == null) {
            if (mInformationStepVoSp1 == null) {
                vo = mInformationStepVo;
            } else {
                vo = mInformationStepVoSp1;
            }
        } else {
            vo = mInformationStepVoSp2;
        }
        if (vo == null) {
            mOfficeReplyLayout.setVisibility(View.GONE);
            mEvaluateLayout.setVisibility(View.GONE);
            mRepeatView.setVisibility(View.GONE);
        } else {
            // 已评分
            if (mInformationStepVo.score != 0) {
                // Once a score exists, the rating bar becomes an indicator so it can no longer be
                // changed, and both the submit button and the repeat footer are hidden.
                mEvaluateLayout.setVisibility(View.VISIBLE);
                mRepeatView.setVisibility(View.GONE);
                mSubmit.setVisibility(View.GONE);
                mRatingBar.setRating(mInformationStepVo.score);
                mRatingBar.setIsIndicator(true);
                mScoreHeader.setText(R.string.already_score);
            } else {
                // 评分 循环套转
                if (vo.informationState == 2 && clue != null && String.valueOf(clue.information.publishUserId).equals(App.getInstance().getUser().getId())) {
                    mEvaluateLayout.setVisibility(View.VISIBLE);
                    mSubmit.setVisibility(View.VISIBLE);
                    // The repeat footer only shows while fewer than three steps exist. With two
                    // steps Sp2 is null and the footer is visible; with three it is hidden.
                    if (mInformationStepVoSp2 == null) {
                        mRepeatView.setVisibility(View.VISIBLE);
                    } else {
                        mRepeatView.setVisibility(View.GONE);
                    }
                } else {
                    mEvaluateLayout.setVisibility(View.GONE);
                    mRepeatView.setVisibility(View.GONE);
                }
            }
            // 官方回复
            String officialReply = vo.officialReply;
            if (!StringUtil.isEmpty(officialReply)) {
                mOfficeReplyLayout.setVisibility(View.VISIBLE);
                mOfficeReply.setText(officialReply);
            } else {
                mOfficeReplyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 发送评分
     */
    private void scroe() {
        // Submits the truncated rating for this clue under the logged-in user's id, and success
        // needs both a success status and a true module. On success the score is stored on the
        // first step, so a later refreshView keeps the scored state. A ScoreEvent with canScore
        // false is then posted, and the header switches to the read-only scored view without
        // reloading.
        App app = App.getInstance();
        String informationId = String.valueOf(clueId);
        int score = (int) mRatingBar.getRating();
        ClueApi.updateScoreById(getActivity(), app.getUser().getId(), informationId, score, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                    if (mInformationStepVo != null) {
                        // The float rating is cast to long, so a rating of 4.0 stores 4.
                        mInformationStepVo.score = (long) mRatingBar.getRating();
                    }
                    ToastUtil.show(getActivity(), R.string.success_score);
                    ScoreEvent event = new ScoreEvent();
                    event.canScore = false;
                    EventBus.getDefault().post(event);
                    // 提交切换为已评分
                    mOfficeReplyLayout.setVisibility(View.GONE);
                    mEvaluateLayout.setVisibility(View.VISIBLE);
                    mRatingBar.setRating(mInformationStepVo.score);
                    mRatingBar.setIsIndicator(true);
                    mScoreHeader.setText(R.string.already_score);
                    mSubmit.setVisibility(View.GONE);
                } else {
                    ToastUtil.show(getActivity(), booleanResponse.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                ToastUtil.show(getActivity(), exception.getMessage());
            }
        });
    }

    class ScoreChangeListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Also runs on programmatic changes such as setRating, since fromUser is not checked.
            // The submit background uses the divider drawable while the truncated rating is 0 and
            // the theme drawable from one star up.
            int count = (int) ratingBar.getRating();
            if (count == 0) {
                mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_submit_divider));
            } else {
                mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_submit_theme));
            }
        }
    }

}
