/*
 * Shows the logged-in user's profile as the server returns it. onCreate requires a session and
 * requests the user by id. When the module arrives, showInfo writes the nickname, name, mobile,
 * gender, area and address into their text views.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.LoginResponse;

/**
 * The user's data as the server keeps it.
 */
public class PersonalInformationActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        setTitle(R.string.personal_information);
        // needSession runs before the request below, which reads user.getId().
        needSession();
        ClueApi.getUserById(this, user.getId(), new ModuleCallback<LoginResponse, UserBasicInfo>() {
            @Override
            protected void onModule(UserBasicInfo info) {
                showInfo(info);
            }
        });
    }

    /**
     * The area line joins the city, org and street names through the area_format string; each
     * other field goes to its own view unchanged.
     */
    private void showInfo(UserBasicInfo info) {
        ((TextView) findViewById(R.id.info_nick)).setText(info.nickName);
        ((TextView) findViewById(R.id.info_name)).setText(info.name);
        ((TextView) findViewById(R.id.info_mobile)).setText(info.mobile);
        ((TextView) findViewById(R.id.info_gender)).setText(info.gender);
        ((TextView) findViewById(R.id.info_area)).setText(getString(R.string.area_format,
                info.cityOrgName, info.orgName, info.streetOrgName));
        ((TextView) findViewById(R.id.info_address)).setText(info.address);
    }
}
