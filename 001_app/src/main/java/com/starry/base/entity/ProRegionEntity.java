package com.starry.base.entity;

/** A region (province or city) of the location setting and the all-local group. */
public class ProRegionEntity {
    private String code;
    private String parentCode;
    private String name;

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getName() {
        return name;
    }
}
