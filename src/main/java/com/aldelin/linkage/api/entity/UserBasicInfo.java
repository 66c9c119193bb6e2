/*
 * Plain holder of the user's profile values, with public fields and no behaviour. User wraps one
 * instance and reads and writes these fields directly.
 */
package com.aldelin.linkage.api.entity;

public class UserBasicInfo{

	public int acceptPermission;
	public String address;
	public String birth;
	public int certifiedType;
	public String cityDepartmentNo;
	public long cityOrgId;
	public String cityOrgName;
	public long createDate;
	public String departmentNo;
	public String empowerState;
	public String gender;
	public String headerUrl;
	public String id;
	public String identityCard;
	public String inviteCode;
	public int inviteState;
	public int isVolunteerNew;
	public int messageSwit;
	public String mobile;
	public String name;
	public String nation;
	public String nickName;
	public long orgId;
	public String orgName;
	public String pcUserId;
	public String pcUserName;
	public int score;
	/**
	 * User treats sid and id both non-null as logged in.
	 */
	public String sid;
	public long streetOrgId;
	public String streetOrgName;
	public String streetdepartmentNo;
	public int volunteerGroup;
	/**
	 * saveUser copies this into User's static realName.
	 */
	public int realNameState;
}
