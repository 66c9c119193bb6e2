package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.SquireDays;

public class SquareTimeResponse extends BaseResponse<SquireDays> {
}
