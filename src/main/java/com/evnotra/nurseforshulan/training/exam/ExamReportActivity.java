/*
 * Shows the result of one submitted exam paper, read from the ExamPaperAnswerRespVO in the bundle.
 * setUpUI fills in the score, the pass mark, the question counts and the time used. It then builds
 * one plain text row per question for an ArrayAdapter list. Each row is numbered from 1 and marked
 * ✔ or ✘ from the question's result. When the report's isViewAnswer is true, rightAnswer appends
 * the correct answer, taken from the question's own data.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemAnswerRespVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a submitted paper: score, pass, counts and time used, then each question marked
 * right or wrong (with the right answer when the release lets the answers be seen).
 */
public class ExamReportActivity extends BaseActivity {

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_report);
        String examTitle = getBundle().getString("examTitle", "");
        // A missing examTitle reads as "" through the default, so it falls back to the fixed
        // report title just like an empty one.
        setTitle(examTitle.length() > 0 ? examTitle : "考试报告");
        // The score below is formatted with at most one decimal: 90.0 shows as "90分" and 85.5 as
        // "85.5分".
        ExamPaperAnswerRespVO report = (ExamPaperAnswerRespVO) getBundle().getSerializable("examPaperAnswerRespVO");
        ((TextView) findViewById(R.id.tv_report_score)).setText(new DecimalFormat("0.#").format(report.getScore()) + "分");
        TextView tvPass = findViewById(R.id.tv_report_pass);
        tvPass.setText(report.isPass() ? "合格" : "不合格");
        tvPass.setTextColor(ActivityCompat.getColor(this, report.isPass() ? R.color.exam_right : R.color.exam_wrong));
        ((TextView) findViewById(R.id.tv_report_count)).setText("共" + report.getTotal() + "题，答对" + report.getSuccessCount()
                + "题，答错" + report.getFailCount() + "题");
        ((TextView) findViewById(R.id.tv_report_use_time)).setText("用时" + report.getUseTime() / 60 + "分"
                + report.getUseTime() % 60 + "秒，第" + report.getExamTimes() + "次考试"
                + (report.isRetake() ? "，还可补考" + report.getRemainExamCount() + "次" : ""));

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < report.getExamQuestionAnswerRespList().size(); i++) {
            ExamQuestionAnswerRespVO question = report.getExamQuestionAnswerRespList().get(i);
            StringBuilder row = new StringBuilder();
            // The loop index i gives the 1-based number at the start of each row.
            row.append(i + 1).append(". ").append(question.isResult() ? "✔ " : "✘ ").append(question.getName());
            if (report.isViewAnswer()) {
                row.append("\n正确答案：").append(rightAnswer(question));
            }
            rows.add(row.toString());
        }
        ((ListView) findViewById(R.id.lv_report_questions)).setAdapter(
                new ArrayAdapter<>(this, R.layout.item_exam_text_row, R.id.tv_row_text, rows));
    }

    private static String rightAnswer(ExamQuestionAnswerRespVO question) {
        // A type-6 question is judged by its subType, the same rule ChoicesAdapter uses.
        int type = question.getType() == 6 ? question.getSubType() : question.getType();
        // Types 4 and 5 carry the right answer as text, and a null answer shows as empty.
        if (type == 4 || type == 5) {
            return question.getAnswer() == null ? "" : question.getAnswer();
        }
        // Other types join the numbers of the items whose result is true, in list order. With
        // items A, B and C where A and C are right, this returns "AC"; with none right it returns
        // "".
        StringBuilder sb = new StringBuilder();
        for (ExamQuestionItemAnswerRespVO item : question.getExamQuestionItemAnswerRespList()) {
            if (item.isResult()) {
                sb.append(item.getNo());
            }
        }
        return sb.toString();
    }
}
