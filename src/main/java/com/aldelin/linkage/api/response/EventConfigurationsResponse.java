package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ActiveEntity;

import java.util.ArrayList;

public class EventConfigurationsResponse extends BaseResponse<ArrayList<ActiveEntity>> {
}
