package com.aldelin.linkage.ui.fragment;

/**
 * Volunteer demands: the activities that are recruiting volunteers (the activity list in state 4,
 * the state in which they take sign-ups), searched by title. A row opens the activity's detail,
 * where one signs up.
 */
public class VolunteerDemandFragment extends VolunteerActivityFragment {

    /** The activity state of recruiting (sign-up open). */
    private static final String RECRUITING_STATE = "4";

    public VolunteerDemandFragment() {
        asSearch(null, null, null, 0);
    }

    /**
     * Call before the fragment is created. content is the search text, area a departmentNo and
     * infoType the service categories (comma-separated); empty means no filter. type is the list
     * kind its sibling lists take; this list has a single kind and takes no filter events.
     */
    public void asSearch(String content, String area, String infoType, int type) {
        // Type 1: filter events leave the list as it is.
        asSearch(content, 1);
        getArguments().putString("status", RECRUITING_STATE);
        getArguments().putString("area", area);
        getArguments().putString("infoType", infoType);
    }
}
