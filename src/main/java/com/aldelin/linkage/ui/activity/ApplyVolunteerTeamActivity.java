/*
 * Lets a user fill in and submit a volunteer group application, either blank (type 1) or, for type
 * 2, prefilled from the group fetched by id and sent back through an update call. Every text
 * field, dictionary chooser, the date picker and the cascading city, district and street
 * organization dialogs write into one shared VolunteerGroup, mVolunteerGroup, while
 * mDepartmentParams tracks the area chain so that each pick clears and reopens the level below it.
 * Attachments, shown in a grid with a trailing add tile, and the front and back ID card photos
 * come from a photo picker behind a camera and storage permission check. On submit, apply()
 * validates the form, a worker thread compresses the local images, and upload or upload2 rejects
 * failed compressions and oversized totals before calling the server. mRequestTime lets only the
 * newest submission act on its result; success posts a VolunteerEvent and closes the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.keyboard.view.EmoticonsEditText;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.VolunteerGroup;
import com.aldelin.linkage.api.entity.VolunteerGroupInfo;
import com.aldelin.linkage.api.entity.VolunteerProperty;
import com.aldelin.linkage.api.response.OrganizationListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.VolunteerGroupInfoResponse;
import com.aldelin.linkage.api.response.VolunteerPropertyListResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.common.dialog.AlertDialogBuilder;
import com.aldelin.linkage.event.VolunteerEvent;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.IdCardUtils2;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.InputInfoView;
import com.aldelin.linkage.widget.OrganizationChooseDialog;
import com.aldelin.linkage.widget.RemoteImageView;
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
 * 申请志愿团队
 */
public class ApplyVolunteerTeamActivity extends ActionBarActivity implements View.OnClickListener, OrganizationChooseDialog.OrganizationSelectListener {

    /**
     * Labels for the chosen service city, district and street; apply() reads their text back and
     * rejects the form while any of them holds the literal placeholder text it checks for.
     */
    private TextView mTCity;
    private TextView mTArea;
    private TextView mTStreet;
    /**
     * Upper bound on attachment photos: it caps the grid's cell count, and the limit passed to the
     * picker is this value minus the paths already held.
     */
    private static final int MAX_ATTACH = 9;
    /**
     * Request code 0, shared by the attachment permission request and the attachment picker, so
     * both kinds of result come back to the attachment branch of their handlers.
     */
    private static final int CAMERAPRESS = 0;
    private RecyclerView mAttachView;
    private AttachAdapter mAttachAdapter;
    /**
     * Paths shown in the attachment grid, in display order: local file paths from the picker or,
     * in edit mode, the server URLs of the group's stored files.
     */
    private ArrayList<String> mAttachList;
    private OrganizationChooseDialog mChooseOrganizationDialog;
    /**
     * Holds the city, district and street chosen through the organization dialogs; its ids decide
     * which list is loaded next and its names drive the three location labels.
     */
    private AreaSpecialEntity mDepartmentParams;
    private InputInfoView mEtAdzdress, mEtName, mEtFax, mEtMoney, mEtBusinessScope, mEtCompanyNO, mEtContactDuty, mEtContactEmail, mEtContactMobile, mEtContactNo, mEtContactGender, mEtContactTelPhone, mEtCompetentUnit, mEtContactName, mEtLegalPerson, mEtNature, mEtPersonNumber, mEtPostcode, mEtPrincipalIdCard, mEtServiceType, mEtTelPhone, mEtTime, mEtUearTurnover;
    private ImageView mIvFont, mIvFont2, mIvFontAdd, mIvFont2Add;
    /**
     * Front and back ID card photo paths; onActivityResult clears each list before adding, so a
     * new pick replaces the old one, and apply() requires both lists to be non-empty.
     */
    private ArrayList<String> fontList = new ArrayList<>();
    private ArrayList<String> font2List = new ArrayList<>();
    /**
     * The object every field and chooser writes into and the one sent to the server; it stays null
     * in edit mode until getVolunteerPerson succeeds, which is why onClick checks it first.
     */
    private VolunteerGroup mVolunteerGroup;
    private CheckBox mAgree;
    private Dialog mAgreementDialog;
    private RelativeLayout mRlFont;
    private RelativeLayout mRlFont2;

    /**
     * 1 starts a blank application; 2 loads the group named by mId and submits through the update
     * path; any other value leaves mVolunteerGroup null, so every tap is refused.
     */
    private int mType;
    private LinearLayout mLlNo;
    private TextView mTvDetails;
    /**
     * The loaded group's stored attachment records; compressAttachAndUpload2 looks URL paths up in
     * this list to send the existing records instead of new files.
     */
    private List<UploadAttach> mFileList;
    private String mId;
    private EmoticonsEditText mContent;
    /**
     * The dictionary list most recently loaded by loadVolunteer; both choice dialogs index it with
     * the same position as their item arrays, so the two must stay in the same order.
     */
    private ArrayList<VolunteerProperty> mVolunteerProperties;
    private ListView lv;
    /**
     * The multi-choice service type dialog, kept in a field so its button listeners can read its
     * list view and dismiss it.
     */
    private AlertDialog alertDialog3;

