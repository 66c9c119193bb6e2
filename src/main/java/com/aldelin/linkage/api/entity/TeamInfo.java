/*
 * Holds only a team's id and company name.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class TeamInfo implements Serializable {
    public String id;
    public String companyName;
}
