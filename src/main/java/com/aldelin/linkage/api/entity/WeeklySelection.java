/*
 * Serializable featured-item record kept in private fields behind plain getters and setters. These
 * store and return values unchanged, with no validation. Most numeric fields are boxed Long and
 * can be null, while startTime is a primitive long.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class WeeklySelection implements Serializable {

	/**
	 * Fixed at 1L. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String caseImgUrl;
	private String caseType;
	/**
	 * Boxed Long fields such as this one are null until set. Unboxing a null getter result into a
	 * long throws a NullPointerException.
	 */
	private Long clickNum;
	private String departmentNo;
	private String description;
	private Long id;
	private String linkUrl;
	private Long operationNoticeId;
	private Long seq;
	private String shareUrl;
	/**
	 * Primitive, so it reads 0 rather than null when never set.
	 */
	private long startTime;
	private Long state;//精选事件等级
	private String title;
	private String userName;
	/**
	 * Getters return the stored reference as is, including null.
	 */
	public String getCaseImgUrl() {
		return caseImgUrl;
	}
	public String getCaseType() {
		return caseType;
	}
	public Long getClickNum() {
		return clickNum;
	}
	public String getDepartmentNo() {
		return departmentNo;
	}
	public String getDescription() {
		return description;
	}
	public Long getId() {
		return id;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public Long getOperationNoticeId() {
		return operationNoticeId;
	}
	public Long getSeq() {
		return seq;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public long getStartTime() {
		return startTime;
	}
	public Long getState() {
		return state;
	}
	public String getTitle() {
		return title;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * Setters accept null for the boxed and String fields without checks.
	 */
	public void setCaseImgUrl(String caseImgUrl) {
		this.caseImgUrl = caseImgUrl;
	}
	public void setCaseType(String caseType) {
		this.caseType = caseType;
	}
	public void setClickNum(Long clickNum) {
		this.clickNum = clickNum;
	}
	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setOperationNoticeId(Long operationNoticeId) {
		this.operationNoticeId = operationNoticeId;
	}
	public void setSeq(Long seq) {
		this.seq = seq;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setState(Long state) {
		this.state = state;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
