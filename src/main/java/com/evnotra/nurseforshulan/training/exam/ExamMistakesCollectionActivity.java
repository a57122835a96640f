/*
 * Shows a student's collected wrong answers, one question at a time. setUpUI reads the start
 * position from the bundle, binds the views and fetches the whole collection in one GET request.
 * On success, parseData flattens the server list into questionList and refreshUI draws the entry
 * at currentPosition. The previous and next clicks move currentPosition and redraw after a slide
 * transition. Removal posts the entry's id and, on success, drops the entry locally and redraws.
 * Every redraw and click check relies on currentPosition and totalSize, and refreshUI shows the
 * no-data view while questionList is empty.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PhotoGalleryActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.training.exam.adapter.MistakeCollectionAdapter;
import com.evnotra.nurseforshulan.ui.view.NoScrollListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WrongExerciseCollectionContentRespDTO;
import com.evnotra.nurseforshulan.vo.WrongExerciseCollectionRespDTO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NoData(drawable = R.drawable.empty_render_06, tips = R.string.empty_render_tips_28)
public class ExamMistakesCollectionActivity extends BaseActivity implements View.OnClickListener, ExamDataSupport {
    private View rootView;
    /**
     * Zero-based index into questionList of the entry on screen; the counter shows it plus one.
     * The click bounds checks and the clamp after removal keep it within 0 to totalSize - 1 while
     * entries exist.
     */
    private int currentPosition = 0;
    /**
     * A value of -1 means the screen was opened fresh, and that is the only case in which getData
     * requests the list. onNewIntent overwrites it and jumps currentPosition to it.
     */
    private int backViewIndex;
    /**
     * Copy of questionList.size() taken at the last refreshUI. The next-button bound reads this
     * copy, so it only catches up with a removal once refreshUI runs again.
     */
    private int totalSize = 0;
    private ProgressBar pbExam;
    private TextView tvCurrentIndex;
    private TextView tvTotalSize;
    private ScrollView slQuestion;
    private NoScrollListView lvChoices;
    private TextView tvLastQuestion;
    private TextView tvNextQuestion;
    private TextView tvAnswerSheet;
    private TextView tvRemoveMistake;
    private ImageView ivQuestion;
    /**
     * Image options for question pictures: one placeholder drawable for loading, empty and failed
     * loads, with memory and disk caching both off.
     */
    private DisplayImageOptions options;
    /**
     * Created on the first refreshUI with the current entry. Later redraws only swap its data and
     * notify it.
     */
    private MistakeCollectionAdapter mcAdapter;
    /**
     * rawList holds the raw server list. questionList holds one displayable entry per question,
     * with case-type parents expanded into their children.
     */
    private ArrayList<WrongExerciseCollectionRespDTO> rawList;
    private ArrayList<WrongExerciseCollectionRespDTO> questionList = new ArrayList<>();
    /**
     * Holds just the current question's image URL, handed to the gallery as a one-element array.
     */
    private ArrayList<String> imageUris = new ArrayList<>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // rootView is kept because the slide transitions in onClick use it, cast to ViewGroup, as
        // their scene root.
        rootView = getLayoutInflater().inflate(R.layout.activity_review_examination_mistakes, null);
        setContentView(rootView);
        // Keys "currentPosition" (default 0) and "backViewIndex" (default -1) come from the
        // starting bundle.
        currentPosition = getBundle().getInt("currentPosition", 0);
        backViewIndex = getBundle().getInt("backViewIndex", -1);
        setTitle("错题集");
        // The views must be bound before getData, because its success callback reaches
        // prepareData, which touches the buttons.
        initViews();
        getData();
        AnnotationScanner.inject(this);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        pbExam = findViewById(R.id.pb_exam);
        tvCurrentIndex = findViewById(R.id.tv_current_index);// 当前题号
        tvTotalSize = findViewById(R.id.tv_total_size);// 总题数
        slQuestion = findViewById(R.id.sl_question);
        lvChoices = findViewById(R.id.lv_choices);
        tvLastQuestion = findViewById(R.id.tv_last_question);
        tvNextQuestion = findViewById(R.id.tv_next_question);
        tvAnswerSheet = findViewById(R.id.tv_answer_sheet);
        tvRemoveMistake = findViewById(R.id.tv_remove_mistake);
        ivQuestion = findViewById(R.id.iv_question);
        tvLastQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);
        tvRemoveMistake.setOnClickListener(this);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_video_img)
                .showImageForEmptyUri(R.drawable.default_video_img)
                .showImageOnFail(R.drawable.default_video_img).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true).build();
    }


    /**
     * 获取题目
     */
    private void getData() {
        // Only a -1 backViewIndex starts a load. When the bundle carries any other value, nothing
        // is fetched and questionList stays empty.
        if (backViewIndex == -1) {
            showLoading2("");
            Map<String, String> params = new HashMap<>();
            params.put("hospitalId", CacheUtil.getHospitalId());
            params.put("studentId", CacheUtil.getUserId());
            params.put("pageNum", "1");
            // Page 1 with a page size of Integer.MAX_VALUE asks for the entire collection at once,
            // so there is no further paging.
            params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
            HttpUtil.sendGetRequest(this, ConstantUrls.GET_MISTAKE_COLLECTION, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    dismissProgressDialog();
                    showToast(msg);
                }

                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        // The "result" array is parsed into rawList, and prepareData then picks
                        // between showing questions and the empty state.
                        rawList = result.toArray(WrongExerciseCollectionRespDTO.class, "result");
                        prepareData();
                    } else {
                        showToast(result.getErrMsg());
                    }
                }
            });
        }
    }


    /**
     * 准备数据
     */
    private void prepareData() {
        // When rawList has entries, it is flattened before drawing. Otherwise the empty path runs.
        if (!BaseUtil.isEmpty(rawList)) {
            parseData();// 处理数据
            refreshUI();// 刷新界面
        } else {
            // Making the four bottom buttons unclickable keeps their clicks from reaching onClick
            // while there is nothing to show.
            tvAnswerSheet.setClickable(false);// 不可点击
            tvLastQuestion.setClickable(false);
            tvNextQuestion.setClickable(false);
            tvRemoveMistake.setClickable(false);
            showToast("恭喜您，暂时没有错题哦~");
            AbstractNoDataHandler.ViewHelper.show(this);
        }
    }

    /**
     * 处理数据
     */
    private void parseData() {
        // Flattens rawList into questionList, which is only ever appended to. Type 6 is a case:
        // each child becomes its own entry. One plain question plus a case with 3 children gives 4
        // entries.
        if (!BaseUtil.isEmpty(rawList)) {
            for (WrongExerciseCollectionRespDTO dto : rawList) {
                // Copies each field into a fresh DTO instead of storing the server object. The
                // entry keeps the server id, which removal later posts. Options are copied item by
                // item into the new content's itemList.
                if (dto.getExerciseType() != 6) {// 如果不是病例
                    WrongExerciseCollectionRespDTO newVO = new WrongExerciseCollectionRespDTO();
                    newVO.setId(dto.getId());
                    newVO.setExerciseType(dto.getExerciseType());
                    WrongExerciseCollectionContentRespDTO contentRespDTO = new WrongExerciseCollectionContentRespDTO();
                    contentRespDTO.setName(dto.getWrongExerciseCollectionContentRespDTO().getName());
                    contentRespDTO.setExplainStr(dto.getWrongExerciseCollectionContentRespDTO().getExplainStr());
                    contentRespDTO.setImageUrl(dto.getWrongExerciseCollectionContentRespDTO().getImageUrl());
                    contentRespDTO.setRightAnswer(dto.getWrongExerciseCollectionContentRespDTO().getRightAnswer());
                    contentRespDTO.setWrongAnswer(dto.getWrongExerciseCollectionContentRespDTO().getWrongAnswer());
                    for (String str : dto.getWrongExerciseCollectionContentRespDTO().getItemList()) {
                        contentRespDTO.getItemList().add(str);
                    }
                    newVO.setWrongExerciseCollectionContentRespDTO(contentRespDTO);
                    questionList.add(newVO);
                } else {// 如果是病例
                    // Each child gets ctId set to the parent's id and keeps exerciseType 6, with
                    // the child's own type stored as subExerciseType. The parent's name and image
                    // go into ctName and ctImageUrl, and the child supplies everything else,
                    // including the id that removal posts.
                    for (WrongExerciseCollectionRespDTO innerDto : dto.getChildList()) {
                        WrongExerciseCollectionRespDTO newVO = new WrongExerciseCollectionRespDTO();
                        newVO.setCtId(dto.getId());
                        newVO.setExerciseType(dto.getExerciseType());
                        newVO.setSubExerciseType(innerDto.getExerciseType());
                        WrongExerciseCollectionContentRespDTO contentRespDTO = new WrongExerciseCollectionContentRespDTO();
                        contentRespDTO.setCtName(dto.getWrongExerciseCollectionContentRespDTO().getName());
                        contentRespDTO.setCtImageUrl(dto.getWrongExerciseCollectionContentRespDTO().getImageUrl());
                        contentRespDTO.setImageUrl(innerDto.getWrongExerciseCollectionContentRespDTO().getImageUrl());
                        contentRespDTO.setWrongAnswer(innerDto.getWrongExerciseCollectionContentRespDTO().getWrongAnswer());
                        contentRespDTO.setRightAnswer(innerDto.getWrongExerciseCollectionContentRespDTO().getRightAnswer());
                        contentRespDTO.setExplainStr(innerDto.getWrongExerciseCollectionContentRespDTO().getExplainStr());
                        contentRespDTO.setName(innerDto.getWrongExerciseCollectionContentRespDTO().getName());
                        for (String str : innerDto.getWrongExerciseCollectionContentRespDTO().getItemList()) {
                            contentRespDTO.getItemList().add(str);
                        }
                        newVO.setId(innerDto.getId());
                        newVO.setWrongExerciseCollectionContentRespDTO(contentRespDTO);
                        questionList.add(newVO);
                    }
                }
            }
        }
    }

    /**
     * 刷新ui
     */
    private void refreshUI() {
        // totalSize is refreshed on every call. currentPosition must already lie in 0 to size - 1
        // here, because questionList.get is not range-checked.
        if (!BaseUtil.isEmpty(questionList)) {
            totalSize = questionList.size();
            if (mcAdapter == null) {
                // The first call builds the adapter around the single current entry. Later calls
                // reuse it.
                mcAdapter = new MistakeCollectionAdapter(this, questionList.get(currentPosition));
                lvChoices.setAdapter(mcAdapter);
            } else {
                mcAdapter.setData(questionList.get(currentPosition));
                mcAdapter.notifyDataSetChanged();
            }
            // Scrolls back to the top so each newly shown question starts from its beginning.
            slQuestion.smoothScrollTo(0, 0);// 回到顶部
            tvTotalSize.setText(String.valueOf(totalSize));
            tvCurrentIndex.setText(String.valueOf(currentPosition + 1));
            // An empty URL hides the image. The click listener is only attached when an image
            // exists, and it reads imageUris when tapped, not when it is attached.
            if (StringUtils.isEmpty((questionList.get(currentPosition).getWrongExerciseCollectionContentRespDTO().getImageUrl()))) {
                ivQuestion.setVisibility(View.GONE);
            } else {// 如果有图片
                ivQuestion.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(questionList.get(currentPosition).getWrongExerciseCollectionContentRespDTO().getImageUrl(), ivQuestion, options);
                imageUris.clear();
                imageUris.add(questionList.get(currentPosition).getWrongExerciseCollectionContentRespDTO().getImageUrl());
                ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("imagePaths", imageUris.toArray(new String[0]));
                        TransitionUtil.startActivity(ExamMistakesCollectionActivity.this, PhotoGalleryActivity.class, bundle);
                    }
                });
            }

            // The progress value is (position + 1) / total as a percentage, truncated by the int
            // cast. For example, position 2 of 7 gives 100 × 3 / 7 = 42.857, shown as 42, and the
            // last question gives 100.
            if (totalSize == 0) {// 防止崩溃
                pbExam.setProgress(1);
            } else {
                NumberFormat num = NumberFormat.getPercentInstance();
                num.setMaximumIntegerDigits(3);// 最大整数位数
                num.setMaximumFractionDigits(0);// 最大小数位数
                pbExam.setProgress((int) (100.0 * ((double) (currentPosition + 1) / totalSize)));
            }

            // Greys the previous label on the first question. Greying does not block clicks;
            // onClick checks the bounds itself.
            if (currentPosition <= 0) {// 如果已经是第一题
                tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
            } else {
                tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
            }

            // Greys the next label on the last question. With totalSize 1, position 0 is both
            // first and last, so both labels turn grey.
            if (currentPosition >= totalSize - 1) {// 如果已经是最后一题
                tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
            } else {
                tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
            }
        } else {// 如果没有错题
            // Resetting to 0 makes the next-button check (currentPosition < -1) fail for any
            // position.
            totalSize = 0;
            AbstractNoDataHandler.ViewHelper.show(this);
        }
    }

    /**
     * Reads backViewIndex from the new intent (default -1) and jumps straight to it. The redraw
     * uses the already loaded questionList without fetching again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        backViewIndex = intent.getIntExtra("backViewIndex", -1);
        currentPosition = backViewIndex;
        refreshUI();
    }

    /**
     * The uncancelable loading dialog and the unclickable button stop a second removal while the
     * request is pending. Both callbacks make the button clickable again.
     */
    private void removeMistakeFromCollection() {
        showLoading2Uncanceled("");
        tvRemoveMistake.setClickable(false);
        // Guava's ImmutableMap.of throws NullPointerException if any key or value is null, so a
        // missing hospital or user id fails here before any request is sent.
        Map<String, String> params = ImmutableMap.of(
                "hospitalId", CacheUtil.getHospitalId(),
                "studentId", CacheUtil.getUserId(),
                "id", String.valueOf(questionList.get(currentPosition).getId())
        );
        HttpUtil.sendPostRequest(this, ConstantUrls.REMOVE_MISTAKE_FROM_COLLECTION, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                tvRemoveMistake.setClickable(true);
                showToast("删除失败");
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                tvRemoveMistake.setClickable(true);
                if (result.isSuccess()) {
                    showToast("移除成功");
                    // Drops the entry locally and pulls the position back if it ran past the end.
                    // For example, removing index 2 of 3 leaves 2 entries, so position 2 becomes
                    // 1. Removing the only entry leaves -1, and refreshUI then takes its empty
                    // branch without indexing.
                    questionList.remove(currentPosition);// 在显示界面移除题目
                    if (currentPosition > questionList.size() - 1) {
                        currentPosition--;
                    }
                    refreshUI();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The previous and next cases share one pattern: check the bounds, change currentPosition,
        // then run a slide transition on lvChoices. Its done callback hides the image and redraws.
        switch (v.getId()) {
            case R.id.tv_last_question:
                if (currentPosition > 0 && !BaseUtil.isEmpty(questionList)) {
                    currentPosition--;
                    tvNextQuestion.setVisibility(View.VISIBLE);
                    // currentPosition is changed before the transition starts, so refreshUI in the
                    // callback draws the new entry.
                    TransitionUtil.setVisibility(((ViewGroup) rootView), lvChoices, View.VISIBLE, TransitionType.SLIDE_RIGHT, 50, new TransitionUtil.TransitionDoneTrigger() {
                        @Override
                        public void exec() {
                            ivQuestion.setVisibility(View.GONE);
                            refreshUI();
                        }
                    });
                }
                break;
            case R.id.tv_next_question:
                if (currentPosition < totalSize - 1 && !BaseUtil.isEmpty(questionList)) {
                    currentPosition++;
                    tvLastQuestion.setVisibility(View.VISIBLE);
                    TransitionUtil.setVisibility(((ViewGroup) rootView), lvChoices, View.VISIBLE, TransitionType.SLIDE_LEFT, 50, new TransitionUtil.TransitionDoneTrigger() {
                        @Override
                        public void exec() {
                            ivQuestion.setVisibility(View.GONE);
                            refreshUI();
                        }
                    });
                }
                break;
            case R.id.tv_remove_mistake://从错题集中移除
                // This range check protects the unguarded questionList.get(currentPosition) inside
                // removeMistakeFromCollection.
                if (currentPosition >= 0 && !BaseUtil.isEmpty(questionList) && currentPosition < questionList.size()) {
                    removeMistakeFromCollection();
                }
                break;
        }
    }
}
