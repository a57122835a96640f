/*
 * Binds each TrainingReleaseVO to an item_training_release row. Each row shows a bracketed kind
 * prefix before the name, has a row click for exams, and shows a 签到码 button only when a release
 * paper id is set. The adapter reads the caller's list directly and sets both listeners on every
 * bind, so recycled rows carry nothing over.
 */
package com.evnotra.nurseforshulan.training.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.exam.DoExaminationActivity;
import com.evnotra.nurseforshulan.training.exam.ExamQrcodeActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.TrainingReleaseVO;

import java.util.List;

/**
 * The nurse's exams and trainings: tapping an exam opens its paper; 签到码 opens the sign-in code
 * of a released exam or training (an experience paper has none).
 */
public class TrainingReleaseAdapter extends BaseAdapter {
    private Activity activity;
    private List<TrainingReleaseVO> data;

    public TrainingReleaseAdapter(Activity activity, List<TrainingReleaseVO> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TrainingReleaseVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_training_release, parent, false);
        }
        // The prefix is picked in order. Type 2 gives [培训]; otherwise examType 1 gives [模拟];
        // anything else gives [考试]. For example, type 1 with examType 1 shows "[模拟] name", while
        // type 2 with examType 1 still shows [培训].
        final TrainingReleaseVO vo = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_training_name)).setText(
                (vo.getType() == 2 ? "[培训] " : vo.getExamType() == 1 ? "[模拟] " : "[考试] ") + vo.getName());
        // Only type 1 rows open the paper. Any other type gets a null listener, which also clears
        // one left on a recycled exam row.
        convertView.setOnClickListener(vo.getType() != 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("paperId", vo.getPaperId());
                bundle.putLong("releaseStudentId", vo.getReleaseStudentId());
                bundle.putInt("examType", vo.getExamType());
                TransitionUtil.startActivity(activity, DoExaminationActivity.class, bundle);
            }
        });
        View qrcode = convertView.findViewById(R.id.tv_training_qrcode);
        // A release paper id of 0 hides the button. Its listener is set either way, but it can
        // only be tapped while visible.
        qrcode.setVisibility(vo.getReleasePaperId() == 0 ? View.GONE : View.VISIBLE);
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", vo.getType());
                bundle.putString("name", vo.getName());
                // The release paper id travels here as a String, while the row click sends paperId
                // and releaseStudentId as longs.
                bundle.putString("releasePaperId", String.valueOf(vo.getReleasePaperId()));
                TransitionUtil.startActivity(activity, ExamQrcodeActivity.class, bundle);
            }
        });
        return convertView;
    }
}
