/*
 * Shows a filter screen of tappable chips in three groups (status, county-level organization and
 * service category) and posts the chosen filter over EventBus when OK is pressed. onCreate reads
 * the "type" extra, builds the two fixed status chips, starts the organization and dictionary
 * requests, and then binds one adapter per FlowLayout. Each adapter stores selection in the items'
 * isChecked flags and writes the picked value into activity fields (mStatus, mArea, mStringList).
 * On OK those fields become an ActivityFilterEvent for type 0 or a TeamFilterEvent otherwise, and
 * the activity finishes. Reset clears the flags and the fields.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.VolunteerProperty;
import com.aldelin.linkage.api.entity.VolunteerSearchContent;
import com.aldelin.linkage.api.response.OrganizationListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.api.response.VolunteerPropertyListResponse;
import com.aldelin.linkage.event.ActivityFilterEvent;
import com.aldelin.linkage.event.TeamFilterEvent;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.widget.FlowLayout;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VolunteerSearchActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView mTvReset;
    private TextView mTvOk;
    private FlowLayout mFlStatus;
    private FlowLayout mFlArea;
    private FlowLayout mFlServiceCategory;
    /**
     * 0 selects the activity status labels and ActivityFilterEvent; any other value selects the
     * recruitment labels and TeamFilterEvent.
     */
    private int mType;
    /**
     * Filled by loadData before initView runs, and handed to StatusAdapter as the same instance,
     * so both chips exist at first layout.
     */
    private List<VolunteerSearchContent> mStatusList = new ArrayList<>();
    /**
     * Replaced by the organization response, and the new list is also given to the adapter, so
     * reset clears the same objects the chips show.
     */
    private List<Organization> mAreaList = new ArrayList<>();
    private List<VolunteerProperty> mServiceCategoryList = new ArrayList<>();
    private StatusAdapter mStatusAdapter;
    private OrganizationAdapter mAreaAdapter;
    private ServiceCategoryAdapter mServiceTypeAdapter;
    /**
     * Holds the tapped status label until OK, where it is rewritten to a numeric code; null if
     * nothing was tapped, "" after reset.
     */
    private String mStatus;
    /**
     * departmentNo of the selected organization; null if none was picked, "" after reset.
     */
    private String mArea;
    /**
     * Last toggled category name, used only as the value added to or removed from mStringList.
     */
    private String mServiceCategory;
    /**
     * Created in onCreate before loadData, because loadArea writes its city fields.
     */
    private AreaSpecialEntity mDepartmentParams;
    /**
     * Collects the selected categories joined by commas when OK is pressed.
     */
    private StringBuffer mStringBuilder = new StringBuffer();
    /**
     * Selected category names in tap order; the toggle adds a name only when its chip was
     * unchecked and removes it on uncheck.
     */
    private List<String> mStringList = new ArrayList<>();

    /**
     * Binds one adapter to each FlowLayout, passing the current list fields; the network callbacks
     * later swap in new lists through the adapters' setters.
     */
    private void initView() {
        mTvReset = (TextView) findViewById(R.id.tv_reset);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mFlStatus = (FlowLayout) findViewById(R.id.fl_status);
        mStatusAdapter = new StatusAdapter(VolunteerSearchActivity.this, mStatusList);
        mStatusAdapter.setContents(mStatusList);
        mFlStatus.setAdapter(mStatusAdapter);

        mFlArea = (FlowLayout) findViewById(R.id.fl_area);
        mAreaAdapter = new OrganizationAdapter(VolunteerSearchActivity.this, mAreaList);
        mAreaAdapter.setOrganizations(mAreaList);
        mFlArea.setAdapter(mAreaAdapter);
        mFlServiceCategory = (FlowLayout) findViewById(R.id.fl_service_category);
        mServiceTypeAdapter = new ServiceCategoryAdapter(VolunteerSearchActivity.this, mServiceCategoryList);
        mServiceTypeAdapter.setItems(mServiceCategoryList);
        mFlServiceCategory.setAdapter(mServiceTypeAdapter);
        // Both buttons go to this activity's onClick, which switches on the view id.
        mTvReset.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    /**
     * 根据组织机构Id加载组织机构
     */
    private void loadArea() {
        App.getInstance().getUser();

        // Fixed city id and name; only cityOrgId is sent in the county request below.
        mDepartmentParams.cityOrgId = 16643L;
        mDepartmentParams.cityOrgName = "石家庄市";

        // When offline the request is skipped with a toast, and the area group stays empty.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            ClueApi.findCountyOrganizationsByCityOrgId(this, mDepartmentParams.cityOrgId, new ResponseCallback<OrganizationListResponse>() {
                @Override
                public void onSuccess(OrganizationListResponse result) {
                    if (result.isSuccess()) {

                        // The field is reassigned first so later reset loops see the loaded
                        // organizations.
                        mAreaList = result.response.getModule();
                        // On an empty result the adapter keeps its previous list and is not
                        // redrawn.
                        if (!ListUtils.isEmpty(mAreaList)) {
                            mAreaAdapter.setOrganizations(mAreaList);
                            mAreaAdapter.notifyDataSetChanged();
                        }
                    } else {
                        toastIfResumed(result.getErrorMessage());
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    super.onError(exception);
                    toastIfResumed(exception.getErrorMessage());
                }
            });
        }
    }


    /**
     * Adds two status choices picked by mType, then starts both async requests; the chip order
     * here is the order shown.
     */
    private void loadData() {

        if (mType == 0) {
            VolunteerSearchContent searchContentFirst = new VolunteerSearchContent();
            VolunteerSearchContent searchContentLast = new VolunteerSearchContent();
            searchContentFirst.content = "进行中";
            searchContentLast.content = "已结束";
            mStatusList.add(searchContentFirst);
            mStatusList.add(searchContentLast);
        } else {
            VolunteerSearchContent searchContentFirst = new VolunteerSearchContent();
            VolunteerSearchContent searchContentLast = new VolunteerSearchContent();
            searchContentFirst.content = "招募中";
            searchContentLast.content = "结束招募";
            mStatusList.add(searchContentFirst);
            mStatusList.add(searchContentLast);
        }


        loadArea();
        loadDic("服务类别");
    }

    /**
     * 获取字典项
     */
    private void loadDic(String type) {
        // Asks for the dictionary entries of the given domain name and shows them as service
        // category chips.
        ClueApi.findPropertyDictByPropertyDomainName(VolunteerSearchActivity.this, type, new ResponseCallback<VolunteerPropertyListResponse>() {
            @Override
            public void onSuccess(VolunteerPropertyListResponse result) {
                // Drops the result once the activity is closing, so a closed screen's adapter is
                // not updated.
                if (isFinishing()) {
                    return;
                }
                // A failed result without an exception changes nothing and shows no message.
                if (result.isSuccess()) {
                    mServiceCategoryList = result.response.getModule();
                    if (!ListUtils.isEmpty(mServiceCategoryList)) {
                        mServiceTypeAdapter.setItems(mServiceCategoryList);
                        mServiceTypeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ApiException exception) {
                super.onError(exception);
                toastIfResumed(exception.getErrorMessage());
            }
        });
    }

    /**
     * Single-select chips: a tap clears every flag, checks the tapped item and records its label.
     */
    class StatusAdapter extends BaseAdapter {
        private Context context;
        private List<VolunteerSearchContent> contents;

        public StatusAdapter(Context context, List<VolunteerSearchContent> contents) {
            this.context = context;
            this.contents = contents;
        }

        public void setContents(List<VolunteerSearchContent> contents) {
            this.contents = contents;
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and tagged with a ViewHolder; recycled rows reuse the tag
            // to skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_search_item_text_list, null);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvContent.setText(contents.get(position).content);
            // The isChecked flag alone decides the highlight, so every selection change must be
            // followed by notifyDataSetChanged.
            if (contents.get(position).isChecked) {
                holder.tvContent.setBackgroundResource(R.drawable.volunteer_search_item_text_bg_selected);
                holder.tvContent.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                holder.tvContent.setBackgroundResource(R.drawable.volunteer_search_item_text_bg_no_selected);
                holder.tvContent.setTextColor(Color.parseColor("#FF303133"));
            }

            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing all flags first keeps at most one status checked.
                    for (VolunteerSearchContent o : contents) {
                        o.isChecked = false;
                    }

                    contents.get(position).isChecked = true;
                    // Records the label text, not the position; onClick maps the text to a code.
                    mStatus = contents.get(position).content;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Same single-select pattern as StatusAdapter, but the stored value is the organization's
     * departmentNo, not its displayed orgName.
     */
    class OrganizationAdapter extends BaseAdapter {

        private Context context;
        private List<Organization> organizations;

        public OrganizationAdapter(Context context, List<Organization> organizations) {
            this.context = context;
            this.organizations = organizations;
        }

        public void setOrganizations(List<Organization> organizations) {
            this.organizations = organizations;
        }

        @Override
        public int getCount() {
            return organizations.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_search_item_text_list, null);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvContent.setText(organizations.get(position).orgName);
            if (organizations.get(position).isChecked) {
                holder.tvContent.setBackgroundResource(R.drawable.volunteer_search_item_text_bg_selected);
                holder.tvContent.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tvContent.setBackgroundResource(R.drawable.volunteer_search_item_text_bg_no_selected);
                holder.tvContent.setTextColor(getResources().getColor(R.color.common_color_primary_dark));
            }

            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Organization o : organizations) {
                        o.isChecked = false;
                    }

                    organizations.get(position).isChecked = true;
                    mArea = organizations.get(position).departmentNo;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    /**
     * 服务类别
     */
    class ServiceCategoryAdapter extends BaseAdapter {
        private Context context;
        private List<VolunteerProperty> items;

        public ServiceCategoryAdapter(Context context, List<VolunteerProperty> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<VolunteerProperty> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_search_item_text_list, null);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvContent.setText(items.get(position).displayName);
            if (items.get(position).isChecked) {
                holder.tvContent.setBackgroundResource(R.drawable.volunteer_search_item_text_bg_selected);
                holder.tvContent.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tvContent.setBackgroundResource(R.drawable.volunteer_search_item_text_bg_no_selected);
                holder.tvContent.setTextColor(getResources().getColor(R.color.common_color_primary_dark));
            }

            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-select toggle: a tap flips this chip's flag and adds or removes its
                    // displayName in mStringList, so mStringList always matches the checked chips.
                    mServiceCategory = items.get(position).displayName;

                    if (items.get(position).isChecked) {
                        items.get(position).isChecked = false;
                        mStringList.remove(mServiceCategory);
                    } else {
                        items.get(position).isChecked = true;
                        mStringList.add(mServiceCategory);
                    }

                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Shared row cache for all three adapters, which inflate the same item layout.
     */
    public static final class ViewHolder {
        TextView tvContent;
    }

    /**
     * Defaults to 0 when the extra is absent, giving the activity filter mode.
     */
    private void processIntent(Intent intent) {
        mType = intent.getIntExtra("type", 0);
    }

    /**
     * Opens the filter screen in the given mode; for example, VolunteerTeamActivity passes 1 so OK
     * posts a TeamFilterEvent.
     */
    public static void start(Context context, int type) {
        final Intent intent = new Intent(context, VolunteerSearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // The adapters hold these same list instances, so clearing the flags here and
                // redrawing unchecks every chip.
                for (VolunteerSearchContent o : mStatusList) {
                    o.isChecked = false;
                }
                for (Organization o : mAreaList) {
                    o.isChecked = false;
                }
                for (VolunteerProperty o : mServiceCategoryList) {
                    o.isChecked = false;
                }

                mStatusAdapter.notifyDataSetChanged();
                mAreaAdapter.notifyDataSetChanged();
                mServiceTypeAdapter.notifyDataSetChanged();

                // Empty strings, not null, are posted if OK follows a reset.
                mStatus = "";
                mArea = "";
                mStringList.clear();
                break;
            case R.id.tv_ok:
                // Activity mode maps the first status label to "4" and the second to "5"; any
                // other value, such as "" or null, is posted unchanged.
                if (mType == 0) {
                    if (!TextUtils.isEmpty(mStatus) && mStatus.equals("进行中")) {
                        mStatus = "4";
                    } else if (!TextUtils.isEmpty(mStatus) && mStatus.equals("已结束")) {
                        mStatus = "5";
                    }

                    ActivityFilterEvent filterEvent = new ActivityFilterEvent();

                    // infoType stays unset when no category is selected.
                    if (!ListUtils.isEmpty(mStringList)) {
                        for (String s : mStringList) {
                            mStringBuilder.append(s).append(",");
                        }

                        // At least one comma has been appended, so deleting the last character is
                        // never out of range; for example, A then B builds "A,B," and becomes
                        // "A,B".
                        filterEvent.infoType = mStringBuilder.deleteCharAt(mStringBuilder.length() - 1).toString();
                    }

                    filterEvent.status = mStatus;
                    filterEvent.area = mArea;

                    // Subscribers of ActivityFilterEvent get the filter; the activity then
                    // finishes below.
                    EventBus.getDefault().post(filterEvent);
                } else {
                    // Team mode maps the first recruitment label to "1" and the second to "0".
                    if (!TextUtils.isEmpty(mStatus) && mStatus.equals("招募中")) {
                        mStatus = "1";
                    } else if (!TextUtils.isEmpty(mStatus) && mStatus.equals("结束招募")) {
                        mStatus = "0";
                    }

                    TeamFilterEvent filterEvent = new TeamFilterEvent();

                    if (!ListUtils.isEmpty(mStringList)) {
                        for (String s : mStringList) {
                            mStringBuilder.append(s).append(",");
                        }

                        filterEvent.infoType = mStringBuilder.deleteCharAt(mStringBuilder.length() - 1).toString();
                    }

                    filterEvent.status = mStatus;
                    filterEvent.area = mArea;

                    EventBus.getDefault().post(filterEvent);
                }

                // Closes the screen after either event is posted, so the filter is applied once
                // per opening.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: mType must be read before loadData picks labels, mDepartmentParams must
     * exist before loadArea writes it, and loadData fills mStatusList before initView binds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        mDepartmentParams = new AreaSpecialEntity();
        needSession();           //创建需要session
        setContentView(R.layout.activity_volunteer_serach_list);
        setTitle("查询");
        loadData();
        initView();
    }
}
