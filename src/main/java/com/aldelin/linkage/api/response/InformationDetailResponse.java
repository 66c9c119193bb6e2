/*
 * Response carrying a single InformationVo as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationVo;

public class InformationDetailResponse extends BaseResponse<InformationVo> {
}
