package com.aldelin.linkage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Organization;

import java.util.ArrayList;

/**
 * A list of organizations (cities, districts or streets) to choose one from. The tag given with
 * the list comes back with the choice, so the caller knows which level was chosen.
 */
public class OrganizationChooseDialog extends Dialog {

    public interface OrganizationSelectListener {
        void OnOrganizationSelect(Organization organization, Object tag);
    }

    private final OrganizationSelectListener mListener;
    private final ListView mListView;
    private ArrayList<Organization> mOrganizations = new ArrayList<>();
    private Object mTag;

    public OrganizationChooseDialog(Activity activity, OrganizationSelectListener listener) {
        super(activity);
        mListener = listener;
        setContentView(R.layout.dialog_organization_choose);
        setTitle(R.string.organization_choose_title);
        mListView = (ListView) findViewById(R.id.organization_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // closed first: the listener may show this dialog again with the next level
                dismiss();
                mListener.OnOrganizationSelect(mOrganizations.get(position), mTag);
            }
        });
    }

    /**
     * Shows the list; the organization with selectedId (if any) is marked.
     */
    public void showOrganizations(ArrayList<Organization> organizations, Object tag, long selectedId) {
        mOrganizations = organizations;
        mTag = tag;
        ArrayList<String> names = new ArrayList<>();
        for (Organization organization : organizations) {
            names.add(organization.orgName);
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < organizations.size(); i++) {
            mListView.setItemChecked(i, organizations.get(i).id == selectedId);
        }
        show();
    }
}
