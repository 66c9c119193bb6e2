/*
 * Response carrying a single MyActivityEntity as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MyActivityEntity;

public class ActivityResponse extends BaseResponse<MyActivityEntity> {
}
