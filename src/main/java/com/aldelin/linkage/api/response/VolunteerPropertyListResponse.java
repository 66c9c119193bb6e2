/*
 * Response whose module is a list of VolunteerProperty entries.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.VolunteerProperty;

import java.util.ArrayList;

public class VolunteerPropertyListResponse extends BaseResponse<ArrayList<VolunteerProperty>> {
}
