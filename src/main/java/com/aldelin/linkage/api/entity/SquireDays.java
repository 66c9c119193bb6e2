/*
 * Wraps a single configuration value string, reached only through its getter and setter.
 */
package com.aldelin.linkage.api.entity;

public class SquireDays {

    private String configurationValue;

    public String getConfigurationValue() {
        return configurationValue;
    }

    public void setConfigurationValue(String configurationValue) {
        this.configurationValue = configurationValue;
    }
}