    /**
     * Reads every text field, checks the required ones, and on success copies the text into
     * mVolunteerGroup and starts compression; the branch on mType chooses between the add path and
     * the update path.
     */
    private void apply() {
        String name = mEtName.getContent();
        String money = mEtMoney.getContent();
        String time = mEtTime.getContent();
        String competentUnit = mEtCompetentUnit.getContent();
        String uearTurnover = mEtUearTurnover.getContent();
        String address = mEtAdzdress.getContent();
        String postcode = mEtPostcode.getContent();
        String legalPerson = mEtLegalPerson.getContent();
        String principalIdCard = mEtPrincipalIdCard.getContent();
        String telePhone = mEtTelPhone.getContent();
        String fax = mEtFax.getContent();
        String contactName = mEtContactName.getContent();
        String contactMobile = mEtContactMobile.getContent();
        String contactEmail = mEtContactEmail.getContent();
        String contactNo = mEtContactNo.getContent();
        String companyNo = mEtCompanyNO.getContent();
        String personNumber = mEtPersonNumber.getContent();
        String contactDuty = mEtContactDuty.getContent();
        String contactTelePhone = mEtContactTelPhone.getContent();
        String detail = mContent.getText().toString().trim();
        String mycity = mTCity.getText().toString().trim();
        String myarea = mTArea.getText().toString().trim();
        String mystreet = mTStreet.getText().toString().trim();

        // The checks run top to bottom and only the first failure is reported, so a form with an
        // empty name and a bad ID number shows only the name message.
        if (TextUtils.isEmpty(name)) {
            toastIfResumed("单位名称不能为空");
        } else if (!TextUtils.isEmpty(mycity) && mycity.equals("未知")) {
            ToastUtil.show(ApplyVolunteerTeamActivity.this, "请选择服务区域");
        } else if (!TextUtils.isEmpty(myarea) && myarea.equals("未知")) {
            ToastUtil.show(ApplyVolunteerTeamActivity.this, "请选择服务区域");
        } else if (!TextUtils.isEmpty(mystreet) && mystreet.equals("未知")) {
            ToastUtil.show(ApplyVolunteerTeamActivity.this, "请选择服务区域");
        } else if (TextUtils.isEmpty(address)) {
            toastIfResumed("详细地址不能为空");
        } else if (TextUtils.isEmpty(legalPerson)) {
            toastIfResumed("法人代表不能为空");
        } else if (TextUtils.isEmpty(principalIdCard)) {
            toastIfResumed("负责人身份证不能为空");
        } else if (!IdCardUtils2.isValidIdCard(principalIdCard)) {
            ToastUtil.show(ApplyVolunteerTeamActivity.this, "请输入正确的身份证号");
        } else if (TextUtils.isEmpty(contactName)) {
            toastIfResumed("联系人姓名不能为空");
        } else if (TextUtils.isEmpty(contactTelePhone)) {
            toastIfResumed("联系人电话不能为空");
        } else if (TextUtils.isEmpty(personNumber)) {
            toastIfResumed("志愿者人数不能为空");
        } else if (ListUtils.isEmpty(fontList) || ListUtils.isEmpty(font2List)) {
            toastIfResumed("请上传身份证正反面");
        } else {
            // Only the text fields are copied here; the dialog-chosen values (nature, business
            // scope, contact gender, service type and the area ids) were written into
            // mVolunteerGroup when they were picked.
            mVolunteerGroup.companyName = name;
            mVolunteerGroup.registerDate = time;
            mVolunteerGroup.registeredCapital = money;
            mVolunteerGroup.competentUnit = competentUnit;
            mVolunteerGroup.yearTurnover = uearTurnover;
            mVolunteerGroup.address = address;
            mVolunteerGroup.postcode = postcode;
            mVolunteerGroup.legalPerson = legalPerson;
            mVolunteerGroup.principalIdCard = principalIdCard;
            mVolunteerGroup.telephone = telePhone;
            mVolunteerGroup.fax = fax;
            mVolunteerGroup.contactName = contactName;
            mVolunteerGroup.contactMobile = contactMobile;
            mVolunteerGroup.contactEmail = contactEmail;
            mVolunteerGroup.contactNo = contactNo;
            mVolunteerGroup.companyNo = companyNo;
            mVolunteerGroup.personNumber = personNumber;
            mVolunteerGroup.contactDuty = contactDuty;
            mVolunteerGroup.contactTelephone = contactTelePhone;
            mVolunteerGroup.groupDetail = detail;
            // Type 2 goes through the variant that keeps server URLs out of compression and ends
            // in the update call; every other type compresses every path and ends in the add call.
            if (mType == 2) {
                compressAttachAndUpload2();

            } else {
                compressAttachAndUpload();

            }
        }
    }

    /**
     * Token for the latest submission: each compression or upload stores the current time here and
     * keeps a copy, and work that finds the field changed, because a newer submission started,
     * drops its result.
     */
    private long mRequestTime;

