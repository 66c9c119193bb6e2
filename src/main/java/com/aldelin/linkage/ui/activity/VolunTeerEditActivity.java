/*
 * Runs a form for creating (type 1) or editing (type 2) a volunteer activity held in one
 * MyVolunteerGroup object. Create mode builds an empty record in onCreate; edit mode fetches it by
 * id and copies its fields into the views, and most clicks are refused until that record exists.
 * Date pickers, a multi-select service-type dialog and a city → county → street organization
 * cascade write their picks into the views, into mVolunteerGroup and into mDepartmentParams. apply
 * validates the fields, copies them into the record, compresses picked images on a worker thread
 * and then sends everything through addActivity (create) or submitActivity (edit). mRequestTime
 * acts as a token, so that only the most recently started compression or upload may act on its
 * result.
 */
package com.aldelin.linkage.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.keyboard.view.EmoticonsEditText;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.MyVolunteerGroup;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.VolunteerProperty;
import com.aldelin.linkage.api.response.ActivityDetailResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.VolunteerPropertyListResponse;
import com.aldelin.linkage.event.InformationChangedEvent;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.InputInfoView;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.linkage.widget.OrganizationChooseDialog;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.photopicker.Photo;
import com.aldelin.photopicker.PhotoGridActivity;
import com.aldelin.photopicker.PhotoPreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every tappable view and as the listener that
 * OrganizationChooseDialog reports picks to, so all user input is handled by the two callbacks
 * onClick and OnOrganizationSelect.
 */
