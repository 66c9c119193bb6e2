/*
 * Response whose module is one ServiceGuide entry, like ServiceGuideVoResponse.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseResponse;

public class ServiceSafeVoResponse extends BaseResponse<ServiceGuide> {
}
