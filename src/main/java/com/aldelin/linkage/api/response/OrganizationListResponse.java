/*
 * Response whose module is a plain list of Organization entries.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Organization;

import java.util.ArrayList;

public class OrganizationListResponse extends BaseResponse<ArrayList<Organization>> {
}
