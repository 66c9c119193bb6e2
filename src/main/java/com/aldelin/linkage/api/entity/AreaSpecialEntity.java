package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * An area choice: city, district (org) and street, each with id, name and department number.
 */
public class AreaSpecialEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long cityOrgId;

    public String cityOrgName;

    public String cityDepartmentNo;

    public long orgId;

    public String orgName;

    public String departmentNo;

    public long streetOrgId;

    public String streetOrgName;

    public String streetdepartmentNo;

    /** The area's own picture for the home banner (a server path); null shows the bundled one. */
    public String homePageImg;
}
