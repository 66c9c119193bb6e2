/*
 * Response whose module is one page of ServiceGuide entries.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseResponse;

public class ServiceGuideListResponse extends BaseResponse<PageEntity<ServiceGuide>> {
}
