package com.evnotra.nurseforshulan.patient;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.MyPatientActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.Hospital;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

import org.robolectric.Robolectric;

/** What login leaves in the cache for a nurse, the patient tab, and finding a chip's text. */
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

    /** The logged-in home, opened on its patient tab (needs the RealTabShadows). */
    static MyPatientActivity openPatientTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 1)).setup().get();
        return (MyPatientActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    /** The TextView of a disease chip (a LinearLayout holding the name first). */
    static TextView chipText(ViewGroup flexbox, int index) {
        return (TextView) ((ViewGroup) flexbox.getChildAt(index)).getChildAt(0);
    }

    static View chipDelete(ViewGroup flexbox, int index) {
        return ((ViewGroup) flexbox.getChildAt(index)).getChildAt(1);
    }
}
