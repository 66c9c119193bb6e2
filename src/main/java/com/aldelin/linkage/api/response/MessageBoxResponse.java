/*
 * Response whose module is a page of message-box MessageBean items.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MessageBean;
import com.aldelin.linkage.api.entity.PageEntity;

public class MessageBoxResponse extends BaseResponse<PageEntity<MessageBean>> {
}
