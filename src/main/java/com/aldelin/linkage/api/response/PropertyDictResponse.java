/*
 * Response carrying one VolunteerStatus object as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.VolunteerStatus;

public class PropertyDictResponse extends BaseResponse<VolunteerStatus> {
}
