package com.aldelin.photopicker;

import java.io.Serializable;

/**
 * One picked image: the path of its file in the device's storage.
 */
public class Photo implements Serializable {

    public String path;
}
