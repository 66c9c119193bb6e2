/*
 * Keeps the signed-in user's profile in memory and ties it to local storage and push messaging.
 * Each User wraps one UserBasicInfo. On construction it loads saved values through
 * UserPreferences, or falls back to UserStorage, and binds the push agent to the session id. Login
 * state depends only on whether sid and id are both set. Plain setters change memory only, update
 * methods also write one preference key, saveUser persists the whole object, and logout unbinds
 * push and clears stored values.
 */
package com.aldelin.linkage.api.entity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.prefs.UserPreferences;
import com.aldelin.linkage.ui.activity.LoginActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.util.UserStorage;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.Serializable;

/**
 * Serialization covers the instance fields only, so the static realName flag is not written out
 * with a User.
 */
public class User implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 是否已经实名认证（0:没有，1：完成）
	 */
	public static int realName = 0;
	/**
	 * Holds every profile value and backs all getters and setters. saveUser replaces it with the
	 * object passed in, so a reference taken earlier stops reflecting later changes.
	 */
	UserBasicInfo basicInfo;
	UserPreferences userSP = new UserPreferences();
	/**
	 * Every construction runs init, so creating a User reads storage and may switch on push.
	 */
	public User()
	{
		init();
	}
	
	/**
	 * Binds the push agent to sid as an exclusive alias of type clue, enables the agent, then
	 * binds the alias again in the registration callback. With a null sid nothing is touched.
	 */
	private void enablePush() {
		if(basicInfo.sid != null){
			PushAgent.getInstance(App.getContext()).setExclusiveAlias(basicInfo.sid, "clue");
			PushAgent.getInstance(App.getContext()).enable(new IUmengRegisterCallback() {
				@Override
				public void onRegistered(String response) {
					PushAgent.getInstance(App.getContext()).setExclusiveAlias(basicInfo.sid, "clue");
				}
			});
		}
	}
	
	/**
	 * Starts from an empty UserBasicInfo, so numbers are 0 and strings null before loadUser is
	 * handed this instance.
	 */
	private void init()
	{
		basicInfo = new UserBasicInfo();
		userSP.loadUser(this);
		
		// A sid present after loading counts as a saved session. Otherwise UserStorage is tried,
		// and a non-null result goes through saveUser, which adopts it, sets realName, enables
		// push and stores it.
		if(basicInfo.sid != null) {
			enablePush();
		} else {
			 // This local shadows the field, so the field keeps the empty object unless saveUser
			 // replaces it.
			 UserBasicInfo basicInfo = UserStorage.getUserInfo();
			 if(basicInfo != null) {
				 saveUser(basicInfo);
			 }
		}
	}
	
	/**
	 * Same test as isLogin, but on failure it also shows the please-login toast and starts
	 * LoginActivity from the given activity. The caller handles the false result.
	 */
	public boolean checkLogin(Activity activity)
	{
		if(basicInfo.sid == null || basicInfo.id == null)
		{
			ToastUtil.show(activity, R.string.please_login);
			activity.startActivity(new Intent(activity,LoginActivity.class));
			return false;
		}
		return true;
	}
	
	/**
	 * Getters from here on read straight from basicInfo, so values never set come back as 0 or
	 * null.
	 */
	public int getAcceptPermission()
	{
		return basicInfo.acceptPermission;
	}
	
	public String getAddress()
	{
		return basicInfo.address;
	}
	
	public String getBirth()
	{
		return basicInfo.birth;
	}
	
	public int getCertifiedType()
	{
		return basicInfo.certifiedType;
	}
	
	public String getCityDepartmentNo()
	{
		return basicInfo.cityDepartmentNo;
	}
	
	public long getCityOrgId()
	{
		return basicInfo.cityOrgId;
	}
	
	public String getCityOrgName()
	{
		return basicInfo.cityOrgName;
	}
	
	public long getCreateDate()
	{
		return basicInfo.createDate;
	}
	
	public String getDepartmentNo()
	{
		return basicInfo.departmentNo;
	}
	
	public String getEmpowerState()
	{
		return basicInfo.empowerState;
	}
	
	public String getGender()
	{
		return basicInfo.gender;
	}
	
	public String getHeaderUrl()
	{
		return basicInfo.headerUrl;
	}
	
	public String getId()
	{
		return basicInfo.id;
	}
	
	public String getIdentityCard()
	{
		return basicInfo.identityCard;
	}
	
	public String getInviteCode()
	{
		return basicInfo.inviteCode;
	}
	
	public int getInviteState()
	{
		return basicInfo.inviteState;
	}
	
	public int getMessageSwit()
	{
		return basicInfo.messageSwit;
	}
	
	public String getMobile()
	{
		return basicInfo.mobile;
	}
	
	public String getName()
	{
		return basicInfo.name;
	}
	
	public String getNation()
	{
		return basicInfo.nation;
	}
	
	public String getNickName()
	{
		return basicInfo.nickName;
	}
	
	public long getOrgId()
	{
		return basicInfo.orgId;
	}
	
	public String getOrgName()
	{
		return basicInfo.orgName;
	}
	
	public String getPcUserId()
	{
		return basicInfo.pcUserId;
	}
	
	public String getPcUserName()
	{
		return basicInfo.pcUserName;
	}
	
	public int getScore()
	{
		return basicInfo.score;
	}
	
	public String getSid()
	{
		return basicInfo.sid;
	}
	
	public long getStreetOrgId()
	{
		return basicInfo.streetOrgId;
	}
	
	public String getStreetOrgName()
	{
		return basicInfo.streetOrgName;
	}
	
	public String getStreetdepartmentNo()
	{
		return basicInfo.streetdepartmentNo;
	}
	
	/**
	 * True only when both sid and id are non-null, so an empty string still counts. After logout
	 * sid is null and this returns false even though id is kept.
	 */
	public boolean isLogin()
	{
		return !(basicInfo.sid == null || basicInfo.id == null);
	}
	
	/**
	 * The alias is removed while sid still holds the old value, then push is disabled, sid cleared
	 * and preferences wiped. Other profile fields stay in memory.
	 */
	public void logout()
	{
		// An exception from removing the alias is printed and swallowed so the rest of logout
		// still runs.
		try {
			PushAgent.getInstance(App.getContext()).deleteAlias(basicInfo.sid, "clue");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PushAgent.getInstance(App.getContext()).disable();
		basicInfo.sid = null;
		userSP.clear();
	}
	
	/**
	 * A null info keeps the current profile but still re-enables push and writes everything
	 * through userSP. A non-null one replaces basicInfo and copies its realNameState into the
	 * shared realName flag.
	 */
	public void saveUser(UserBasicInfo info)
	{
		if (info != null) {
			basicInfo = info;
			realName = info.realNameState;
		}
		enablePush();
		userSP.saveUser(this);
	}
	
	/**
	 * Setters below change memory only. A change reaches storage only through a later saveUser or
	 * the matching update method.
	 */
	public void setAcceptPermission(int acceptPermission) {
		basicInfo.acceptPermission = acceptPermission;
	}
	
	public void setAddress(String address) {
		basicInfo.address = address;
	}
	
	public void setBirth(String birth) {
		basicInfo.birth = birth;
	}
	
	public void setCertifiedType(int certifiedType) {
		basicInfo.certifiedType = certifiedType;
	}
	
	public void setCityDepartmentNo(String cityDepartmentNo) {
		basicInfo.cityDepartmentNo = cityDepartmentNo;
	}
	
	public void setCityOrgId(long cityOrgId) {
		basicInfo.cityOrgId = cityOrgId;
	}
	
	public void setCityOrgName(String cityOrgName) {
		basicInfo.cityOrgName = cityOrgName;
	}
	
	public void setCreateDate(long createDate) {
		basicInfo.createDate = createDate;
	}
	
	public void setDepartmentNo(String departmentNo) {
		basicInfo.departmentNo = departmentNo;
	}
	
	public void setGender(String gender) {
		basicInfo.gender = gender;
	}
	
	public void setHeaderUrl(String headerUrl) {
		basicInfo.headerUrl = headerUrl;
	}
	
	public void setId(String id) {
		basicInfo.id = id;
	}
	
	public void setIdentityCard(String identityCard) {
		basicInfo.identityCard = identityCard;
	}
	
	public void setInviteCode(String inviteCode) {
		basicInfo.inviteCode = inviteCode;
	}
	
	public void setInviteState(int inviteState) {
		basicInfo.inviteState = inviteState;
	}
	
	public void setMessageSwit(int messageSwit) {
		basicInfo.messageSwit = messageSwit;
	}
	
	public void setMobile(String mobile) {
		basicInfo.mobile = mobile;
	}
	
	public void setName(String name) {
		basicInfo.name = name;
	}
	
	public void setNation(String nation) {
		basicInfo.nation = nation;
	}
	
	public void setNickName(String nickName) {
		basicInfo.nickName = nickName;
	}
	
	public void setOrgId(long orgId) {
		basicInfo.orgId = orgId;
	}
	
	public void setOrgName(String orgName) {
		basicInfo.orgName = orgName;
	}
	
	public void setPcUserId(String pcUserId) {
		basicInfo.pcUserId = pcUserId;
	}
	
	public void setPcUserName(String pcUserName) {
		basicInfo.pcUserName = pcUserName;
	}
	
	public void setScore(int score) {
		basicInfo.score = score;
	}
	
	public void setSid(String sid) {
		basicInfo.sid = sid;
	}
	
	public void setStreetOrgId(long streetOrgId) {
		basicInfo.streetOrgId = streetOrgId;
	}
	
	public void setStreetOrgName(String streetOrgName) {
		basicInfo.streetOrgName = streetOrgName;
	}
	
	public void setStreetdepartmentNo(String streetdepartmentNo) {
		basicInfo.streetdepartmentNo = streetdepartmentNo;
	}
	
	/**
	 * Each update method sets one field and writes it under a fixed key. For example,
	 * updateHeaderUrl stores under header_url and updateMessageSwit stores an int under
	 * message_swit.
	 */
	public void updateAddress(String address) {
		basicInfo.address = address;
		userSP.putString("address", address);
	}
	
	public void updateBirth(String birth) {
		basicInfo.birth = birth;
		userSP.putString("birth", birth);
	}
	
	public void updateGender(String gender) {
		basicInfo.gender = gender;
		userSP.putString("gender", gender);
	}
	
	public void updateHeaderUrl(String headerUrl) {
		basicInfo.headerUrl = headerUrl;
		userSP.putString("header_url", headerUrl);
	}
	
	public void updateIdentityCard(String identityCard) {
		basicInfo.identityCard = identityCard;
		userSP.putString("identityCard", identityCard);
	}

	public void updateMessageSwit(int messageSwit) {
		basicInfo.messageSwit = messageSwit;
		userSP.putInt("message_swit", messageSwit);
	}
	
	public void updateName(String name) {
		basicInfo.name = name;
		userSP.putString("name", name);
	}
	
	public void updateNation(String nation) {
		basicInfo.nation = nation;
		userSP.putString("nation", nation);
	}
	
	public void updateNickName(String nickName) {
		basicInfo.nickName = nickName;
		userSP.putString("nick_name", nickName);
	}
	
	/**
	 * Copies three organisation levels from entity: city, the middle level stored under area keys,
	 * and street. For example, entity.orgId goes to basicInfo.orgId and to area_id. A null entity
	 * throws a NullPointerException before anything changes.
	 */
	public void updateOrganization(AreaSpecialEntity entity) {
		
		basicInfo.cityOrgId = entity.cityOrgId;
		basicInfo.cityDepartmentNo = entity.cityDepartmentNo;
		basicInfo.cityOrgName = entity.cityOrgName;
		
		basicInfo.orgId = entity.orgId;
		basicInfo.departmentNo = entity.departmentNo;
		basicInfo.orgName = entity.orgName;
		
		basicInfo.streetOrgId = entity.streetOrgId;
		basicInfo.streetOrgName = entity.streetOrgName;
		basicInfo.streetdepartmentNo = entity.streetdepartmentNo;
		
		userSP.putLong("city_id", entity.cityOrgId);
		userSP.putString("city_name", entity.cityOrgName);
		userSP.putString("city_no", entity.cityDepartmentNo);
		
		userSP.putLong("area_id", entity.orgId);
		userSP.putString("area_name", entity.orgName);
		userSP.putString("area_no", entity.departmentNo);
		
		userSP.putLong("street_id", entity.streetOrgId);
		userSP.putString("street_name", entity.streetOrgName);
		userSP.putString("street_no", entity.streetdepartmentNo);
	}
	
	/**
	 * Sets the shared realName to 1 when address, gender, name and identityCard are all non-empty.
	 * If any is null or empty, such as a gender of "", realName keeps its value. Nothing here
	 * lowers it.
	 */
	public void updateRealName() {
		if (basicInfo.address != null && basicInfo.gender != null
				&& basicInfo.name != null && basicInfo.identityCard != null
				&& !TextUtils.isEmpty(basicInfo.address)
				&& !TextUtils.isEmpty(basicInfo.gender)
				&& !TextUtils.isEmpty(basicInfo.name)
				&& !TextUtils.isEmpty(basicInfo.identityCard)) {
			realName = 1;
		}
	}
}
