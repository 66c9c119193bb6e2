/*
 * Response whose module is a list of InformationOfficialReply entries.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationOfficialReply;

import java.util.ArrayList;

public class OfficialReplyResponse extends BaseResponse<ArrayList<InformationOfficialReply>> {
}