public class VolunTeerEditActivity extends ActionBarActivity implements View.OnClickListener,
        OrganizationChooseDialog.OrganizationSelectListener {

    /**
     * Request code passed to requestPermissions when the camera or storage permission is missing
     * in takePhoto.
     */
    private static final int CAMERAPRESS = 0x00;
    /**
     * The record that every input is written into; onCreate creates it in create mode,
     * getVolunteerPerson replaces it in edit mode, and it stays null until one of those runs,
     * which is why onClick checks it first.
     */
    private MyVolunteerGroup mVolunteerGroup;
    /**
     * Uses the same pattern that getVolunteerPerson formats loaded dates with, so loaded and
     * picked date texts can both be parsed back by compareTime and showDatePickDialog.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private InputInfoView mEtName, mEtStartCycle, mEtEndCycle, mEtNumber, mEtTeam, mEtAddress, mEtServiceType;
    private String mId;
    private EmoticonsEditText mETContent;
    /**
     * Last list fetched by loadVolunteer; its order matches the dialog items, so a checked
     * position i in showMutilAlertDialog maps to the element at index i.
     */
    private ArrayList<VolunteerProperty> mVolunteerProperties;
    /**
     * Kept in a field because the button listeners are created before the dialog exists and must
     * reach it to dismiss it and read its list view.
     */
    private AlertDialog alertDialog3;
    private ListView dialogListView;
    private ImageView mIvFont, mIvFontAdd;
    private RelativeLayout mRlFont;
    /**
     * Paths or URLs of the chosen image; onActivityResult clears it before adding, so a new pick
     * replaces the old one, and the upload methods work from a copy of it.
     */
    private ArrayList<String> fontList = new ArrayList<>();
    /**
     * Attachments that came with a loaded record; compressAttachAndUpload2 matches remote URLs in
     * fontList against these instead of compressing them again.
     */
    private List<UploadAttach> mFileList = new ArrayList<>();
    private OrganizationChooseDialog mChooseOrganizationDialog;
    /**
     * Selection state of the location cascade: city ids, county fields (orgId, orgName,
     * departmentNo) and street fields; a zero id means that level has not been chosen.
     */
    private AreaSpecialEntity mDepartmentParams;
    private TextView mTArea;
    private TextView mTCity;
    private TextView mTStreet;
    /**
     * Read from the intent: 1 builds a new record in onCreate, 2 loads one and routes apply to the
     * edit upload path; any other value leaves mVolunteerGroup null.
     */
    private int mType;
    private String mCompanyName;
    /**
     * Stamped with the current time whenever compression or an upload starts; workers and
     * callbacks capture the value and drop their result if it has changed, so only the latest
     * request updates the UI or finishes the activity.
     */
    private long mRequestTime;

    /**
     * Puts the mode, record id and preset team name into extras under the same keys that
     * processIntent reads back.
     */
    public static void start(Context context, int type, String id, String companyName) {
        Intent starter = new Intent(context, VolunTeerEditActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("id", id);
        starter.putExtra("companyName", companyName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything below reads mType, mId or mCompanyName.
        processIntent(getIntent());
        setContentView(R.layout.activity_my_volunteer_add_and_update);
        setTitle("我的活动");
        // Starts with zero ids, so the first street tap falls back to the county dialog.
        mDepartmentParams = new AreaSpecialEntity();
        // Builds the nested objects up front so that apply, the service-type dialog and
        // OnOrganizationSelect can write into them without null checks; the intent id is stored on
        // the group part.
        if (mType == 1) {
            mVolunteerGroup = new MyVolunteerGroup();
            MyVolunteerGroup.VolunteerGroup volunteerGroup = new MyVolunteerGroup.VolunteerGroup();
            MyVolunteerGroup.Organization organization = new MyVolunteerGroup.Organization();
            mVolunteerGroup.volunteerGroup = volunteerGroup;
            mVolunteerGroup.organization = organization;
            mVolunteerGroup.volunteerGroup.id = mId;
        }
        mEtName = (InputInfoView) findViewById(R.id.et_name);
        mEtStartCycle = (InputInfoView) findViewById(R.id.et_start_cycle);
        mEtEndCycle = (InputInfoView) findViewById(R.id.et_end_time);
        mEtNumber = (InputInfoView) findViewById(R.id.et_number);
        mEtTeam = (InputInfoView) findViewById(R.id.et_team);
        // Only fills the team field when a name was passed; in edit mode the loaded companyName
        // later overwrites it.
        if (!TextUtils.isEmpty(mCompanyName)) {
            mEtTeam.setContent(mCompanyName);
        }
        mEtAddress = (InputInfoView) findViewById(R.id.et_address);
        mEtServiceType = (InputInfoView) findViewById(R.id.et_serviceType);
        mETContent = (EmoticonsEditText) findViewById(R.id.content);
        mEtStartCycle.setOnClickListener(this);
        mEtEndCycle.setOnClickListener(this);
        mEtServiceType.setOnClickListener(this);
        Button btnApply = (Button) findViewById(R.id.btn_apply);
        mIvFont = (ImageView) findViewById(R.id.iv_font);
        mIvFontAdd = (ImageView) findViewById(R.id.iv_font_add);
        mRlFont = (RelativeLayout) findViewById(R.id.rl_font);
        findViewById(R.id.delete).setOnClickListener(this);
        btnApply.setOnClickListener(this);
        mIvFont.setOnClickListener(this);
        mIvFontAdd.setOnClickListener(this);
        mTCity = (TextView) findViewById(R.id.city);
        mTArea = (TextView) findViewById(R.id.area);
        mTStreet = (TextView) findViewById(R.id.street);
        findViewById(R.id.city_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.street_layout).setOnClickListener(this);
        // Shows the same city that showAreaDialog fixes in mDepartmentParams.
        mTCity.setText("石家庄市");
        // Edit mode fetches the record asynchronously; until the response arrives onClick rejects
        // taps because mVolunteerGroup is still null.
        if (mType == 2) {
            getVolunteerPerson();
        }
    }

    /**
     * Fetches the record for mId, replaces mVolunteerGroup with it and copies its fields into the
     * views; the loaded city, district and town only reach the labels, so mDepartmentParams stays
     * empty and the cascade starts again at the county level.
     */
    private void getVolunteerPerson() {
        ClueApi.getActivityById(this, mId,
                new ResponseCallback<ActivityDetailResponse>() {

                    @Override
                    public void onSuccess(ActivityDetailResponse response) {
                        // The response can arrive after the user has left; skipping it avoids
                        // writing into views of a closing activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess() && response.response.getModule() != null) {
                            mVolunteerGroup = response.response.getModule();
                            mEtName.setContent(mVolunteerGroup.title);
                            // Formats with the formatter's pattern so that a later date pick can
                            // parse this text in compareTime and showDatePickDialog.
                            mEtStartCycle.setContent(DateFormatUtil.format(mVolunteerGroup.startDate, "yyyy-MM-dd HH:mm:ss"));
                            mEtEndCycle.setContent(DateFormatUtil.format(mVolunteerGroup.endDate, "yyyy-MM-dd HH:mm:ss"));
                            mEtNumber.setContent(mVolunteerGroup.volunteerNum);
                            mEtTeam.setContent(mVolunteerGroup.volunteerGroup.companyName);
                            mEtAddress.setContent(mVolunteerGroup.address);
                            mTCity.setText(mVolunteerGroup.city);
                            mTArea.setText(mVolunteerGroup.district);
                            mTStreet.setText(mVolunteerGroup.town);
                            // The attachment is always kept in mFileList, but enters fontList only
                            // when it has a URL, because compressAttachAndUpload2 finds it again
                            // by comparing that URL.
                            if (mVolunteerGroup.attachFile != null) {
                                mFileList.add(mVolunteerGroup.attachFile);
                                if (!TextUtils.isEmpty(mVolunteerGroup.attachFile.physicsFullFileName)) {
                                    fontList.add(mVolunteerGroup.attachFile.physicsFullFileName);
                                    Glide.with(VolunTeerEditActivity.this).load(mVolunteerGroup.attachFile.physicsFullFileName).into(mIvFont);
                                    mIvFontAdd.setVisibility(View.GONE);
                                    mRlFont.setVisibility(View.VISIBLE);
                                }
                            }
                            mEtServiceType.setContent(mVolunteerGroup.typeName);
                            mETContent.setText(mVolunteerGroup.content);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        toastIfResumed(e.getMessage());
                    }
                });
    }

    /**
     * Missing extras leave mType at 0 and the two strings null.
     */
    private void processIntent(Intent intent) {
        mType = intent.getIntExtra("type", 0);
        mId = intent.getStringExtra("id");
        mCompanyName = intent.getStringExtra("companyName");
    }

    /**
     * Writes a picked date text into the start field for 1 or the end field for 2; other values of
     * i change nothing.
     */
    private void showChooseContent(String item, int i, int state) {
        switch (i) {
            case 1:
                mEtStartCycle.setContent(item);
                break;
            case 2:
                mEtEndCycle.setContent(item);
                break;
        }
    }

    /**
     * Opens the picker on the date currently shown in the field, so reopening it starts at the
     * previous pick.
     */
    public void showDatePickDialog(TimePickerView.OnTimeSelectListener timeSelectListener, String text) {
        Calendar calendar;
        // An empty field, or text the formatter cannot parse, falls back to the current time
        // instead of failing.
        if (TextUtils.isEmpty(text)) {
            calendar = Calendar.getInstance();
        } else {
            try {
                Date date = formatter.parse(text);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
                e.printStackTrace();
            }
        }
        TimePickerView pvTime = new TimePickerView.Builder(this, timeSelectListener)
                .build();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Checks the required fields in order and stops at the first failure with one toast; address
     * and content are optional, and the selected service type and street organization were already
     * written into mVolunteerGroup by their dialogs.
     */
    private void apply() {
        String title = mEtName.getContent();
        String startTime = mEtStartCycle.getContent();
        String endTime = mEtEndCycle.getContent();
        String number = mEtNumber.getContent();
        String address = mEtAddress.getContent();
        String content = mETContent.getText().toString().trim();
        String city = mTCity.getText().toString().trim();
        String area = mTArea.getText().toString().trim();
        String street = mTStreet.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toastIfResumed("活动名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            toastIfResumed("请选择活动开始日期");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            toastIfResumed("请选择活动结束日期");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            toastIfResumed("招募人数不能为空");
            return;
        }
        // An empty location label passes; only a label equal to the placeholder text is rejected,
        // and the three checks share one message.
        if (!TextUtils.isEmpty(city)) {
            if (city.equals("未知")) {
                ToastUtil.show(this, "请选择服务区域");
                return;
            }
        }
        if (!TextUtils.isEmpty(area)) {
            if (area.equals("未知")) {
                ToastUtil.show(this, "请选择服务区域");
                return;
            }
        }
        if (!TextUtils.isEmpty(street)) {
            if (street.equals("未知")) {
                ToastUtil.show(this, "请选择服务区域");
                return;
            }
        }
        // The record is modified only after every check has passed, so a rejected form leaves it
        // unchanged.
        mVolunteerGroup.title = title;
        mVolunteerGroup.startDate = startTime;
        mVolunteerGroup.endDate = endTime;
        mVolunteerGroup.volunteerNum = number;
        mVolunteerGroup.city = city;
        mVolunteerGroup.district = area;
        mVolunteerGroup.town = street;
        mVolunteerGroup.address = address;
        mVolunteerGroup.content = content;
        // Edit mode uses the path that can reuse already uploaded remote images; create mode
        // compresses every path.
        if (mType == 2) {
            compressAttachAndUpload2();
        } else {
            compressAttachAndUpload();
        }

    }

    /**
     * Returns true only when s2 is strictly later than s1; equal texts, for example two identical
     * times, give false, and so does an unparseable text, which both callers treat as a bad order.
     */
    private boolean compareTime(String s1, String s2) {
        Date d1 = null;
        Date d2 = null;
        boolean isCompare = false;
        try {
            d1 = formatter.parse(s1);
            d2 = formatter.parse(s2);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            long d1Time = c1.getTimeInMillis();
            c1.setTime(d2);
            long d2Time = c1.getTimeInMillis();
            // The Calendar round trip yields each Date's epoch milliseconds, so this is a plain
            // millisecond comparison.
            if (d2Time > d1Time) {
                isCompare = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isCompare;
    }

    /**
     * Loads the dictionary entries for a property domain name and, on a non-empty result, opens
     * the multi-select dialog; only i equal to 7, which onClick passes for the service type field,
     * opens anything.
     */
    private void loadVolunteer(String displayName, final int i) {
        ClueApi.findPropertyDictByPropertyDomainName(this, displayName, new ResponseCallback<VolunteerPropertyListResponse>() {
            @Override
            public void onSuccess(VolunteerPropertyListResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    // Stored in the field because the confirm handler of the dialog maps checked
                    // positions back to these entries.
                    mVolunteerProperties = response.response.getModule();
                    // Names are added in list order, so item i of the dialog is element i of
                    // mVolunteerProperties.
                    ArrayList<String> dateList = new ArrayList();
                    if (mVolunteerProperties == null || mVolunteerProperties.isEmpty()) {
                        toastIfResumed("暂无数据,请稍后重试");
                    } else {
                        for (VolunteerProperty volunteerProperty : mVolunteerProperties) {
                            dateList.add(volunteerProperty.displayName);
                        }
                        String[] actors = dateList.toArray(new String[0]);
                        switch (i) {
                            case 7:
                                showMutilAlertDialog(actors, i);
                                break;
                        }
                    }
                }

            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                toastIfResumed(e.getMessage());
            }
        });
    }

    /**
     * Shows a non-cancelable multi-choice list of the given names and, on confirm, writes the
     * chosen names and ids into the form and the record.
     */
    public void showMutilAlertDialog(final String[] actors, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Checks are not tracked here; the confirm handler reads them from the dialog's ListView.
        builder.setMultiChoiceItems(actors, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            }
        });
        // A null listener is set first and replaced after show(), because the standard button
        // handler closes the dialog even when validation fails, and getButton only returns the
        // button once the dialog is shown.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog3.dismiss();
            }
        });
        alertDialog3 = builder.create();
        alertDialog3.show();
        alertDialog3.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogListView = alertDialog3.getListView();
                // Requires between one and four checked items; otherwise it toasts and leaves the
                // dialog open.
                if (dialogListView.getCheckedItemCount() <= 0) {
                    toastIfResumed("请先选择");
                } else if (dialogListView.getCheckedItemCount() > 4) {
                    toastIfResumed("最多选择4项");
                } else {
                    String selectContent = "";
                    String selectID = "";
                    // Joins the checked entries with commas; for example checked positions 0 and 2
                    // with ids 5 and 9 give "5,9".
                    for (int i = 0; i < actors.length; i++) {
                        if (dialogListView.getCheckedItemPositions().get(i)) {
                            VolunteerProperty volunteerProperty = mVolunteerProperties.get(i);
                            selectContent = selectContent + volunteerProperty.displayName + ",";
                            selectID = selectID + volunteerProperty.id + ",";
                        }
                    }
                    // Removing the trailing comma cannot fail here because at least one item is
                    // checked.
                    selectContent = selectContent.substring(0, selectContent.length() - 1);
                    selectID = selectID.substring(0, selectID.length() - 1);
                    mEtServiceType.setContent(selectContent);
                    // Written straight into the record, so apply does not read the service type
                    // field.
                    mVolunteerGroup.typeId = selectID;
                    mVolunteerGroup.typeName = selectContent;
                    alertDialog3.dismiss();
                }
            }
        });
    }

    /**
     * Handles the result of the photo picker launched by takePhoto(1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one iv_font_add passes through takePhoto.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<Photo> selectedPhotos = (ArrayList<Photo>) data.getSerializableExtra("photo_list");
            if (selectedPhotos.size() > 0) {
                // Only the first selected photo is used, and clearing first makes it replace any
                // earlier pick, a remote URL included.
                fontList.clear();
                String path = selectedPhotos.get(0).path;
                fontList.add(path);
                Glide.with(this).load(path).into(mIvFont);
                mIvFontAdd.setVisibility(View.GONE);
                mRlFont.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The form writes into mVolunteerGroup, which edit mode has only once the activity has
        // loaded.
        if (mVolunteerGroup == null) {
            toastIfResumed("暂无数据,请稍后重试");
            return;
        }
        switch (v.getId()) {
            // A new start time is rejected when an end time is already set and the start is not
            // strictly before it, so the old value stays.
            case R.id.et_start_cycle:
                showDatePickDialog(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Compares text from the field with the newly formatted pick, both in the
                        // formatter's pattern.
                        String endTime = mEtEndCycle.getContent();
                        String startTime = formatter.format(date);
                        if (!TextUtils.isEmpty(endTime)) {
                            boolean compareTime = compareTime(startTime, endTime);
                            if (!compareTime) {
                                ToastUtil.show(VolunTeerEditActivity.this, "活动开始日期不能大于活动结束日期");
                                return;
                            }
                        }
                        showChooseContent(formatter.format(date), 1, 0);
                    }
                }, mEtStartCycle.getContent());
                break;
            // Mirrors the start picker: a new end time must be strictly after an existing start
            // time.
            case R.id.et_end_time:
                showDatePickDialog(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String startTime = mEtStartCycle.getContent();
                        String endTime = formatter.format(date);
                        if (!TextUtils.isEmpty(startTime)) {
                            boolean compareTime = compareTime(startTime, endTime);
                            if (!compareTime) {
                                ToastUtil.show(VolunTeerEditActivity.this, "活动结束日期不能小于活动开始日期");
                                return;
                            }
                        }
                        showChooseContent(formatter.format(date), 2, 0);
                    }
                }, mEtEndCycle.getContent());
                break;
            // The domain name selects which dictionary to load, and 7 makes loadVolunteer open the
            // multi-select dialog.
            case R.id.et_serviceType:
                loadVolunteer("服务类别", 7);
                break;
            case R.id.btn_apply:
                apply();
                break;
            // Previews the current image from fontList, which may be a local path or a remote URL.
            case R.id.iv_font:
                PhotoPreviewActivity.launch(this, fontList, 0);
                break;
            case R.id.iv_font_add:
                takePhoto(1);
                break;
            // Only fontList is cleared; mFileList keeps its entries, but an entry is sent only
            // when its URL is still in fontList.
            case R.id.delete:
                mRlFont.setVisibility(View.GONE);
                mIvFontAdd.setVisibility(View.VISIBLE);
                fontList.clear();
                break;
            case R.id.area_layout:
                showAreaDialog();
                break;
            case R.id.street_layout:
                showStreetDialog();
                break;
        }
    }

    /**
     * Lists the streets of the chosen county; without a county it opens the county list instead.
     */
    private void showStreetDialog() {
        if (mDepartmentParams.orgId <= 0) {
            showAreaDialog();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // The county name passed as selectedName tells OnOrganizationSelect that the pick is a
        // street, and streetOrgId is passed with the list.
        ClueApi.findStreetOrganizationsByCountyOrgId(this, mDepartmentParams.orgId, new ResponseCallback<OrganizationListResponse>() {
            @Override
            public void onSuccess(OrganizationListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<Organization> module = response.response.getModule();
                    if (!ListUtils.isEmpty(module)) {
                        // An empty list shows no dialog and no message.
                        showChooseDialog(module, mDepartmentParams.orgName, mDepartmentParams.streetOrgId);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                toastIfResumed(e.getMessage());
            }
        });
    }

    /**
     * Lists the counties of the fixed city; the city fields are overwritten on every call, so a
     * city picked earlier does not survive.
     */
    private void showAreaDialog() {
        // 城市固定为石家庄市
        mDepartmentParams.cityOrgId = 16643L;
        mDepartmentParams.cityOrgName = "石家庄市";
        if (mDepartmentParams.cityOrgId <= 0) {
            showCityDialog();//没有选择省市重新选择
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // Passes the city name as selectedName, which OnOrganizationSelect treats as a county
        // pick.
        ClueApi.findCountyOrganizationsByCityOrgId(this, mDepartmentParams.cityOrgId, new ResponseCallback<OrganizationListResponse>() {
            @Override
            public void onSuccess(OrganizationListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<Organization> module = response.response.getModule();
                    if (!ListUtils.isEmpty(module)) {
                        showChooseDialog(module, mDepartmentParams.cityOrgName, mDepartmentParams.orgId);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                toastIfResumed(e.getMessage());
            }
        });
    }

    /**
     * Lists the cities; passing null as selectedName marks the pick as a city level choice.
     */
    private void showCityDialog() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        ClueApi.findCityOrganizations(this, new ResponseCallback<OrganizationListResponse>() {
            @Override
            public void onSuccess(OrganizationListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<Organization> module = response.response.getModule();
                    if (!ListUtils.isEmpty(module)) {
                        showChooseDialog(module, null, mDepartmentParams.cityOrgId);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                toastIfResumed(e.getMessage());
            }
        });
    }

    /**
     * One dialog instance is reused for all three levels; selectedName and id are handed on with
     * each list.
     */
    private void showChooseDialog(ArrayList<Organization> module, Object selectedName, long id) {
        if (mChooseOrganizationDialog == null) {
            mChooseOrganizationDialog = new OrganizationChooseDialog(this, this);
        }
        mChooseOrganizationDialog.showOrganizations(module, selectedName, id);

    }

    /**
     * Decides the level of the pick from selectedName: null is a city, the current city name is a
     * county, anything else is a street, and each branch resets the levels below it so stale
     * county or street values are not submitted.
     */
    @Override
    public void OnOrganizationSelect(Organization selected, Object selectedName) {
        // After a city pick the cascade moves on to the county list.
        if (selectedName == null) {// 选择完省份或市级行政区
            mVolunteerGroup.city = selected.orgName;
            mDepartmentParams.cityOrgId = selected.id;
            mDepartmentParams.cityOrgName = selected.orgName;
            mDepartmentParams.cityDepartmentNo = selected.departmentNo;
            //重置
            mDepartmentParams.orgId = 0;
            mDepartmentParams.orgName = null;
            mDepartmentParams.departmentNo = null;
            mDepartmentParams.streetOrgId = 0;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showAreaDialog();
        } else if (selectedName.equals(mDepartmentParams.cityOrgName)) {
            // 选择完区级行政区
            mVolunteerGroup.district = selected.orgName;
            // After a county pick the cascade moves on to the street list.
            mDepartmentParams.orgId = selected.id;
            mDepartmentParams.orgName = selected.orgName;
            mDepartmentParams.departmentNo = selected.departmentNo;
            //重置
            mDepartmentParams.streetOrgId = 0;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showStreetDialog();
        } else {
            //选择完街道办事处
            mVolunteerGroup.town = selected.orgName;
            // Only a street pick sets the organization id and departmentNo carried by the record.
            mVolunteerGroup.organization.departmentNo = selected.departmentNo;
            mVolunteerGroup.organization.id = selected.id;
            mDepartmentParams.streetOrgId = selected.id;
            mDepartmentParams.streetOrgName = selected.orgName;
            mDepartmentParams.streetdepartmentNo = selected.departmentNo;
        }
        // Runs for every level, so city always ends up as the name held in mDepartmentParams.
        mVolunteerGroup.city = mDepartmentParams.cityOrgName;
        updateLocationView();
    }

    /**
     * Shows the placeholder string for each level that has not been chosen, which is the text
     * apply checks before submitting.
     */
    private void updateLocationView() {
        if (TextUtils.isEmpty(mDepartmentParams.cityOrgName)) {
            mTCity.setText(R.string.unknow);
        } else {
            mTCity.setText(mDepartmentParams.cityOrgName);
        }
        // The county label depends on departmentNo being set, but shows orgName.
        if (TextUtils.isEmpty(mDepartmentParams.departmentNo)) {
            mTArea.setText(R.string.unknow);
        } else {
            mTArea.setText(mDepartmentParams.orgName);
        }
        // Right after a county pick the street fields are reset, so the street label shows the
        // placeholder until a street is chosen.
        if (TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
            mTStreet.setText(R.string.unknow);
        } else {
            mTStreet.setText(mDepartmentParams.streetOrgName);
        }
    }

    /**
     * Create mode: compresses every chosen image on a worker thread, then hands the list to
     * upload.
     */
    private void compressAttachAndUpload() {
        mRequestTime = System.currentTimeMillis();
        // A copy of the token is kept so the worker can tell whether a newer apply has started in
        // the meantime.
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> attachments = new ArrayList<>();
        // Snapshots fontList so later UI changes, such as delete or a new pick, do not affect this
        // run.
        final ArrayList<String> paths = new ArrayList<>(fontList);
        Thread compressThread = new Thread() {
            @Override
            public void run() {
                // A failed compression adds null at that position, which upload then reports by
                // its number.
                for (String path : paths) {
                    UploadAttach uploadAttach = FileUtil.compressImage(path);
                    attachments.add(uploadAttach);
                }
                if (isFinishing()) {
                    return;
                }
                // A newer apply has restamped the token, so this run's result is dropped.
                if (requestTime != mRequestTime) {
                    return;
                }
                // Hands the result to App.getInstance().post rather than calling upload on this
                // worker thread.
                App.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        upload(attachments);
                    }
                });
            }
        };
        compressThread.start();
    }

    /**
     * Edit mode: like compressAttachAndUpload, but reuses remote attachments and checks for
     * finishing or a newer request before each image.
     */
    private void compressAttachAndUpload2() {
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> attachments = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>(fontList);
        Thread compressThread = new Thread() {
            @Override
            public void run() {
                for (String path : paths) {
                    if (isFinishing()) {
                        return;
                    }
                    if (requestTime != mRequestTime) {
                        return;
                    }
                    // A path starting with "http" is treated as an already uploaded attachment and
                    // is looked up in mFileList by physicsFullFileName instead of being
                    // compressed.
                    if (path.startsWith("http")) {
                        if (!ListUtils.isEmpty(mFileList)) {
                            for (UploadAttach files : mFileList) {
                                if (files.physicsFullFileName.equals(path)) {
                                    attachments.add(files);
                                }
                            }
                        }
                        // A remote path with no match in mFileList adds nothing, so that image is
                        // not sent.
                        continue;
                    }
                    // Local paths are compressed; a null result is kept for upload2 to report.
                    UploadAttach uploadAttach = FileUtil.compressImage(path);
                    attachments.add(uploadAttach);
                }
                if (isFinishing()) {
                    return;
                }
                if (requestTime != mRequestTime) {
                    return;
                }
                App.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        upload2(attachments);
                    }
                });
            }
        };
        compressThread.start();
    }

    /**
     * Checks the compressed attachments, then sends a new record through addActivity; success
     * toasts, tells EventBus subscribers through InformationChangedEvent, and closes the screen.
     */
    private void upload(final ArrayList<UploadAttach> attachments) {
        if (attachments != null) {
            long totalSize = 0;
            for (int i = 0; i < attachments.size(); i++) {
                // The message uses a 1-based position, so a failure at index 1 names the second
                // image.
                if (attachments.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                totalSize += attachments.get(i).size;
            }
            // 附件总大小上限 5 MB
            if (totalSize > 5242880L) {
                // The limit 5242880 is 5 × 1024 × 1024 bytes; for example two images of 3,000,000
                // and 2,300,000 bytes total 5,300,000 and are rejected.
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        // Restamped so a later apply makes this response stale and ignored.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        ClueApi.addActivity(this, mVolunteerGroup, attachments, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(final BooleanResponse response) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (requestTime != mRequestTime) {
                            return;
                        }
                        // Counts as created only when the call succeeded and its module value is
                        // true.
                        if (response.isSuccess() && response.response.getModule()) {
                            toastIfResumed(R.string.add_information_success);
                            EventBus.getDefault().post(new InformationChangedEvent());
                            finish();
                        } else {
                            ToastUtil.show(VolunTeerEditActivity.this,response.getErrorMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(final ApiException e) {
                super.onFailure(e);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toastIfResumed(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Same checks as upload but skipped for an empty list, then sends the edited record through
     * submitActivity; success needs only isSuccess.
     */
    private void upload2(final ArrayList<UploadAttach> attachments) {
        if (!ListUtils.isEmpty(attachments)) {
            long totalSize = 0;
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                totalSize += attachments.get(i).size;
            }
            // 附件总大小上限 5 MB
            if (totalSize > 5242880L) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        ClueApi.submitActivity(this, mVolunteerGroup, attachments, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(final BooleanResponse response) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (requestTime != mRequestTime) {
                            return;
                        }
                        if (response.isSuccess()) {
                            toastIfResumed(R.string.add_information_success);
                            EventBus.getDefault().post(new InformationChangedEvent());
                            finish();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(final ApiException e) {
                super.onFailure(e);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toastIfResumed(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Opens the photo picker for one image; on Android M and later it first needs both CAMERA and
     * READ_EXTERNAL_STORAGE.
     */
    private void takePhoto(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When either permission is missing, this call only requests them and does not open
            // the picker; a later tap after the grant does.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PhotoGridActivity.launchForPick(this, requestCode, 1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        CAMERAPRESS);
            }
        } else {
            PhotoGridActivity.launchForPick(this, requestCode, 1);
        }
    }
}
