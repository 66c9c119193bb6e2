/*
 * Shows one clue: its id comes from the launch intent, the clue is fetched by that id, and the
 * header, attachments and praise count are filled once it arrives. Two fragment pages below the
 * header share the id. The pages are official replies and praisers, switched by two tabs or by
 * swiping. Tab state and the ScrollableHost's current page follow the pager through selectTab. A
 * successful praise raises the shown count locally, moves to the praise page and posts
 * PraiseRefreshEvent on the default EventBus.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.InformationDetailResponse;
import com.aldelin.linkage.event.PraiseRefreshEvent;
import com.aldelin.linkage.ui.fragment.ClueOfficialCommentFragment;
import com.aldelin.linkage.ui.fragment.CluePraiseListFragment;
import com.aldelin.linkage.ui.fragment.ScrollableFragment;
import com.aldelin.linkage.util.DateFormatter;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.ScrollableHost;

import org.greenrobot.eventbus.EventBus;

/**
 * A clue (getInformationByParentInforId): publisher, time, state, "# theme # " and content, the
 * attached images and the address, with a praise button (addPraise). Below it, in a
 * ScrollableHost, the official replies and the users who praised it.
 */
public class ClueDetailActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * The id travels as a String extra; onCreate parses it back to a long.
     */
    private static final String EXTRA_CLUE_ID = "clue_id";

    private long mClueId;
    private InformationVo mClue;
    private ScrollableHost mScrollableHost;
    private ViewPager mPager;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Index 0 is the official page and 1 the praise page, the same indices as mTabs and the pager
     * positions.
     */
    private ScrollableFragment[] mPages;
    private TextView[] mTabs;
    private TextView mPraise;

    /**
     * Opens the clue with this id. The clue (the callers hand none) and the flags and ids after the
     * id are what the home and message screens hand with it; the clue page loads and shows the same
     * for all of them.
     */
    public static void launch(Activity activity, InformationVo clue, String clueId, boolean showComment,
                              boolean fromCommentMessage, long messageId, long commentId) {
        // Only the id is put in the intent, as the String the caller gives.
        Intent intent = new Intent(activity, ClueDetailActivity.class);
        intent.putExtra(EXTRA_CLUE_ID, clueId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_detail);
        setTitle(R.string.clue_detail);
        // The extra must be a decimal long string, or Long.parseLong throws NumberFormatException
        // and the screen fails to open.
        mClueId = Long.parseLong(getIntent().getStringExtra(EXTRA_CLUE_ID));

        mScrollableHost = (ScrollableHost) findViewById(R.id.clue_scrollable_host);
        mPraise = (TextView) findViewById(R.id.clue_praise);
        mPraise.setOnClickListener(this);
        mTabs = new TextView[]{(TextView) findViewById(R.id.clue_tab_official), (TextView) findViewById(R.id.clue_tab_praise)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        // Both pages get the same id, so they need not wait for the clue to load.
        mPages = new ScrollableFragment[]{ClueOfficialCommentFragment.newInstance(mClueId), CluePraiseListFragment.newInstance(mClueId)};
        mPager = (ViewPager) findViewById(R.id.clue_pager);
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        };
        // Swipes and setCurrentItem calls both end here, so tab selection and the scrollable host
        // stay in step with the visible page.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the first tab and hands page 0 to the host before any data arrives; no page-change
        // event fires for the initial page.
        selectTab(0);
        loadClue();
    }

    /** The clue shown, or null until it is loaded. */
    public InformationVo getClue() {
        return mClue;
    }

    /**
     * The clue's first resubmission, or null. The backend hands a resubmission as the clue itself,
     * marked reSubmit 1; the official page offers a resubmission only while there is at most one.
     */
    public InformationVo getClueSp1() {
        // Reads mClue.information only after the null check, so it is callable before the load
        // finishes.
        return mClue != null && mClue.information.reSubmit == 1 ? mClue : null;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
        // The host must follow the visible page so that scrolling is handed to the fragment the
        // user sees.
        mScrollableHost.setCurrentHost(mPages[position]);
    }

    private void loadClue() {
        ClueApi.getInformationByParentInforId(this, String.valueOf(mClueId), new ModuleCallback<InformationDetailResponse, InformationVo>() {
            @Override
            protected void onModule(InformationVo clue) {
                // Stored before showClue, which reads every field from mClue, and before getClue
                // callers can see it.
                mClue = clue;
                showClue();
            }
        });
    }

    private void showClue() {
        // The official page reads the clue (is the user its publisher?), so the pages come with it.
        mPager.setAdapter(mPagerAdapter);
        Information information = mClue.information;
        ((TextView) findViewById(R.id.clue_nick)).setText(information.nickName);
        ((TextView) findViewById(R.id.clue_time)).setText(DateFormatter.format(information.reSubmitDate));
        TextView status = (TextView) findViewById(R.id.clue_status);
        // Both the text and the colour take reSubmit as well as state, unlike the theme list rows,
        // which pass only state.
        status.setText(Information.getStateStringRes(information.state, information.reSubmit));
        status.setBackgroundColor(getResources().getColor(Information.getStateColorRes(information.state, information.reSubmit)));
        // An empty theme adds nothing. The theme "Traffic" makes the shown text "# Traffic # "
        // followed by the content.
        String theme = TextUtils.isEmpty(mClue.themeContentName) ? "" : "# " + mClue.themeContentName + " # ";
        ((TextView) findViewById(R.id.clue_content)).setText(theme + information.contentText);
        ((TextView) findViewById(R.id.clue_address)).setText(information.address);
        RemoteCircleImageView head = (RemoteCircleImageView) findViewById(R.id.clue_user_head);
        // The default head is set explicitly when there is no URL.
        if (mClue.publishUserHeaderUrl != null) {
            head.setImageUri(mClue.publishUserHeaderUrl);
        } else {
            head.setImageResource(R.drawable.icon_default_user_head);
        }
        // Any certifiedType above 0 shows the badge; 0 or a negative value hides it.
        findViewById(R.id.clue_v_icon).setVisibility(mClue.certifiedType > 0 ? View.VISIBLE : View.GONE);
        showAttachments(information.contentImgs);
        mPraise.setText(getString(R.string.clue_praise_count, information.praiseNum));
    }

    /** contentImgs: the image addresses, separated by commas. */
    private void showAttachments(String contentImgs) {
        LinearLayout attachments = (LinearLayout) findViewById(R.id.clue_attachments);
        // Clears earlier images first, so showing the clue again does not pile up duplicates.
        attachments.removeAllViews();
        if (TextUtils.isEmpty(contentImgs)) {
            attachments.setVisibility(View.GONE);
            return;
        }
        attachments.setVisibility(View.VISIBLE);
        int size = getResources().getDimensionPixelSize(R.dimen.clue_attachment_size);
        // "a.jpg, b.jpg" gives two images; trim turns " b.jpg" into "b.jpg".
        for (String uri : contentImgs.split(",")) {
            RemoteImageView image = new RemoteImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setDefaultImageResource(R.drawable.clue_attachment_default);
            image.setErrorImageResource(R.drawable.clue_attachment_default);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap is a tenth of the side: a 200 px attachment gets a 20 px right margin.
            params.rightMargin = size / 10;
            attachments.addView(image, params);
            image.setImageUri(uri.trim());
        }
    }

    @Override
    public void onClick(View v) {
        // A tab only moves the pager; the page-change listener then updates tabs and host.
        if (v == mTabs[0] || v == mTabs[1]) {
            mPager.setCurrentItem(v == mTabs[0] ? 0 : 1);
        } else if (v == mPraise && mClue != null && user.checkLogin(this)) {
            praise();
        }
    }

    private void praise() {
        ClueApi.addPraise(this, mClueId, user.getId(), new TrueCallback() {
            @Override
            protected void onModule(Boolean done) {
                toastIfResumed(R.string.clue_praise_success);
                // The count is raised locally instead of reloading the clue, so it stays in step
                // with the server only as long as each praise call is counted once.
                mClue.information.praiseNum++;
                mPraise.setText(getString(R.string.clue_praise_count, mClue.information.praiseNum));
                // Moves to the praise page, and the posted event lets any registered subscriber
                // reload its praise data.
                mPager.setCurrentItem(1);
                EventBus.getDefault().post(new PraiseRefreshEvent());
            }
        });
    }
}
