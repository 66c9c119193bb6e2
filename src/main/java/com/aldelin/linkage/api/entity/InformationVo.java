package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * A clue (or topic) row as the lists return it: the information plus its theme and publisher.
 */
public class InformationVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public Information information;

    public String themeContentName;

    public String publishUserHeaderUrl;

    public int certifiedType;
}
