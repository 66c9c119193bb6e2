/*
 * Response whose module is a page of TimeLengthEntity rows.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.TimeLengthEntity;

public class ActivityListResponse extends BaseResponse<PageEntity<TimeLengthEntity>> {
}
