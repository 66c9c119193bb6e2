/*
 * Response whose module is a page of untyped Object items.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;

public class CompanyPhoneListResponse extends BaseResponse<PageEntity<Object>> {
}
