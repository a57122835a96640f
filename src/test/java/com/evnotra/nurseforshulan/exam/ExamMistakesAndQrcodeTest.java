package com.evnotra.nurseforshulan.exam;

import static com.evnotra.nurseforshulan.exam.ExamTestSupport.idle;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.rowText;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.signIn;
import static com.evnotra.nurseforshulan.exam.ExamTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.PhotoGalleryActivity;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.training.exam.ExamMistakesCollectionActivity;
import com.evnotra.nurseforshulan.training.exam.ExamQrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3 of issue 7: the wrong-question book and the sign-in QR codes. */
@RunWith(RobolectricTestRunner.class)
public class ExamMistakesAndQrcodeTest {

    private ExamMistakesCollectionActivity openMistakes() {
        ExamMistakesCollectionActivity book = Robolectric.buildActivity(ExamMistakesCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamMistakesCollectionActivity.class)).setup().get();
        StubServer.waitFor(() -> ShadowToast.getLatestToast() != null || text(book, R.id.tv_total_size).length() > 0);
        return book;
    }

    @Test
    public void wrongQuestionsShowTheirAnswersAPictureAndCanBeRemoved() throws Exception {
        signIn("10001");
        ExamMistakesCollectionActivity book = openMistakes();
        assertEquals("3", text(book, R.id.tv_total_size));
        assertEquals("1", text(book, R.id.tv_current_index));
        assertTrue(rowText(book, R.id.lv_choices, 0).startsWith("[单选题] 静脉输液时发现溶液不滴"));
        assertEquals("B. 针头阻塞", rowText(book, R.id.lv_choices, 2));
        assertTrue(rowText(book, R.id.lv_choices, 5).startsWith("正确答案：B\n你的答案：A"));

        book.findViewById(R.id.iv_question).performClick();
        Intent gallery = shadowOf(book).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringArrayExtra("imagePaths")[0].endsWith("/files/exam_question_1.png"));

        // The second entry is the first sub-question of a case: the case text comes first.
        book.findViewById(R.id.tv_next_question).performClick();
        idle(100);
        assertEquals("2", text(book, R.id.tv_current_index));
        assertTrue(rowText(book, R.id.lv_choices, 0).startsWith("患者，女，45岁"));
        assertEquals(View.GONE, book.findViewById(R.id.iv_question).getVisibility());

        book.findViewById(R.id.tv_remove_mistake).performClick();
        StubServer.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(book, R.id.tv_total_size));
        assertTrue(rowText(book, R.id.lv_choices, 1).startsWith("[判断题] 术后第一天"));

        // The stand-in has dropped it too.
        assertEquals("2", text(openMistakes(), R.id.tv_total_size));
    }

    @Test
    public void emptyBookSaysSo() throws Exception {
        signIn("10002");
        ExamMistakesCollectionActivity book = openMistakes();
        assertEquals("恭喜您，暂时没有错题哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(!book.findViewById(R.id.tv_remove_mistake).isClickable());
        assertEquals("暂时没有错题", text(book, R.id.no_data_tips));
    }

    private ExamQrcodeActivity openQrcode(int type, String name, String releaseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamQrcodeActivity.class)
                .putExtra("type", type).putExtra("name", name).putExtra("releasePaperId", releaseId);
        return Robolectric.buildActivity(ExamQrcodeActivity.class, intent).setup().get();
    }

    private static boolean hasImage(ExamQrcodeActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void examSignInCodeIsShown() throws Exception {
        signIn("10001");
        ExamQrcodeActivity qr = openQrcode(1, "护理基础知识季度考试", "9001");
        assertEquals("考生签到二维码", qr.getTitleTV().getText().toString());
        assertEquals("护理基础知识季度考试", text(qr, com.evnotra.nurseforshulan.cf1.R.id.tv_name));
        StubServer.waitFor(() -> hasImage(qr, R.id.iv_qrcode));

        openQrcode(1, "未发布", "9999");
        StubServer.waitFor(() -> "二维码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trainingCodesShowSignOutOnlyWhenReturned() throws Exception {
        signIn("10001");
        ExamQrcodeActivity both = openQrcode(2, "静脉治疗培训", "8001");
        assertEquals("培训二维码", both.getTitleTV().getText().toString());
        StubServer.waitFor(() -> both.findViewById(R.id.ll1).getVisibility() == View.VISIBLE);
        assertEquals("静脉治疗培训 签到二维码", text(both, R.id.tv_name));
        assertEquals("静脉治疗培训 签退二维码", text(both, R.id.tv_name1));
        StubServer.waitFor(() -> hasImage(both, R.id.iv_qrcode1));

        ExamQrcodeActivity signInOnly = openQrcode(2, "院感培训", "8002");
        StubServer.waitFor(() -> text(signInOnly, R.id.tv_name).length() > 0);
        assertEquals(View.GONE, signInOnly.findViewById(R.id.ll1).getVisibility());
    }
}
