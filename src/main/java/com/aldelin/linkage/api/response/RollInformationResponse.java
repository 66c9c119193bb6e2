/*
 * Response whose module is a list of home RollText notices.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.RollText;

import java.util.ArrayList;

public class RollInformationResponse extends BaseResponse<ArrayList<RollText>> {
}
