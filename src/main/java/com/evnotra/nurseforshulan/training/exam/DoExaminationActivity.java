/*
 * Runs one timed exam or experience paper and shows one question at a time. getData takes the
 * paper from CacheUtil or fetches it over HTTP; a fetched paper goes through parseData, which
 * flattens each composite question (type 6) into one entry per child. prepareData then starts the
 * countdown and points questionRespData at the paper's own list, so selections and typed blanks
 * are written straight into examPaperRespVO. setBlankItemValues must run before leaving a
 * question, and saveExamPaper caches progress on navigation and pause. On submit,
 * getExamPaperAnswerReqDTO regroups the flat list into the request, and the response picks a
 * report screen, a records screen or a notice.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PhotoGalleryActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.ChoicesAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.NoScrollListView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.NetworkConfigUtil;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionItemRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionRespVO;
import com.evnotra.nurseforshulan.vo.NewExamPaperAnswerReqDTO;
import com.evnotra.nurseforshulan.vo.NewExamPaperAnswerRespDTO;
import com.evnotra.nurseforshulan.vo.NewExamQuestionAnswerReqDTO;
import com.evnotra.nurseforshulan.vo.NewExamQuestionAnswerRespDTO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.google.common.base.Joiner;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * examType 1 selects the experience flow, which has no countdown, no screen-state receiver, no
 * leave counting, and ignores onActivityResult. Every other examType value gets the full exam
 * flow, because only the value 1 is checked.
 */
public class DoExaminationActivity extends BaseActivity implements OnClickListener, ExamDataSupport {

    private TextView tvQuestionNo, tvQuestionType, tvQuestionContent, tvLastQuestion, tvNextQuestion, tvAnswerSheet,
            tvSubmitAnswers, tvTotalSize, tvCurrentIndex, tvCtNo, tvCtContentExpend, tvCtContent;
    private NoScrollListView lvChoices;
    /**
     * Index into questionRespData, where a composite child counts as its own position; it is
     * stored in the cached paper and restored from it in getData.
     */
    private int currentPosition = 0;
    /**
     * Length of the flattened question list, set in prepareData; it bounds the next button and
     * drives the progress bar and the "n/total" label.
     */
    private int totalSize = 0;
    private ImageView ivQuestion, ivCtImg;
    private ScrollView svWrapper, svWrapperCt;
    private ProgressBar pbExam;
    private ChoicesAdapter choicesAdapter;
    private AlertDialog submitAlertDialog;
    private CountDownTimer timer;
    private View rootView;
    private View viewGap0, viewEmpty;
    private LinearLayout llQuestionBlanks;
    private long paperId;
    private long releaseStudentId;
    /**
     * -1, the bundle default, means the screen was opened fresh, so getData loads the paper;
     * onNewIntent overwrites it with the index chosen on the answer sheet.
     */
    private int backViewIndex;
    private String requestUrl, postExamUrl;
    /**
     * Set true by onPause and onDestroy and cleared by message 100 on broadcastReceiverHandler; if
     * it is still true when onResumeHandle runs, the return counts as one leave of the page.
     */
    private boolean isAbnormal = false;
    private int examType;
    private LocalBroadcastManager manager;
    /**
     * Starts as an empty object so getId() checks made before loading finishes have an object to
     * call; getData replaces it with the cached or fetched paper.
     */
    private ExamPaperRespVO examPaperRespVO = new ExamPaperRespVO();
    /**
     * After prepareData this is the same list object as examPaperRespVO's question list, not a
     * copy, so edits made through it are what saveExamPaper caches and getExamPaperAnswerReqDTO
     * submits.
     */
    private List<ExamQuestionRespVO> questionRespData = new ArrayList<ExamQuestionRespVO>();
    private List<ExamQuestionItemRespVO> questionItemRespData = new ArrayList<ExamQuestionItemRespVO>();

    private DisplayImageOptions imageOptions;

    /**
     * Turned true after a successful submit or error code "1001"; from then on saveExamPaper
     * writes nothing, so a later onPause cannot put the removed cached paper back.
     */
    private boolean submitSuccess = false;
    /**
     * Polls for the server time every 60 s once started; see GetServerTimeHandler.
     */
    private Handler serverTimeHandler = new GetServerTimeHandler(this);

