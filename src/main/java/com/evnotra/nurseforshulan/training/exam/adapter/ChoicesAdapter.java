/*
 * Binds the options of the one question on the exam screen to a list and writes the user's choices
 * straight back into that question's item objects. Choice rows show each item's number and name,
 * coloured and marked selected from the item's selected flag. A tap goes through select, which
 * updates the flags, recomputes the question's answered flag and redraws. A short-answer question
 * instead gets one EditText, whose watcher stores the text in the first item and sets answered.
 * questionType resolves type 6 to its subType, and getCount, getItemViewType and select all branch
 * on it.
 */
package com.evnotra.nurseforshulan.training.exam.adapter;

import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.exam.DoExaminationActivity;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionRespVO;

import java.util.List;

/**
 * Options of the question on screen. Single choice (1) and true/false (3) keep one option
 * selected, multiple choice (2) toggles; a short answer (5) is one text box written into the first
 * item's blankAnswerStr. A CT sub-question is handled by its subType.
 */
public class ChoicesAdapter extends BaseAdapter {

    /**
     * These are the two row kinds. getViewTypeCount reports both, so the list keeps recycled
     * choice rows and text boxes in separate pools.
     */
    private static final int VIEW_CHOICE = 0;
    private static final int VIEW_SHORT_ANSWER = 1;

    private DoExaminationActivity activity;
    private ExamQuestionRespVO examQuestionRespVO;

    public ChoicesAdapter(DoExaminationActivity activity, ExamQuestionRespVO examQuestionRespVO) {
        this.activity = activity;
        this.examQuestionRespVO = examQuestionRespVO;
    }

    /**
     * The adapter does not notify the list here.
     */
    public void setExamQuestionRespVO(ExamQuestionRespVO examQuestionRespVO) {
        this.examQuestionRespVO = examQuestionRespVO;
    }

    private int questionType() {
        return examQuestionRespVO.getType() == 6 ? examQuestionRespVO.getSubType() : examQuestionRespVO.getType();
    }

    private List<ExamQuestionItemRespVO> items() {
        return examQuestionRespVO.getExamQuestionItemRespList();
    }

    @Override
    public int getCount() {
        // With no question the list is empty, so questionType and items are never reached.
        if (examQuestionRespVO == null) {
            return 0;
        }
        // A short answer shows one row even when there are several items, and none when the item
        // list is empty.
        return questionType() == 5 ? Math.min(1, items().size()) : items().size();
    }

    @Override
    public ExamQuestionItemRespVO getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return questionType() == 5 ? VIEW_SHORT_ANSWER : VIEW_CHOICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row of one question is the same kind, since getItemViewType ignores position.
        if (getItemViewType(position) == VIEW_SHORT_ANSWER) {
            return getShortAnswerView(convertView, parent);
        }
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_exam_choice, parent, false);
        }
        final ExamQuestionItemRespVO item = getItem(position);
        TextView tvNo = convertView.findViewById(R.id.tv_choice_no);
        TextView tvName = convertView.findViewById(R.id.tv_choice_name);
        tvNo.setText(item.getNo());
        tvName.setText(item.getName());
        int color = ActivityCompat.getColor(activity, item.isSelected() ? R.color.blue_text : R.color.exam_text_dark);
        tvNo.setTextColor(color);
        tvName.setTextColor(color);
        convertView.setSelected(item.isSelected());
        // A new listener is set on each bind because a recycled row may have shown another item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(item);
            }
        });
        return convertView;
    }

    private void select(ExamQuestionItemRespVO item) {
        // Multiple choice flips only the tapped item. Every other type clears all items except the
        // tapped one, compared by identity, so tapping the option that is already selected keeps
        // it selected.
        if (questionType() == 2) {
            item.setSelected(!item.isSelected());
        } else {
            for (ExamQuestionItemRespVO other : items()) {
                other.setSelected(other == item);
            }
        }
        // answered is true when at least one item is selected, so unticking the last
        // multiple-choice option sets it back to false.
        boolean answered = false;
        for (ExamQuestionItemRespVO other : items()) {
            answered |= other.isSelected();
        }
        examQuestionRespVO.setAnswered(answered);
        // The redraw makes the colours and selected states of all rows follow the new flags.
        notifyDataSetChanged();
    }

    private View getShortAnswerView(View convertView, ViewGroup parent) {
        final EditText editText;
        if (convertView == null) {
            editText = (EditText) activity.getLayoutInflater().inflate(R.layout.item_exam_short_answer, parent, false);
        } else {
            editText = (EditText) convertView;
        }
        // The watcher of the question shown before is dropped first, so it cannot write into it.
        Object oldWatcher = editText.getTag();
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The question is captured at bind time, so the watcher keeps writing to this question
        // even after setExamQuestionRespVO swaps in another.
        final ExamQuestionRespVO question = examQuestionRespVO;
        String text = getItem(0).getBlankAnswerStr();
        // The text is set before the new watcher is added, so restoring the saved answer does not
        // fire it. A null answer shows as empty.
        editText.setText(text == null ? "" : text);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                question.getExamQuestionItemRespList().get(0).setBlankAnswerStr(s.toString());
                // Answered needs non-blank text: "  " is stored as typed but leaves answered
                // false.
                question.setAnswered(s.toString().trim().length() > 0);
            }
        };
        editText.addTextChangedListener(watcher);
        // The tag holds the watcher so that the next bind of this EditText can remove it.
        editText.setTag(watcher);
        return editText;
    }
}
