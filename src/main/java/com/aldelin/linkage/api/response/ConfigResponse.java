/*
 * Response carrying one SquireDays object as its module.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.SquireDays;

public class ConfigResponse extends BaseResponse<SquireDays> {
}
