/*
 * Attachment entry with a single string field, physicsFullFileName.
 */
package com.aldelin.linkage.api.entity;

public class AttachFile {

    public String physicsFullFileName;
}
