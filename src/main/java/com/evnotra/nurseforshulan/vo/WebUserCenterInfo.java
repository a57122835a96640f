/*
 * Bundles one web account with its hospital-ward and department lists as a plain mutable bean. No
 * field has an initializer, so each getter returns null until its setter has run.
 */
package com.evnotra.nurseforshulan.vo;

import java.util.List;

public class WebUserCenterInfo {
    private WebAccountVO webAccount;
    private List<HospitalWard> wardList;
    private List<Department> deptList;

    public WebAccountVO getWebAccount() {
        return webAccount;
    }

    public void setWebAccount(WebAccountVO webAccount) {
        this.webAccount = webAccount;
    }

    public List<HospitalWard> getWardList() {
        return wardList;
    }

    public void setWardList(List<HospitalWard> wardList) {
        this.wardList = wardList;
    }

    public List<Department> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<Department> deptList) {
        this.deptList = deptList;
    }
}
