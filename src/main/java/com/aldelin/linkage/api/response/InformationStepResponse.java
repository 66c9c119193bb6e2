/*
 * Response whose module is the list of a clue's handling steps.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationStepVo;

import java.util.ArrayList;

public class InformationStepResponse extends BaseResponse<ArrayList<InformationStepVo>> {
}
