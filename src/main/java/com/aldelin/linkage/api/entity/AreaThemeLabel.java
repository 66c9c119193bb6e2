package com.aldelin.linkage.api.entity;

import java.util.ArrayList;

/**
 * The area a point lies in and the themes configured for it.
 */
public class AreaThemeLabel {

    public String departmentNo;

    public String orgName;

    public ArrayList<ThemeLabel> themeContentMobileVo;
}
