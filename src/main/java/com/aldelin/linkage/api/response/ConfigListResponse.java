/*
 * Response whose module is a list of ThemeLabel themes.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ThemeLabel;

import java.util.ArrayList;

public class ConfigListResponse extends BaseResponse<ArrayList<ThemeLabel>> {
}
