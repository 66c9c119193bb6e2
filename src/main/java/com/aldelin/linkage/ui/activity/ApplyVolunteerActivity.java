/*
 * Collects, shows and submits a volunteer application form whose behaviour depends on the integer
 * "type" extra read in onCreate. Type 1 starts from an empty VolunteerPerson, while types 2, 3, 5
 * and 6 fetch an existing record by id through getVolunteerPerson and fill the form from it.
 * Picker fields load dictionary lists from ClueApi and write the chosen id into the shared
 * mVolunteerPerson, and the service area is picked as a city, district and street chain through
 * OrganizationChooseDialog. On submit, apply validates the fields, compresses the attached images
 * on a background thread and then posts an add or update request; type 6 instead shows pass and
 * reject actions that audit a group member.
 */
package com.aldelin.linkage.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keyboard.view.EmoticonsEditText;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.common.dialog.AlertDialogBuilder;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.VolunteerPerson;
import com.aldelin.linkage.api.entity.VolunteerPersonInfo;
import com.aldelin.linkage.api.entity.VolunteerProperty;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.VolunteerPersonInfoResponse;
import com.aldelin.linkage.api.response.VolunteerPropertyListResponse;
import com.aldelin.linkage.event.MemberAuditEvent;
import com.aldelin.linkage.event.VolunteerEvent;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.IdCardUtils2;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.InputInfoView;
import com.aldelin.linkage.widget.OrganizationChooseDialog;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.ScrollViewLayout;
import com.aldelin.linkage.widget.date.DateFormatUtil;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.photopicker.Photo;
import com.aldelin.photopicker.PhotoGridActivity;
import com.aldelin.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 志愿者申请
 */
