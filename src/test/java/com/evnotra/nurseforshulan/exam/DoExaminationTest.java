/*
 * Drives DoExaminationActivity through a paper of every question type, the answer sheet, an
 * unfinished paper resumed from the cache, a timed-out paper, the submit rules, the report and the
 * records screen. Every test signs in, which restarts and resets StubServer, then opens the exam
 * through open or openFromTraining; each open replaces controller and exam with a new instance.
 * Moving between questions goes through the answer sheet, whose start intent is kept in
 * sheetIntent so its result can be delivered back to the exam. The class runs with the tab shadows
 * listed in Config.
 */
package com.evnotra.nurseforshulan.exam;

import static com.evnotra.nurseforshulan.exam.ExamTestSupport.confirmLatestDialog;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.idle;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.row;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.rowText;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.signIn;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.started;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.PhotoGalleryActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.testing.TrainingHelper;
import com.evnotra.nurseforshulan.training.NurseTrainingActivity;
import com.evnotra.nurseforshulan.training.exam.AnswerSheetActivity;
import com.evnotra.nurseforshulan.training.exam.DoExaminationActivity;
import com.evnotra.nurseforshulan.training.exam.ExamRecordsActivity;
import com.evnotra.nurseforshulan.training.exam.ExamReportActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Answering, resuming and submitting a paper, and the report it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class DoExaminationTest {

    // Kept so tests can pause, stop and destroy the exam, which writes it to the cache, or hand it
    // a new intent from the answer sheet.
    private ActivityController<DoExaminationActivity> controller;
    private DoExaminationActivity exam;
    // Intent of the last answer sheet started; receiveResult needs it to match the sheet's result
    // to its request.
    private Intent sheetIntent;

    @Before
    public void setUp() throws Exception {
        // Starts and resets StubServer and logs this nurse in before each test.
        signIn("13800000001", "123456");
    }

    /** Opens a paper as a caller would: paper id, release student id and exam type. */
    private void open(long paperId, long releaseStudentId, int examType) {
        // The three extras a caller puts in: paper id, release student id and exam type.
        open(new Intent(RuntimeEnvironment.getApplication(), DoExaminationActivity.class)
                .putExtra("paperId", paperId).putExtra("releaseStudentId", releaseStudentId).putExtra("examType", examType));
    }

    private void open(Intent intent) {
        // setup runs create, start and resume; exam then points at the new instance.
        controller = Robolectric.buildActivity(DoExaminationActivity.class, intent).setup();
        exam = controller.get();
    }

    /** Taps a row of me tab → 护士培训 and opens the paper it starts. */
    private void openFromTraining(int row) {
        // Row taps on the training list start the exam; started checks the target class and
        // returns the intent, which is then run like a real launch.
        NurseTrainingActivity training = TrainingHelper.open();
        row(training, R.id.lv_training, row).performClick();
        open(started(training, DoExaminationActivity.class));
    }

    private void waitForQuestion(String position) {
        // tv_total_size shows the current question over the total, such as "1/7"; waiting on it
        // proves the paper is loaded and the move is done.
        StubServer.waitFor(() -> text(exam, R.id.tv_total_size).equals(position));
    }

    private void choose(int... options) {
        for (int option : options) {
            // Each index clicks the view the choice adapter makes for that row; for a
            // multiple-choice question several clicks add up selections.
            row(exam, R.id.lv_choices, option).performClick();
        }
    }

    /** Goes to a question through the answer sheet, as a nurse taps its cell. */
    private AnswerSheetActivity openSheet() {
        // The sheet is started for a result, so the intent is read from the for-result record and
        // kept in sheetIntent for submission.
        exam.findViewById(R.id.tv_answer_sheet).performClick();
        sheetIntent = shadowOf(exam).getNextStartedActivityForResult().intent;
        assertEquals(AnswerSheetActivity.class.getName(), sheetIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerSheetActivity.class, sheetIntent).setup().get();
    }

    // Clicks a cell of the answer sheet, hands the intent the sheet starts back to the same exam
    // as a new intent, then waits for the one-based position; jumpTo(2) waits for "3/7", so this
    // only suits the seven-question paper.
    private void jumpTo(int index) {
        AnswerSheetActivity sheet = openSheet();
        GridView grid = (GridView) sheet.findViewById(R.id.gv_answer_sheet);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        controller.newIntent(shadowOf(sheet).getNextStartedActivity());
        waitForQuestion((index + 1) + "/7");
    }

    /** The screen the exam opened last (Robolectric hands back the newest first). */
    private Intent lastStarted() {
        // Pops the most recent start, so calling it twice gives two different intents.
        return shadowOf(exam).getNextStartedActivity();
    }

    private void fillBlanks(String... texts) {
        // Each blank's EditText is looked up by its Integer tag i inside the i-th child of
        // ll_question_blanks.
        LinearLayout blanks = (LinearLayout) exam.findViewById(R.id.ll_question_blanks);
        for (int i = 0; i < texts.length; i++) {
            ((EditText) blanks.getChildAt(i).findViewWithTag(i)).setText(texts[i]);
        }
    }

    @Test
    public void answersEveryTypeThroughTheSheetSubmitsAndShowsTheReport() {
        // Training row 0 opens the seven-question paper.
        openFromTraining(0);
        waitForQuestion("1/7");
        assertTrue(exam.getTitleTV().getText().toString().startsWith("林晓雯-护理基础知"));
        assertEquals("单选题", text(exam, R.id.tv_question_type));
        // A one-hour paper shows 01:00:00, or 00:59:xx if a second has already passed.
        assertTrue(exam.getRightTextView().getText().toString().matches("(01:00:00|00:59:\\d\\d)"));
        choose(1);

        exam.findViewById(R.id.tv_next_question).performClick();
        // Lets the delayed move to the next question run on the main looper before waiting for
        // "2/7".
        idle(600);
        waitForQuestion("2/7");
        assertEquals("多选题", text(exam, R.id.tv_question_type));
        choose(0, 1, 2);

        // Each jump lands on a new type: judgement, fill-in, short answer, then the case question.
        jumpTo(2);
        assertEquals("判断题", text(exam, R.id.tv_question_type));
        choose(0);
        jumpTo(3);
        assertEquals("填空题", text(exam, R.id.tv_question_type));
        fillBlanks("60", "100");
        jumpTo(4);
        assertEquals("简答题", text(exam, R.id.tv_question_type));
        ((EditText) row(exam, R.id.lv_choices, 0)).setText("每2小时翻身一次，保持皮肤干燥");
        jumpTo(5);
        // The sixth question is a case: its index reads "6-1" for the first sub-question and the
        // case text is shown with it.
        assertEquals("6-1", text(exam, R.id.tv_current_index));
        assertTrue(text(exam, R.id.tv_ct_content).startsWith("患者，男，68岁"));
        choose(0);
        jumpTo(6);
        choose(1);

        // The sheet's "交卷" comes back as result 808, which submits the paper.
        AnswerSheetActivity sheet = openSheet();
        // The sheet's submit button ends it with result 808; the test delivers that result to the
        // exam as the system would, and the exam submits to the server and finishes.
        sheet.findViewById(R.id.tv_answer_sheet_submit).performClick();
        assertEquals(808, shadowOf(sheet).getResultCode());
        shadowOf(exam).receiveResult(sheetIntent, 808, null);
        StubServer.waitFor(exam::isFinishing);
        // The report screen is the last one started and gets the server's answer as a serializable
        // ExamPaperAnswerRespVO.
        Intent reportIntent = lastStarted();
        assertEquals(ExamReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        ExamPaperAnswerRespVO result = (ExamPaperAnswerRespVO) reportIntent.getSerializableExtra("examPaperAnswerRespVO");
        assertEquals(100.0, result.getScore(), 0.01);

        // Row 3 of the report is the fill-in question, its correct answers joined by "；".
        ExamReportActivity report = Robolectric.buildActivity(ExamReportActivity.class, reportIntent).setup().get();
        assertEquals("100分", text(report, R.id.tv_report_score));
        assertEquals("合格", text(report, R.id.tv_report_pass));
        assertEquals("共7题，答对7题，答错0题", text(report, R.id.tv_report_count));
        assertTrue(rowText(report, R.id.lv_report_questions, 3).contains("正确答案：60；100"));
        // The submitted paper's cache is gone.
        assertEquals(0, CacheUtil.getExamPaper(exam, 501).getId());
    }

    @Test
    public void unfinishedPaperResumesFromTheCacheWithAnswersAndElapsedTime() {
        // Paper 501 for release student 7001, exam type 0.
        open(501, 7001, 0);
        waitForQuestion("1/7");
        choose(1);
        exam.findViewById(R.id.tv_next_question).performClick();
        idle(600);
        // Destroying the exam after moving to question 2 caches the paper with currentPosition 1,
        // the zero-based form of "2/7".
        controller.pause().stop().destroy();

        // Ten minutes of the exam have gone by since it was started.
        ExamPaperRespVO cached = CacheUtil.getExamPaper(exam, 501);
        assertEquals(1, cached.getCurrentPosition());
        // Moves the start 600,000 ms (ten minutes) before DateUtil.LATEST_SERVER_TIME, so the
        // one-hour timer should resume at 00:50:00 or a few seconds less.
        cached.setDoStartTime(new Date(DateUtil.LATEST_SERVER_TIME - 600_000));
        CacheUtil.saveExamPaper(exam, cached);

        open(501, 7001, 0);
        // No wait is needed: the cached paper is shown at question 2 right after setup.
        assertEquals("2/7", text(exam, R.id.tv_total_size));
        String left = exam.getRightTextView().getText().toString();
        assertTrue(left.matches("00:(50:00|49:5\\d)"));
        // The countdown goes on from there.
        idle(3000);
        assertTrue(exam.getRightTextView().getText().toString().matches("00:49:[45]\\d"));
        assertNotEquals(left, exam.getRightTextView().getText().toString());
        // Going back to question 1 shows option 1 still selected, restored from the cache.
        jumpTo(0);
        assertTrue(row(exam, R.id.lv_choices, 1).isSelected());
    }

    @Test
    public void aTimedOutPaperThatCannotBeSentSaysSoAndStaysCached() throws Exception {
        open(501, 7001, 0);
        waitForQuestion("1/7");
        controller.pause().stop().destroy();
        ExamPaperRespVO cached = CacheUtil.getExamPaper(exam, 501);
        // 7,200,000 ms is two hours, past the paper's one hour, so opening it should submit at
        // once.
        cached.setDoStartTime(new Date(DateUtil.LATEST_SERVER_TIME - 7_200_000));
        CacheUtil.saveExamPaper(exam, cached);

        // With the server stopped the automatic submission fails.
        StubServer.stop();
        int toasts = ShadowToast.shownToastCount();
        open(501, 7001, 0);
        // Waits for at least two new toasts; the latest must not claim the paper was submitted,
        // and the cache must still hold paper 501.
        StubServer.waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2);
        assertNotEquals("亲，时间已到，已自动提交试卷了！", ShadowToast.getTextOfLatestToast());
        assertEquals(501, CacheUtil.getExamPaper(exam, 501).getId());
    }

    @Test
    public void experiencePaperSubmitsFromTheConfirmDialog() {
        // Training row 4 is the experience paper with two questions.
        openFromTraining(4);
        waitForQuestion("1/2");
        choose(0);
        exam.findViewById(R.id.tv_next_question).performClick();
        idle(600);
        waitForQuestion("2/2");
        choose(1);
        exam.findViewById(R.id.tv_submit_answers).performClick();
        // Submission goes through a confirm dialog; its positive button sends the answers.
        confirmLatestDialog();
        StubServer.waitFor(exam::isFinishing);
        ExamPaperAnswerRespVO result = (ExamPaperAnswerRespVO) lastStarted().getSerializableExtra("examPaperAnswerRespVO");
        // One right and one wrong; in the returned answers, the third item of the second question
        // is flagged true.
        assertEquals(1, result.getSuccessCount());
        assertEquals(1, result.getFailCount());
        assertTrue(result.getExamQuestionAnswerRespList().get(1).getExamQuestionItemAnswerRespList().get(2).isResult());
    }

    @Test
    public void unansweredPaperIsRefusedAndAQuestionImageOpensThePager() {
        open(501, 7001, 0);
        waitForQuestion("1/7");
        choose(1);
        // The first dialog asks to confirm; confirming it leads to a second that refuses because 7
        // − 1 = 6 questions are unanswered.
        exam.findViewById(R.id.tv_submit_answers).performClick();
        confirmLatestDialog();
        assertEquals("您还有6道题目没做，不能交卷哦~", confirmLatestDialog());

        // The question image opens PhotoGalleryActivity for a result, with the image path in
        // imagePaths.
        exam.findViewById(R.id.iv_question).performClick();
        Intent gallery = shadowOf(exam).getNextStartedActivityForResult().intent;
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringArrayExtra("imagePaths")[0].endsWith("/files/exam_question_1.png"));
    }

    @Test
    public void unpublishedResultGoesToTheRecordsAndASecondTryIsRefused() {
        // Paper 502 has one question and a result that is not yet published.
        open(502, 7002, 0);
        waitForQuestion("1/1");
        choose(2);
        exam.findViewById(R.id.tv_submit_answers).performClick();
        confirmLatestDialog();
        StubServer.waitFor(exam::isFinishing);
        // Instead of a report the exam opens ExamRecordsActivity with release paper id 9002 from
        // the server's answer.
        Intent recordsIntent = lastStarted();
        assertEquals(ExamRecordsActivity.class.getName(), recordsIntent.getComponent().getClassName());
        assertEquals(9002, recordsIntent.getLongExtra("releasePaperId", 0));
        ExamRecordsActivity records = Robolectric.buildActivity(ExamRecordsActivity.class, recordsIntent).setup().get();
        // The records list shows one attempt, "第1次", whose score is still pending.
        StubServer.waitFor(() -> ((ListView) records.findViewById(R.id.lv_exam_records)).getAdapter().getCount() == 1);
        assertTrue(rowText(records, R.id.lv_exam_records, 0).startsWith("第1次"));
        assertTrue(rowText(records, R.id.lv_exam_records, 0).endsWith("成绩待公布"));

        // Opening the paper again is refused with a toast and the exam finishes.
        open(502, 7002, 0);
        StubServer.waitFor(exam::isFinishing);
        assertEquals("考试次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
