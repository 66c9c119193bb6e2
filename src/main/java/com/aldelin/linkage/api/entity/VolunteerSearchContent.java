/*
 * Serializable search text entry paired with a selection flag that starts false.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class VolunteerSearchContent implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 搜索内容
	 */
	public String content;
	public boolean isChecked = false;
}
