package com.evnotra.nurseforshulan.vo;

/**
 * A fund balance of an account, in cents.
 */
public class FindFundsRespDTO {
    private long balanceFee;

    public long getBalanceFee() {
        return balanceFee;
    }

    public void setBalanceFee(long balanceFee) {
        this.balanceFee = balanceFee;
    }
}
