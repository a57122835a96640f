/*
 * Lays out one wrong-book question as a list of text rows built by getItem from the
 * WrongExerciseCollectionRespDTO. The rows are an optional case row, the stem prefixed with its
 * type name, one row per option, and a last row with the right answer, the given answer and the
 * explanation. getCount and getItem follow the same row order, and getView colours only the last
 * row differently.
 */
package com.evnotra.nurseforshulan.training.exam.adapter;

import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.exam.ExamDataSupport;
import com.evnotra.nurseforshulan.training.exam.ExamMistakesCollectionActivity;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.vo.WrongExerciseCollectionContentRespDTO;
import com.evnotra.nurseforshulan.vo.WrongExerciseCollectionRespDTO;

/**
 * One wrong-book question: the case text (for a case sub-question), the stem with its type, the
 * options, then the right answer, the answer given and the explanation.
 */
public class MistakeCollectionAdapter extends BaseAdapter {

    private ExamMistakesCollectionActivity activity;
    private WrongExerciseCollectionRespDTO data;

    public MistakeCollectionAdapter(ExamMistakesCollectionActivity activity, WrongExerciseCollectionRespDTO data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * Does not notify the list. A null value makes getCount return 0.
     */
    public void setData(WrongExerciseCollectionRespDTO data) {
        this.data = data;
    }

    private WrongExerciseCollectionContentRespDTO content() {
        return data.getWrongExerciseCollectionContentRespDTO();
    }

    private boolean hasCase() {
        return !StringUtils.isEmpty(content().getCtName());
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        // The count is the case row when present, the stem, the options and the answer row. With a
        // case and four options this gives 1 + 1 + 4 + 1 = 7.
        return (hasCase() ? 1 : 0) + 1 + content().getItemList().size() + 1;
    }

    @Override
    public String getItem(int position) {
        if (hasCase()) {
            if (position == 0) {
                return content().getCtName();
            }
            // Shifting position past each leading row maps it onto the next section, so the stem
            // is always at local position 0.
            position--;
        }
        if (position == 0) {
            // Type 6 uses its sub-type. A type from 1 to the length of questionTypes picks entry
            // type - 1, so type 1 gives questionTypes[0]; any other value gives no prefix.
            int type = data.getExerciseType() == 6 ? data.getSubExerciseType() : data.getExerciseType();
            String typeName = type >= 1 && type <= ExamDataSupport.questionTypes.length
                    ? "[" + ExamDataSupport.questionTypes[type - 1] + "] " : "";
            return typeName + content().getName();
        }
        position--;
        if (position < content().getItemList().size()) {
            return content().getItemList().get(position);
        }
        // A missing right answer, given answer or explanation shows as empty text after its label.
        return "正确答案：" + valueOf(content().getRightAnswer()) + "\n你的答案：" + valueOf(content().getWrongAnswer())
                + "\n解析：" + valueOf(content().getExplainStr());
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_exam_text_row, parent, false);
        }
        TextView tvText = convertView.findViewById(R.id.tv_row_text);
        tvText.setText(getItem(position));
        // The answer row is the last one, at getCount() - 1.
        tvText.setTextColor(ActivityCompat.getColor(activity,
                position == getCount() - 1 ? R.color.exam_right : R.color.exam_text_dark));
        return convertView;
    }
}
