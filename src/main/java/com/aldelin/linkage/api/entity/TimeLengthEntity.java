/*
 * Holds one time-length entry: its id, creation date, title and work time.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class TimeLengthEntity implements Serializable {
    public int id;

    public String createDate;

    public String title;

    public String workTime;
}
