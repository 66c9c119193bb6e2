/*
 * Serializable selectable option with ids, a label and a display order. isChecked starts false.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 志愿者属性列表
 */
@SuppressWarnings("serial")
public class VolunteerProperty implements Serializable{
    public int id;
    public int internalId;
    public String displayName;
    public int displaySeq;
    public boolean isChecked = false;
}
