/*
 * Form for adding an in-hospital patient to a bed, with optional disease tags and a preview of the
 * course push plan for those diseases. On start it asks whether the hospital has accurate push on:
 * if so, getData loads up to nine hot diseases as tappable chips, otherwise the disease section is
 * hidden. Diseases picked from the hot chips or returned by SearchDiseaseActivity (request and
 * result code 101) go through checkSelectDisease into selectList. Each hot entry's select flag is
 * toggled alongside selectList, and updateFbl redraws both chip rows from the two lists.
 * Submitting needs a name and record number; a server error code "101" opens a dialog that can
 * resend with coercionAdd set to true.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.CoursePushForDiseaseAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CoursePushForDiseaseVO;
import com.evnotra.nurseforshulan.vo.DiseaseForSearchVO;
import com.google.android.flexbox.FlexboxLayout;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddPatientActivity extends BaseActivity implements View.OnClickListener {
    private final String GET_HOSPITAL_IS_PUSH = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/hospital/infoById";
    private final String GET_COMMON_DISEASE = Constants.DISEASE_HOST + "/accurate-web/accurate/disease/read/app/list";
    private final String POST_ADD_PATIENT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/addPatient/byNurse";
    private final String GET_PUSH_PLAN = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/accurate/push/course/plan/list";
    private View rootView;

    private EditText edtName;
    private EditText edtInId;
    private LinearLayout llAddDisease;
    private LinearLayout llSetDisease;
    private FlexboxLayout fblSelect, fblCommon;
    private RelativeLayout rlSubmit;
    private ListView lvPatientPushPlan;
    private TextView tvSeePlan;

    /**
     * Read from the launching bundle, 0 when absent, and sent unchanged as bedId on submit.
     */
    private long bedId;

    private CoursePushForDiseaseAdapter coursePushForDiseaseAdapter;

    private boolean isPush;

    /**
     * Chosen diseases in the order they were added; their ids form the diseaseIds string for both
     * the plan preview and the submit request.
     */
    private List<DiseaseForSearchVO> selectList = new ArrayList<>();
    /**
     * Hot diseases shown as chips; each entry's select flag controls whether its chip is greyed
     * and blocked.
     */
    private List<DiseaseForSearchVO> commonList = new ArrayList<>();
    private List<CoursePushForDiseaseVO> pushList = new ArrayList<>(); // 入院宣教推送数据

    /**
     * Set to true only by the confirm button of the duplicate dialog, and it stays true for any
     * later submit from this screen.
     */
    private boolean coercionAdd = false; // 是否强制加入

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_add_patient2, null);
        setContentView(rootView);
        setTitle("添加患者");
        bedId = getBundle().getLong("bedId", 0);
        initView();
        getIsPush();
    }

    private void initView() {
        edtName = findViewById(R.id.edt_name);
        edtInId = findViewById(R.id.edt_in_id);
        llAddDisease = findViewById(R.id.ll_add_disease);
        llAddDisease.setOnClickListener(this);
        llSetDisease = findViewById(R.id.ll_set_disease);
        fblSelect = findViewById(R.id.fbl_select);
        fblCommon = findViewById(R.id.fbl_common);
        rlSubmit = findViewById(R.id.rl_submit);
        rlSubmit.setOnClickListener(this);
        lvPatientPushPlan = findViewById(R.id.lv_patient_push_plan);
        // The plan list stays hidden until a plan request succeeds.
        lvPatientPushPlan.setVisibility(View.GONE);
        tvSeePlan = findViewById(R.id.tv_see_plan);
        tvSeePlan.setOnClickListener(this);
    }

    /**
     * @Description: 获取医院是否开启推送
     */
    private void getIsPush() {
        showLoading2("");
        // The hospital id is appended as the last path segment rather than sent as a parameter.
        HttpUtil.sendGetRequest(this, GET_HOSPITAL_IS_PUSH + "/" + CacheUtil.getHospitalId(), null, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    int flag = result.getAsJsonObject().getIntValue("accuratePush");
                    // Only the value 1 turns push on; any other value is handled as off and hides
                    // the disease section.
                    if (flag == 1) { // 1开 0关
                        isPush = true;
                        getData();
                    } else {
                        isPush = false;
                        llSetDisease.setVisibility(View.GONE);
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void getData() {
        showLoading2("");
        // Cleared before the request so a repeated call does not add the same hot diseases twice.
        commonList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("hotDiseaseFlag", "1"); // 是热门
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("searchContent", "");
        // First page of nine hot diseases with an empty search text, which fills the common chip
        // row.
        params.put("pageSize", "9"); // 查询9条数据
        params.put("pageNum", "1");
        HttpUtil.sendGetRequest(this, GET_COMMON_DISEASE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToastLong(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<DiseaseForSearchVO> data = result.toArray(DiseaseForSearchVO.class, "result");
                    commonList.addAll(data);
                    updateFbl();
                } else {
                    showToastLong(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Rebuilds both chip rows from selectList and commonList, so any change to either list or to a
     * select flag is made visible by calling this.
     */
    private void updateFbl() {
        fblSelect.removeAllViews();
        for (DiseaseForSearchVO vo : selectList) {
            fblSelect.addView(generateTextViewForSelect(vo));
        }

        fblCommon.removeAllViews();
        for (DiseaseForSearchVO vo : commonList) {
            fblCommon.addView(generateTextViewForCommon(vo));
        }
    }

    /**
     * Builds one hot-disease chip; a selected entry is drawn in a different colour and only shows
     * a toast when tapped, while an unselected one adds itself through checkSelectDisease.
     */
    private LinearLayout generateTextViewForCommon(DiseaseForSearchVO vo) {
        LinearLayout linearLayout = new LinearLayout(this);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);

        // Spacing is worked out from 15dp and 5dp converted to pixels. If 15dp gives 30px, the
        // text gets 10px top and bottom padding and a 20px bottom margin.
        int paddingRight = CommonUtil.dip2px(this, 15f);
        int marginLeft = CommonUtil.dip2px(this, 5f);

        TextView tv = new TextView(this);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLp.leftMargin = marginLeft;
        tvLp.rightMargin = marginLeft;
        tvLp.bottomMargin = paddingRight * 2 / 3;
        tv.setLayoutParams(tvLp);

        tv.setGravity(Gravity.CENTER);
        tv.setPadding(paddingRight, paddingRight / 3, paddingRight, paddingRight / 3);
        tv.setText(vo.getDiseaseName());
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        tv.setBackground(getResources().getDrawable(R.drawable.bg_gray_hollow));

        if (vo.isSelect()) {
            tv.setTextColor(ActivityCompat.getColor(AddPatientActivity.this, R.color.c4_color));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("该疾病已被选择");
                }
            });
        } else {
            tv.setTextColor(ActivityCompat.getColor(AddPatientActivity.this, R.color.c2_color));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkSelectDisease(vo);
                }
            });
        }

        linearLayout.addView(tv);

        return linearLayout;
    }

    /**
     * Builds a selected-disease chip with a delete icon. Tapping the icon removes the first
     * selectList entry with the same id, flips the matching hot-disease entry and redraws the chips.
     */
    private LinearLayout generateTextViewForSelect(DiseaseForSearchVO vo) {
        int paddingRight = CommonUtil.dip2px(this, 15f);
        int marginLeft = CommonUtil.dip2px(this, 5f);
        LinearLayout linearLayout = new LinearLayout(this);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(marginLeft, 0, marginLeft / 2, marginLeft * 2);
        linearLayout.setLayoutParams(lp);
        linearLayout.setPadding(paddingRight / 2, paddingRight / 3, 0, paddingRight / 3);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.bg_blue_btn);

        TextView tv = new TextView(this);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the name take the spare width and ellipsize before it pushes the delete
        // icon out.
        tvLp.weight = 1f;
        tv.setLayoutParams(tvLp);
        tv.setText(vo.getDiseaseName());
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(ActivityCompat.getColor(AddPatientActivity.this, R.color.c1_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        linearLayout.addView(tv);

        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ivLp.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(ivLp);
        iv.setPadding(paddingRight / 2, 0, paddingRight / 2, 0);
        iv.setImageResource(R.drawable.icon_del_2x);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected entry with the same id is removed. The hot entry is then
                // toggled back, and the redraw clears this chip even when the disease was not one
                // of the hot ones.
                for (Iterator<DiseaseForSearchVO> iter = selectList.iterator(); iter.hasNext(); ) {
                    DiseaseForSearchVO item = iter.next();
                    if (item.getId() == vo.getId()) {
                        iter.remove();
                        updateStateForCommon(vo);
                        updateFbl();
                        break;
                    }
                }
            }
        });
        linearLayout.addView(iv);

        return linearLayout;
    }

    /**
     * @Description: 更新点击的热门疾病 state
     */
    private void updateStateForCommon(DiseaseForSearchVO vo) {
        // Flips the flag instead of setting it, so it must be called once on each add and once on
        // each remove to stay matched with selectList. A disease not in the hot list leaves
        // everything unchanged and causes no redraw from here.
        for (Iterator<DiseaseForSearchVO> iter = commonList.iterator(); iter.hasNext(); ) {
            DiseaseForSearchVO item = iter.next();
            if (item.getId() == vo.getId()) {
                item.setSelect(!item.isSelect());
                updateFbl();
                break;
            }
        }
    }

    /**
     * @Description: 检查选择疾病是否已存在
     */
    private void checkSelectDisease(DiseaseForSearchVO vo) {
        // A disease whose id is already selected is ignored silently, so neither the list nor the
        // hot flag changes.
        for (DiseaseForSearchVO item : selectList) {
            if (item.getId() == vo.getId()) {
                return;
            }
        }

        selectList.add(vo);
        // The chip is added directly; if the disease is also a hot one, updateStateForCommon then
        // redraws both rows anyway.
        fblSelect.addView(generateTextViewForSelect(vo));

        updateStateForCommon(vo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both the request code and the result code must be 101; the picked disease arrives as
            // a Serializable extra named "selectDisease".
            case 101:
                switch (resultCode) {
                    case 101:
                        DiseaseForSearchVO vo = (DiseaseForSearchVO) data.getSerializableExtra("selectDisease");
                        if (vo != null) {
                            checkSelectDisease(vo);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 动态设置 ListView 高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView, BaseAdapter listAdapter) {
        // Measures each row with unspecified size and sets the list height to the sum plus the
        // dividers between rows, so every row shows at once. For example, three rows of 100px with
        // a 2px divider give 304px.
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    private void sendData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();

        params.put("bedId", String.valueOf(bedId));
        // Comma-joined ids of the selected diseases, or an empty string when none were chosen;
        // diseases are not required for submit.
        params.put("diseaseIds", diseaseIdsToStr());
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("medicalRecordNumber", edtInId.getText().toString());
        params.put("patientName", edtName.getText().toString());
        params.put("nurseId", CacheUtil.getUserId());

        // Sent as the text "true" or "false".
        params.put("coercionAdd", String.valueOf(coercionAdd)); // 是否强制加入
        HttpUtil.sendPostRequest(this, POST_ADD_PATIENT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The new record id is passed on as inHsptInfoId to the QR code screen, and
                    // finish removes this form from the back stack.
                    long id = result.getAsJsonObject().getLongValue("patientInhospitalInfoId");
                    Bundle bundle = new Bundle();
                    bundle.putLong("inHsptInfoId", id);
                    TransitionUtil.startActivity(AddPatientActivity.this, ShowQrCodeActivity.class, bundle);
                    finish();
                } else {
                    // Error code "101" marks a patient already added; only this code leads to the
                    // confirm dialog, and every other failure just shows its message.
                    if (result.getErrCode().equals("101")) { // 重复添加，询问是否强制加入
                        checkRepeat(result.getErrMsg());
                    }else {
                        showToast(result.getErrMsg());
                    }
                }
            }
        });
    }

    private void checkRepeat(String msg) {
        // Cancelling only closes the dialog and keeps coercionAdd as it was; confirming sets it
        // and sends the same form again.
        AlertDialog alertDialog = new AlertDialog(this).setDisplayMsg("", msg, false);
        alertDialog.getTvTitle().setTextColor(getResources().getColor(R.color.blue_text));

        alertDialog.setNegative("重新填写", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setPositive("确认申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                coercionAdd = true;
                sendData();
            }
        });

        alertDialog.show();
    }

    /**
     * Adds a comma after every id and then cuts the last character, so ids 3 and 7 give "3,7,",
     * which becomes "3,7".
     */
    public String diseaseIdsToStr() {
        if (BaseUtil.isEmpty(selectList)) {
            return "";
        } else {
            String str = "";
            for (DiseaseForSearchVO vo : selectList) {
                str += vo.getId() + ",";
            }
            return str.substring(0, str.length() - 1);
        }
    }

    /**
     * @Description: 获取规划列表
     */
    private void getPushData() {
        // The old plan list is dropped at once; on success it is replaced by the whole array from
        // the reply, which is parsed with no field name.
        pushList.clear();
        showLoading2("");

        Map<String, String> params = new HashMap<>();
        params.put("diseaseIds", diseaseIdsToStr());
        params.put("nurseId", CacheUtil.getUserId());

        HttpUtil.sendGetRequest(this, GET_PUSH_PLAN, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    lvPatientPushPlan.setVisibility(View.VISIBLE);
                    pushList = result.toArray(CoursePushForDiseaseVO.class);

                    coursePushForDiseaseAdapter = new CoursePushForDiseaseAdapter(AddPatientActivity.this, pushList);
                    lvPatientPushPlan.setAdapter(coursePushForDiseaseAdapter);

                    // Sized after the adapter is set, so the height matches the rows just loaded.
                    setListViewHeightBasedOnChildren(lvPatientPushPlan, coursePushForDiseaseAdapter);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_disease:
                // Opens the disease search; its result comes back to onActivityResult under
                // request code 101.
                TransitionUtil.startActivityForResult(this, SearchDiseaseActivity.class, 101);
                break;
            case R.id.tv_see_plan:
                // At least one disease is needed for a plan, and any plan list shown earlier is
                // hidden when none remains.
                if (BaseUtil.isEmpty(selectList)) {
                    showToast("请添加患者疾病");
                    lvPatientPushPlan.setVisibility(View.GONE);
                } else {
                    getPushData();
                }
                break;
            case R.id.rl_submit:
                String name = edtName.getText().toString();
                String inId = edtInId.getText().toString();

                // Name and record number are checked in that order, and only the first missing one
                // is reported before the submit is stopped.
                if (BaseUtil.isEmpty(name)) {
                    showToast("请输入患者姓名");
                    break;
                }

                if (BaseUtil.isEmpty(inId)) {
                    showToast("请输入患者住院号");
                    break;
                }
                sendData();
                break;
            default:
                break;
        }
    }
}
