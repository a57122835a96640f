/*
 * Pairs a nurse id, kept as text, with a numeric department id, through a getter and setter each.
 */
package com.evnotra.nurseforshulan.vo;

public class CacheFirstEntryDept {
    private String nurseId;
    private long deptId;

    public String getNurseId() {
        return nurseId;
    }

    public void setNurseId(String nurseId) {
        this.nurseId = nurseId;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }
}
