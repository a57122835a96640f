/*
 * Checks ExamMistakesCollectionActivity, the wrong-question book, and ExamQrcodeActivity, the
 * sign-in and sign-out codes, against StubServer data. There is no @Before: each test signs in as
 * the nurse it needs, which restarts and resets the server. Screens are reached by tapping the
 * training list from TrainingHelper and opening the intent it starts, or by a hand-built intent.
 * Removing a wrong question is checked twice, on screen and by reopening the book from the server.
 */
package com.evnotra.nurseforshulan.exam;

import static com.evnotra.nurseforshulan.exam.ExamTestSupport.idle;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.row;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.rowText;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.signIn;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.started;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.PhotoGalleryActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.testing.TrainingHelper;
import com.evnotra.nurseforshulan.training.NurseTrainingActivity;
import com.evnotra.nurseforshulan.training.exam.ExamMistakesCollectionActivity;
import com.evnotra.nurseforshulan.training.exam.ExamQrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The wrong-question book and the sign-in QR codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class ExamMistakesAndQrcodeTest {

    // Waits until the book has either toasted (the empty case) or filled its total, so callers can
    // assert right away.
    private ExamMistakesCollectionActivity openMistakes(Intent intent) {
        ExamMistakesCollectionActivity book = Robolectric.buildActivity(ExamMistakesCollectionActivity.class, intent).setup().get();
        StubServer.waitFor(() -> ShadowToast.getLatestToast() != null || text(book, R.id.tv_total_size).length() > 0);
        return book;
    }

    @Test
    public void wrongQuestionsShowTheirAnswersAPictureAndCanBeRemoved() throws Exception {
        signIn("13800000001", "123456");
        NurseTrainingActivity training = TrainingHelper.open();
        training.findViewById(R.id.tv_training_mistakes).performClick();
        ExamMistakesCollectionActivity book = openMistakes(started(training, ExamMistakesCollectionActivity.class));
        // This nurse has three wrong questions, shown starting at 1.
        assertEquals("3", text(book, R.id.tv_total_size));
        assertEquals("1", text(book, R.id.tv_current_index));
        // Rows of lv_choices hold the question at 0, its options from 1 (B at 2) and, at 5, the
        // correct answer followed by the nurse's own.
        assertTrue(rowText(book, R.id.lv_choices, 0).startsWith("[单选题] 静脉输液时发现溶液不滴"));
        assertEquals("B. 针头阻塞", rowText(book, R.id.lv_choices, 2));
        assertTrue(rowText(book, R.id.lv_choices, 5).startsWith("正确答案：B\n你的答案：A"));

        // The question image opens PhotoGalleryActivity with that image's path.
        book.findViewById(R.id.iv_question).performClick();
        Intent gallery = shadowOf(book).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringArrayExtra("imagePaths")[0].endsWith("/files/exam_question_1.png"));

        // The second entry is the first sub-question of a case: the case text comes first.
        book.findViewById(R.id.tv_next_question).performClick();
        idle(100);
        assertEquals("2", text(book, R.id.tv_current_index));
        assertTrue(rowText(book, R.id.lv_choices, 0).startsWith("患者，女，45岁"));
        // A case entry has no question image, so the image view is GONE.
        assertEquals(View.GONE, book.findViewById(R.id.iv_question).getVisibility());

        // Removing entry 2 takes the total from 3 to 2; the entry shown next has the judgement
        // question at row 1.
        book.findViewById(R.id.tv_remove_mistake).performClick();
        StubServer.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(book, R.id.tv_total_size));
        assertTrue(rowText(book, R.id.lv_choices, 1).startsWith("[判断题] 术后第一天"));

        // The stand-in has dropped it too.
        training.findViewById(R.id.tv_training_mistakes).performClick();
        // Reopening the book from the training list shows 2, so the removal reached the server.
        assertEquals("2", text(openMistakes(started(training, ExamMistakesCollectionActivity.class)), R.id.tv_total_size));
    }

    @Test
    public void emptyBookSaysSo() throws Exception {
        // This second nurse has no wrong questions: a toast, a remove button that is not clickable
        // and the no-data tips.
        signIn("13800000002", "654321");
        ExamMistakesCollectionActivity book = openMistakes(new Intent(RuntimeEnvironment.getApplication(), ExamMistakesCollectionActivity.class));
        assertEquals("恭喜您，暂时没有错题哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(!book.findViewById(R.id.tv_remove_mistake).isClickable());
        assertEquals("暂时没有错题", text(book, R.id.no_data_tips));
    }

    private ExamQrcodeActivity openQrcode(Intent intent) {
        return Robolectric.buildActivity(ExamQrcodeActivity.class, intent).setup().get();
    }

    /** Taps the 签到码 of a row of me tab → 护士培训 and opens the code it starts. */
    private ExamQrcodeActivity openQrcodeOfRow(NurseTrainingActivity training, int position) {
        // Clicks the code button inside the adapter's row view, which starts ExamQrcodeActivity
        // from the training screen.
        row(training, R.id.lv_training, position).findViewById(R.id.tv_training_qrcode).performClick();
        return openQrcode(started(training, ExamQrcodeActivity.class));
    }

    // True once the code image has been loaded into the ImageView.
    private static boolean hasImage(ExamQrcodeActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void examSignInCodeIsShown() throws Exception {
        signIn("13800000001", "123456");
        NurseTrainingActivity training = TrainingHelper.open();
        // An experience paper (the last row) has no sign-in code.
        assertEquals(View.GONE, row(training, R.id.lv_training, 4).findViewById(R.id.tv_training_qrcode).getVisibility());
        // Row 0 is an exam: an exam sign-in title and the paper's name, then the code image once
        // loaded.
        ExamQrcodeActivity qr = openQrcodeOfRow(training, 0);
        assertEquals("考生签到二维码", qr.getTitleTV().getText().toString());
        assertEquals("护理基础知识季度考试", text(qr, com.evnotra.nurseforshulan.cf1.R.id.tv_name));
        StubServer.waitFor(() -> hasImage(qr, R.id.iv_qrcode));

        // Type 1 with release paper 9999, which StubServer does not know, ends in the server's
        // toast.
        openQrcode(new Intent(RuntimeEnvironment.getApplication(), ExamQrcodeActivity.class)
                .putExtra("type", 1).putExtra("name", "未发布").putExtra("releasePaperId", "9999"));
        StubServer.waitFor(() -> "二维码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trainingCodesShowSignOutOnlyWhenReturned() throws Exception {
        signIn("13800000001", "123456");
        NurseTrainingActivity training = TrainingHelper.open();
        // Row 2 is a training that returns both codes, so the second block ll1 becomes visible
        // with a sign-out name and image.
        ExamQrcodeActivity both = openQrcodeOfRow(training, 2);
        assertEquals("培训二维码", both.getTitleTV().getText().toString());
        StubServer.waitFor(() -> both.findViewById(R.id.ll1).getVisibility() == View.VISIBLE);
        assertEquals("静脉治疗培训 签到二维码", text(both, R.id.tv_name));
        assertEquals("静脉治疗培训 签退二维码", text(both, R.id.tv_name1));
        StubServer.waitFor(() -> hasImage(both, R.id.iv_qrcode1));

        // Row 3 returns only a sign-in code: after the name is filled, ll1 stays GONE.
        ExamQrcodeActivity signInOnly = openQrcodeOfRow(training, 3);
        StubServer.waitFor(() -> text(signInOnly, R.id.tv_name).length() > 0);
        assertEquals(View.GONE, signInOnly.findViewById(R.id.ll1).getVisibility());
    }
}