    /**
     * One-element lists handed to PhotoGalleryActivity. ctImageUris is rebuilt on each refresh of
     * a composite child. imageUris is replaced only when the current question has an image, which
     * is also the only case where ivQuestion is visible and clickable.
     */
    private ArrayList<String> ctImageUris = new ArrayList<>();
    private ArrayList<String> imageUris = new ArrayList<>();
    /**
     * Message 100 clears isAbnormal. It is posted 300 ms after opening the gallery or answer
     * sheet, and 2 s after a screen or phone broadcast. When it lands after onPause has set the
     * flag but before onResumeHandle checks it, those exits are not counted as leaving.
     */
    private Handler broadcastReceiverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    isAbnormal = false;
                    break;
            }
        }
    };

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_do_examination, null);
        setContentView(rootView);

        setCanCapture(false);

        // A missing extra falls back to 1 for paperId and releaseStudentId, and to -1 for
        // backViewIndex and examType; examType -1 runs the full exam flow.
        paperId = getBundle().getLong("paperId", 1);
        releaseStudentId = getBundle().getLong("releaseStudentId", 1);
        backViewIndex = getBundle().getInt("backViewIndex", -1);
        examType = getBundle().getInt("examType", -1);

        // Options for the composite stem image shown on expand: disk cache on, memory cache off,
        // EXIF orientation respected.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true).build();

        initViews();
        getBackView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initAlertDialogs();
        // getData runs after initViews and initAlertDialogs because it can reach refreshUI and
        // prepareData. Those touch the views, and an already expired countdown can go straight on
        // to submitAnswers.
        getData();

        if (examType != 1) {
            // The receiver and LocalBroadcastManager are set up only for non-experience papers.
            // destroyHandle unregisters under the same condition, and sendReloadHomeTrain, which
            // needs manager, is reached only in that flow.
            registerCheatListener();
            manager = LocalBroadcastManager.getInstance(this);
        }

    }

    private void initViews() {
        viewGap0 = findViewById(R.id.view_gap0);
        svWrapperCt = findViewById(R.id.sv_wrapper_ct);
        ivCtImg = findViewById(R.id.iv_ct_img);
        tvCtContent = findViewById(R.id.tv_ct_content);
        tvCtContentExpend = findViewById(R.id.tv_ct_content_expend);
        svWrapper = findViewById(R.id.sv_wrapper);
        tvQuestionNo = findViewById(R.id.tv_question_no);
        tvQuestionType = findViewById(R.id.tv_question_type);
        tvQuestionContent = findViewById(R.id.tv_question_content);
        tvLastQuestion = findViewById(R.id.tv_last_question);
        tvNextQuestion = findViewById(R.id.tv_next_question);
        tvAnswerSheet = findViewById(R.id.tv_answer_sheet);
        tvSubmitAnswers = findViewById(R.id.tv_submit_answers);
        lvChoices = findViewById(R.id.lv_choices);
        llQuestionBlanks = findViewById(R.id.ll_question_blanks);
        pbExam = findViewById(R.id.pb_exam);
        tvCurrentIndex = findViewById(R.id.tv_current_index);
        tvTotalSize = findViewById(R.id.tv_total_size);
        ivQuestion = findViewById(R.id.iv_question);
        viewEmpty = findViewById(R.id.view_empty);

        tvCtContentExpend.setOnClickListener(this);
        ivCtImg.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        tvLastQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);
        tvSubmitAnswers.setOnClickListener(this);
    }

    private void initAlertDialogs() {

        // Built once and reused. The positive button stamps the end time, builds the request and
        // submits with isAutoSubmit false, so unanswered questions block the submit.
        if (submitAlertDialog == null) {
            submitAlertDialog = new AlertDialog(this);
            submitAlertDialog.setDisplayMsg("温馨提示",
                    "您确定要结束考试并提交答卷？", false);
            submitAlertDialog.setNegative("取消",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            submitAlertDialog.dismiss();
                        }
                    });
            submitAlertDialog.setPositive("确定",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            submitAlertDialog.dismiss();

                            // The end time comes from DateUtil.LATEST_SERVER_TIME, not the device
                            // clock, matching how the start time and elapsed time are taken.
                            examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME));
                            NewExamPaperAnswerReqDTO examPaperAnswerReqVO = getExamPaperAnswerReqDTO();
                            submitAnswers(examPaperAnswerReqVO, false);
                            // The browse log is sent only in the non-experience flow.
                            if (examType != 1) {
                                Map<String, String> params = new HashMap<>();
                                params.put("browse_in_page_type", "click");
                                params.put("browse_in_page_id", "40201010301");
                                AliyunLogUtil.sendBrowseActionLog(DoExaminationActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
                            }
                        }
                    });
        }
    }

    private void setRightTime(int timeCounts) {

        // timeCounts is in seconds and the timer ticks once a second. With timeCounts 0,
        // CountDownTimer.start calls onFinish at once, which auto-submits.
        timer = new CountDownTimer(timeCounts * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Example tick with 3,725,000 ms left: hour 1, minute 62 - 60 = 2, second 3725 -
                // 3600 - 120 = 5, shown as "01:02:05".
                long hour = millisUntilFinished / (60 * 60 * 1000);
                long minute = millisUntilFinished / (60 * 1000) - 60 * hour;
                long second = millisUntilFinished / (1000) - 60 * hour * 60 - 60 * minute;
                String hourStuff = String.format("%02d", hour);
                String minuteStuff = String.format("%02d", minute);
                String secondStuff = String.format("%02d", second);
                // Only the minute field is compared, so "01:05:00" also turns pink while
                // "00:12:00" stays blue.
                if (minute < 10) {
                    getRightTextView().setTextColor(getResources().getColor(R.color.pink_text));
                } else {
                    getRightTextView().setTextColor(getResources().getColor(R.color.main_blue));
                }
                setRightText(hourStuff + ":" + minuteStuff + ":" + secondStuff);
            }

            @Override
            public void onFinish() {
                showToastLong("亲，时间已到，已自动提交试卷了！");
                // An end time already stamped, for example by saveExamPaper during navigation or
                // pause, is kept rather than replaced.
                if (examPaperRespVO.getDoEndTime() == null) {
                    examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME)); //获取服务器时间
                }
                NewExamPaperAnswerReqDTO examPaperAnswerReqVO = getExamPaperAnswerReqDTO();
                // Auto submit, so unanswered questions do not stop the paper from being sent.
                submitAnswers(examPaperAnswerReqVO, true);
            }
        };
        timer.start();
    }

    private void getData() {
        // Loads only on a fresh open; the two modes read separate cache stores keyed by paperId.
        if (backViewIndex == -1) {
            if (examType != 1) {
                examPaperRespVO = CacheUtil.getExamPaper(DoExaminationActivity.this, paperId);  //从缓存试卷对象中取出试卷
            } else {
                examPaperRespVO = CacheUtil.getExperiencePaper(DoExaminationActivity.this, paperId);  //从缓存试卷对象中取出试卷
            }
            // A cached paper was flattened by parseData before it was saved, so it goes straight
            // to prepareData. prepareData resets currentPosition to 0, so the cached position is
            // restored after it and the UI refreshed again.
            if (examPaperRespVO.getId() > 0) { //如果本地有试卷对象 直接使用
                prepareData();
                currentPosition = examPaperRespVO.getCurrentPosition();
                refreshUI();
            } else { //如果没有
                // Blocking loading dialog; both callbacks dismiss it.
                showLoading2Uncanceled("获取数据中，请勿操作");
                Map<String, String> params = new HashMap<>();
                if (examType != 1) {
                    // Exam papers are fetched by releaseStudentId together with the device id;
                    // experience papers are fetched by paperId.
                    requestUrl = ConstantUrls.GET_EXAMINATION_PAPER;
                    params.put("accountId", CacheUtil.getUserId());
                    params.put("releaseStudentId", String.valueOf(releaseStudentId));
                    params.put("deviceNumber", CommonUtil.getDeviceId(DoExaminationActivity.this));
                } else {
                    requestUrl = ConstantUrls.EXPERICENCE_PAPER_DETAIL;
                    params.put("paperId", String.valueOf(paperId));
                    params.put("accountId", CacheUtil.getUserId());
                }
                HttpUtil.sendGetRequest(DoExaminationActivity.this, requestUrl, params, false, new HttpStringCallback<String>() {

                    @Override
                    public void onFailed(HttpException error, String msg) {
                        // On failure the screen keeps the empty initial paper and the request is
                        // not retried.
                        dismissProgressDialog();
                        showToast("数据初始化失败");
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            examPaperRespVO = result.toObject(ExamPaperRespVO.class);
                            LogUtils.e("开始答题时间：" + DateUtil.LATEST_SERVER_TIME);
                            // The start time is stamped only here, on a fresh fetch. A paper
                            // resumed from cache keeps its first start time, so time spent away
                            // still counts against the duration.
                            examPaperRespVO.setDoStartTime(new Date(DateUtil.LATEST_SERVER_TIME));
                            // parseData must flatten the list before prepareData counts it and
                            // aliases it into questionRespData.
                            parseData();
                            prepareData();
                            refreshUI();
                        } else {
                            // When the server refuses, the screen closes and the server's message
                            // is shown.
                            finish();
                            showToast(result.getErrMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * 通过后台返回的试卷信息对试卷信息进行加工
     */
    private void parseData() {
        if (examPaperRespVO != null) {
            // Builds a new list and swaps it in at the end, instead of editing the list being
            // iterated; composite parents are not kept as entries, only their children.
            List<ExamQuestionRespVO> processedData = new ArrayList<>();
            for (ExamQuestionRespVO questionRespVO : examPaperRespVO.getExamQuestionRespList()) {
                // A non-composite question is copied field by field into a fresh value object, and
                // its items are copied into fresh item objects.
                if (questionRespVO.getType() != 6) {
                    ExamQuestionRespVO newVO = new ExamQuestionRespVO();
                    if (StringUtils.isEmptyTrim(questionRespVO.getNo())) {
                        // A missing number falls back to the 1-based position in the server list,
                        // so the third entry gets "3". A composite still occupies one position in
                        // that count, however many children it has.
                        newVO.setNo(String.valueOf((examPaperRespVO.getExamQuestionRespList().indexOf(questionRespVO) + 1)));
                    } else {
                        newVO.setNo(questionRespVO.getNo());
                    }
                    newVO.setAnswer(questionRespVO.getAnswer());
                    newVO.setAnswered(questionRespVO.isAnswered());
                    newVO.setCompoundNo(questionRespVO.getCompoundNo());
                    newVO.setDifficulty(questionRespVO.getDifficulty());
                    newVO.setExplain(questionRespVO.getExplain());
                    if (questionRespVO.getFillBlankNum() == 0 && !BaseUtil.isEmpty(questionRespVO.getExamQuestionItemRespList())) {
                        newVO.setFillBlankNum(questionRespVO.getFillBlankNum());
                    } else {
                        newVO.setFillBlankNum(questionRespVO.getFillBlankNum());
                    }
                    newVO.setHiddenNo(questionRespVO.getHiddenNo());
                    newVO.setId(questionRespVO.getId());
                    newVO.setImageUrl(questionRespVO.getImageUrl());
                    newVO.setLevel(questionRespVO.getLevel());
                    newVO.setType(questionRespVO.getType());
                    newVO.setValidFlag(questionRespVO.getValidFlag());
                    newVO.setName(questionRespVO.getName());

                    // Option items are copied for choice types; fill-in (4) and short answer (5) get empty blank items.
                    if (questionRespVO.getType() != 4 && questionRespVO.getType() != 5) {
                        for (ExamQuestionItemRespVO itemRespVO : questionRespVO.getExamQuestionItemRespList()) {
                            ExamQuestionItemRespVO newItemVO = new ExamQuestionItemRespVO();
                            newItemVO.setId(itemRespVO.getId());
                            newItemVO.setBlankAnswerStr(itemRespVO.getBlankAnswerStr());
                            newItemVO.setHiddenNo(itemRespVO.getHiddenNo());
                            newItemVO.setName(itemRespVO.getName());
                            newItemVO.setNo(itemRespVO.getNo());
                            newItemVO.setPaperId(itemRespVO.getPaperId());
                            newItemVO.setQuestionId(itemRespVO.getQuestionId());
                            newItemVO.setSelected(itemRespVO.isSelected());
                            newItemVO.setValidFlag(itemRespVO.getValidFlag());
                            newVO.getExamQuestionItemRespList().add(newItemVO);
                        }
                    } else {
                        addBlankItems(newVO, questionRespVO.getType());
                    }
                    processedData.add(newVO);
                } else {
                    // Each composite child becomes a flat entry with type 6 and the child's own
                    // type in subType. The parent's id, name, number and image go into ctId,
                    // ctName, no and ctImageUrl, and the child's number goes into subNo. Example:
                    // composite "5" with two children yields entries shown as "5-1" and "5-2".
                    for (ExamQuestionRespVO child : questionRespVO.getChildList()) {
                        ExamQuestionRespVO newVO = new ExamQuestionRespVO();
                        newVO.setId(child.getId());
                        newVO.setCtId(questionRespVO.getId());
                        newVO.setType(questionRespVO.getType());
                        newVO.setSubType(child.getType());
                        newVO.setCtName(questionRespVO.getName());
                        newVO.setName(child.getName());
                        newVO.setNo(questionRespVO.getNo());
                        newVO.setSubNo(child.getNo());
                        newVO.setHiddenNo(child.getHiddenNo());
                        newVO.setScore(child.getScore());
                        newVO.setDifficulty(child.getDifficulty());
                        newVO.setAnswer(child.getAnswer());
                        newVO.setLevel(child.getLevel());
                        newVO.setExplain(child.getExplain());
                        newVO.setFillBlankNum(child.getFillBlankNum());
                        newVO.setImageUrl(child.getImageUrl());
                        newVO.setCtImageUrl(questionRespVO.getImageUrl());
                        newVO.setValidFlag(child.getValidFlag());
                        // The children follow the same item rule as plain questions: option items
                        // are copied, while fill-in and short-answer children get blank items.
                        if (child.getType() != 4 && child.getType() != 5) {
                            for (ExamQuestionItemRespVO itemRespVO : child.getExamQuestionItemRespList()) {
                                ExamQuestionItemRespVO newItemVO = new ExamQuestionItemRespVO();
                                newItemVO.setId(itemRespVO.getId());
                                newItemVO.setBlankAnswerStr(itemRespVO.getBlankAnswerStr());
                                newItemVO.setHiddenNo(itemRespVO.getHiddenNo());
                                newItemVO.setName(itemRespVO.getName());
                                newItemVO.setNo(itemRespVO.getNo());
                                newItemVO.setPaperId(itemRespVO.getPaperId());
                                newItemVO.setQuestionId(itemRespVO.getQuestionId());
                                newItemVO.setSelected(itemRespVO.isSelected());
                                newItemVO.setValidFlag(itemRespVO.getValidFlag());
                                newVO.getExamQuestionItemRespList().add(newItemVO);
                            }
                        } else {
                            addBlankItems(newVO, child.getType());
                        }
                        processedData.add(newVO);
                    }
                }
            }
            examPaperRespVO.setExamQuestionRespList(processedData);
        }
    }

    /**
     * One empty item per blank ("1".."n") for a fill-in question, one for a short answer.
     */
    private void addBlankItems(ExamQuestionRespVO newVO, int type) {
        // Example: fillBlankNum 3 gives items numbered "1", "2", "3", a short answer gets one item
        // "1", and a fill-in with fillBlankNum 0 gets no items. This count later matches the blank
        // rows in displayFillBlanks and the array size in getExamPaperAnswerReqDTO.
        int count = type == 4 ? newVO.getFillBlankNum() : 1;
        for (int i = 0; i < count; i++) {
            ExamQuestionItemRespVO blankItem = new ExamQuestionItemRespVO();
            blankItem.setNo(String.valueOf(i + 1));
            newVO.getExamQuestionItemRespList().add(blankItem);
        }
    }

    private void prepareData() {
        // Reset to 0 here; the cache branch of getData restores the saved index after this call.
        currentPosition = 0;
        totalSize = examPaperRespVO.getExamQuestionRespList().size();
        // A name longer than 7 characters is cut to its first 6 plus "...": an 8-character name
        // shows 6 characters and the ellipsis, while a 7-character name shows in full.
        if (examPaperRespVO.getName().length() > 7) {
            setTitle(CacheUtil.getUserInfo().getName() + "-" + examPaperRespVO.getName().substring(0, 6) + "...");
        } else {
            setTitle(CacheUtil.getUserInfo().getName() + "-" + examPaperRespVO.getName());
        }
        // 考试已经做了多少时间
        int useTime = 0;
        // Elapsed seconds since the recorded start, measured by server time; it stays 0 when no
        // start time is recorded.
        if (examPaperRespVO.getDoStartTime() != null)
            useTime = (int) ((DateUtil.LATEST_SERVER_TIME - examPaperRespVO.getDoStartTime().getTime()) / 1000);

        if (examType != 1) {
            // Remaining seconds = duration in minutes * 60 - elapsed. Example: duration 60 with
            // 1500 s elapsed gives a 2100 s countdown. Elapsed time of 3600 s or more gives
            // setRightTime(0), which submits at once.
            if (examPaperRespVO.getDuration() * 60 - useTime > 0) {
                setRightTime(examPaperRespVO.getDuration() * 60 - useTime);
            } else {
                setRightTime(0);
            }
        }
        if (!BaseUtil.isEmpty(examPaperRespVO.getExamQuestionRespList())) {
            // An alias, not a copy; see the field.
            questionRespData = examPaperRespVO.getExamQuestionRespList();

            // Checks only the first question's items, because currentPosition is 0 here. An empty
            // item list shows a toast and skips this refresh, though getData still refreshes
            // afterwards.
            if (!BaseUtil.isEmpty(questionRespData.get(currentPosition).getExamQuestionItemRespList())) {
                questionItemRespData = questionRespData.get(currentPosition).getExamQuestionItemRespList();
                refreshUI();
            } else {
                showToast("该试题选项为空");
            }
        } else {

            // With no questions, the navigation, answer-sheet and submit buttons become
            // unclickable; refreshUI does nothing for an empty list.
            tvAnswerSheet.setClickable(false);
            tvSubmitAnswers.setClickable(false);
            tvLastQuestion.setClickable(false);
            tvNextQuestion.setClickable(false);

            showToast("该试卷题目为空");
        }
    }

    /**
     * 是否退到后台的监听
     */
    private void registerCheatListener() {
        // Any of these broadcasts clears isAbnormal after 2 s (see screenAndCallReceiver), so screen
        // off/on, unlock and phone events do not count as leaving.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_USER_PRESENT);
        iFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        iFilter.addAction("android.intent.action.PHONE_STATE");
        // Registered only for non-experience papers and unregistered in destroyHandle under the
        // same examType check.
        registerReceiver(screenAndCallReceiver, iFilter);
    }

    private void refreshUI() {
        if (!BaseUtil.isEmpty(questionRespData)) {

            // The composite stem area and its gap are shown only for flattened composite children.
            if (questionRespData.get(currentPosition).getType() == 6) {
                viewGap0.setVisibility(View.VISIBLE);
                svWrapperCt.setVisibility(View.VISIBLE);
            } else {
                viewGap0.setVisibility(View.GONE);
                svWrapperCt.setVisibility(View.GONE);
            }

            // A flat question is matched through type and a composite child through subType.
            // Fill-in questions use the blank rows. Types 1, 2, 3 and short answer (5) use the
            // choice list, so a short answer is handed to ChoicesAdapter with its single blank
            // item.
            if (questionRespData.get(currentPosition).getType() == 4
                    || questionRespData.get(currentPosition).getSubType() == 4) {
                // 填空题
                lvChoices.setVisibility(View.GONE);
                llQuestionBlanks.setVisibility(View.VISIBLE);
                displayFillBlanks(questionRespData.get(currentPosition));
            } else if ((questionRespData.get(currentPosition).getType() == 1
                    || questionRespData.get(currentPosition).getSubType() == 1)
                    || (questionRespData.get(currentPosition).getType() == 2
                            || questionRespData.get(currentPosition).getSubType() == 2)
                    || (questionRespData.get(currentPosition).getType() == 3
                            || questionRespData.get(currentPosition).getSubType() == 3)
                    || (questionRespData.get(currentPosition).getType() == 5
                            || questionRespData.get(currentPosition).getSubType() == 5)) {
                lvChoices.setVisibility(View.VISIBLE);
                llQuestionBlanks.setVisibility(View.GONE);
                // 选择题ABCD赋值
                String enChar = "ABCDEFGHIJKLMNOPQRST"; // 假设答案数最多20个
                for (int i = 0; i < questionRespData.get(currentPosition).getExamQuestionItemRespList().size(); i++) {
                    if (BaseUtil.isEmpty(questionRespData.get(currentPosition).getExamQuestionItemRespList().get(i).getNo()))
                        questionRespData.get(currentPosition).getExamQuestionItemRespList().get(i)
                                .setNo(String.valueOf(enChar.charAt(i)));
                }

                // 选择题的适配器
                if (choicesAdapter == null) {
                    // One adapter is created at the first choice-list question and then reused by
                    // swapping its question. setBlankItemValues relies on it existing whenever the
                    // current question is not a fill-in.
                    choicesAdapter = new ChoicesAdapter(this, questionRespData.get(currentPosition));
                    lvChoices.setAdapter(choicesAdapter);
                } else {
                    choicesAdapter.setExamQuestionRespVO(questionRespData.get(currentPosition));
                    choicesAdapter.notifyDataSetChanged();
                }
            }

            // This label shows the 1-based position on screen, while tvCurrentIndex shows the
            // paper's own question number.
            tvQuestionNo.setText(String.valueOf(currentPosition + 1) + ".");
            // Zero-based index into questionTypes, questionTypeColors and questionTypeDrawables. A
            // flat type 3 gives 2; a composite child uses its subType, so subType 4 gives 3.
            int rsIndex = 0; // 题目类型设置
            if (questionRespData.get(currentPosition).getType() == 6) {
                tvCtContent.setText(questionRespData.get(currentPosition).getCtName());
                rsIndex = questionRespData.get(currentPosition).getSubType() - 1;

                //判断CT大题图片
                ctImageUris.clear();
                // The stem image list is rebuilt for the current composite child; an empty URL
                // leaves it empty, and expanding then shows no image.
                if (!StringUtils.isEmptyTrim(questionRespData.get(currentPosition).getCtImageUrl())) {
                    ctImageUris.add(questionRespData.get(currentPosition).getCtImageUrl());
                }
            } else {
                rsIndex = questionRespData.get(currentPosition).getType() - 1;
            }
            tvQuestionType.setText(questionTypes[rsIndex]);
            tvQuestionType.setTextColor(Color.parseColor(questionTypeColors[rsIndex]));
            tvQuestionType.setBackgroundResource(questionTypeDrawables[rsIndex]);
            tvQuestionContent.setText(questionRespData.get(currentPosition).getName());
            tvTotalSize.setText(String.valueOf(currentPosition + 1) + "/" + String.valueOf(totalSize)); // 题目顺序

            if (questionRespData.get(currentPosition).getType() == 6) {
                tvCurrentIndex.setText(questionRespData.get(currentPosition).getNo() + "-"
                        + questionRespData.get(currentPosition).getSubNo()); // 绝对顺序
            } else {
                tvCurrentIndex.setText(questionRespData.get(currentPosition).getNo()); // 绝对顺序
            }

            // Without an image, viewEmpty takes the image's place.
            if (StringUtils.isEmpty(questionRespData.get(currentPosition).getImageUrl())) {
                ivQuestion.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                ivQuestion.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(questionRespData.get(currentPosition).getImageUrl(), ivQuestion);

                imageUris.clear();
                imageUris.add(questionRespData.get(currentPosition).getImageUrl());
            }
            // With totalSize 0 the bar is set to 1.
            if (totalSize == 0) {
                pbExam.setProgress(1);
            } else {
                NumberFormat num = NumberFormat.getPercentInstance();// 获取格式化对象
                num.setMaximumIntegerDigits(3);// 设置百分数中整数部分的最大位数
                num.setMaximumFractionDigits(0);// 设置百分数小数部分的最大位数
                // Progress is the 1-based position as a truncated percentage: position 4 of 20
                // gives 5/20*100 = 25, and position 0 of 3 gives 33.
                pbExam.setProgress((int) (((double) (currentPosition + 1) / totalSize) * 100));// 进度条显示
            }
            // The previous and next buttons turn grey at the ends; their click handlers enforce
            // the same bounds.
            if (currentPosition <= 0) {
                tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd)); //更改ui控件的颜色
            } else {
                tvLastQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
            }
            if (currentPosition >= totalSize - 1) {
                tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.grayd));
            } else {
                tvNextQuestion.setTextColor(ActivityCompat.getColor(this, R.color.blue_text));
            }
            // This also makes svWrapper visible again after the slide transitions in onClick hide
            // it before calling refreshUI.
            styleBackToOriginal();
        }
    }

    // 填空题显示答案
    private void displayFillBlanks(ExamQuestionRespVO examQuestionRespVO) {
        // Blank rows are reused between questions. Existing rows are first made INVISIBLE, so they
        // still take space, and then the first n rows are shown and filled. New rows are inflated
        // only when there are more blanks than rows. Example: after a 3-blank question, a 2-blank
        // question shows rows 1-2 and leaves row 3 invisible.
        if (examQuestionRespVO != null) {
            lvChoices.setVisibility(View.GONE);
            llQuestionBlanks.setVisibility(View.VISIBLE);

            if (llQuestionBlanks.getChildCount() > 0) {
                for (int i = 0; i < llQuestionBlanks.getChildCount(); i++) {
                    llQuestionBlanks.getChildAt(i).setVisibility(View.INVISIBLE); //隐藏但是还是占控件
                }
            }
            if (!BaseUtil.isEmpty(examQuestionRespVO.getExamQuestionItemRespList())) {
                for (int i = 0; i < examQuestionRespVO.getExamQuestionItemRespList().size(); i++) {
                    View view;
                    if (llQuestionBlanks.getChildAt(i) != null) {
                        view = llQuestionBlanks.getChildAt(i);
                    } else {
                        view = getLayoutInflater().inflate(R.layout.item_exam_blank, null); //获取访问布局的句柄
                        llQuestionBlanks.addView(view); //放到父容器中
                    }

                    view.setVisibility(View.VISIBLE);
                    TextView tvBlankNo = view.findViewById(R.id.tv_blank_no);
                    EditText etBlankText = view.findViewById(R.id.et_blank_text);
                    View viewSplit = view.findViewById(R.id.view_split);
                    // The label carries the item's number, so item "2" yields "第2处答案".
                    tvBlankNo.setText("第" + examQuestionRespVO.getExamQuestionItemRespList().get(i).getNo() + "处答案");
                    if (!BaseUtil
                            .isEmpty(examQuestionRespVO.getExamQuestionItemRespList().get(i).getBlankAnswerStr())) {
                        // Restores the answer stored on the item, so typed text survives
                        // navigation once setBlankItemValues has saved it.
                        etBlankText.setText(examQuestionRespVO.getExamQuestionItemRespList().get(i).getBlankAnswerStr());
                    } else {
                        etBlankText.setText("");
                    }
                    // The divider is hidden under the last blank of this question.
                    if (i == examQuestionRespVO.getExamQuestionItemRespList().size() - 1) {
                        viewSplit.setVisibility(View.GONE);
                    } else {
                        viewSplit.setVisibility(View.VISIBLE);
                    }
                    // Tag i on the EditText of row i is how setBlankItemValues finds the input
                    // again, so row index and item index must stay equal.
                    etBlankText.setTag(i);
                }
            }
        }

    }

    // 答题卡跳转回来刷新界面
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives 0. getData is not run again, so the loaded paper and its answers
        // stay in place and only the shown question changes.
        backViewIndex = intent.getIntExtra("backViewIndex", 0);
        currentPosition = backViewIndex;
        refreshUI();
    }

    /**
     * 保存考试临时试卷
     */
    private void saveExamPaper() {
        // Writes only when a paper is loaded and not yet submitted. The current index and an end
        // stamp go into the cache, which getData reads back on the next fresh open.
        if (examPaperRespVO.getId() > 0) {
            if (!submitSuccess) {
                examPaperRespVO.setCurrentPosition(currentPosition);
                examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME));
                if (examType != 1) {
                    // Exam and experience papers go to separate cache stores.
                    CacheUtil.saveExamPaper(this, examPaperRespVO);
                } else {
                    CacheUtil.saveExperiencePaper(this, examPaperRespVO);
                }
            }
        }
    }

    /**
     * Resets the composite stem to its collapsed state, with 2 lines, no image, the "展开" label and
     * a down arrow, and scrolls the question back to the top.
     */
    private void styleBackToOriginal() {
        ivCtImg.setVisibility(View.GONE);
        tvCtContentExpend.setText("展开  ");
        Drawable right = ActivityCompat.getDrawable(this, R.drawable.arrow_down_gray);
        // / 这一步必须要做,否则不会显示.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        tvCtContentExpend.setCompoundDrawables(null, null, right, null);
        tvCtContent.setMaxLines(2);

        // Runs on each refresh, so a new question starts at its top.
        svWrapper.fullScroll(ScrollView.FOCUS_UP);
        svWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Two switches run in turn; the view ids differ, so a click matches at most one case
        // across both.
        switch (v.getId()) {
            case R.id.iv_ct_img:
                // Saves the typed blanks first; if one contains emoji, the gallery does not open.
                if (setBlankItemValues()) {
                    // Clears isAbnormal 300 ms later, so going to the gallery is not counted as
                    // leaving the exam.
                    broadcastReceiverHandler.sendEmptyMessageDelayed(100, 300);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examPaperRespVO", examPaperRespVO);
                    bundle.putStringArray("imagePaths", ctImageUris.toArray(new String[0]));
                    // Request code 808 is shared with the answer sheet; onResultHandle acts only
                    // on result codes 808 and 809.
                    TransitionUtil.startActivityForResult(this, PhotoGalleryActivity.class, bundle, 808);

                }

                break;
            case R.id.iv_question:
                if (setBlankItemValues()) {
                    broadcastReceiverHandler.sendEmptyMessageDelayed(100, 300);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examPaperRespVO", examPaperRespVO);
                    bundle.putStringArray("imagePaths", imageUris.toArray(new String[0]));
                    TransitionUtil.startActivityForResult(this, PhotoGalleryActivity.class, bundle, 808);
                }
                break;
            case R.id.tv_ct_content_expend
                    : {
                // The toggle state is read from the label text itself.
                if (tvCtContentExpend.getText().toString().contains("展开")) {
                    // The stem image loads with imageOptions only when the current child has a
                    // stem image URL.
                    if (!BaseUtil.isEmpty(ctImageUris)) {
                        ivCtImg.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(questionRespData.get(currentPosition).getCtImageUrl(),
                                ivCtImg, imageOptions);

                    }
                    tvCtContentExpend.setText("收起  ");
                    Drawable right = ActivityCompat.getDrawable(DoExaminationActivity.this, R.drawable.arrow_up_gray);
                    // / 这一步必须要做,否则不会显示.
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    tvCtContentExpend.setCompoundDrawables(null, null, right, null);
                    // 100 lines is the expanded height; collapsing returns to 2.
                    tvCtContent.setMaxLines(100);

                    // Scrolls to the top 500 ms later, after the expanded text has had time to lay
                    // out.
                    svWrapper.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            svWrapper.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 500);

                } else {
                    ivCtImg.setVisibility(View.GONE);
                    tvCtContentExpend.setText("展开  ");
                    Drawable right = ActivityCompat.getDrawable(DoExaminationActivity.this, R.drawable.arrow_down_gray);
                    // / 这一步必须要做,否则不会显示.
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    tvCtContentExpend.setCompoundDrawables(null, null, right, null);
                    tvCtContent.setMaxLines(2);

                }
            }
            break;
        }

        switch (v.getId()) {
            case R.id.tv_last_question:

                // Needs a loaded paper and a previous question. The four buttons stay disabled
                // during the 500 ms slide and are re-enabled in the transition callback, so a
                // second tap cannot move the index twice.
                if (examPaperRespVO.getId() > 0 && currentPosition > 0) {
                    tvLastQuestion.setClickable(false);
                    tvNextQuestion.setClickable(false);
                    tvAnswerSheet.setClickable(false);
                    tvSubmitAnswers.setClickable(false);

                    if (setBlankItemValues()) {
                        // The index moves before saveExamPaper, so the cache stores the
                        // destination question.
                        currentPosition--;
                        tvNextQuestion.setVisibility(View.VISIBLE);
                        saveExamPaper();
                        // The slide hides svWrapper; refreshUI in the callback shows the new
                        // question and makes svWrapper visible again through styleBackToOriginal.
                        TransitionUtil.setVisibility((ViewGroup) rootView, svWrapper, View.GONE, TransitionType.SLIDE_RIGHT,
                                500, new TransitionUtil.TransitionDoneTrigger() {

                                    @Override
                                    public void exec() {
                                        tvLastQuestion.setClickable(true);
                                        tvNextQuestion.setClickable(true);
                                        tvAnswerSheet.setClickable(true);
                                        tvSubmitAnswers.setClickable(true);
                                        refreshUI();
                                    }
                                });
                    } else {
                        // A blank holding emoji cancels the move and re-enables the buttons at
                        // once, leaving the user on the same question.
                        tvLastQuestion.setClickable(true);
                        tvNextQuestion.setClickable(true);
                        tvAnswerSheet.setClickable(true);
                        tvSubmitAnswers.setClickable(true);
                    }
                }
                break;
            case R.id.tv_next_question:
                // Mirrors the previous-question case, bounded by the last index totalSize - 1.
                if (examPaperRespVO.getId() > 0 && currentPosition < totalSize - 1) {
                    tvLastQuestion.setClickable(false);
                    tvNextQuestion.setClickable(false);
                    tvAnswerSheet.setClickable(false);
                    tvSubmitAnswers.setClickable(false);

                    if (setBlankItemValues()) {
                        currentPosition++;
                        tvLastQuestion.setVisibility(View.VISIBLE);
                        saveExamPaper();
                        TransitionUtil.setVisibility((ViewGroup) rootView, svWrapper, View.GONE, TransitionType.SLIDE_LEFT,
                                500, new TransitionUtil.TransitionDoneTrigger() {

                                    @Override
                                    public void exec() {
                                        tvLastQuestion.setClickable(true);
                                        tvNextQuestion.setClickable(true);
                                        tvAnswerSheet.setClickable(true);
                                        tvSubmitAnswers.setClickable(true);
                                        refreshUI();
                                    }
                                });
                    } else {
                        tvLastQuestion.setClickable(true);
                        tvNextQuestion.setClickable(true);
                        tvAnswerSheet.setClickable(true);
                        tvSubmitAnswers.setClickable(true);
                    }
                }
                break;
            case R.id.tv_answer_sheet:
                // Logs the tap, saves the blanks, clears isAbnormal after 300 ms and opens
                // AnswerSheetActivity with the whole paper and the current index. It comes back
                // through onNewIntent or onActivityResult.
                if (examPaperRespVO.getId() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("browse_in_page_type", "click");
                    params.put("browse_in_page_id", "402010102");
                    AliyunLogUtil.sendBrowseActionLog(DoExaminationActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
                    if (setBlankItemValues()) {
                        broadcastReceiverHandler.sendEmptyMessageDelayed(100, 300);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("examPaperRespVO", examPaperRespVO);
                        bundle.putInt("currentPosition", currentPosition);
                        TransitionUtil.startActivityForResult(this, AnswerSheetActivity.class, bundle, 808);
                    }
                }

                break;
            case R.id.tv_submit_answers:
                // The submit button only opens the confirmation dialog once the blanks are saved;
                // the dialog's positive button does the actual submit.
                if (examPaperRespVO.getId() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("browse_in_page_type", "click");
                    params.put("browse_in_page_id", "402010103");
                    AliyunLogUtil.sendBrowseActionLog(DoExaminationActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
                    if (setBlankItemValues()) {
                        submitAlertDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 当前一题，后一题，答题卡，提交的时候，先把答案赋值
    private boolean setBlankItemValues() {
        // Copies the current question's state into the paper before leaving it. Returns false only
        // when a fill-in blank contains emoji; choice selections are held by the adapter, which is
        // just told to redraw.
        boolean saveSuccess = true;
        if (questionRespData.get(currentPosition) != null) {
            if (questionRespData.get(currentPosition).getType() == 4
                    || questionRespData.get(currentPosition).getSubType() == 4) { //填空题
                // 填空题记录输入的值
                if (!BaseUtil.isEmpty(questionRespData.get(currentPosition).getExamQuestionItemRespList())) {
                    for (int i = 0; i < questionRespData.get(currentPosition).getExamQuestionItemRespList().size(); i++) {
                        // Row i is looked up by tag i. An emoji stops the loop, but blanks before
                        // it have already been written to their items.
                        if (llQuestionBlanks.getChildAt(i).findViewWithTag(i) != null) { //找寻一个控件 通过tag值

                            EditText et = (EditText) llQuestionBlanks.getChildAt(i).findViewWithTag(i);
                            String text = et.getText().toString();
                            if (StringUtils.hasEmoji(text)) {
                                showToast("输入内容中不能含有表情");
                                saveSuccess = false;
                                break;
                            } else {
                                questionRespData.get(currentPosition).getExamQuestionItemRespList().get(i)
                                        .setBlankAnswerStr(text);
                            }
                        }
                    }
                    // 填空题是否已回答标记
                    boolean flag = true;
                    // A fill-in counts as answered only when blanks 0 to fillBlankNum - 1 are all
                    // non-empty. Example: two blanks holding "a" and "" leave it unanswered.
                    for (int i = 0; i < questionRespData.get(currentPosition).getFillBlankNum(); i++) {
                        if (StringUtils.isEmpty(questionRespData.get(currentPosition).getExamQuestionItemRespList()
                                .get(i).getBlankAnswerStr())) {
                            flag = false;
                            break;
                        }
                    }
                    questionRespData.get(currentPosition).setAnswered(flag);
                }
            }
            // For a current question that is not a fill-in (choices and short answer), the adapter
            // is refreshed.
            if (questionRespData.get(currentPosition).getType() != 4
                    && questionRespData.get(currentPosition).getSubType() != 4) {
                //选择题
                choicesAdapter.notifyDataSetChanged();
            }
        }
        return saveSuccess;
    }

    /**
     * 回退页面时提示交卷并退出
     */
    @Override
    public void onBackPressed() {
        // When is3175() is true the screen just finishes, with no submit and no dialog.
        if (is3175()) {
            finish();
        } else {
            if (examPaperRespVO.getId() > 0) {
                // Saves the blanks before the dialog; the emoji result is not checked here.
                setBlankItemValues();

                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog
                        .setDisplayMsg("温馨提醒",
                                "您正在考试，确定要交卷并退出吗？", false);
                alertDialog.setNegative("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setPositive("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Confirming stamps the end time and submits as auto, so unanswered
                        // questions do not block leaving.
                        examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME));
                        NewExamPaperAnswerReqDTO examPaperAnswerReqVO = getExamPaperAnswerReqDTO();
                        submitAnswers(examPaperAnswerReqVO, true);
                    }
                });
                alertDialog.show();
            } else {
                // With no paper loaded, the normal back behaviour applies.
                super.onBackPressed();
            }
        }

    }

    /**
     * isAutoSubmit true (timer end, back key, too many leaves, result 809) sends the paper even
     * with unanswered questions. false (submit dialog, result 808) refuses while
     * getNotAnsweredNumber() is non-empty. When is3175() is true nothing is posted: a warning is
     * shown and the screen closes.
     */
    private void submitAnswers(NewExamPaperAnswerReqDTO examPaperAnswerReqDTO, boolean isAutoSubmit) {
        if (is3175()) {
            show3175Warn();
            finish();
        } else {
            //非自动交卷时，有未答题目则不允许交卷
            if (!isAutoSubmit && !BaseUtil.isEmpty(examPaperAnswerReqDTO.getNotAnsweredNumber())) {
                // A manual submit with unanswered questions gets a one-button notice with their
                // count, and the exam continues.
                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.setDisplayMsg("温馨提示",
                        "您还有" + examPaperAnswerReqDTO.getNotAnsweredNumber().size() + "道题目没做，不能交卷哦~", false);
                alertDialog.getBtnNegative().setVisibility(View.GONE);
                alertDialog.setPositive("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                showLoading2Uncanceled("");
                Map<String, String> params = new HashMap<>();
                // The whole request is serialized with fastjson into the single "data" form field.
                params.put("data", JSON.toJSONString(examPaperAnswerReqDTO));
                if (examType != 1) {
                    postExamUrl = ConstantUrls.SUBMIT_EXAMINATION_PAPER;
                } else {
                    postExamUrl = ConstantUrls.POST_EXPERICENCE_PAPER;
                }
                HttpUtil.sendPostRequest(DoExaminationActivity.this, postExamUrl, params, false, new HttpStringCallback<String>() {

                    @Override
                    public void onFailed(HttpException error, String msg) {
                        // On network failure the paper stays cached and submitSuccess stays false,
                        // so the exam can continue and be submitted again; the nurse is told why.
                        dismissProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        // On success the countdown stops, submitSuccess stops further caching, and
                        // the cached paper is dropped. Exam papers also send the home reload
                        // broadcast and clear their leave count.
                        if (result.isSuccess()) {
                            if (timer != null)
                                timer.cancel();
                            showToast("试卷提交成功");
                            submitSuccess = true;
                            if (examType != 1) {
                                sendReloadHomeTrain();
                                CacheUtil.removeExamPaper(DoExaminationActivity.this, paperId);
                                CacheUtil.deleteExamTimes(paperId); //删除考试次数
                            } else {
                                CacheUtil.removeExperiencePaper(DoExaminationActivity.this, paperId);
                            }
                            // 跳转测试结果页
                            NewExamPaperAnswerRespDTO results = result.toObject(NewExamPaperAnswerRespDTO.class);
                            // publishResultType 0 opens ExamReportActivity with results rebuilt
                            // from the local questions. Type 2 with a status other than 9, or type
                            // 3 with status 0, opens ExamRecordsActivity for releasePaperId. Any
                            // other combination shows a notice that closes the screen when
                            // dismissed.
                            if (results.getPublishResultType() == 0) { //立即出成绩
                                Bundle bundle = new Bundle();
                                bundle.putLong("paperId", examPaperAnswerReqDTO.getPaperId());
                                bundle.putLong("releaseStudentId", results.getReleaseStudentId());
                                bundle.putLong("releasePaperId", results.getReleasePaperId());
                                bundle.putInt("examType", examType); //跳转页面参数ExamReportActivity
                                bundle.putString("examTitle", examPaperAnswerReqDTO.getExamName());
                                // Built from the local flat list plus the server's results; see
                                // parseExamPaperAnswerRespVO.
                                bundle.putSerializable("examPaperAnswerRespVO", parseExamPaperAnswerRespVO(results));
                                TransitionUtil.startActivity(DoExaminationActivity.this, ExamReportActivity.class, bundle);
                                finish();
                            } else {
                                if ((results.getPublishResultType() == 2 && results.getPublishResultStatus() != 9)
                                        || (results.getPublishResultType() == 3 && results.getPublishResultStatus() == 0)) {
                                    // 跳转考试记录页
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("releasePaperId",results.getReleasePaperId());
                                    TransitionUtil.startActivity(DoExaminationActivity.this, ExamRecordsActivity.class, bundle);
                                    finish();
                                } else {
                                    //提示文案
                                    final AlertDialog alertDialog = new AlertDialog(DoExaminationActivity.this);
                                    alertDialog.setDisplayMsg("温馨提示",
                                            "恭喜您，完成考试。成绩待公布中，无法查看", false);
                                    alertDialog.setPositive("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();

                                            // Calls the base class's back handling directly,
                                            // skipping this class's onBackPressed, which would
                                            // offer to submit again.
                                            DoExaminationActivity.super.onBackPressed();
                                        }
                                    });
                                    alertDialog.setCancel(false);
                                    alertDialog.show();
                                }
                            }
                        } else {
                            // Error code "1001" gets the same clean-up as a success: the timer is
                            // stopped and the cache and leave count are cleared. For any failure
                            // the message is shown and the screen closes through the base back
                            // handling.
                            if ("1001".equals(result.getErrCode())) {
                                if (timer != null)
                                    timer.cancel();

                                submitSuccess = true;
                                if (examType != 1) {
                                    CacheUtil.removeExamPaper(DoExaminationActivity.this, paperId);
                                    CacheUtil.deleteExamTimes(paperId); //删除考试次数
                                } else {
                                    CacheUtil.removeExperiencePaper(DoExaminationActivity.this, paperId);
                                }
                            }
                            showToast(result.getErrMsg());
                            DoExaminationActivity.super.onBackPressed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the result view model from the local flat question list and the server's
     * per-question results. Entries are paired by index i, so the flattened server list must have
     * the same length and order as examQuestionRespList.
     */
    private ExamPaperAnswerRespVO parseExamPaperAnswerRespVO(NewExamPaperAnswerRespDTO result) {
        ExamPaperAnswerRespVO respVO = new ExamPaperAnswerRespVO();
        respVO.setStatus(result.getStatus());
        respVO.setTotal(result.getTotal());
        respVO.setSuccessCount(result.getSuccessCount());
        respVO.setFailCount(result.getFailCount());
        respVO.setPass(result.isPass());
        respVO.setExamTimes(result.getExamTimes());
        respVO.setScore(result.getScore());
        respVO.setUseTime(result.getUseTime());
        respVO.setViewAnswer(result.isViewAnswer());
        respVO.setRetake(result.isRetake());
        respVO.setReleaseStudentId(result.getReleaseStudentId());
        respVO.setReleasePaperId(result.getReleasePaperId());
        respVO.setRemainExamCount(result.getRemainExamCount());

        List<ExamQuestionAnswerRespVO> returnList = new ArrayList<>();
        List<ExamQuestionRespVO> examQuestionRespList = examPaperRespVO.getExamQuestionRespList();
        List<NewExamQuestionAnswerRespDTO> transformedNewExamQuestionAnswerRespList = getTransformNewExamQuestionAnswerRespList(result
                .getExamQuestionAnswerRespList());
        for (int i = 0; i < examQuestionRespList.size(); i++) {
            ExamQuestionAnswerRespVO examQuestionAnswerRespVO = new ExamQuestionAnswerRespVO();
            examQuestionAnswerRespVO.setNo(examQuestionRespList.get(i).getNo());
            examQuestionAnswerRespVO.setName(examQuestionRespList.get(i).getName());
            examQuestionAnswerRespVO.setImageUrl(examQuestionRespList.get(i).getImageUrl());
            examQuestionAnswerRespVO.setCtImageUrl(examQuestionRespList.get(i).getCtImageUrl());
            examQuestionAnswerRespVO.setSubNo(examQuestionRespList.get(i).getSubNo());
            // Type, subType, explanation and result come from the server entry; number, name and
            // images come from the local question.
            examQuestionAnswerRespVO.setType(transformedNewExamQuestionAnswerRespList.get(i).getType());
            examQuestionAnswerRespVO.setSubType(transformedNewExamQuestionAnswerRespList.get(i).getSubType());
            examQuestionAnswerRespVO.setExplain(transformedNewExamQuestionAnswerRespList.get(i).getExplain());
            examQuestionAnswerRespVO.setResult(transformedNewExamQuestionAnswerRespList.get(i).isResult());

            List<ExamQuestionItemAnswerRespVO> examQuestionItemAnswerRespList = new ArrayList<>();
            // Fill-in and short-answer entries list the submitted texts, parsed from the JSON
            // array in fillBlankAnswer; each item is marked with the question's overall result.
            if (transformedNewExamQuestionAnswerRespList.get(i).getType() == 4
                    || transformedNewExamQuestionAnswerRespList.get(i).getType() == 5
                    || transformedNewExamQuestionAnswerRespList.get(i).getSubType() == 4
                    || transformedNewExamQuestionAnswerRespList.get(i).getSubType() == 5) {
                examQuestionAnswerRespVO.setAnswer(transformedNewExamQuestionAnswerRespList.get(i).getFillBlankRightAnswer());
                List<String> fillBlankAnswerArrayList = JSON.parseArray(transformedNewExamQuestionAnswerRespList.get(i).getFillBlankAnswer(), String.class);
                if (!BaseUtil.isEmpty(fillBlankAnswerArrayList)) {
                    for (String answer : fillBlankAnswerArrayList) {
                        ExamQuestionItemAnswerRespVO examQuestionItemAnswerRespVO = new ExamQuestionItemAnswerRespVO();
                        examQuestionItemAnswerRespVO.setNo(examQuestionRespList.get(i).getNo());
                        examQuestionItemAnswerRespVO.setName(answer);
                        examQuestionItemAnswerRespVO.setResult(transformedNewExamQuestionAnswerRespList.get(i).isResult());
                        examQuestionItemAnswerRespList.add(examQuestionItemAnswerRespVO);
                    }
                }
            } else {
                for (ExamQuestionItemRespVO examQuestionItemRespVO : examQuestionRespList.get(i).getExamQuestionItemRespList()) {
                    ExamQuestionItemAnswerRespVO examQuestionItemAnswerRespVO = new ExamQuestionItemAnswerRespVO();
                    examQuestionItemAnswerRespVO.setNo(examQuestionItemRespVO.getNo());
                    examQuestionItemAnswerRespVO.setName(examQuestionItemRespVO.getName());
                    examQuestionItemAnswerRespVO.setSelected(examQuestionItemRespVO.isSelected());
                    // A choice item is correct when its hiddenNo shares a bit with rightAnswer.
                    // Example: rightAnswer 6 marks hiddenNo 2 and 4 correct (6 & 2 = 2, 6 & 4 = 4)
                    // and hiddenNo 1 wrong (6 & 1 = 0).
                    if ((examQuestionItemRespVO.getHiddenNo() & transformedNewExamQuestionAnswerRespList.get(i).getRightAnswer()) > 0) {
                        examQuestionItemAnswerRespVO.setResult(true);
                    } else {
                        examQuestionItemAnswerRespVO.setResult(false);
                    }
                    examQuestionItemAnswerRespList.add(examQuestionItemAnswerRespVO);
                }
            }

            examQuestionAnswerRespVO.setExamQuestionItemAnswerRespList(examQuestionItemAnswerRespList);

            returnList.add(examQuestionAnswerRespVO);
        }
        respVO.setExamQuestionAnswerRespList(returnList);
        return respVO;
    }

    /**
     * 转换试题结果：CT类型的大题泛化成CT类型的多道小题
     */
    private List<NewExamQuestionAnswerRespDTO> getTransformNewExamQuestionAnswerRespList(
            List<NewExamQuestionAnswerRespDTO> newExamQuestionAnswerRespList) {
        // Applies the same flattening as parseData to the results, so their order lines up with
        // the local list; a null or empty input gives an empty list. Example: results [1,
        // composite 2 with children a and b, 3] become four entries in that order.
        List<NewExamQuestionAnswerRespDTO> result = new ArrayList<>();
        if (!BaseUtil.isEmpty(newExamQuestionAnswerRespList)) {
            for (NewExamQuestionAnswerRespDTO dto : newExamQuestionAnswerRespList) {
                if (dto.getType() == 6) {
                    List<NewExamQuestionAnswerRespDTO> childList = dto.getChildList();
                    // Each child becomes an entry with type 6, the parent's number, its own number
                    // in subNo and its own type in subType.
                    for (NewExamQuestionAnswerRespDTO child : childList) {
                        NewExamQuestionAnswerRespDTO newDto = new NewExamQuestionAnswerRespDTO();
                        newDto.setNo(dto.getNo());
                        newDto.setType(dto.getType());
                        newDto.setSubNo(child.getNo());
                        newDto.setSubType(child.getType());
                        newDto.setFillBlankAnswer(child.getFillBlankAnswer());
                        newDto.setFillBlankRightAnswer(child.getFillBlankRightAnswer());
                        newDto.setChoiceAnswer(child.getChoiceAnswer());
                        newDto.setExplain(child.getExplain());
                        newDto.setId(child.getId());
                        newDto.setResult(child.isResult());
                        newDto.setItemSort(child.getItemSort());
                        newDto.setRightAnswer(child.getRightAnswer());
                        result.add(newDto);
                    }
                } else {
                    NewExamQuestionAnswerRespDTO newDto = new NewExamQuestionAnswerRespDTO();
                    newDto.setNo(dto.getNo());
                    newDto.setType(dto.getType());
                    newDto.setFillBlankAnswer(dto.getFillBlankAnswer());
                    newDto.setFillBlankRightAnswer(dto.getFillBlankRightAnswer());
                    newDto.setChoiceAnswer(dto.getChoiceAnswer());
                    newDto.setExplain(dto.getExplain());
                    newDto.setId(dto.getId());
                    newDto.setResult(dto.isResult());
                    newDto.setItemSort(dto.getItemSort());
                    newDto.setRightAnswer(dto.getRightAnswer());
                    result.add(newDto);
                }
            }
        }
        return result;
    }

    /**
     * 获取考试试卷提交请求需要的类
     */
    private NewExamPaperAnswerReqDTO getExamPaperAnswerReqDTO() {

        // Builds the request from the flat list and groups composite children back under one
        // parent entry per ctId.
        NewExamPaperAnswerReqDTO examPaperAnswerReqDTO = new NewExamPaperAnswerReqDTO();
        examPaperAnswerReqDTO.setReleasePaperId(examPaperRespVO.getReleasePaperId());
        examPaperAnswerReqDTO.setPaperId(examPaperRespVO.getId());
        examPaperAnswerReqDTO.setReleaseStudentId(releaseStudentId);
        // CacheUtil.getUserId() must hold numeric text, because Long.valueOf throws
        // NumberFormatException otherwise.
        examPaperAnswerReqDTO.setAccountId(Long.valueOf(CacheUtil.getUserId()));
        examPaperAnswerReqDTO.setUseTime(examPaperRespVO.getUseTime());
        examPaperAnswerReqDTO.setAccountName(CacheUtil.getUserInfo().getName());
        examPaperAnswerReqDTO.setExamName(examPaperRespVO.getName());
        examPaperAnswerReqDTO.setToken(examPaperRespVO.getToken());
        examPaperAnswerReqDTO.setSerialNum(examPaperRespVO.getSerialNum());

        List<NewExamQuestionAnswerReqDTO> examQuestions = new ArrayList<>();

        for (ExamQuestionRespVO examQuestionRespVO : examPaperRespVO.getExamQuestionRespList()) {
            if (examQuestionRespVO.getType() == 6) { //CT大题
                NewExamQuestionAnswerReqDTO newQuestionAnswerReq = null;
                boolean findFlag = false;
                // Linear search over the entries built so far for the parent with this ctId. The
                // first child creates that parent with the composite's number, and later children
                // reuse it.
                for (NewExamQuestionAnswerReqDTO question : examQuestions) {
                    if (question.getId() == examQuestionRespVO.getCtId() && question.getId() > 0) {
                        newQuestionAnswerReq = question;
                        findFlag = true;
                        break;
                    }
                }
                if (!findFlag) {
                    newQuestionAnswerReq = new NewExamQuestionAnswerReqDTO();
                    newQuestionAnswerReq.setId(examQuestionRespVO.getCtId());
                    newQuestionAnswerReq.setNo(examQuestionRespVO.getNo());
                    examQuestions.add(newQuestionAnswerReq);
                }
                // Children are appended, in flat-list order, to the list the parent returns from
                // getChildList.
                List<NewExamQuestionAnswerReqDTO> childList = newQuestionAnswerReq.getChildList();
                if (examQuestionRespVO.getSubType() == 5) {
                    // A short answer sends its one blank item's text as a one-element JSON array,
                    // with the marker "-2" in examQuestionItem.
                    String[] fillBlankAnswerArray = new String[] { examQuestionRespVO.getExamQuestionItemRespList().get(0).getBlankAnswerStr() };
                    NewExamQuestionAnswerReqDTO child = new NewExamQuestionAnswerReqDTO();
                    child.setFillBlankAnswer(JSON.toJSONString(fillBlankAnswerArray));
                    child.setId(examQuestionRespVO.getId());
                    child.setNo(examQuestionRespVO.getSubNo());
                    child.setExamQuestionItem("-2");
                    childList.add(child);
                } else if (examQuestionRespVO.getSubType() == 4) { //小题是填空题
                    // A fill-in sends fillBlankNum answers in blank order as a JSON array, with
                    // the marker "-1", and needs at least that many items, which addBlankItems
                    // provides. Example: blanks "a" and "b" give ["a","b"].
                    String[] fillBlankAnswerArray = new String[examQuestionRespVO.getFillBlankNum()];
                    for (int i = 0; i < examQuestionRespVO.getFillBlankNum(); i++) {
                        fillBlankAnswerArray[i] = examQuestionRespVO.getExamQuestionItemRespList().get(i).getBlankAnswerStr();
                    }
                    NewExamQuestionAnswerReqDTO child = new NewExamQuestionAnswerReqDTO();
                    child.setId(examQuestionRespVO.getId());
                    child.setNo(examQuestionRespVO.getSubNo());
                    child.setFillBlankNum(examQuestionRespVO.getFillBlankNum());
                    child.setExamQuestionItem("-1");
                    child.setFillBlankAnswer(JSON.toJSONString(fillBlankAnswerArray));
                    childList.add(child);
                } else if (examQuestionRespVO.getSubType() == 1
                        || examQuestionRespVO.getSubType() == 2
                        || examQuestionRespVO.getSubType() == 3) {
                    // For a choice question, the comma-joined ids of all options go into
                    // examQuestionItem, and the answer is the sum of the selected options'
                    // hiddenNo. Example: items 11, 12, 13 with hiddenNo 1, 2, 4 and the last two
                    // selected give "11,12,13" and 6.
                    List<Long> itemIds = new ArrayList<Long>();
                    int answerValue = 0;
                    for (ExamQuestionItemRespVO examQuestionItemRespVO : examQuestionRespVO.getExamQuestionItemRespList()) {
                        itemIds.add(examQuestionItemRespVO.getId());
                        if (examQuestionItemRespVO.isSelected()) {
                            answerValue += examQuestionItemRespVO.getHiddenNo();
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    String examQuestionItem = Joiner.on(",").appendTo(sb, itemIds).toString();

                    NewExamQuestionAnswerReqDTO child = new NewExamQuestionAnswerReqDTO();
                    child.setId(examQuestionRespVO.getId());
                    child.setNo(examQuestionRespVO.getSubNo());
                    child.setExamQuestionItem(examQuestionItem);
                    child.setAnswer(answerValue);
                    childList.add(child);
                }
            } else { //其他普通题型
                // Non-composite questions are encoded the same way but added directly to the
                // top-level list; a type outside 1 to 5 adds nothing.
                if (examQuestionRespVO.getType() == 5) {
                    String[] fillBlankArray = new String[] { examQuestionRespVO.getExamQuestionItemRespList().get(0).getBlankAnswerStr() };
                    NewExamQuestionAnswerReqDTO newExamQuestionAnswerReqDTO = new NewExamQuestionAnswerReqDTO();
                    newExamQuestionAnswerReqDTO.setId(examQuestionRespVO.getId());
                    newExamQuestionAnswerReqDTO.setNo(examQuestionRespVO.getNo());
                    newExamQuestionAnswerReqDTO.setFillBlankAnswer(JSON.toJSONString(fillBlankArray));
                    newExamQuestionAnswerReqDTO.setExamQuestionItem("-2");
                    examQuestions.add(newExamQuestionAnswerReqDTO);
                } else if (examQuestionRespVO.getType() == 4) {
                    NewExamQuestionAnswerReqDTO newExamQuestionAnswerReqDTO = new NewExamQuestionAnswerReqDTO();
                    newExamQuestionAnswerReqDTO.setId(examQuestionRespVO.getId());
                    newExamQuestionAnswerReqDTO.setNo(examQuestionRespVO.getNo());
                    String[] fillBlankAnswerArray = new String[examQuestionRespVO.getFillBlankNum()];
                    for (int i = 0; i < examQuestionRespVO.getFillBlankNum(); i++) {
                        fillBlankAnswerArray[i] = examQuestionRespVO.getExamQuestionItemRespList().get(i).getBlankAnswerStr();
                    }
                    newExamQuestionAnswerReqDTO.setFillBlankNum(examQuestionRespVO.getFillBlankNum());
                    newExamQuestionAnswerReqDTO.setExamQuestionItem("-1");
                    newExamQuestionAnswerReqDTO.setFillBlankAnswer(JSON.toJSONString(fillBlankAnswerArray));
                    examQuestions.add(newExamQuestionAnswerReqDTO);

                } else if (examQuestionRespVO.getType() == 1
                        || examQuestionRespVO.getType() == 2
                        || examQuestionRespVO.getType() == 3) {
                    NewExamQuestionAnswerReqDTO newExamQuestionAnswerReqDTO = new NewExamQuestionAnswerReqDTO();
                    newExamQuestionAnswerReqDTO.setId(examQuestionRespVO.getId());
                    newExamQuestionAnswerReqDTO.setNo(examQuestionRespVO.getNo());
                    List<Long> itemIds = new ArrayList<Long>();
                    int answerValue = 0;
                    for (ExamQuestionItemRespVO examQuestionItemRespVO : examQuestionRespVO.getExamQuestionItemRespList()) {
                        itemIds.add(examQuestionItemRespVO.getId());
                        if (examQuestionItemRespVO.isSelected()) {
                            answerValue += examQuestionItemRespVO.getHiddenNo();
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    String examQuestionItem = Joiner.on(",").appendTo(sb, itemIds).toString();
                    newExamQuestionAnswerReqDTO.setExamQuestionItem(examQuestionItem);
                    newExamQuestionAnswerReqDTO.setAnswer(answerValue);
                    examQuestions.add(newExamQuestionAnswerReqDTO);
                }
            }
        }
        examPaperAnswerReqDTO.setExamQuestion(examQuestions);
        return examPaperAnswerReqDTO;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Caches progress when the system saves state, in addition to onPause.
        saveExamPaper();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set first, so leaving is assumed until a delayed message 100 clears the flag.
        isAbnormal = true;
        // onPause保存一次
        saveExamPaper(); // 保存考试临时试卷 ，有考试记录且没完成交卷时
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leave counting and server-time polling run only for non-experience papers.
        if (examType != 1) {
            onResumeHandle();
        }
    }

    private void onResumeHandle() {
        // Starts the 60 s server-time polling, recreating the handler if it is missing.
        if (serverTimeHandler != null)
            serverTimeHandler.sendEmptyMessage(-1);
        else {
            serverTimeHandler = new GetServerTimeHandler(this);
            serverTimeHandler.sendEmptyMessage(-1);
        }
        // 离开页面超过次数自动交卷
        if (isAbnormal && examPaperRespVO.getId() > 0) {
            // Each counted return adds one to the stored count for paperId and clears the flag.
            // The paper is auto-submitted once the count exceeds getLeaveTime(); otherwise a
            // warning naming the limit is shown. Example: with a limit of 3, the fourth counted
            // leave submits.
            CacheUtil.addExamTimes(paperId);
            isAbnormal = false;
            if (CacheUtil.getExamTimes(paperId) > examPaperRespVO.getLeaveTime()) {
                examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME));
                NewExamPaperAnswerReqDTO examPaperAnswerReqVO = getExamPaperAnswerReqDTO();
                submitAnswers(examPaperAnswerReqVO, true);
            } else {
                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.setDisplayMsg("温馨提示", "离开页面超过" + examPaperRespVO.getLeaveTime() + "次自动交卷哦~", false);
                alertDialog.getBtnNegative().setVisibility(View.GONE);
                alertDialog.setPositive("知道了，继续答题", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("browse_in_page_type", "click");
                        // The logged page id differs when the stored count is exactly 3.
                        if (CacheUtil.getExamTimes(paperId) == 3) {
                            params.put("browse_in_page_id", "402010105");
                        } else {
                            params.put("browse_in_page_id", "402010104");
                        }
                        AliyunLogUtil.sendBrowseActionLog(DoExaminationActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the gallery and answer sheet are acted on only for non-experience papers.
        if (examType != 1) {
            onResultHandle(requestCode, resultCode, data);
        }
    }

    private void onResultHandle(int requestCode, int resultCode, Intent data) {
        // A result from request 808 with result 808 submits as manual, so unanswered questions
        // block it; the same request with result 809 submits as auto.
        if (resultCode == 808 && requestCode == 808) {
            examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME));
            NewExamPaperAnswerReqDTO examPaperAnswerReqVO = getExamPaperAnswerReqDTO();
            submitAnswers(examPaperAnswerReqVO, false);
        } else if (resultCode == 809 && requestCode == 808) {
            examPaperRespVO.setDoEndTime(new Date(DateUtil.LATEST_SERVER_TIME));
            NewExamPaperAnswerReqDTO examPaperAnswerReqVO = getExamPaperAnswerReqDTO();
            submitAnswers(examPaperAnswerReqVO, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before teardown; the receiver and handlers are cleaned up only for
        // non-experience papers, matching where they were set up.
        isAbnormal = true;
        super.onDestroy();
        if (examType != 1) {
            destroyHandle();
        }
    }

    private void destroyHandle() {
        // Cancelling the countdown keeps onFinish from submitting after the screen is gone;
        // pending polling messages are removed and the receiver from setUpUI is unregistered.
        if (timer != null)
            timer.cancel();
        broadcastReceiverHandler.removeCallbacks(null);
        serverTimeHandler.removeMessages(-1);
        serverTimeHandler.removeCallbacks(null);
        unregisterReceiver(screenAndCallReceiver);// 取消注册的广播
    }

    /**
     * Prints the action, and for whichever action arrives posts message 100 two seconds later, so
     * screen and call events clear isAbnormal.
     */
    private BroadcastReceiver screenAndCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                System.out.println("屏幕亮起");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                System.out.println("屏幕暗掉"); // 跑后台情况
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                System.out.println("屏幕解锁");
            } else if (Intent.ACTION_CALL.equals(action)) {
                System.out.println("打电话");
            }

            broadcastReceiverHandler.sendEmptyMessageDelayed(100, 2000); // 防止界面跳转，误报
        }
    };

    private void sendReloadHomeTrain() {
        // LocalBroadcastManager delivers only inside this app's process. manager is set only in
        // the non-experience branch of setUpUI, which is the only flow that calls this.
        Intent intent = new Intent();
        intent.setAction("RELOAD_HOME_TRAIN_ITEMS");
        manager.sendBroadcast(intent);
    }

    /**
     * A static handler that holds the activity through a WeakReference, so queued messages do not
     * keep a finished activity reachable.
     */
    private static class GetServerTimeHandler extends Handler {
        private final WeakReference<DoExaminationActivity> mActivity;

        public GetServerTimeHandler(DoExaminationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message -1 requests the server time and re-posts itself after 60 000 ms, a loop that
            // continues until removeMessages(-1) in destroyHandle.
            if (msg.what == -1) {
                NetworkConfigUtil.getServerTime();
                sendEmptyMessageDelayed(-1, 60000L);
            }
        }
    }
}
