/*
 * Response carrying one AreaThemeLabel: an area and its themes.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AreaThemeLabel;

public class AreaLabelResponse extends BaseResponse<AreaThemeLabel> {
}
