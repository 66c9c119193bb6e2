/*
 * Public-field data holder describing a volunteer organisation, with no behaviour. Location,
 * company type, business scope and contact gender are nested objects rather than plain ids. Each
 * pairs an id with a name where one exists, and attachments sit in a list.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

public class VolunteerGroup {
    public int id; // 团体志愿者编号(自增)
    public String companyNo;// 公司ID
    public String companyName;//团队名称
    public ServiceCity serviceCity;// 所属市级ID
    public ServiceDistrict serviceDistrict;// 所属区县级ID
    public ServiceTown serviceTown;// 所属街道/乡镇级ID
    public CompanyType companyType;// 单位性质的ID
    public String legalPerson;//法定代表人
    public String registeredCapital;//注册资本
    public String registerDate;//注册时间
    public String competentUnit;//主管单位
    public BusinessScope businessScope;// 业务范围
    public ContactGender contactGender;//联系人的性别ID
    public String contactDuty;//联系人职务
    public String contactName;// 联系人
    public String contactMobile;//联系人手机号
    public String contactTelephone;//联系人电话
    public String yearTurnover;//上一年度营业额
    public String serviceType;// 提供志愿服务的类型的ID
    public String serviceTypeName;// 提供志愿服务的类型的名称
    public String telephone;//单位固话号码
    public String fax;//传真号
    public String postcode;//邮政编码
    public String contactEmail;//电子邮箱
    public String idCardFront;//图片论述：法定代表人身份证正面图片的URL
    public String idCardContrary;//图片论述：法定代表人身份证反面图片的URL
    public String personNumber;//从业人数
    public String address;// 通信地址
    public String contactNo;// 联系人证件号码
    public String principalIdCard;
    public String groupDetail;//志愿组织简介

    public List<UploadAttach> fileList; // 附件列表

    public String checkRemark;// 审核批语


    /**
     * Location ids are boxed Long, so an absent id is null rather than 0. VolunteerPerson declares
     * its own classes with these names, and they are distinct types.
     */
    public static class ServiceCity {
        public Long id;
    }

    public static class ServiceDistrict {
        public String orgName;
        public Long id;
    }

    public static class ServiceTown {
        public String orgName;
        public Long id;
    }

    /**
     * id is a primitive int here, so an absent value reads as 0.
     */
    public static class CompanyType {
        public int id;
        public String displayName;// 单位性质

    }

    public static class BusinessScope {
        public int id;
        public String displayName;// 业务范围
    }

    public static class ContactGender {
        public int id;
        public String displayName;// 性别
    }
}
