/*
 * Shows the user's invite code above a paged list of users who registered with it. Each row shows
 * nickname, mobile and registration date.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.InformationListResponse;
import com.aldelin.linkage.util.DateFormatter;

/**
 * The user's invite code and the users who registered with it.
 */
public class InviteFriendsActivity extends PagedListActivity<UserBasicInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout from getLayoutId is in place for findViewById.
        setTitle(R.string.invite_friends);
        ((TextView) findViewById(R.id.invite_code)).setText(getString(R.string.invite_code_format, user.getInviteCode()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void loadPage(int page, int pageSize, boolean refresh) {
        // Pages are fetched by the current user's id; the callback is typed with
        // InformationListResponse.
        ClueApi.findInviteUserListPage(this, user.getId(), page, pageSize,
                this.<InformationListResponse>pageCallback(refresh));
    }

    @Override
    protected void bindRow(UserBasicInfo item, TextView title, TextView message, TextView time) {
        title.setText(item.nickName);
        message.setText(item.mobile);
        // formatDate is used here, while the clue screens use DateFormatter.format.
        time.setText(DateFormatter.formatDate(item.createDate));
    }
}
