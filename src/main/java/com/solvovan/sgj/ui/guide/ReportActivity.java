/*
 * Report form for a bike, with a number, a category, optional text and an optional photo. The
 * title string id comes in as "extra_key". When it is guide_report_w, the category is fixed and
 * hidden. The photo picker returns to onActivityResult, which sets file only when exactly one
 * image was picked. On send, a present file leads to a multipart upload through
 * ApiManager.feedback. Without one, a plain post is sent. Both share the same parameters and the
 * same result handling.
 */
package com.solvovan.sgj.ui.guide;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.utils.ImageLoadUtils;
import com.solvovan.sgj.views.FlowRadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.edtScanCar)
    EditText edtScanCar;
    @BindView(R.id.feedbackRadioGroup)
    FlowRadioGroup feedbackRadioGroup;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    /**
     * Read from the intent in initPresenter before init uses it. It falls back to app_name when
     * the extra is missing.
     */
    int titleRes;
    /**
     * Text of the checked category button, sent as "cate". It stays null until a button is
     * checked, and send is refused while it is empty.
     */
    String fixType;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    /**
     * Photo to upload. Its presence and existence decide between the multipart and the plain
     * request. onSuccessFeedback clears it.
     */
    File file;
    @BindView(R.id.edtContent)
    EditText edtContent;
    /**
     * Last picker result. It is passed back to the picker so earlier choices show as selected.
     */
    List<LocalMedia> selectList = new ArrayList<>();


    @Override
    protected int initLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        titleRes = getIntent().getIntExtra("extra_key", R.string.app_name);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(titleRes);
        // Each check change copies the checked button's label into fixType, so the label text
        // itself is what gets sent.
        feedbackRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = findViewById(checkedId);
                fixType = rb.getText().toString();
                KLog.e(rb.getText().toString() + " index:" + feedbackRadioGroup.getCheckedRadioButtonIndex() + " id:" + checkedId);
            }
        });
        // For the misuse report, radioButton4 is checked and the group hidden. fixType is also set
        // straight from that button's text, so the category check on send passes without any user
        // choice.
        if (titleRes == R.string.guide_report_w) {
            feedbackRadioGroup.check(R.id.radioButton4);
            feedbackRadioGroup.setVisibility(View.GONE);
            RadioButton rb = findViewById(R.id.radioButton4);
            fixType = rb.getText().toString();
        }



    }


    @OnClick({R.id.ivTopBarLeft, R.id.tvTopbarRight, R.id.tvSend, R.id.tvaddImage, R.id.ivImage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.tvTopbarRight:
                showDialogServer();
                break;
            case R.id.ivImage:
            case R.id.tvaddImage:
                showChoosePhoto();
                break;
            case R.id.tvSend:
                // Checks run in order: bike number first, then category. The first failure shows a
                // prompt and stops the send.
                String carName = edtScanCar.getText().toString();
                if (TextUtils.isEmpty(carName)) {
                    showMessage("请先输入车辆编号");
                    return;
                }
                if (TextUtils.isEmpty(fixType)) {
                    showMessage("请选择故障类别");
                    return;
                }
                // A file reference alone is not enough. The file must still exist on disk, or the
                // request falls through to the plain post with no image.
                if (file != null && file.exists()) {
                    showLoading("提交中", null);
                    // When the content box is empty, a fixed placeholder sentence is sent in its
                    // place, so "content" is never empty.
                    ApiManager.getInstance().feedback("https://api.bikeshare.example/feedback",
                            ApiManager.getInstance().getParams("bike_num", carName, "cate", fixType
                                    , "content", TextUtils.isEmpty(edtContent.getText().toString()) ? "用户很懒,什么也没填" : edtContent.getText().toString()),
                            file, new JsonCallback<BaseModel<String>>() {
                                @Override
                                public void onSuccess(Response<BaseModel<String>> response) {
                                    dismissLoading();
                                    // A reply can arrive with a failing status. In that case, the
                                    // server's own code and message are passed to the activity's
                                    // onError.
                                    if (ApiManager.isSuccess(response.body())) {
                                        onSuccessFeedback();
                                    } else {
                                        ReportActivity.this.onError(response.body().getCode(), response.body().getMessage());
                                    }
                                }

                                @Override
                                public void onError(Response<BaseModel<String>> response) {
                                    super.onError(response);
                                    // Transport failures report the HTTP status code and message
                                    // instead of body fields.
                                    ReportActivity.this.onError(response.code(), response.message());
                                }

                            });
                    // Returning here keeps the plain post below from running after an upload.
                    return;
                }
                /**
                 * cate: 故障类别
                 * bike_num: 车辆编号
                 * content: 故障信息
                 */

                showLoading("提交中", null);
                // Same parameters and handling as the upload branch, without the file.
                ApiManager.getInstance().post("https://api.bikeshare.example/feedback",
                        ApiManager.getInstance().getParams("bike_num", carName, "cate", fixType
                                , "content", TextUtils.isEmpty(edtContent.getText().toString()) ? "用户很懒,什么也没填" : edtContent.getText().toString()),
                        new JsonCallback<BaseModel<String>>() {
                            @Override
                            public void onSuccess(Response<BaseModel<String>> response) {
                                dismissLoading();
                                if (ApiManager.isSuccess(response.body())) {
                                    onSuccessFeedback();
                                } else {
                                    ReportActivity.this.onError(response.body().getCode(), response.body().getMessage());
                                }
                            }

                            @Override
                            public void onError(Response<BaseModel<String>> response) {
                                super.onError(response);
                                ReportActivity.this.onError(response.code(), response.message());
                            }
                        });
                break;
        }
    }

    /**
     * Resets the number, content, photo and thumbnail for a new report. fixType and selectList are
     * left as they are, so the last category and picker selection carry over.
     */
    private void onSuccessFeedback() {
        showMessage("提交成功");
        edtScanCar.setText("");
        edtContent.setText("");
        file = null;
        ivImage.setImageResource(R.drawable.ic_add_upload);
    }


    private void showDialogServer() {
        // The dialog's cancel button only closes it. Tapping outside also closes it.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_call);
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and doesn't place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "10000000000");
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        //设置点击空白区域是否能够取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示添加图片界面
     */
    private void showChoosePhoto() {
        // Opens the image-only gallery with the camera option. Between 1 and 9 images can be
        // picked, and the previous selectList is preselected. Cropping and compression are turned
        // off here. The result comes back under request code 188, which onActivityResult must
        // match.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style) //主题样式
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .compressGrade(4)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .compressMode(2)
                .glideOverride(200, 200)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .compressMaxKB(800)//压缩最大值kb int
                .compressWH(800, 800) // 压缩宽高比
                .cropWH(400, 400)// 裁剪宽高比 int
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(0)// 视频录制质量 0 or 1 int
                .videoSecond(15)//显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(60)//录制视频秒数 int
                .forResult(188);//结果回调onActivityResult code

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves selectList and file unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The picker result replaces selectList whatever the number of images.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Only a single pick sets file and the thumbnail. If 3 images are picked, file
                    // keeps its earlier value, or stays null, and only the paths are logged.
                    if (selectList.size() == 1) {
                        file = new File(selectList.get(0).getPath());
                        ImageLoadUtils.getInstance().loadImage(mContext, ivImage, file, R.drawable.ic_add_upload, R.drawable.ic_add_upload);
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        KLog.e(selectList.get(i).getPath());
                    }
                    break;
            }
        }
    }
}
