/*
 * Robolectric tests of adding an inpatient, run with the tab shadows listed in @Config. open logs
 * nurse 1001 in at a hospital, opens the patient tab, clicks its 添加患者 button and builds
 * AddPatientActivity from the started intent. The tab, that intent and the two chip containers go
 * into fields for the test body. Later screens are built from the intents AddPatientActivity
 * starts, and their results go back through receiveResult. setUp resets the StubServer before each
 * test, so every test starts from the same data.
 */
package com.evnotra.nurseforshulan.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MyPatientActivity;
import com.evnotra.nurseforshulan.home_patient.activity.AddPatientActivity;
import com.evnotra.nurseforshulan.home_patient.activity.SearchDiseaseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.ShowQrCodeActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.vo.DiseaseForSearchVO;
import com.evnotra.nurseforshulan.vo.NurseResponsiblePatientDetailVO;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding an inpatient (patient tab → 添加患者), its diseases, its push plan, the duplicate check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class AddPatientActivityTest {
    // All five fields are set by open and read by the test that called it.
    private MyPatientActivity tab;
    private ShadowActivity.IntentForResult started;
    private AddPatientActivity activity;
    // selected holds the chips of the diseases chosen so far; common holds the hot-disease chips
    // loaded for the hospital.
    private FlexboxLayout selected;
    private FlexboxLayout common;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    // The hospital id picks the case under test: hospital 1 loads nine hot diseases, hospital 2
    // hides the disease part.
    private void open(long hospitalId) {
        PatientTestSupport.loginNurse(1001, hospitalId);
        tab = PatientTestSupport.openPatientTab();
        assertEquals("添加患者", tab.getRightTextView().getText().toString());
        tab.getRightTextView().performClick();
        started = shadowOf(tab).getNextStartedActivityForResult();
        shadowOf(tab).getNextStartedActivity();                          // the same start, off the plain queue
        activity = Robolectric.buildActivity(AddPatientActivity.class, started.intent).setup().get();
        selected = activity.findViewById(R.id.fbl_select);
        common = activity.findViewById(R.id.fbl_common);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    // Waits until AddPatientActivity has started a screen, then takes it off the queue; submit
    // starts the next screen only after the server answers.
    private Intent nextScreen() {
        ShadowActivity shadow = shadowOf(activity);
        StubServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void addsAnInpatientWithHotAndSearchedDiseasesSeesThePlanAndShowsItsCode() {
        open(1);
        // The nine hot-disease chips arrive from the server; the first is 高血压.
        StubServer.waitFor(() -> common.getChildCount() == 9);
        assertEquals("高血压", PatientTestSupport.chipText(common, 0).getText().toString());

        // Submit checks the name before the inpatient number, and see-plan refuses while no
        // disease is chosen; each check reports through a toast.
        click(R.id.rl_submit);
        assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_name, "何小梅");
        click(R.id.rl_submit);
        assertEquals("请输入患者住院号", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_see_plan);
        assertEquals("请添加患者疾病", ShadowToast.getTextOfLatestToast());

        PatientTestSupport.chipText(common, 0).performClick();          // pick hot 高血压
        assertEquals(1, selected.getChildCount());
        // Choosing a chip that is already selected only toasts and adds nothing.
        PatientTestSupport.chipText(common, 0).performClick();
        assertEquals("该疾病已被选择", ShadowToast.getTextOfLatestToast());

        click(R.id.ll_add_disease);                                       // search 妊娠期糖尿病
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();                     // the same start, off the plain queue
        assertEquals(SearchDiseaseActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // Disease search is started with request code 101, and the result below carries 101 too.
        assertEquals(101, forResult.requestCode);
        SearchDiseaseActivity search = Robolectric.buildActivity(SearchDiseaseActivity.class, forResult.intent)
                .setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("妊娠");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_disease);
        StubServer.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // Picking the only match finishes the search with result code 101.
        found.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals(101, shadowOf(search).getResultCode());
        // The returned disease is appended after 高血压 as the second chip.
        shadowOf(activity).receiveResult(forResult.intent, 101, shadowOf(search).getResultIntent());
        assertEquals(2, selected.getChildCount());
        assertEquals("妊娠期糖尿病", PatientTestSupport.chipText(selected, 1).getText().toString());

        PatientTestSupport.chipDelete(selected, 0).performClick();         // drop 高血压 again
        assertEquals(1, selected.getChildCount());
        assertEquals("妊娠期糖尿病", PatientTestSupport.chipText(selected, 0).getText().toString());
        PatientTestSupport.chipText(common, 0).performClick();              // selectable again
        assertEquals(2, selected.getChildCount());
        // Drops 高血压 again so the plan below covers only the searched disease.
        PatientTestSupport.chipDelete(selected, 1).performClick();

        click(R.id.tv_see_plan);                                            // plan of 妊娠期糖尿病
        ListView plan = activity.findViewById(R.id.lv_patient_push_plan);
        // The plan list must be both visible and filled before its rows are read.
        StubServer.waitFor(() -> plan.getVisibility() == View.VISIBLE && plan.getAdapter() != null);
        assertEquals(1, plan.getAdapter().getCount());
        View row = plan.getAdapter().getView(0, null, plan);
        assertEquals("孕期血糖监测", ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString());

        type(R.id.edt_in_id, "ZY20990001");
        click(R.id.rl_submit);
        Intent qr = nextScreen();
        assertEquals(ShowQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // 0 is the default if the extra is missing; the QR screen must show the same id as text.
        long id = qr.getLongExtra("inHsptInfoId", 0);
        ShowQrCodeActivity code = Robolectric.buildActivity(ShowQrCodeActivity.class, qr).setup().get();
        assertEquals(String.valueOf(id), ((TextView) code.findViewById(R.id.tv_in_hspt_info_id)).getText().toString());

        // back on the patient tab, the list reloads from page 1 and starts with the stored patient
        XListView list = tab.findViewById(com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        // Cancelling the add screen's result makes the tab reload; the outer adapter of the
        // XListView is read, where the stored patient is expected at position 1.
        shadowOf(tab).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        StubServer.waitFor(() -> ((NurseResponsiblePatientDetailVO) list.getAdapter().getItem(1)).getPatientInhospitalId() == id);
        assertEquals("何小梅", ((NurseResponsiblePatientDetailVO) list.getAdapter().getItem(1)).getPatientInfoName());
    }

    @Test
    public void aDuplicateInpatientAsksAndConfirmingAddsItAnyway() {
        open(1);
        StubServer.waitFor(() -> common.getChildCount() == 9);
        type(R.id.edt_name, "卫五");
        // This name and inpatient number match a patient the server already has, so submit asks
        // before adding.
        type(R.id.edt_in_id, "ZY20249101");
        click(R.id.rl_submit);
        StubServer.waitFor(() -> latestAlert() != null);
        AlertDialog dialog = latestAlert();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().contains("ZY20249101"));
        // Nothing may start while the question is open.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        // Confirming adds the patient anyway, and the QR screen follows.
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent qr = nextScreen();
        assertEquals(ShowQrCodeActivity.class.getName(), qr.getComponent().getClassName());
    }

    // Returns the first shown dialog that is the app's own AlertDialog and still showing, or null;
    // dismissed dialogs are skipped.
    private static AlertDialog latestAlert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void withoutAccuratePushTheDiseasePartIsHidden() {
        open(2);
        StubServer.waitFor(() -> activity.findViewById(R.id.ll_set_disease).getVisibility() == View.GONE);
        // With the disease part hidden, no hot-disease chips are loaded.
        assertEquals(0, common.getChildCount());
    }

    @Test
    public void removingASearchedDiseaseChipTakesItOff() {
        open(1);
        StubServer.waitFor(() -> common.getChildCount() == 9);
        // The search result is built by hand instead of running the search screen.
        DiseaseForSearchVO vo = new DiseaseForSearchVO();
        vo.setId(131);
        vo.setDiseaseName("甲状腺功能亢进");
        Intent back = new Intent().putExtra("selectDisease", vo);
        click(R.id.ll_add_disease);
        // The plain started intent serves as the request intent, together with request code 101 as
        // the search uses.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 101, back);
        assertEquals(1, selected.getChildCount());
        PatientTestSupport.chipDelete(selected, 0).performClick();
        assertEquals(0, selected.getChildCount());
        // With the only chip removed, see-plan again finds no disease.
        click(R.id.tv_see_plan);
        assertEquals("请添加患者疾病", ShadowToast.getTextOfLatestToast());
    }
}
