package com.aldelin.linkage.api.entity;

/**
 * An inner step of a clue's handling step.
 */
public class InnerStepVo {
}
