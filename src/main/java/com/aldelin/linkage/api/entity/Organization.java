/*
 * Holds one organization entry with its id, name, department number, sequence and level.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class Organization implements Serializable{

    public long id;

    public String orgName;

    public String departmentNo;

    public long seq;

    public long orgLevel;

    /**
     * Starts false and is left out of toString, which lists only the id, name, department number,
     * sequence and level.
     */
    public boolean isChecked = false;

    @Override
    public String toString() {
        return "Organization{" +
                "id=" + id +
                ", orgName='" + orgName + '\'' +
                ", departmentNo='" + departmentNo + '\'' +
                ", seq=" + seq +
                ", orgLevel=" + orgLevel +
                '}';
    }
}
