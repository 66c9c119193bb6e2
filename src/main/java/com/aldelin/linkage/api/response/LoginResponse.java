/*
 * Response carrying a single UserBasicInfo as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.UserBasicInfo;

public class LoginResponse extends BaseResponse<UserBasicInfo> {
}
