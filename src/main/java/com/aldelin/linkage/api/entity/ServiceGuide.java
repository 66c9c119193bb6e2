package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * A service guide (or safety knowledge) entry.
 */
public class ServiceGuide implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long id;

    public String serviceTitle;

    public long updateDate;

    /** The guide's text; only the guide fetched by id carries it. */
    public String serviceContent;
}
