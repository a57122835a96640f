package com.evnotra.nurseforshulan.patient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.Hospital;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

/** What login leaves in the cache for a nurse, and finding a chip's text. */
final class PatientTestSupport {
    private PatientTestSupport() {
    }

    static void loginNurse(long nurseId, long hospitalId) {
        WebAccountVO account = new WebAccountVO();
        account.setId(nurseId);
        account.setToken("pat-test-token");
        Hospital hospital = new Hospital();
        hospital.setId(hospitalId);
        account.setHospital(hospital);
        CacheUtil.saveUserInfo(account);
        CacheUtil.saveLoginState(true);
    }

    /** The TextView of a disease chip (a LinearLayout holding the name first). */
    static TextView chipText(ViewGroup flexbox, int index) {
        return (TextView) ((ViewGroup) flexbox.getChildAt(index)).getChildAt(0);
    }

    static View chipDelete(ViewGroup flexbox, int index) {
        return ((ViewGroup) flexbox.getChildAt(index)).getChildAt(1);
    }
}
