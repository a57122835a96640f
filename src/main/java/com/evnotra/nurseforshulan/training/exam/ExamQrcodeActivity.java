/*
 * Shows sign-in QR codes for either an exam or a training session, chosen by the bundle's "type".
 * Type 1 requests a single exam code. Type 2 requests a list of training codes that can also
 * contain a sign-out code. setUpUI reads type, name and releasePaperId before initViews, which
 * binds the views and starts the matching request. Images are loaded into the ImageViews by
 * ImageLoader, and any other type leaves the screen without a request.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.QrcodeVO;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamQrcodeActivity extends BaseActivity {

    private TextView tvName;
    private ImageView ivQrcode;
    private String name;
    private String releasePaperId;//releaseId

    private LinearLayout llSignOut;
    private TextView tvSignOutName;
    private ImageView ivSignOutQrcode;

    /**
     * Both endpoints are built on the same prefix. The exam request sends the id as
     * releasePaperId, and the training request sends the same value as releaseId.
     */
    private String GET_EXAM_QRCODE = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.6.2" + "/QRCode";
    private String GET_TRAIN_QRCODE = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v2.9.3" + "/QRCode";

    /**
     * Read from the bundle with a default of 1, so a missing value shows the exam code.
     */
    private int type;//1:考试二维码 2:培训二维码

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_exam_qrcode, null);
        setContentView(view);
        setTitle("考生签到二维码");
        type = getBundle().getInt("type", 1);
        name = getBundle().getString("name", "");
        // Defaults to an empty string, which is sent to the server as given.
        releasePaperId = getBundle().getString("releasePaperId", "");
        initViews();
    }

    private void initViews(){
        tvName = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_name);
        ivQrcode = findViewById(R.id.iv_qrcode);

        // The second name and QR block is the sign-out area. Only getTrainData can make it
        // visible.
        llSignOut = findViewById(R.id.ll1);
        tvSignOutName = findViewById(R.id.tv_name1);
        ivSignOutQrcode = findViewById(R.id.iv_qrcode1);

        // The exam type sets the name label right away. The training type sets it only when a
        // type-1 entry arrives in the response.
        if (type == 1){
            setTitle("考生签到二维码");
            tvName.setText(name);
            getExamData();
        }else if (type == 2){
            setTitle("培训二维码");
            getTrainData();
        }

    }

    private void getExamData(){
        showLoading2("");
        Map<String,String> params = new HashMap<>();
        params.put("releasePaperId",releasePaperId);

        HttpUtil.sendGetRequest(this, GET_EXAM_QRCODE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast("获取失败");
            }

            @Override
            public void onSucceed(BaseResult result) {
                // On success, the whole response becomes one QrcodeVO. The image is loaded only
                // for a non-empty URL; otherwise ivQrcode keeps whatever the layout gave it.
                if(result.isSuccess()){
                    dismissProgressDialog();
                    QrcodeVO qrcodeVO = result.toObject(QrcodeVO.class);
                    if (!BaseUtil.isEmpty(qrcodeVO.getUrl())) {
                        ImageLoader.getInstance().displayImage(qrcodeVO.getUrl(), ivQrcode);
                    }
                }else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void getTrainData(){
        showLoading2("");
        Map<String,String> params = new HashMap<>();
        params.put("releaseId",releasePaperId);

        HttpUtil.sendGetRequest(this, GET_TRAIN_QRCODE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast("获取失败");
            }

            @Override
            public void onSucceed(BaseResult result) {
                // The dialog is dismissed before the branch, so both the success and error paths
                // close it.
                dismissProgressDialog();
                if(result.isSuccess()){
                    // Type 1 fills the main views. Type -1 reveals llSignOut with the sign-out code.
                    // Other types are ignored, and without a -1 entry llSignOut is not made visible.
                    List<QrcodeVO> data = result.toArray(QrcodeVO.class);
                    for (QrcodeVO vo:data){
                        if (vo.getType() == 1){
                            tvName.setText(name + " 签到二维码");
                            if (!BaseUtil.isEmpty(vo.getUrl())) {
                                ImageLoader.getInstance().displayImage(vo.getUrl(), ivQrcode);
                            }
                        }else if (vo.getType() == -1) {
                            llSignOut.setVisibility(View.VISIBLE);
                            tvSignOutName.setText(name + " 签退二维码");
                            if (!BaseUtil.isEmpty(vo.getUrl())) {
                                ImageLoader.getInstance().displayImage(vo.getUrl(), ivSignOutQrcode);
                            }
                        }
                    }
                }else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

}
