/*
 * Public-field data holder for one individual volunteer's profile, with no behaviour. Coded
 * attributes such as degree, education, gender, nation and political background are nested id and
 * displayName pairs. Service area levels are nested objects with Long ids.
 */
package com.aldelin.linkage.api.entity;

/**
 * 个人志愿者的基础信息
 */
public class VolunteerPerson {
	public String address;
	public String checkRemark;
	public Degree degree;
	public Education education;
	public String email;
	public Gender gender;
	public String homeAddress;
	/**
	 * Primitive int, so an unset id reads as 0.
	 */
	public int id;
	public String idCard;
	public String mobileNumber;
	public String name;
	public String memberId;
	public String nativePlace;
	public Nation nation;
	public PoliticalBackground politicalBackground;
	public String presentPost;
	public String professionalSkill;
	public String resume;
	public ServiceCity serviceCity;
	public ServiceDistrict serviceDistrict;
	public ServiceIndustry serviceIndustry;
    public int serviceOut; // 是否参与对外服务
	public ServiceTown serviceTown;
	public String serviceType;
	public String serviceTypeName;
	public String telephone;
	public String userNo;
	public String workTime;
	public String workUnit;
	public String workingTime;

	/**
	 * The id and displayName types below share a shape but are separate classes and cannot stand
	 * in for one another.
	 */
	public static class Degree {
		public int id;
		public String displayName;
	}
	
	public static class Education {
		public int id;
		public String displayName;
	}
	
	public static class Gender {
		public int id;
		public String displayName;
	}
	
	public static class Nation {
		public int id;
		public String displayName;
	}
	
	public static class PoliticalBackground {
		public int id;
		public String displayName;
	}

	/**
	 * Its Long id may be null, unlike the int ids of the coded types.
	 */
	public static class ServiceCity {
		public Long id;
	}

	public static class ServiceDistrict {
		public Long id;
		public String orgName;
	}

	public static class ServiceIndustry {
		public int id;
		public String displayName;
	}

	public static class ServiceTown {
		public Long id;
		public String orgName;
	}
}
