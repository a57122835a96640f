package com.evnotra.nurseforshulan.vo;

/** The data of a refused passport.login: true once the password was wrong too often. */
public class LoginFlagInfo {
    private boolean loginErrorFlag;

    public boolean getLoginErrorFlag() {
        return loginErrorFlag;
    }

    public void setLoginErrorFlag(boolean loginErrorFlag) {
        this.loginErrorFlag = loginErrorFlag;
    }
}
