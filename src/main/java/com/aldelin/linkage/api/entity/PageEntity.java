/*
 * Holds one page of results: the rows of type E, the page number, the total and record counts, and
 * a workTime string.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class PageEntity<E> implements Serializable {

    public static final long serialVersionUID = 1L;

    public String workTime;

    public List<E> rows;

    public int page;

    public int total;

    public int records;

    public PageEntity() {
    }
}
