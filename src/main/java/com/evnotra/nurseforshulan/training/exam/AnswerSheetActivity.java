/*
 * Takes the question list and the current index from the bundle and shows one grid cell per
 * question, numbered from 1. A cell tap returns to DoExaminationActivity with that index and
 * closes the sheet. The submit button is the only path that sets a result.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionRespVO;

import java.util.List;

/**
 * The answer sheet of a paper in progress: one cell per (flattened) question, answered ones
 * coloured. A cell goes back to the exam at that question ("backViewIndex"); "交卷" returns
 * result 808, which makes the exam submit.
 */
public class AnswerSheetActivity extends BaseActivity {

    private List<ExamQuestionRespVO> questions;
    private int currentPosition;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_answer_sheet);
        setTitle("答题卡");
        // The bundle must carry examPaperRespVO; the sheet has no other source of questions.
        questions = ((ExamPaperRespVO) getBundle().getSerializable("examPaperRespVO")).getExamQuestionRespList();
        // Without currentPosition the first cell is shown as current.
        currentPosition = getBundle().getInt("currentPosition", 0);

        GridView gvAnswerSheet = findViewById(R.id.gv_answer_sheet);
        gvAnswerSheet.setAdapter(new SheetAdapter());
        gvAnswerSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnswerSheetActivity.this, DoExaminationActivity.class);
                // The grid position is the index in the question list, for example 4 for the cell
                // labelled 5.
                intent.putExtra("backViewIndex", position);
                // With CLEAR_TOP and SINGLE_TOP, a DoExaminationActivity already running in this
                // task has the activities above it removed and receives this intent, instead of a
                // new exam screen being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishing as well means the sheet never stays behind the exam screen.
                finish();
            }
        });
        findViewById(R.id.tv_answer_sheet_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 808 is the only result this screen sets; leaving by back gives the default
                // canceled result.
                setResult(808);
                finish();
            }
        });
    }

    private class SheetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public ExamQuestionRespVO getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_answer_sheet, parent, false);
            }
            TextView tvNo = convertView.findViewById(R.id.tv_sheet_no);
            // Cells are labelled position + 1, so the first question reads 1.
            tvNo.setText(String.valueOf(position + 1));
            boolean answered = getItem(position).isAnswered();
            // An answered cell gets the answered background and white text. An unanswered cell
            // gets the unanswered background, with blue text for the current question and dark
            // text for the others. An answered current question therefore looks like any other
            // answered one.
            tvNo.setBackgroundColor(ActivityCompat.getColor(AnswerSheetActivity.this,
                    answered ? R.color.exam_sheet_answered : R.color.exam_sheet_unanswered));
            tvNo.setTextColor(answered ? 0xFFFFFFFF : ActivityCompat.getColor(AnswerSheetActivity.this,
                    position == currentPosition ? R.color.blue_text : R.color.exam_text_dark));
            return convertView;
        }
    }
}
