/*
 * Response carrying one bare Information, not wrapped in InformationVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Information;

public class OperationNoticeDetailResponse extends BaseResponse<Information> {
}
