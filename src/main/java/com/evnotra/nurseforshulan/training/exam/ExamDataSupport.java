package com.evnotra.nurseforshulan.training.exam;

import com.evnotra.nurseforshulan.R;

/**
 * Question type badges, indexed by type - 1: 1 single choice, 2 multiple choice, 3 true/false,
 * 4 fill in the blanks, 5 short answer, 6 case (CT).
 */
public interface ExamDataSupport {
    String[] questionTypes = {"单选题", "多选题", "判断题", "填空题", "简答题", "病例题"};
    String[] questionTypeColors = {"#3A8EE6", "#F08A24", "#2BA471", "#8E5CD9", "#D9534F", "#1A9188"};
    int[] questionTypeDrawables = {R.drawable.exam_type_bg_single, R.drawable.exam_type_bg_multiple,
            R.drawable.exam_type_bg_judge, R.drawable.exam_type_bg_blank, R.drawable.exam_type_bg_short,
            R.drawable.exam_type_bg_case};
}
