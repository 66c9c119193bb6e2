/*
 * Describes one uploaded attachment: its content, name, paths, kind and size. The named codes 0, 1
 * and 2 stand for image, recording and video.
 */
package com.aldelin.linkage.api.entity;

public class UploadAttach {

    public static final int TYPE_IMAGE = 0;

    public static final int TYPE_RECORD = 1;

    public static final int TYPE_VIDEO = 2;

    public String fileData;

    public String data;

    public int id;

    public int type;

    public String fileName;

    public String physicsFullFileName;

    public String fileRelativePath;

    public String filePath;

    public int attachType;

    public long width;
    public long height;
    public long size;

}