public class ApplyVolunteerActivity extends ActionBarActivity implements View.OnClickListener, OrganizationChooseDialog.OrganizationSelectListener {
    /**
     * Upper bound on attachments: it caps the grid cell count in getItemCount and sets how many
     * more photos the picker may return (MAX_ATTACH minus the current count).
     */
    private static final int MAX_ATTACH = 9;
    /**
     * Screen mode from the "type" extra. 1 builds a blank record, 2, 3, 5 and 6 load one by mId, 3
     * and 5 are read-only views, 5 and 6 show the time-length field, and 6 swaps the apply button
     * for pass and reject.
     */
    private int mType;
    /**
     * Record id from the intent; used both to fetch the record and as the person id in
     * applyMembers.
     */
    private String mId;
    /**
     * Model that every picker and apply() write into. It is null until onCreate builds it (type 1)
     * or the fetch succeeds, which is why onClick refuses most clicks while it is null.
     */
    private VolunteerPerson mVolunteerPerson;
    /**
     * Form fields. mMinority and mEtMinority are both found from R.id.et_minority, so they refer
     * to the same view.
     */
    private InputInfoView mEtName, mEtIdentity, mSex, mEtWorkTime, mEtPolicital,
            mEtDucational, mWorkUnit, mDuties, mAddress, mTel, mWorkPhone,
            mEamil, mEtNumber, mEtSchool, mSerceIndustry, mServeCategory, mEtMinority, mEtPlace, mMinority;
    private InputInfoView etHomeAddress, etMemberId, etSkill, etTimeLength;
    private CheckBox cbSelectArea;
    private EmoticonsEditText mEmoticonsEditText;
    /**
     * Attachments returned with a loaded record; compressAttachAndUpload2 looks up already
     * uploaded entries here by their full file name.
     */
    private List<UploadAttach> mFileList;
    /**
     * Sources shown in the attachment grid: local paths added from the photo picker and server
     * file names (physicsFullFileName) added from a loaded record.
     */
    private ArrayList<String> mAttachList;
    private RecyclerView mAttachView;
    private AttachAdapter mAttachAdapter;
    /**
     * Last dictionary list fetched by loadVolunteer; dialog item index i maps to element i here,
     * so it must not change between showing a dialog and handling its click.
     */
    private ArrayList<VolunteerProperty> mVolunteerProperties;
    private TextView mTCity, mTArea, mTStreet;
    /**
     * Current city, district and street selection; cleared level by level in OnOrganizationSelect
     * and rendered by updateLocationView.
     */
    private AreaSpecialEntity mDepartmentParams;
    /**
     * Shared request code for both the photo picker result and the camera/storage permission
     * request.
     */
    private static final int CAMERAPRESS = 0;
    private CheckBox mAgree;
    /**
     * Token stamped with the current time whenever compression or an upload starts; background
     * work and callbacks compare their captured copy with it and stop if a newer request has
     * replaced it.
     */
    private long mRequestTime;
    private Dialog mAgreementDialog;
    private OrganizationChooseDialog mChooseOrganizationDialog;
    /**
     * Group id from the intent, used only by applyMembers.
     */
    private String mGroupId;
    private View registe_note_layout, ll_apply;
    private LinearLayout mLlNo;
    private TextView tv_pass, tv_rejected, mTvDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_volunteer);
        // Reads the mode, record id and group id before any view setup, since the title,
        // visibility and data loading below all branch on mType.
        Bundle extras = getIntent().getExtras();
        mType = extras.getInt("type");
        mId = extras.getString("id");
        mGroupId = extras.getString("groupId");
        // Types 3 and 5 get the read-only view title; every other type gets the apply title.
        if (mType == 3 || mType == 5) {
            setTitle("查看申请志愿者");
        } else {
            setTitle("申请志愿者");
        }
        mDepartmentParams = new AreaSpecialEntity();
        // A new record gets an empty instance of every nested property so pickers and
        // OnOrganizationSelect can assign ids directly without null checks.
        if (mType == 1) {
            mVolunteerPerson = new VolunteerPerson();
            VolunteerPerson.Gender gender = new VolunteerPerson.Gender();
            VolunteerPerson.PoliticalBackground politicalBackground = new VolunteerPerson.PoliticalBackground();
            VolunteerPerson.Nation nation = new VolunteerPerson.Nation();
            VolunteerPerson.Education education = new VolunteerPerson.Education();
            VolunteerPerson.Degree degree = new VolunteerPerson.Degree();
            VolunteerPerson.ServiceCity serviceCity = new VolunteerPerson.ServiceCity();
            VolunteerPerson.ServiceDistrict serviceDistrict = new VolunteerPerson.ServiceDistrict();
            VolunteerPerson.ServiceTown serviceTown = new VolunteerPerson.ServiceTown();
            VolunteerPerson.ServiceIndustry serviceIndustry = new VolunteerPerson.ServiceIndustry();
            mVolunteerPerson.gender = gender;
            mVolunteerPerson.politicalBackground = politicalBackground;
            mVolunteerPerson.nation = nation;
            mVolunteerPerson.education = education;
            mVolunteerPerson.degree = degree;
            mVolunteerPerson.serviceCity = serviceCity;
            mVolunteerPerson.serviceDistrict = serviceDistrict;
            mVolunteerPerson.serviceTown = serviceTown;
            mVolunteerPerson.serviceIndustry = serviceIndustry;
        }
        ScrollViewLayout scrollView = (ScrollViewLayout) findViewById(R.id.scrollView);
        Button btnApply = (Button) findViewById(R.id.btn_apply);
        mEtName = (InputInfoView) findViewById(R.id.et_name);
        mEtIdentity = (InputInfoView) findViewById(R.id.et_identity);
        mSex = (InputInfoView) findViewById(R.id.et_sex);
        mMinority = (InputInfoView) findViewById(R.id.et_minority);
        mEtPlace = (InputInfoView) findViewById(R.id.et_place);
        mEtWorkTime = (InputInfoView) findViewById(R.id.et_work_time);
        mEtPolicital = (InputInfoView) findViewById(R.id.et_policital);
        mEtDucational = (InputInfoView) findViewById(R.id.et_educational);
        mWorkUnit = (InputInfoView) findViewById(R.id.et_work_unit);
        mDuties = (InputInfoView) findViewById(R.id.et_duties);
        mEtSchool = (InputInfoView) findViewById(R.id.et_school);
        mServeCategory = (InputInfoView) findViewById(R.id.et_serve_category);
        mEtMinority = (InputInfoView) findViewById(R.id.et_minority);
        mSerceIndustry = (InputInfoView) findViewById(R.id.et_serve_industry);
        mAddress = (InputInfoView) findViewById(R.id.et_address);
        mTel = (InputInfoView) findViewById(R.id.et_tel);
        mWorkPhone = (InputInfoView) findViewById(R.id.et_work_phone);
        mEamil = (InputInfoView) findViewById(R.id.et_email);
        mEtNumber = (InputInfoView) findViewById(R.id.et_number);
        etHomeAddress = (InputInfoView) findViewById(R.id.et_homeAddress);
        etMemberId = (InputInfoView) findViewById(R.id.et_memberId);
        mEmoticonsEditText = (EmoticonsEditText) findViewById(R.id.content);
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        cbSelectArea = (CheckBox) findViewById(R.id.cb_select_area);
        etSkill = (InputInfoView) findViewById(R.id.et_skill);
        etTimeLength = (InputInfoView) findViewById(R.id.et_time_length);
        registe_note_layout = findViewById(R.id.registe_note_layout);
        ll_apply = findViewById(R.id.ll_apply);
        tv_pass = (TextView) findViewById(R.id.tv_pass);
        tv_rejected = (TextView) findViewById(R.id.tv_rejected);
        // Only the pickable fields get click handlers; the free-text InputInfoViews are edited in
        // place and read back in apply().
        tv_pass.setOnClickListener(this);
        tv_rejected.setOnClickListener(this);
        mSex.setOnClickListener(this);
        mEtWorkTime.setOnClickListener(this);
        mEtPolicital.setOnClickListener(this);
        mEtDucational.setOnClickListener(this);
        mEtSchool.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        mServeCategory.setOnClickListener(this);
        mEtMinority.setOnClickListener(this);
        mSerceIndustry.setOnClickListener(this);
        // The list must exist before the adapter is attached, because getItemCount and
        // bindAttachView read it.
        mAttachList = new ArrayList<>();
        mAttachAdapter = new AttachAdapter();
        // Three columns; createAttachViewHolder sizes each cell height to a third of the screen
        // width to match.
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachView.setAdapter(mAttachAdapter);
        mTCity = (TextView) findViewById(R.id.city);
        mTArea = (TextView) findViewById(R.id.area);
        mTStreet = (TextView) findViewById(R.id.street);
        findViewById(R.id.city_layout).setOnClickListener(ApplyVolunteerActivity.this);
        findViewById(R.id.area_layout).setOnClickListener(ApplyVolunteerActivity.this);
        findViewById(R.id.street_layout).setOnClickListener(ApplyVolunteerActivity.this);
        findViewById(R.id.register_agreement).setOnClickListener(ApplyVolunteerActivity.this);
        mAgree = (CheckBox) findViewById(R.id.registe_agree);
        mLlNo = (LinearLayout) findViewById(R.id.ll_no);
        mTvDetails = (TextView) findViewById(R.id.tv_detail);
        // The city label starts preset to a fixed city, the same name showAreaDialog forces into
        // mDepartmentParams.
        mTCity.setText("石家庄市");
        // Read-only type 3 hides both the apply button and the agreement note row.
        if (mType == 3) {
            btnApply.setVisibility(View.GONE);
            registe_note_layout.setVisibility(View.GONE);
        }
        if (mType == 5) {
            btnApply.setVisibility(View.GONE);
            registe_note_layout.setVisibility(View.GONE);
            etTimeLength.setVisibility(View.VISIBLE);
        }
        // Type 6 hides the apply button but shows the pass/reject row, whose clicks go to
        // applyMembers.
        if (mType == 6) {
            btnApply.setVisibility(View.GONE);
            ll_apply.setVisibility(View.VISIBLE);
            etTimeLength.setVisibility(View.VISIBLE);
        }
        // These modes display an existing record, so it is fetched now; until it arrives
        // mVolunteerPerson stays null.
        if (mType == 2 || mType == 3 || mType == 5 || mType == 6) {
            getVolunteerPerson();
        }
        // The scroll view is switched with setTouchEvent(true) only for the two read-only modes.
        if (mType == 3 || mType == 5) {
            scrollView.setTouchEvent(true);
        }
    }

    /**
     * Holds one grid cell: the image and its delete badge, both of which carry their adapter
     * position as a tag.
     */
    class AttachViewHolder extends RecyclerView.ViewHolder {
        RemoteImageView imageView;
        View deleteView;

        public AttachViewHolder(View itemView) {
            super(itemView);
            imageView = (RemoteImageView) itemView.findViewById(R.id.image_view);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Adapter for the attachment grid: one cell per entry in mAttachList plus a trailing "add
     * photo" cell while fewer than MAX_ATTACH are attached, and it also handles clicks on both
     * kinds of cell.
     */
    class AttachAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public int getItemCount() {
            // Entries plus one add cell, capped at MAX_ATTACH. With 0 entries it returns 1, with 4
            // it returns 5, with 8 it returns 9 (add cell last), and with 9 it returns min(9, 10)
            // = 9, so the add cell disappears once the grid is full.
            return ListUtils.isEmpty(mAttachList) ? 1 : Math.min(MAX_ATTACH, mAttachList.size() + 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAttachViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAttachView((AttachViewHolder) holder, position);
        }

        public void bindAttachView(final AttachViewHolder holder, int position) {
            // The cell at index size() is the add cell, with no delete badge; when the list is
            // full this index is beyond getItemCount and is never bound.
            if (position == mAttachList.size()) {
                holder.imageView.setImageResource(R.drawable.icon_apply_add_photo);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.imageView.setImageUri(mAttachList.get(position));
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            // Positions are stored as tags because the shared onClick handler has to know which
            // cell was tapped.
            holder.imageView.setTag(R.id.position, position);
            holder.imageView.setOnClickListener(this);
            holder.deleteView.setTag(R.id.position, position);
            holder.deleteView.setOnClickListener(this);
        }

        public AttachViewHolder createAttachViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ApplyVolunteerActivity.this).inflate(R.layout.item_image_view2, parent, false);
            RemoteImageView view = (RemoteImageView) itemView.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Height is a third of the screen width so the three-column grid shows roughly square
            // thumbnails.
            params.height = getResources().getDisplayMetrics().widthPixels / 3;
            view.setLayoutParams(params);
            return new AttachViewHolder(itemView);
        }

        @Override
        public void onClick(View v) {
            // Reads the position saved by bindAttachView; the delete path calls
            // notifyDataSetChanged so later cells are rebound and their tags match their shifted
            // indexes.
            int position = (Integer) v.getTag(R.id.position);
            switch (v.getId()) {
                case R.id.delete:
                    mAttachList.remove(position);
                    mAttachAdapter.notifyItemRemoved(position);
                    //刷新下位置
                    mAttachAdapter.notifyDataSetChanged();
                    break;
                case R.id.image_view:
                    //android6.0权限处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(ApplyVolunteerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ApplyVolunteerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // The add cell opens the picker limited to the remaining slots (4
                            // attached gives 9 - 4 = 5); any other cell previews the whole list
                            // starting at that image.
                            if (position == mAttachList.size()) {
                                PhotoGridActivity.launchForPick(ApplyVolunteerActivity.this, CAMERAPRESS, MAX_ATTACH - mAttachList.size());
                            } else {
                                PhotoPreviewActivity.launch(ApplyVolunteerActivity.this, mAttachList, position);
                            }
                        } else {
                            ActivityCompat.requestPermissions(ApplyVolunteerActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERAPRESS);
                        }
                    } else {//低于android6.0，无需判断权限
                        if (position == mAttachList.size()) {
                            PhotoGridActivity.launchForPick(ApplyVolunteerActivity.this, CAMERAPRESS, MAX_ATTACH - mAttachList.size());
                        } else {
                            PhotoPreviewActivity.launch(ApplyVolunteerActivity.this, mAttachList, position);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Appends every path from the picker's "photo_list" extra, then redraws the grid; the
        // picker limit keeps the total within MAX_ATTACH.
        if (resultCode == RESULT_OK && requestCode == CAMERAPRESS) {
            ArrayList<Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("photo_list");
            for (Photo photo : photos) {
                mAttachList.add(photo.path);
            }
            mAttachAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        // The form writes into mVolunteerPerson, which types 2 to 6 have only once the record has
        // loaded. Passing or rejecting a member does not need it.
        if (mVolunteerPerson == null && v.getId() != R.id.tv_pass && v.getId() != R.id.tv_rejected) {
            toastIfResumed("暂无数据,请稍后重试");
            return;
        }
        // Each dictionary picker passes the domain name to query and a type code;
        // showChooseContent and showMutilAlertDialog use that code to choose which field and id to
        // write.
        switch (v.getId()) {
            case R.id.btn_apply:
                // The agreement checkbox must be ticked before validation runs;
                // showAgreementDialog's OK button also ticks it.
                if (!mAgree.isChecked()) {
                    toastIfResumed("请阅读相关协议");
                } else {
                    apply();
                }
                break;
            case R.id.et_sex:
                loadVolunteer("性别", 1);
                break;
            case R.id.et_work_time:
                showDatePickDialog(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, so 1 is added; month and day are
                        // zero-padded to two digits (month index 2 becomes "03"), giving
                        // year-MM-dd text that showDatePickDialog can parse back.
                        monthOfYear++;
                        String month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
                        String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                        showChooseContent(year + "-" + month + "-" + day, 2, 0);
                    }
                }, mEtWorkTime.getContent());

                break;
            case R.id.et_policital:
                loadVolunteer("政治面貌", 3);
                break;
            case R.id.et_educational:
                loadVolunteer("学位", 5);
                break;
            case R.id.et_school:
                loadVolunteer("学历", 4);
                break;
            case R.id.register_agreement:
                showAgreementDialog();
                break;
            case R.id.et_serve_category:
                loadVolunteer("服务类别", 7);
                break;
            case R.id.et_minority:
                loadVolunteer("民族", 6);
                break;
            case R.id.et_serve_industry:
                loadVolunteer("服务领域或行业", 8);
                break;
            case R.id.area_layout://打开区县列表
                showAreaDialog();
                break;
            case R.id.street_layout:
                showStreetDialog();
                break;
            // Pass sends "1" and reject sends "2" as the audit result for this person in mGroupId.
            case R.id.tv_pass:
                applyMembers("1");
                break;
            case R.id.tv_rejected:
                applyMembers("2");
                break;
        }
    }
    /**
     * The multi-choice dialog is kept in a field because both button handlers need to dismiss it
     * and read its list view.
     */
    private AlertDialog alertDialog3;
    private ListView lv;

    /**
     * Multi-select picker for service categories (type 7). Between 1 and 4 items must be checked;
     * the chosen names and ids are joined with commas into serviceTypeName and serviceType.
     */
    public void showMutilAlertDialog(final String[] items, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        /**
         *第二个参数是一个布尔数组，决定默认哪个选中
         */
        builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            }
        });
        // A null listener is passed here because the real handler is attached after show(); a
        // builder listener would close the dialog even when validation fails, while the replaced
        // button listener lets it stay open for a warning.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog3.dismiss();
            }
        });
        alertDialog3 = builder.create();
        alertDialog3.show();
        //修改确定按钮的响应事件
        alertDialog3.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv = alertDialog3.getListView();
                if (lv.getCheckedItemCount() <= 0) {
                    toastIfResumed("请先选择");
                } else if (lv.getCheckedItemCount() > 4) {
                    toastIfResumed("最多选择4项");
                } else {
                    String strs = "";
                    String strIds = "";
                    // Joins the checked entries in list order. With items 0 and 2 checked, named A
                    // and C with ids 3 and 7, strs becomes "A,C" and strIds "3,7" after the
                    // trailing comma is removed.
                    for (int i = 0; i < items.length; i++) {
                        if (lv.getCheckedItemPositions().get(i)) {
                            VolunteerProperty volunteerProperty = mVolunteerProperties.get(i);
                            strs = strs + volunteerProperty.displayName + ",";
                            strIds = strIds + volunteerProperty.id + ",";
                        }
                    }
                    // Safe to trim one character because the checks above ensure at least one item
                    // was appended.
                    strs = strs.substring(0, strs.length() - 1);
                    strIds = strIds.substring(0, strIds.length() - 1);
                    mServeCategory.setContent(strs);
                    mVolunteerPerson.serviceType = strIds;
                    mVolunteerPerson.serviceTypeName = strs;
                    alertDialog3.dismiss();
                }
            }
        });
    }

    //弹出时间选择
    public void showDatePickDialog(DatePickerDialog.OnDateSetListener listener, String defaultTime) {
        // Opens the date picker on the date in defaultTime (year-month-day separated by "-"), or
        // on today when it is empty or does not parse.
        Calendar calendar = Calendar.getInstance();
        int year;
        int month;
        int day;
        if (TextUtils.isEmpty(defaultTime)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                year = Integer.parseInt(defaultTime.substring(0, defaultTime.indexOf("-")));
                // The month part sits between the first and last "-" and has 1 subtracted for the
                // 0-based picker, so a "03" month gives 2; any parse or substring error falls back
                // to today's date.
                month = Integer.parseInt(defaultTime.substring(defaultTime.indexOf("-") + 1, defaultTime.lastIndexOf("-"))) - 1;
                day = Integer.parseInt(defaultTime.substring(defaultTime.lastIndexOf("-") + 1, defaultTime.length()));
            } catch (Exception e) {
                e.printStackTrace();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, listener, year, month, day);
        dialog.show();
    }


    //协议
    private void showAgreementDialog() {
        // Built once and reused on later taps; accepting it ticks the agreement checkbox that the
        // apply button requires.
        if (mAgreementDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.register_agreement_title);
            builder.setMessage(R.string.register_agreement_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAgree.setChecked(true);
                }
            });
            mAgreementDialog = builder.create();
        }
        mAgreementDialog.show();
    }
    //根据条件改变界面
    private void updateLocationView() {
        // Shows each area level's name, or the "unknown" string when that level is not selected;
        // apply() treats the literal 未知 label as an unselected area.
        if (TextUtils.isEmpty(mDepartmentParams.cityOrgName)) {
            mTCity.setText(R.string.unknow);
        } else {
            mTCity.setText(mDepartmentParams.cityOrgName);
        }
        // The district level is tested by its departmentNo but displays orgName; both are set and
        // cleared together in OnOrganizationSelect.
        if (TextUtils.isEmpty(mDepartmentParams.departmentNo)) {
            mTArea.setText(R.string.unknow);
        } else {
            mTArea.setText(mDepartmentParams.orgName);
        }

        if (TextUtils.isEmpty(mDepartmentParams.streetOrgName)) {
            mTStreet.setText(R.string.unknow);
        } else {
            mTStreet.setText(mDepartmentParams.streetOrgName);
        }
    }
    /**
     * Fetches the record for mId and copies it into the form. Any nested property missing from the
     * response is replaced with an empty instance, so the pickers and OnOrganizationSelect can
     * later write ids into it; present ones have their display names shown.
     */
    private void getVolunteerPerson() {
        ClueApi.getVolunteerPersonById(ApplyVolunteerActivity.this, mId, new ResponseCallback<VolunteerPersonInfoResponse>() {
            @Override
            public void onSuccess(VolunteerPersonInfoResponse response) {
                // The response can arrive after the screen has closed; views are not touched then.
                if (isFinishing()) {
                    return;
                }
                // mVolunteerPerson is set only here for loaded modes, which unlocks the click
                // handlers guarded in onClick.
                if (response.isSuccess() && response.response.getModule() != null) {
                    VolunteerPersonInfo module = response.response.getModule();
                    mFileList = response.response.getModule().fileList;
                    mVolunteerPerson = module.volunteerPerson;
                    if (null == mVolunteerPerson.politicalBackground) {
                        VolunteerPerson.PoliticalBackground politicalBackground = new VolunteerPerson.PoliticalBackground();
                        mVolunteerPerson.politicalBackground = politicalBackground;
                    } else {
                        mEtPolicital.setContent(mVolunteerPerson.politicalBackground.displayName);
                    }

                    if (null == mVolunteerPerson.nation) {
                        VolunteerPerson.Nation nation = new VolunteerPerson.Nation();
                        mVolunteerPerson.nation = nation;
                    } else {
                        mMinority.setContent(mVolunteerPerson.nation.displayName);
                    }

                    if (null == mVolunteerPerson.education) {
                        VolunteerPerson.Education education = new VolunteerPerson.Education();
                        mVolunteerPerson.education = education;
                    } else {
                        mEtSchool.setContent(mVolunteerPerson.education.displayName);
                    }
                    if (null == mVolunteerPerson.degree) {
                        VolunteerPerson.Degree degree = new VolunteerPerson.Degree();
                        mVolunteerPerson.degree = degree;
                    } else {
                        mEtDucational.setContent(mVolunteerPerson.degree.displayName);
                    }
                    if (null == mVolunteerPerson.serviceCity) {
                        VolunteerPerson.ServiceCity serviceCity = new VolunteerPerson.ServiceCity();
                        mVolunteerPerson.serviceCity = serviceCity;
                    }
                    if (null == mVolunteerPerson.serviceDistrict) {
                        VolunteerPerson.ServiceDistrict serviceDistrict = new VolunteerPerson.ServiceDistrict();
                        mVolunteerPerson.serviceDistrict = serviceDistrict;
                    } else {
                        mTArea.setText(mVolunteerPerson.serviceDistrict.orgName);
                    }
                    if (null == mVolunteerPerson.serviceTown) {
                        VolunteerPerson.ServiceTown serviceTown = new VolunteerPerson.ServiceTown();
                        mVolunteerPerson.serviceTown = serviceTown;
                    } else {
                        mTStreet.setText(mVolunteerPerson.serviceTown.orgName);
                    }
                    if (null == mVolunteerPerson.serviceIndustry) {
                        VolunteerPerson.ServiceIndustry serviceIndustry = new VolunteerPerson.ServiceIndustry();
                        mVolunteerPerson.serviceIndustry = serviceIndustry;
                    } else {
                        mSerceIndustry.setContent(mVolunteerPerson.serviceIndustry.displayName);
                    }

                    mEtName.setContent(mVolunteerPerson.name);
                    mEtIdentity.setContent(mVolunteerPerson.idCard);
                    if (!TextUtils.isEmpty(mVolunteerPerson.workingTime)) {
                        mEtWorkTime.setContent(DateFormatUtil.formatDate(mVolunteerPerson.workingTime));
                    }
                    mWorkUnit.setContent(mVolunteerPerson.workUnit);
                    mDuties.setContent(mVolunteerPerson.presentPost);
                    mAddress.setContent(mVolunteerPerson.address);
                    mTel.setContent(mVolunteerPerson.mobileNumber);
                    mWorkPhone.setContent(mVolunteerPerson.telephone);
                    mEamil.setContent(mVolunteerPerson.email);
                    mEtPlace.setContent(mVolunteerPerson.nativePlace);
                    mEtNumber.setContent(mVolunteerPerson.userNo);
                    mEmoticonsEditText.setText(mVolunteerPerson.resume);
                    mSex.setContent(mVolunteerPerson.gender.displayName);
                    mServeCategory.setContent(mVolunteerPerson.serviceTypeName);

                    etHomeAddress.setContent(mVolunteerPerson.homeAddress);
                    etMemberId.setContent(mVolunteerPerson.memberId);
                    etSkill.setContent(mVolunteerPerson.professionalSkill);
                    // serviceOut 0 is shown as a ticked box; apply() writes it back the same way
                    // (ticked gives 0, unticked gives 1).
                    cbSelectArea.setChecked(mVolunteerPerson.serviceOut == 0);
                    if (!TextUtils.isEmpty(mVolunteerPerson.workTime)) {
                        // The time-length field shows workTime (service hours), or "0" when it is empty.
                        etTimeLength.setContent(mVolunteerPerson.workTime);
                    } else {
                        etTimeLength.setContent("0");
                    }
                    // The review remark is shown only in mode 2 and only when the server sent one.
                    if (!TextUtils.isEmpty(mVolunteerPerson.checkRemark) && mType == 2) {
                        mLlNo.setVisibility(View.VISIBLE);
                        mTvDetails.setText(mVolunteerPerson.checkRemark);
                    }
                    // Server file names are appended to the grid list; these entries start with
                    // "http", which is how compressAttachAndUpload2 recognises them as already
                    // uploaded.
                    if (!ListUtils.isEmpty(mFileList)) {
                        for (UploadAttach attach : mFileList) {
                            mAttachList.add(attach.physicsFullFileName);
                        }
                    }
                    mAttachAdapter.notifyDataSetChanged();
                } else {
                    // Covers both a failed response and a successful one with no module; in either
                    // case mVolunteerPerson stays null.
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                toastIfResumed(error.getErrorMessage());
            }
        });
    }
    /**
     * Receives a pick from the shared organization dialog, and the tag tells the level: null marks
     * the city list, the city name marks the district list, and anything else marks the street
     * list. Picking a level clears all lower levels and opens the next list, so the choices always
     * run city, then district, then street.
     */
    @Override
    public void OnOrganizationSelect(Organization organization, Object tag) {
        if (tag == null) {
            mVolunteerPerson.serviceCity.id = organization.id;
            //市级列表返回
            mDepartmentParams.cityOrgId = organization.id;
            mDepartmentParams.cityOrgName = organization.orgName;
            mDepartmentParams.cityDepartmentNo = organization.departmentNo;
            //清空区县的
            mDepartmentParams.orgId = 0;
            mDepartmentParams.orgName = null;
            mDepartmentParams.departmentNo = null;
            mDepartmentParams.streetOrgId = 0;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showAreaDialog();
        } else if (tag.equals(mDepartmentParams.cityOrgName)) {
            mVolunteerPerson.serviceDistrict.id = organization.id;
            //点击区县的
            mDepartmentParams.orgId = organization.id;
            mDepartmentParams.orgName = organization.orgName;
            mDepartmentParams.departmentNo = organization.departmentNo;
            //清空街道的
            mDepartmentParams.streetOrgId = 0;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showStreetDialog();
        } else {
            mVolunteerPerson.serviceTown.id = organization.id;
            //点击街道的
            mDepartmentParams.streetOrgId = organization.id;
            mDepartmentParams.streetOrgName = organization.orgName;
            mDepartmentParams.streetdepartmentNo = organization.departmentNo;
        }
        // The city id is written again after every pick, so it follows mDepartmentParams.cityOrgId
        // whichever level was chosen.
        mVolunteerPerson.serviceCity.id = mDepartmentParams.cityOrgId;
        //根据条件显示界面
        updateLocationView();
    }
    //显示区域选择列表
    private void showAreaDialog() {
        // The city is fixed before each district query, so the district list always comes from the
        // same city id and the city name used as the district tag matches the one compared in
        // OnOrganizationSelect.
        mDepartmentParams.cityOrgId = 16643L;
        mDepartmentParams.cityOrgName = "石家庄市";
        if (mDepartmentParams.cityOrgId <= 0) {
            showCityDialog();
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ClueApi.findCountyOrganizationsByCityOrgId(ApplyVolunteerActivity.this, mDepartmentParams.cityOrgId, new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onSuccess(OrganizationListResponse response) {
                    if (response.isSuccess()) {
                        ArrayList<Organization> organizations = response.response.getModule();
                        if (!ListUtils.isEmpty(organizations)) {
                            // The city name is passed as the tag so OnOrganizationSelect can tell
                            // a district pick apart; the current district id marks the preselected
                            // row. An empty list opens no dialog.
                            showChooseDialog(organizations, mDepartmentParams.cityOrgName, mDepartmentParams.orgId);
                        }
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                }
            });
        }
    }
    //显示市级列表
    private void showCityDialog() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ClueApi.findCityOrganizations(this, new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onSuccess(OrganizationListResponse response) {
                    if (response.isSuccess()) {
                        ArrayList<Organization> organizations = response.response.getModule();
                        if (!ListUtils.isEmpty(organizations)) {
                            // A null tag identifies the city level in OnOrganizationSelect.
                            showChooseDialog(organizations, null, mDepartmentParams.cityOrgId);
                        }
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                }
            });
        }
    }
    //显示街道
    private void showStreetDialog() {
        // Streets depend on a district, so with none chosen (orgId 0 after a reset) the district
        // list is shown first.
        if (mDepartmentParams.orgId <= 0) {
            showAreaDialog();
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ClueApi.findStreetOrganizationsByCountyOrgId(ApplyVolunteerActivity.this, mDepartmentParams.orgId, new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onSuccess(OrganizationListResponse response) {
                    if (response.isSuccess()) {
                        ArrayList<Organization> organizations = response.response.getModule();
                        if (!ListUtils.isEmpty(organizations)) {
                            // The district name is the tag here; since it differs from the city
                            // name, OnOrganizationSelect handles the pick as a street.
                            showChooseDialog(organizations, mDepartmentParams.orgName, mDepartmentParams.streetOrgId);
                        }
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMessage());
                }
            });
        }
    }
    /**
     * One dialog instance is created lazily and reused for all three levels; only its list, tag
     * and preselected id change per call.
     */
    private void showChooseDialog(ArrayList<Organization> organizations, Object tag, long selectId) {
        if (mChooseOrganizationDialog == null) {
            mChooseOrganizationDialog = new OrganizationChooseDialog(this, this);
        }
        mChooseOrganizationDialog.showOrganizations(organizations, tag, selectId);
    }
    /**
     * Sends the audit result ("1" pass, "2" reject) for person mId in group mGroupId. A true
     * module result posts MemberAuditEvent so other screens can refresh, then closes this screen.
     */
    private void applyMembers(String hand) {
        ClueApi.checkPersonHasGroup(ApplyVolunteerActivity.this, mGroupId, mId, hand, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (isFinishing()) return;
                if (response.isSuccess() && response.response.getModule()) {
                    EventBus.getDefault().post(new MemberAuditEvent());
                    finish();
                } else {
                    ToastUtil.show(ApplyVolunteerActivity.this, response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                // A missing network gets the dedicated network message; otherwise the API error
                // text is shown.
                if (!NetworkUtil.isNetworkAvailable(ApplyVolunteerActivity.this))
                    ToastUtil.show(ApplyVolunteerActivity.this, R.string.errcode_network_unavailable);
                else ToastUtil.show(ApplyVolunteerActivity.this, error.getErrorMessage());
            }
        });
    }

    /**
     * Fetches the dictionary named by parentSNo and shows it as a picker; type 7 (service
     * category) gets the multi-select dialog and all other codes get a single-choice list. An
     * empty or null list only shows a toast.
     */
    private void loadVolunteer(String parentSNo, final int type) {
        ClueApi.findPropertyDictByPropertyDomainName(ApplyVolunteerActivity.this, parentSNo, new ResponseCallback<VolunteerPropertyListResponse>() {
            @Override
            public void onSuccess(VolunteerPropertyListResponse response) {
                if (isFinishing()) return;
                if (response.isSuccess()) {
                    // Stored in a field because the dialog click handlers index into it after this
                    // callback has returned.
                    mVolunteerProperties = response.response.getModule();
                    ArrayList<String> displayName = new ArrayList<>();
                    if (mVolunteerProperties == null || mVolunteerProperties.isEmpty()) {
                        toastIfResumed("暂无数据,请稍后重试");
                    } else {
                        for (VolunteerProperty property : mVolunteerProperties) {
                            displayName.add(property.displayName);
                        }
                        final String[] items = displayName.toArray(new String[0]);
                        if (type == 7) {
                            showMutilAlertDialog(items, type);
                        } else {
                            showDialog(items, type);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                super.onError(error);
                toastIfResumed(error.getErrorMessage());
            }
        });
    }
    /**
     * Single-choice list; the tapped index selects both the label and the VolunteerProperty at the
     * same position, whose id is stored with it.
     */
    private void showDialog(final String[] items, final int type) {
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = items[which];
                VolunteerProperty item = mVolunteerProperties.get(which);
                showChooseContent(name, type, item.id);
            }
        }).show();
    }
    /**
     * Writes a chosen label into its field and, for dictionary types, the id into the matching
     * nested property of mVolunteerPerson. Type 2 is the work date, whose id argument is ignored;
     * type 7 is handled by showMutilAlertDialog and has no case here.
     */
    private void showChooseContent(String name, int type, int id) {
        switch (type) {
            case 1:
                mSex.setContent(name);
                mVolunteerPerson.gender.id = id;
                break;
            case 2:
                mEtWorkTime.setContent(name);
                break;
            case 3:
                mEtPolicital.setContent(name);
                mVolunteerPerson.politicalBackground.id = id;
                break;
            case 4:
                mEtSchool.setContent(name);
                mVolunteerPerson.education.id = id;
                break;
            case 5:
                mEtDucational.setContent(name);
                mVolunteerPerson.degree.id = id;
                break;
            case 6:
                mEtMinority.setContent(name);
                mVolunteerPerson.nation.id = id;
                break;
            case 8:
                mSerceIndustry.setContent(name);
                mVolunteerPerson.serviceIndustry.id = id;
                break;
        }
    }

    private void apply() {
        // Every field is read first; the values are copied into mVolunteerPerson only after all
        // checks below pass.
        String name = mEtName.getContent();
        String identity = mEtIdentity.getContent();
        String sex = mSex.getContent();
        String WorkTime = mEtWorkTime.getContent();
        String policital = mEtPolicital.getContent();
        String minority = mMinority.getContent();
        String place = mEtPlace.getContent();
        String shool = mEtSchool.getContent();
        String educationl = mEtDucational.getContent();
        String workUnit = mWorkUnit.getContent();
        String duties = mDuties.getContent();
        String address = mAddress.getContent();
        String tel = mTel.getContent();
        String phone = mWorkPhone.getContent();
        String eamil = mEamil.getContent();
        String number = mEtNumber.getContent();
        String resume = mEmoticonsEditText.getText().toString().trim();
        String homeAddress = etHomeAddress.getContent();
        String memberId = etMemberId.getContent();
        String skill = etSkill.getContent();

        String cityName = mTCity.getText().toString().trim();
        String areaName = mTArea.getText().toString().trim();
        String streetName = mTStreet.getText().toString().trim();

        // Checks run in order and only the first failure is reported: name, ID number (present
        // then valid), gender, home address, mobile number, then each area label.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(ApplyVolunteerActivity.this, "姓名不能为空");
        } else if (TextUtils.isEmpty(identity)) {
            ToastUtil.show(ApplyVolunteerActivity.this, "身份证号不能为空");
        } else if (!IdCardUtils2.isValidIdCard(identity)) {
            ToastUtil.show(ApplyVolunteerActivity.this, "请输入正确的身份证号");
        } else if (TextUtils.isEmpty(sex)) {
            ToastUtil.show(ApplyVolunteerActivity.this, "请选择性别");
        } else if (TextUtils.isEmpty(homeAddress)) {
            ToastUtil.show(ApplyVolunteerActivity.this, "家庭住址不能为空");
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtil.show(ApplyVolunteerActivity.this, "移动电话不能为空");
        } else if (!TextUtils.isEmpty(cityName) && cityName.equals("未知")) {
            ToastUtil.show(ApplyVolunteerActivity.this, "请选择服务区域");
        } else if (!TextUtils.isEmpty(areaName) && areaName.equals("未知")) {
            ToastUtil.show(ApplyVolunteerActivity.this, "请选择服务区域");
        } else if (!TextUtils.isEmpty(streetName) && streetName.equals("未知")) {
            ToastUtil.show(ApplyVolunteerActivity.this, "请选择服务区域");
        } else {
            mVolunteerPerson.name = name;
            mVolunteerPerson.idCard = identity;
            mVolunteerPerson.workingTime = WorkTime;
            mVolunteerPerson.workUnit = workUnit;
            mVolunteerPerson.presentPost = duties;
            mVolunteerPerson.address = address;
            mVolunteerPerson.mobileNumber = tel;
            mVolunteerPerson.telephone = phone;
            mVolunteerPerson.email = eamil;
            mVolunteerPerson.userNo = number;
            mVolunteerPerson.resume = resume;
            mVolunteerPerson.nativePlace = place;
            mVolunteerPerson.homeAddress = homeAddress;
            mVolunteerPerson.memberId = memberId;
            mVolunteerPerson.professionalSkill = skill;
            // Ticked means 0 and unticked means 1, mirroring how getVolunteerPerson sets the
            // checkbox from serviceOut.
            mVolunteerPerson.serviceOut = cbSelectArea.isChecked() ? 0 : 1;
            //已有记录时复用已上传的附件
            if (mType != 2 && mType != 3) {
                compressAttachAndUpload();
            } else {
                compressAttachAndUpload2();
            }
        }
    }

    /**
     * Compresses every attached image off the main thread, then hands the results to upload on the
     * main thread. The path list is copied first so grid edits during compression do not affect
     * this run, and a newer request or a closing screen stops both compression and the upload.
     */
    private void compressAttachAndUpload() {
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> compressed = new ArrayList<>();
        final ArrayList<String> attachPaths = new ArrayList<>();
        attachPaths.addAll(mAttachList);
        new Thread() {
            @Override
            public void run() {
                for (String item : attachPaths) {
                    if (!isFinishing() && requestTime == mRequestTime) {
                        // A failed compression may add null; upload detects it and names the
                        // attachment by its 1-based position.
                        compressed.add(FileUtil.compressImage(item));
                    }
                }
                if (!isFinishing() && requestTime == mRequestTime) {
                    // App.getInstance().post moves the upload call back off this worker thread;
                    // the stale check just above keeps an outdated batch from being sent.
                    App.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            upload(compressed);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Same flow as compressAttachAndUpload but for an existing record: entries starting with
     * "http" are not recompressed but matched by full file name against mFileList and resent as
     * their existing UploadAttach, while local paths are compressed as new files.
     */
    private void compressAttachAndUpload2() {
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> compressed = new ArrayList<>();
        final ArrayList<String> attachPaths = new ArrayList<>();
        attachPaths.addAll(mAttachList);
        new Thread() {
            @Override
            public void run() {
                for (String item : attachPaths) {
                    if (!isFinishing() && requestTime == mRequestTime) {
                        if (item.startsWith("http")) {
                            // Every entry in mFileList with an equal file name is added, so each
                            // server URL contributes as many entries as it has matches.
                            for (UploadAttach uploadAttach : mFileList) {
                                if (uploadAttach.physicsFullFileName.equals(item)) {
                                    compressed.add(uploadAttach);
                                }
                            }
                        } else {
                            compressed.add(FileUtil.compressImage(item));
                        }
                    }
                }
                if (!isFinishing() && requestTime == mRequestTime) {
                    App.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            upload2(compressed);
                        }
                    });
                }
            }
        }.start();
    }
    /**
     * Rejects the batch if any compression failed (a null at index 1 reports attachment 2) or if
     * the summed sizes exceed 1024 * 1024 * 5 = 5,242,880; otherwise posts a new record. A null
     * list skips both checks.
     */
    private void upload(ArrayList<UploadAttach> attaches) {
        if (attaches != null) {
            long size = 0;
            for (int i = 0; i < attaches.size(); i++) {
                if (attaches.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                size += attaches.get(i).size;
            }
            if (size > 1024 * 1024 * 5) {
                //五兆
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }

        // A fresh token is taken so only the response to this latest submission can close the
        // screen.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        ClueApi.addVolunteerPerson(ApplyVolunteerActivity.this, mVolunteerPerson, attaches, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(final BooleanResponse response) {
                // The callback is moved to the main thread before it touches views, and it does
                // nothing if the screen is closing or a newer request has replaced the token.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || requestTime != mRequestTime) {
                            return;
                        }

                        if (response.isSuccess() && response.response.getModule()) {
                            toastIfResumed(R.string.add_information_success);
                            // VolunteerEvent is posted before finishing so listeners learn a
                            // record was saved.
                            EventBus.getDefault().post(new VolunteerEvent());
                            finish();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(final ApiException error) {
                super.onError(error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastIfResumed(error.getErrorMessage());
                    }
                });
            }
        });
    }
    /**
     * Same size and failure checks as upload, but sends the record through updateVolunteerPerson;
     * used by modes 2 and 3 via compressAttachAndUpload2.
     */
    private void upload2(ArrayList<UploadAttach> attaches) {
        if (attaches != null) {
            long size = 0;
            for (int i = 0; i < attaches.size(); i++) {
                if (attaches.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                size += attaches.get(i).size;
            }
            if (size > 1024 * 1024 * 5) {
                //五兆
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }

        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        ClueApi.updateVolunteerPerson(ApplyVolunteerActivity.this, mVolunteerPerson, attaches, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(final BooleanResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || requestTime != mRequestTime) {
                            return;
                        }

                        if (response.isSuccess() && response.response.getModule()) {
                            toastIfResumed(R.string.add_information_success);
                            EventBus.getDefault().post(new VolunteerEvent());
                            finish();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
            }
            @Override
            public void onError(final ApiException error) {
                super.onError(error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastIfResumed(error.getErrorMessage());
                    }
                });
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERAPRESS:
                // The two results are in the order requested in AttachAdapter.onClick (camera,
                // then storage), and both must be granted; on success the picker opens with the
                // remaining slot count.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PhotoGridActivity.launchForPick(ApplyVolunteerActivity.this, CAMERAPRESS, MAX_ATTACH - mAttachList.size());
                } else {
                    Toast.makeText(ApplyVolunteerActivity.this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
