/*
 * Exercises CacheUtil directly under Robolectric, whose SharedPreferences start empty in each
 * test, so defaults such as hospital id "0" show before anything is saved. One test saves a user
 * and the login flag, then reads them back both through CacheUtil and straight from the
 * USER_SP_FILE preferences, and checks clearUserInfo. The others cover per-paper exam counts,
 * course records and guide ids.
 */
package com.evnotra.nurseforshulan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What login caches lives in CacheUtil's preference files, and logout clears the user. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    @Test
    public void theLoggedInNurseIsKeptInThePreferenceFilesAndLogoutClearsIt() {
        assertEquals("0", CacheUtil.getHospitalId());
        WebAccountVO nurse = new WebAccountVO();
        nurse.setId(1001);
        nurse.setToken("t-1");
        nurse.setAccount("13800000001");
        // The hospital id comes from the nested hospital object, so setting it to 7 reads back as
        // "7".
        nurse.getHospital().setId(7);
        CacheUtil.saveUserInfo(nurse);
        CacheUtil.saveLoginState(true);

        SharedPreferences user = RuntimeEnvironment.getApplication()
                .getSharedPreferences(CacheUtil.USER_SP_FILE, Context.MODE_PRIVATE);
        // Ids are stored as strings under USER_ID_SP, so 1001 is read back as "1001".
        assertEquals("1001", user.getString("USER_ID_SP", null));
        assertTrue(CacheUtil.getLoginState());
        assertEquals("1001", CacheUtil.getUserId());
        assertEquals("7", CacheUtil.getHospitalId());
        assertEquals("t-1", CacheUtil.getUserToken());

        CacheUtil.clearUserInfo();
        assertEquals("0", CacheUtil.getUserId());
        assertEquals("0", CacheUtil.getHospitalId());
        // After clearing, both ids fall back to "0" and the USER_INFO_SP key is gone from the
        // file.
        assertFalse(user.contains("USER_INFO_SP"));
    }

    @Test
    public void eachPapersExamCountIsKeptBesideTheOthers() {
        WebAccountVO nurse = new WebAccountVO();
        nurse.setId(1001);
        CacheUtil.saveUserInfo(nurse);
        // Counts are kept per paper id: 501 added twice gives 2, while 502 added once gives 1.
        CacheUtil.addExamTimes(501);
        CacheUtil.addExamTimes(502);
        CacheUtil.addExamTimes(501);
        assertEquals(2, CacheUtil.getExamTimes(501));
        assertEquals(1, CacheUtil.getExamTimes(502));
    }

    @Test
    public void savedCourseRecordsAndGuideIdsAreReadBack() {
        for (String course : new String[]{"c1", "c2"}) {
            KeyValueVO learned = new KeyValueVO();
            learned.setKey(course);
            learned.setValue("v");
            CacheUtil.saveTrainCourseLastLearn(learned);
        }
        // Two different keys give two stored records.
        assertEquals(2, CacheUtil.getTrainCourseLastLearns().size());

        CacheUtil.saveHistorySearchContent("压疮");
        CacheUtil.saveGuideId("12");
        CacheUtil.saveGuideId("34");
        // Saving "12" and then "34" reads back as "3412", with the later id ahead of the earlier
        // one.
        assertEquals("3412", CacheUtil.getGuideId());
    }
}
