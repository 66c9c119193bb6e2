package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * A banner of the volunteer home.
 */
public class ActiveScoreEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String androidImgUrl;
}