    /**
     * Compresses every attachment and both ID card photos on a worker thread, then hands the three
     * result lists to upload() through App.getInstance().post. Used for new applications, where
     * every path is a local file.
     */
    private void compressAttachAndUpload() {
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> attachUploads = new ArrayList<UploadAttach>();
        final ArrayList<UploadAttach> fontUploads = new ArrayList<UploadAttach>();
        final ArrayList<UploadAttach> font2Uploads = new ArrayList<UploadAttach>();
        // The three path lists are copied on the calling thread, so the worker iterates snapshots
        // while the user can still add or delete photos in the originals.
        final ArrayList<String> pathList = new ArrayList<String>();
        pathList.addAll(mAttachList);
        final ArrayList<String> fronts = new ArrayList<String>(fontList);
        final ArrayList<String> backs = new ArrayList<String>(font2List);
        new Thread() {
            @Override
            public void run() {

                for (String imagePath : pathList) {
                    // Once the activity is finishing or a newer submission has replaced the token,
                    // the remaining attachments are skipped rather than compressed.
                    if (!isFinishing() && requestTime == mRequestTime) {
                        attachUploads.add(FileUtil.compressImage(imagePath));
                    }

                }
                for (String imagePath : fronts) {
                    fontUploads.add(FileUtil.compressImage(imagePath));
                }
                for (String imagePath : backs) {
                    font2Uploads.add(FileUtil.compressImage(imagePath));
                }

                // This final check keeps a superseded or finishing run from reaching upload(),
                // even when every image has already been compressed.
                if (isFinishing() || requestTime != mRequestTime) {
                    return;
                }

                App.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        upload(attachUploads, fontUploads, font2Uploads);
                    }
                });
            }
        }.start();
    }

    /**
     * Edit-mode counterpart of compressAttachAndUpload: local paths are compressed, paths starting
     * with "http" are treated as files already on the server, and the results go to upload2().
     */
    private void compressAttachAndUpload2() {
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> attachUploads = new ArrayList<UploadAttach>();
        final ArrayList<UploadAttach> fontUploads = new ArrayList<UploadAttach>();
        final ArrayList<UploadAttach> font2Uploads = new ArrayList<UploadAttach>();
        final ArrayList<String> pathList = new ArrayList<String>();
        pathList.addAll(mAttachList);
        final ArrayList<String> fronts = new ArrayList<String>(fontList);
        final ArrayList<String> backs = new ArrayList<String>(font2List);
        new Thread() {
            @Override
            public void run() {

                for (String imagePath : pathList) {
                    if (!isFinishing() && requestTime == mRequestTime) {
                        // already uploaded attachments are reused, local images are compressed
                        if (imagePath.startsWith("http")) {
                            // A URL path is matched against mFileList by physicsFullFileName; each
                            // matching record is added unchanged, and a URL with no match adds
                            // nothing to the upload.
                            for (UploadAttach uploadAttach : mFileList) {
                                if (uploadAttach.physicsFullFileName.equals(imagePath)) {
                                    attachUploads.add(uploadAttach);
                                }
                            }
                        } else {
                            attachUploads.add(FileUtil.compressImage(imagePath));
                        }
                    }
                }

                for (String imagePath2 : fronts) {
                    // a photo loaded from the server (its URL) is not sent again: the stored one stays
                    if (!imagePath2.startsWith("http")) fontUploads.add(FileUtil.compressImage(imagePath2));
                }
                for (String imagePath3 : backs) {
                    if (!imagePath3.startsWith("http")) font2Uploads.add(FileUtil.compressImage(imagePath3));
                }


                if (isFinishing() || requestTime != mRequestTime) {
                    return;
                }

                // The token is checked again just above, so only the newest run posts its lists to
                // upload2().
                App.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        upload2(attachUploads, fontUploads, font2Uploads);
                    }
                });
            }
        }.start();
    }

    /**
     * Fetches the group named by mId, makes the server's object the new mVolunteerGroup and fills
     * the form from it. onCreate calls it only for type 2.
     */
    private void getVolunteerPerson() {
        ClueApi.getVolunteerGroupById(ApplyVolunteerTeamActivity.this, mId, new ResponseCallback<VolunteerGroupInfoResponse>() {
            @Override
            public void onSuccess(VolunteerGroupInfoResponse response) {
                if (isFinishing()) {
                    return;
                }
                // On a failed or empty response mVolunteerGroup stays null, so onClick keeps
                // refusing every tap with its no-data message.
                if (response.isSuccess() && response.response.getModule() != null) {
                    VolunteerGroupInfo mTeam = response.response.getModule();
                    mVolunteerGroup = mTeam.volunteerGroup;
                    mFileList = mVolunteerGroup.fileList;
                    mEtName.setContent(mVolunteerGroup.companyName);
                    if (!TextUtils.isEmpty(mVolunteerGroup.registerDate)) {
                        mEtTime.setContent(DateFormatUtil.formatDate(mVolunteerGroup.registerDate));
                    }
                    // A nested object that comes back null is replaced with an empty one, so the
                    // choosers can later set its id without a null check; a present one also fills
                    // its field.
                    if (mVolunteerGroup.companyType == null) {
                        VolunteerGroup.CompanyType companyType = new VolunteerGroup.CompanyType();
                        mVolunteerGroup.companyType = companyType;
                    } else {
                        mEtNature.setContent(mVolunteerGroup.companyType.displayName);
                    }
                    if (mVolunteerGroup.businessScope == null) {
                        VolunteerGroup.BusinessScope businessScope = new VolunteerGroup.BusinessScope();
                        mVolunteerGroup.businessScope = businessScope;
                    } else {
                        mEtBusinessScope.setContent(mVolunteerGroup.businessScope.displayName);
                    }
                    // The city label is left as set in onCreate; only a missing serviceCity object
                    // is replaced.
                    if (mVolunteerGroup.serviceCity == null) {
                        mVolunteerGroup.serviceCity = new VolunteerGroup.ServiceCity();
                    }
                    if (mVolunteerGroup.serviceDistrict == null) {
                        VolunteerGroup.ServiceDistrict district = new VolunteerGroup.ServiceDistrict();
                        mVolunteerGroup.serviceDistrict = district;
                    } else {
                        // The district and street labels show the loaded names, but
                        // mDepartmentParams is not filled from them, so tapping the street row
                        // first opens the district chooser, because orgId is still 0.
                        mTArea.setText(mVolunteerGroup.serviceDistrict.orgName);
                    }
                    if (mVolunteerGroup.serviceTown == null) {
                        VolunteerGroup.ServiceTown town = new VolunteerGroup.ServiceTown();
                        mVolunteerGroup.serviceTown = town;
                    } else {
                        mTStreet.setText(mVolunteerGroup.serviceTown.orgName);
                    }

                    if (mVolunteerGroup.contactGender == null) {
                        VolunteerGroup.ContactGender contactGender = new VolunteerGroup.ContactGender();
                        mVolunteerGroup.contactGender = contactGender;
                    } else {
                        mEtContactGender.setContent(mVolunteerGroup.contactGender.displayName);
                    }
                    mEtMoney.setContent(mVolunteerGroup.registeredCapital);
                    mEtCompetentUnit.setContent(mVolunteerGroup.competentUnit);
                    mEtUearTurnover.setContent(mVolunteerGroup.yearTurnover);
                    mEtAdzdress.setContent(mVolunteerGroup.address);
                    mEtPostcode.setContent(mVolunteerGroup.postcode);
                    mEtLegalPerson.setContent(mVolunteerGroup.legalPerson);
                    mEtPrincipalIdCard.setContent(mVolunteerGroup.principalIdCard);
                    // Server photo URLs go into the same lists that local picks use, so apply()
                    // counts them as present and compressAttachAndUpload2 skips them by their http
                    // prefix.
                    if (!TextUtils.isEmpty(mVolunteerGroup.idCardContrary)) {
                        font2List.add(mVolunteerGroup.idCardContrary);
                        Glide.with(ApplyVolunteerTeamActivity.this).load(mVolunteerGroup.idCardContrary).into(mIvFont2);
                        mIvFont2Add.setVisibility(View.GONE);
                        mRlFont2.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(mVolunteerGroup.idCardFront)) {
                        fontList.add(mVolunteerGroup.idCardFront);
                        Glide.with(ApplyVolunteerTeamActivity.this).load(mVolunteerGroup.idCardFront).into(mIvFont);
                        mIvFontAdd.setVisibility(View.GONE);
                        mRlFont.setVisibility(View.VISIBLE);
                    }
                    mEtTelPhone.setContent(mVolunteerGroup.telephone);
                    mEtFax.setContent(mVolunteerGroup.fax);
                    mEtContactName.setContent(mVolunteerGroup.contactName);
                    mEtContactDuty.setContent(mVolunteerGroup.contactDuty);
                    mEtContactTelPhone.setContent(mVolunteerGroup.contactTelephone);
                    mEtContactMobile.setContent(mVolunteerGroup.contactMobile);
                    mEtContactEmail.setContent(mVolunteerGroup.contactEmail);
                    mEtContactNo.setContent(mVolunteerGroup.contactNo);
                    mEtPersonNumber.setContent(mVolunteerGroup.personNumber);
                    mEtServiceType.setContent(mVolunteerGroup.serviceTypeName);
                    mContent.setText(mVolunteerGroup.groupDetail);
                    mEtCompanyNO.setContent(mVolunteerGroup.companyNo);
                    // A non-empty checkRemark shows the remark panel with that text; otherwise the
                    // panel keeps its layout visibility.
                    if (!TextUtils.isEmpty(mVolunteerGroup.checkRemark)) {
                        mLlNo.setVisibility(View.VISIBLE);
                        mTvDetails.setText(mVolunteerGroup.checkRemark);
                    }
                    // Each stored file's URL is appended to the grid list; on submit these are the
                    // http paths matched back to mFileList.
                    if (!ListUtils.isEmpty(mFileList)) {
                        for (UploadAttach uploadFile : mFileList) {
                            mAttachList.add(uploadFile.physicsFullFileName);
                        }
                    }

                    mAttachAdapter.notifyDataSetChanged();


                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toastIfResumed(e.getErrorMessage());
            }
        });
    }

    /**
     * Holds the image view and the delete button of one attachment grid cell, looked up once when
     * the cell is created.
     */
    class AttachViewHolder extends RecyclerView.ViewHolder {

        public AttachViewHolder(View itemView) {
            super(itemView);
            imageView = (RemoteImageView) itemView.findViewById(R.id.image_view);
            deleteView = itemView.findViewById(R.id.delete);
        }

        RemoteImageView imageView;
        View deleteView;
    }

    /**
     * Renders mAttachList followed by an add tile and handles taps on images and delete buttons;
     * the cell whose position equals mAttachList.size() is the add tile.
     */
    class AttachAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public int getItemCount() {
            // Worked example: an empty list gives 1 cell, the add tile alone; 3 paths give 4 cells
            // with the add tile last; 9 paths give min(9, 10) = 9, so the add tile disappears at
            // the limit.
            return ListUtils.isEmpty(mAttachList) ? 1 : Math.min(MAX_ATTACH, mAttachList.size() + 1);
        }

        @Override
        public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((AttachViewHolder) holder, position);
        }

        public void bindItemView(AttachViewHolder holder, int position) {
            // The cell just past the last path is the add tile, with its delete button hidden;
            // every other cell shows its path and a visible delete button.
            if (position == mAttachList.size()) {
                holder.imageView.setImageResource(R.drawable.icon_apply_add_photo);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.imageView.setImageUri(mAttachList.get(position));
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            // The position is stored as a tag on both views, so the single click handler knows
            // which cell was tapped.
            holder.imageView.setTag(R.id.position, position);
            holder.imageView.setOnClickListener(this);
            holder.deleteView.setTag(R.id.position, position);
            holder.deleteView.setOnClickListener(this);
        }

        /**
         * Each cell's image height is set to one third of the screen width, matching the
         * three-column grid set up in onCreate.
         */
        public AttachViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ApplyVolunteerTeamActivity.this).inflate(R.layout.item_image_view2, parent, false);
            RemoteImageView imageView = (RemoteImageView) itemView.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels / 3;
            layoutParams.height = width;
            imageView.setLayoutParams(layoutParams);
            return new AttachViewHolder(itemView);
        }

        @Override
        public void onClick(View v) {
            // The tag comes from the last bind; the full refresh after a delete rebinds every
            // cell, so the tags stay in step with the shortened list.
            int position = (int) v.getTag(R.id.position);
            switch (v.getId()) {
                case R.id.image_view:
                    // On Android 6.0 and later both camera and storage-read permission must be
                    // granted; otherwise they are requested with CAMERAPRESS and the tap ends, and
                    // the grant handler opens the picker directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int cameraPermission = ActivityCompat.checkSelfPermission(ApplyVolunteerTeamActivity.this, Manifest.permission.CAMERA);
                        int writePermission = ActivityCompat.checkSelfPermission(ApplyVolunteerTeamActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ApplyVolunteerTeamActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERAPRESS);
                            return;
                        }
                        // The add tile opens the picker limited to the free slots, e.g. 4 paths
                        // allow up to 5 more; any other cell opens the preview starting at that
                        // photo.
                        if (position == mAttachList.size()) {
                            PhotoGridActivity.launchForPick(ApplyVolunteerTeamActivity.this, 0, MAX_ATTACH - mAttachList.size());
                        } else {
                            PhotoPreviewActivity.launch(ApplyVolunteerTeamActivity.this, mAttachList, position);
                        }
                    } else {
                        if (position == mAttachList.size()) {
                            PhotoGridActivity.launchForPick(ApplyVolunteerTeamActivity.this, 0, MAX_ATTACH - mAttachList.size());
                        } else {
                            PhotoPreviewActivity.launch(ApplyVolunteerTeamActivity.this, mAttachList, position);
                        }
                    }
                    break;
                case R.id.delete:
                    // The path is removed from the list at the tapped position, and the grid is
                    // then refreshed in full so the later cells take their new positions.
                    mAttachList.remove(position);
                    mAttachAdapter.notifyItemRemoved(position);
                    mAttachAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    /**
     * Request codes match the picker launches: 0 appends attachments, 1 replaces the front ID
     * photo and 2 the back; results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // The picker returns the chosen photos as a serializable list under "photo_list";
                // each path is appended in the order given.
                ArrayList<Photo> selectList = (ArrayList<Photo>) data.getSerializableExtra("photo_list");
                for (Photo photo : selectList) {
                    mAttachList.add(photo.path);
                }

                mAttachAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) {
                ArrayList<Photo> selectList2 = (ArrayList<Photo>) data.getSerializableExtra("photo_list");

                // Only the first returned photo is used, since the ID side pickers are launched
                // with a limit of 1; an empty selection keeps the current photo.
                if (selectList2.size() > 0) {
                    fontList.clear();
                    String path = selectList2.get(0).path;
                    fontList.add(path);
                    Glide.with(ApplyVolunteerTeamActivity.this).load(path).into(mIvFont);
                    mIvFontAdd.setVisibility(View.GONE);
                    mRlFont.setVisibility(View.VISIBLE);
                }

            } else if (requestCode == 2) {
                ArrayList<Photo> selectList3 = (ArrayList<Photo>) data.getSerializableExtra("photo_list");
                if (selectList3.size() > 0) {
                    font2List.clear();
                    String path = selectList3.get(0).path;
                    font2List.add(path);
                    Glide.with(ApplyVolunteerTeamActivity.this).load(path).into(mIvFont2);
                    mIvFont2Add.setVisibility(View.GONE);
                    mRlFont2.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Handles every view registered in onCreate; taps on views whose ids have no case here do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        // The form writes into mVolunteerGroup, which type 2 has only once the group has loaded.
        if (mVolunteerGroup == null) {
            toastIfResumed("暂无数据,请稍后重试");
            return;
        }
        switch (v.getId()) {
            // The agreement box must be ticked before apply() runs; the confirm button of the
            // agreement dialog ticks it.
            case R.id.btn_apply:
                if (!mAgree.isChecked()) {
                    toastIfResumed("请阅读相关协议");
                    return;
                }
                apply();
                break;
            // Each dictionary field loads its options by domain name together with a type code
            // that decides where the pick goes: 1 nature, 3 business scope, 5 contact gender, 7
            // service type, which is the only multi-choice one.
            case R.id.et_nature:
                loadVolunteer("单位性质", 1);
                break;
            case R.id.et_time:
                showDatePickDialog(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so one is added, and month and day are
                        // padded to two digits: month index 2 and day 5 become "-03-05". Type 2
                        // only sets the field text.
                        monthOfYear += 1;
                        String month = "" + monthOfYear;
                        if (monthOfYear < 10) {
                            month = "0" + month;
                        }
                        String day = "" + dayOfMonth;
                        if (dayOfMonth < 10) {
                            day = "0" + day;
                        }
                        String date = year + "-" + month + "-" + day;
                        showChooseContent(date, 2, 0);
                    }
                }, mEtTime.getContent());
                break;
            case R.id.et_businessScope:
                loadVolunteer("企业经营范围", 3);
                break;
            case R.id.et_serviceType:
                loadVolunteer("服务类别", 7);
                break;
            case R.id.et_contactGender:
                loadVolunteer("性别", 5);
                break;
            case R.id.iv_font:
                PhotoPreviewActivity.launch(ApplyVolunteerTeamActivity.this, fontList, 0);
                break;
            case R.id.iv_font2:
                PhotoPreviewActivity.launch(ApplyVolunteerTeamActivity.this, font2List, 0);
                break;
            case R.id.iv_font_add:
                takePhoto(1);
                break;
            case R.id.iv_font2_add:
                takePhoto(2);
                break;
            // Removing the front ID photo shows the add button again and empties fontList, which
            // apply() then requires again; delete1 does the same for the back side.
            case R.id.delete:
                mRlFont.setVisibility(View.GONE);
                mIvFontAdd.setVisibility(View.VISIBLE);
                fontList.clear();
                break;
            case R.id.delete1:
                mRlFont2.setVisibility(View.GONE);
                mIvFont2Add.setVisibility(View.VISIBLE);
                font2List.clear();
                break;
            case R.id.area_layout:
                showAreaDialog();
                break;
            case R.id.street_layout:
                showStreetDialog();
                break;
            case R.id.register_agreement:
                showAgreementDialog();
                break;
            default:
        }
    }

    /**
     * The dialog is built on first use and reused afterwards; confirming ticks the agreement box,
     * and cancelling or pressing back closes it without ticking.
     */
    private void showAgreementDialog() {
        if (mAgreementDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.register_agreement_title);
            builder.setMessage(R.string.register_agreement_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    mAgree.setChecked(true);
                }
            });
            mAgreementDialog = builder.create();
        }
        mAgreementDialog.show();
    }

    /**
     * Each label shows the chosen name or the unknown string. Example: picking a city clears the
     * district and street in OnOrganizationSelect, so both of their labels show the unknown string
     * until chosen again.
     */
    private void updateLocationView() {
        if (TextUtils.isEmpty(mDepartmentParams.cityOrgName)) {
            mTCity.setText(R.string.unknow);
        } else {
            mTCity.setText(mDepartmentParams.cityOrgName);
        }

        // The district label's emptiness is decided by departmentNo, while the text it shows is
        // orgName.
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
     * Fetches the dictionary entries for a domain name, stores them in mVolunteerProperties and
     * opens the single-choice dialog, or the multi-choice dialog for type 7; an empty result only
     * shows a message.
     */
    private void loadVolunteer(String name, final int type) {
        ClueApi.findPropertyDictByPropertyDomainName(ApplyVolunteerTeamActivity.this, name, new ResponseCallback<VolunteerPropertyListResponse>() {
            @Override
            public void onSuccess(VolunteerPropertyListResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    mVolunteerProperties = response.response.getModule();
                    ArrayList<String> displayNames = new ArrayList<String>();

                    if (mVolunteerProperties == null || mVolunteerProperties.isEmpty()) {
                        toastIfResumed("暂无数据,请稍后重试");
                        return;
                    }
                    for (VolunteerProperty Property : mVolunteerProperties) {
                        displayNames.add(Property.displayName);

                    }
                    // The items array follows the list order, so a dialog index also indexes
                    // mVolunteerProperties.
                    String[] items = displayNames.toArray(new String[0]);
                    if (type == 7) {

                        showMutilAlertDialog(items, type);
                    } else {

                        showDialog(items, type);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toastIfResumed(e.getErrorMessage());
            }
        });
    }

    /**
     * Single-choice list: the tapped index, counted from 0, selects both the display name and the
     * matching entry, whose id is passed to showChooseContent together with the type code.
     */
    private void showDialog(final String[] items, final int type) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 选择行的在数组中位置,注意是从0开始的
                String property = items[which];
                VolunteerProperty volunteerProperty = mVolunteerProperties.get(which);
                showChooseContent(property, type, volunteerProperty.id);
            }
        });

        builder.show();
    }

    /**
     * Multi-choice service type dialog with no items checked at first; it cannot be cancelled with
     * back, and its confirm button validates the choice before writing the result.
     */
    public void showMutilAlertDialog(final String[] items, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        builder.setMultiChoiceItems(

                items,

                null,

                new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                    }

                });


        // No listener is given here; the real one is attached after show() so that a failed check
        // leaves the dialog open, because the replacement listener dismisses only on success.
        builder.setPositiveButton("确定", null);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertDialog3.dismiss();

            }

        });

        // The dialog must be shown before getButton is called, because its buttons exist only
        // after show().
        alertDialog3 = builder.create();

        alertDialog3.show();

        alertDialog3.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv = alertDialog3.getListView();

                // 点击确定按钮后，动态获取到被选择项的相关信息
                if (lv.getCheckedItemCount() <= 0) {
                    toastIfResumed("请先选择");
                } else if (lv.getCheckedItemCount() > 4) {
                    toastIfResumed("最多选择4项");
                } else {

                    String check_items = "";

                    String check_items_id = "";
                    // Example: with items 0 and 2 checked, named A and C with ids 3 and 8, the
                    // loop builds "A,C," and "3,8,", and the last character is cut, giving "A,C"
                    // and "3,8". At least one item is checked, so neither string is empty.
                    for (int i = 0; i < items.length; i++) {
                        // 判断被选中项的状态
                        if (lv.getCheckedItemPositions().get(i)) {
                            VolunteerProperty volunteerProperty = mVolunteerProperties.get(i);
                            check_items += volunteerProperty.displayName + ",";
                            check_items_id += volunteerProperty.id + ",";

                        }
                    }
                    String s1 = check_items.substring(0, check_items.length() - 1);
                    String s2 = check_items_id.substring(0, check_items_id.length() - 1);

                    mEtServiceType.setContent(s1);

                    // The id list goes to serviceType and the name list to serviceTypeName, which
                    // getVolunteerPerson shows in the field when the group is loaded again.
                    mVolunteerGroup.serviceType = s2;
                    mVolunteerGroup.serviceTypeName = s1;


                    alertDialog3.dismiss();
                }
            }
        });


    }


    /**
     * One chooser is created on first use with this activity as its listener; selectName comes
     * back as params in OnOrganizationSelect and tells which level the list belonged to, and
     * parentId is the current selection at that level.
     */
    private void showChooseDialog(ArrayList<Organization> list, Object selectName, long parentId) {
        if (mChooseOrganizationDialog == null) {
            mChooseOrganizationDialog = new OrganizationChooseDialog(this, this);
        }
        mChooseOrganizationDialog.showOrganizations(list, selectName, parentId);
    }

    /**
     * The level is read from params: null means the city list, the current city name means the
     * district list, anything else the street list. Each pick writes its id into mVolunteerGroup
     * and mDepartmentParams, clears the levels below and opens the next chooser, so a city pick
     * leads straight into districts and then streets.
     */
    @Override
    public void OnOrganizationSelect(Organization organization, Object params) {
        if (params == null) {
            mVolunteerGroup.serviceCity.id = organization.id;
            mDepartmentParams.cityOrgId = organization.id;
            mDepartmentParams.cityOrgName = organization.orgName;
            mDepartmentParams.cityDepartmentNo = organization.departmentNo;
            //把下级的内容设置为空
            mDepartmentParams.orgId = 0;
            mDepartmentParams.orgName = null;
            mDepartmentParams.departmentNo = null;
            mDepartmentParams.streetOrgId = 0;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showAreaDialog();
        } else if (params.equals(mDepartmentParams.cityOrgName)) {
            mVolunteerGroup.serviceDistrict.id = organization.id;
            mDepartmentParams.orgId = organization.id;
            mDepartmentParams.orgName = organization.orgName;
            mDepartmentParams.departmentNo = organization.departmentNo;
            //把下级的内容设置为空
            mDepartmentParams.streetOrgId = 0;
            mDepartmentParams.streetOrgName = null;
            mDepartmentParams.streetdepartmentNo = null;
            showStreetDialog();
        } else {
            mVolunteerGroup.serviceTown.id = organization.id;
            mDepartmentParams.streetOrgId = organization.id;
            mDepartmentParams.streetOrgName = organization.orgName;
            mDepartmentParams.streetdepartmentNo = organization.departmentNo;

        }
        // The group's city id is reset from mDepartmentParams after every pick, including district
        // and street picks, where showAreaDialog has pinned the city.
        mVolunteerGroup.serviceCity.id = mDepartmentParams.cityOrgId;
        updateLocationView();
    }

    /**
     * Routes a dictionary or date choice by type code: 1 nature, 2 register date, which sets text
     * only and ignores id, 3 business scope and 5 contact gender; any other code changes nothing.
     */
    private void showChooseContent(String property, int type, int id) {


        switch (type) {
            case 1:
                mEtNature.setContent(property);
                mVolunteerGroup.companyType.id = id;

                break;
            case 2:
                mEtTime.setContent(property);
                break;

            case 3:
                mEtBusinessScope.setContent(property);
                mVolunteerGroup.businessScope.id = id;
                break;
            case 5:

                mEtContactGender.setContent(property);
                mVolunteerGroup.contactGender.id = id;
                break;
            default:
                break;

        }

    }

    /**
     * Needs a network; it loads the city list and opens the chooser with a null selectName, so the
     * pick is handled as a city.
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
                    ArrayList<Organization> list = response.response.getModule();
                    if (!ListUtils.isEmpty(list)) {
                        showChooseDialog(list, null, mDepartmentParams.cityOrgId);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toastIfResumed(e.getErrorMessage());
            }
        });
    }

    /**
     * Pins the city to a fixed org id and name, then loads that city's districts; the city name is
     * passed as selectName so the pick is handled as a district.
     */
    private void showAreaDialog() {
        mDepartmentParams.cityOrgId = 16643;
        mDepartmentParams.cityOrgName = "石家庄市";

        if (mDepartmentParams.cityOrgId <= 0) {
            showCityDialog();
            return;
        }

        // Without a network a message is shown and no request is made.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // An empty district list opens nothing, and a failed response shows the server's message.
        ClueApi.findCountyOrganizationsByCityOrgId(this, mDepartmentParams.cityOrgId, new ResponseCallback<OrganizationListResponse>() {
            @Override
            public void onSuccess(OrganizationListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<Organization> list = response.response.getModule();
                    if (!ListUtils.isEmpty(list)) {
                        showChooseDialog(list, mDepartmentParams.cityOrgName, mDepartmentParams.orgId);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toastIfResumed(e.getErrorMessage());
            }
        });
    }

    /**
     * Needs a district: without one, orgId ≤ 0, it opens the district chooser instead. The
     * district name is passed as selectName, so the pick falls to the street branch.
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
        ClueApi.findStreetOrganizationsByCountyOrgId(this, mDepartmentParams.orgId, new ResponseCallback<OrganizationListResponse>() {
            @Override
            public void onSuccess(OrganizationListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<Organization> list = response.response.getModule();
                    if (!ListUtils.isEmpty(list)) {
                        showChooseDialog(list, mDepartmentParams.orgName, mDepartmentParams.streetOrgId);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toastIfResumed(e.getErrorMessage());
            }
        });
    }

    /**
     * Checks the compressed results, then sends the add request. A null attachment stops the
     * submission and names its 1-based position, so the first image failing reports 1.
     */
    private void upload(ArrayList<UploadAttach> uploadAttaches, ArrayList<UploadAttach> fontUploads, ArrayList<UploadAttach> font2Uploads) {
        if (uploadAttaches != null) {
            long totalSize = 0;
            for (int i = 0; i < uploadAttaches.size(); i++) {
                UploadAttach uploadAttach = uploadAttaches.get(i);
                if (uploadAttach == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                totalSize += uploadAttaches.get(i).size;
            }
            // attachments may not exceed 5 MB in total
            if (totalSize > 5242880L) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        // An ID card photo that failed to compress is asked for again instead of being sent as null.
        if (fontUploads.contains(null) || font2Uploads.contains(null)) {
            toastIfResumed("请上传身份证正反面");
            return;
        }
        // A fresh token, so only the response to this request acts, and only while the activity is
        // alive; a later submission makes this response's result ignored.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;

        ClueApi.addVolunteerGroup(this, mVolunteerGroup, uploadAttaches, fontUploads, font2Uploads, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(final BooleanResponse response) {
                // The result is handled through runOnUiThread, since it shows messages and
                // finishes the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || requestTime != mRequestTime) {
                            return;
                        }
                        // The add succeeds only when the response succeeds and its Boolean module
                        // is true; a VolunteerEvent is then posted on the default EventBus and the
                        // screen closes.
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
            public void onError(final ApiException e) {
                super.onError(e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastIfResumed(e.getErrorMessage());
                    }
                });

            }
        });
    }

    /**
     * Same as upload, but a successful response alone counts as success. Reused server attachments
     * count toward the size total through their size field.
     */
    private void upload2(ArrayList<UploadAttach> uploadAttaches, ArrayList<UploadAttach> fontUploads, ArrayList<UploadAttach> font2Uploads) {
        if (uploadAttaches != null) {
            long totalSize = 0;
            for (int i = 0; i < uploadAttaches.size(); i++) {
                if (uploadAttaches.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                totalSize += uploadAttaches.get(i).size;
            }
            // attachments may not exceed 5 MB in total
            if (totalSize > 5242880L) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        // An ID card photo that failed to compress is asked for again instead of being sent as null.
        if (fontUploads.contains(null) || font2Uploads.contains(null)) {
            toastIfResumed("请上传身份证正反面");
            return;
        }
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;

        ClueApi.updateVolunteerGroup(this, mVolunteerGroup, uploadAttaches, fontUploads, font2Uploads, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(final BooleanResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || requestTime != mRequestTime) {
                            return;
                        }
                        if (response.isSuccess()) {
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
            public void onError(final ApiException e) {
                super.onError(e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastIfResumed(e.getErrorMessage());
                    }
                });

            }
        });
    }

    /**
     * The launching intent must carry extras: "type" picks the mode and "id" names the group to
     * load in edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_volunteer_team);
        setTitle("申请志愿团体");
        Bundle bundle = getIntent().getExtras();
        mType = bundle.getInt("type");
        mId = bundle.getString("id");
        mDepartmentParams = new AreaSpecialEntity();
        // For a new application the nested objects start empty, so the choosers can set their ids
        // at once; in edit mode they come from getVolunteerPerson.
        if (mType == 1) {
            mVolunteerGroup = new VolunteerGroup();
            VolunteerGroup.CompanyType companyType = new VolunteerGroup.CompanyType();
            VolunteerGroup.BusinessScope businessScope = new VolunteerGroup.BusinessScope();
            VolunteerGroup.ServiceCity serviceCity = new VolunteerGroup.ServiceCity();
            VolunteerGroup.ServiceDistrict serviceDistrict = new VolunteerGroup.ServiceDistrict();
            VolunteerGroup.ServiceTown serviceTown = new VolunteerGroup.ServiceTown();
            VolunteerGroup.ContactGender contactGender = new VolunteerGroup.ContactGender();
            mVolunteerGroup.companyType = companyType;
            mVolunteerGroup.businessScope = businessScope;
            mVolunteerGroup.serviceCity = serviceCity;
            mVolunteerGroup.serviceDistrict = serviceDistrict;
            mVolunteerGroup.serviceTown = serviceTown;
            mVolunteerGroup.contactGender = contactGender;
        }
        Button btnApply = (Button) findViewById(R.id.btn_apply);
        mEtName = (InputInfoView) findViewById(R.id.et_name);
        mEtNature = (InputInfoView) findViewById(R.id.et_nature);
        mEtTime = (InputInfoView) findViewById(R.id.et_time);
        mEtMoney = (InputInfoView) findViewById(R.id.et_money);
        mEtCompetentUnit = (InputInfoView) findViewById(R.id.et_competentUnit);
        mEtBusinessScope = (InputInfoView) findViewById(R.id.et_businessScope);
        mEtUearTurnover = (InputInfoView) findViewById(R.id.et_yearTurnover);
        mEtAdzdress = (InputInfoView) findViewById(R.id.et_address);
        mEtPostcode = (InputInfoView) findViewById(R.id.et_postcode);
        mEtLegalPerson = (InputInfoView) findViewById(R.id.et_legalPerson);
        mEtPrincipalIdCard = (InputInfoView) findViewById(R.id.et_principalIdCard);
        mEtTelPhone = (InputInfoView) findViewById(R.id.et_telephone);
        mEtFax = (InputInfoView) findViewById(R.id.et_fax);
        mEtContactNo = (InputInfoView) findViewById(R.id.et_contactNo);
        mEtContactName = (InputInfoView) findViewById(R.id.et_contactName);
        mEtContactMobile = (InputInfoView) findViewById(R.id.et_contactMobile);
        mEtContactEmail = (InputInfoView) findViewById(R.id.et_contactEmail);
        mEtCompanyNO = (InputInfoView) findViewById(R.id.et_companyNo);
        mEtPersonNumber = (InputInfoView) findViewById(R.id.et_personNumber);
        mEtServiceType = (InputInfoView) findViewById(R.id.et_serviceType);
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mIvFont = (ImageView) findViewById(R.id.iv_font);
        mIvFont2 = (ImageView) findViewById(R.id.iv_font2);
        mIvFontAdd = (ImageView) findViewById(R.id.iv_font_add);
        mIvFont2Add = (ImageView) findViewById(R.id.iv_font2_add);
        mRlFont = (RelativeLayout) findViewById(R.id.rl_font);
        mRlFont2 = (RelativeLayout) findViewById(R.id.rl_font2);
        mEtContactDuty = (InputInfoView) findViewById(R.id.et_contactDuty);
        mEtContactGender = (InputInfoView) findViewById(R.id.et_contactGender);
        mEtContactTelPhone = (InputInfoView) findViewById(R.id.et_contactTelephone);
        mContent = (EmoticonsEditText) findViewById(R.id.content);
        // delete and delete1 are the remove buttons on the front and back ID photo frames, handled
        // in onClick.
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.delete1).setOnClickListener(this);
        mAgree = (CheckBox) findViewById(R.id.registe_agree);
        btnApply.setOnClickListener(this);
        mEtNature.setOnClickListener(this);
        mEtTime.setOnClickListener(this);
        mEtBusinessScope.setOnClickListener(this);
        mEtServiceType.setOnClickListener(this);
        mIvFont.setOnClickListener(this);
        mIvFont2.setOnClickListener(this);
        mIvFontAdd.setOnClickListener(this);
        mIvFont2Add.setOnClickListener(this);
        mEtContactGender.setOnClickListener(this);
        // The list is created before the adapter is attached, so the first layout already has a
        // list to count.
        mAttachList = new ArrayList<>();
        mAttachAdapter = new AttachAdapter();
        // The three-column grid matches the one-third-width cells made in inflateItemView.
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachView.setAdapter(mAttachAdapter);
        mTCity = (TextView) findViewById(R.id.city);
        mTArea = (TextView) findViewById(R.id.area);
        mTStreet = (TextView) findViewById(R.id.street);

        findViewById(R.id.city_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.street_layout).setOnClickListener(this);
        findViewById(R.id.register_agreement).setOnClickListener(this);
        mLlNo = (LinearLayout) findViewById(R.id.ll_no);
        mTvDetails = (TextView) findViewById(R.id.tv_detail);

        // The city label starts with the same fixed city that showAreaDialog pins.
        mTCity.setText("石家庄市");

        // Edit mode loads the group; until it arrives mVolunteerGroup is null and every tap is
        // refused.
        if (mType == 2) {
            getVolunteerPerson();
        }


    }

    /**
     * grantResults is read as [CAMERA, READ_EXTERNAL_STORAGE], the order both requests use.
     * A grant opens the picker the request came from: the attachments (request code 0, the
     * remaining slot count is the limit) or an ID card side (its request code 1 or 2, one photo).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERAPRESS:
            case 1:
            case 2:
                // The length check covers an empty result array, which Android delivers when the
                // request is interrupted; both permissions must be granted before the picker
                // opens.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PhotoGridActivity.launchForPick(this, requestCode, requestCode == CAMERAPRESS ? MAX_ATTACH - mAttachList.size() : 1);

                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * type is 1 for the front or 2 for the back, and it serves as both the permission request code
     * and the picker request code, so each result returns to the matching side; the picker allows
     * one photo.
     */
    private void takePhoto(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ActivityCompat.checkSelfPermission(ApplyVolunteerTeamActivity.this, Manifest.permission.CAMERA);
            int writePermission = ActivityCompat.checkSelfPermission(ApplyVolunteerTeamActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ApplyVolunteerTeamActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, type);
                return;
            }
            PhotoGridActivity.launchForPick(ApplyVolunteerTeamActivity.this, type, 1);
        } else {
            PhotoGridActivity.launchForPick(ApplyVolunteerTeamActivity.this, type, 1);
        }
    }

    /**
     * Opens a date picker seeded from a "year-month-day" default split at the first and last dash:
     * month text "03" becomes 3 and then index 2. An empty default, or one that fails to parse,
     * including text with no dash, falls back to today.
     */
    public void showDatePickDialog(DatePickerDialog.OnDateSetListener callback, String defaultValue) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (TextUtils.isEmpty(defaultValue)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                year = Integer.parseInt(defaultValue.substring(0, defaultValue.indexOf("-")));
                month = Integer.parseInt(defaultValue.substring(defaultValue.indexOf("-") + 1, defaultValue.lastIndexOf("-")));
                day = Integer.parseInt(defaultValue.substring(defaultValue.lastIndexOf("-") + 1, defaultValue.length()));
                // DatePicker months are 0-based, so the parsed month is moved down by one.
                month = month - 1;
            } catch (Exception e) {
                e.printStackTrace();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        DatePickerDialog dialog;
        // The dialog uses the holo light theme and calls the given listener with the chosen date.
        dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, callback, year, month, day);
        dialog.show();
    }

}
