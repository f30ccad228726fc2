/*
 * Lets the user submit an ID-card image (side A) and a student-card image (side B) for
 * certification, and shows each side's review state. init asks the presenter for the user info,
 * and its show callback sets the corner labels, loads the stored images and decides through
 * canClickA and canClickB which image may be replaced. Tapping an image opens the picture picker.
 * onActivityResult stores the compressed path in fileA or fileB. The next-step button sends
 * whichever paths are set through mPresenter.cert, which re-runs info on success.
 */
package com.solvovan.sgj.ui.user.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.czy1121.view.CornerLabelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.ImageLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 实名认证
 */
public class AuthenticationActivity extends BaseActivity<AuthenticationPresenter> implements AuthenticationView {

    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;

    @BindView(R.id.ivAuthenticationA)
    ImageView ivAuthenticationA;

    @BindView(R.id.ivAuthenticationB)
    ImageView ivAuthenticationB;

    @BindView(R.id.tvNextStep)
    TextView tvNextStep;

    @BindView(R.id.lvIdCardStatus)
    CornerLabelView cornerLabelViewA;

    @BindView(R.id.lvStuCardStatus)
    CornerLabelView cornerLabelViewB;

    /**
     * Tells which side the pending picker result belongs to: 0 fills fileA and ivAuthenticationA,
     * anything else fills fileB and ivAuthenticationB.
     */
    int type = 0;//上传的图片类型

    /**
     * Passed to selectionMedia on each picker launch and replaced by each result, so the next
     * launch receives the last result, whichever side it came from.
     */
    List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Set only by show. Both stay false until the server's states arrive, so image taps are
     * ignored before the first info response; after that a rejected, unknown or absent side
     * becomes true.
     */
    boolean canClickA;
    boolean canClickB;

    /**
     * Compressed paths of the picked images; an empty or null value means that side is not
     * submitted.
     */
    String fileA, fileB;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new AuthenticationPresenter(this, this);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.str_authentication);
        // The info response drives show, which unlocks the image taps; until it arrives the screen
        // is read-only.
        mPresenter.info();
    }

    @OnClick({R.id.ivTopBarLeft, R.id.ivAuthenticationA, R.id.ivAuthenticationB, R.id.tvNextStep})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.ivAuthenticationA:

                if (canClickA)
                    showChoosePhoto(0);
                break;
            case R.id.ivAuthenticationB:
                if (canClickB)
                    showChoosePhoto(1);
                break;
            case R.id.tvNextStep:
                // show sets this text to 审核中 when either side is pending, and that prefix makes
                // the tap do nothing, so no upload goes out during review.
                if (tvNextStep.getText().toString().startsWith("审核")) {


                } else {
                    // Only both sides empty blocks the upload; with one side picked, the other is
                    // sent as null.
                    if (TextUtils.isEmpty(fileA) && TextUtils.isEmpty(fileB))
                        showMessage("请先选择图片");
                    else {
                        showLoading("上传中",null);
                        mPresenter.cert(TextUtils.isEmpty(fileA) ? null : new File(fileA), TextUtils.isEmpty(fileB) ? null : new File(fileB));
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 0,身份证 1,学生证
     */
    private void showChoosePhoto(int type) {
        // Stored before the picker opens because onActivityResult has no other way to tell which
        // image was tapped.
        this.type = type;
        // Request code 188 ties this launch to the case in onActivityResult; with compress(true),
        // the result's getCompressPath is what gets stored and uploaded.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9) //最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)// 单选
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .compressGrade(4)
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath") // 自定义拍照保存路径,可不填
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressMode(2)
                .glideOverride(200, 200) // int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)//裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .compressMaxKB(800)// 压缩最大值kb compressGrade()为Luban.CUSTOM_GEAR有效 int
                .compressWH(800, 800)// 压缩宽高比 compressGrade()为Luban.CUSTOM_GEAR有效  int
                .cropWH(400, 400)// 裁剪宽高比，设置如果大于图片本身宽高则无效 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(0)// 视频录制质量 0 or 1 int
                .videoSecond(15)//显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(60)//视频秒数录制 int
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and leaves fileA, fileB and the
        // images as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Only a result of exactly one item is used; an empty or longer list is
                    // ignored without a message.
                    if (selectList.size() == 1) {
                        File file = new File(selectList.get(0).getPath());
                        // The existence and size checks read the original getPath file, while the
                        // stored and displayed file is the one from getCompressPath.
                        if (file.exists()) {
                            // A file longer than 5191680 bytes is refused with a message, and that
                            // side keeps its previous path.
                            if (file.length() > 5191680L) {
                                showMessage("图片不得大于5MB,请重新选择");
                            } else {
                                if (type == 0) {
                                    fileA = selectList.get(0).getCompressPath();
                                    ImageLoadUtils.getInstance().loadImage(mContext, ivAuthenticationA, new File(selectList.get(0).getCompressPath()), R.drawable.personid_normal, R.drawable.personid_normal);
                                } else {
                                    fileB = selectList.get(0).getCompressPath();
                                    ImageLoadUtils.getInstance().loadImage(mContext, ivAuthenticationB, new File(selectList.get(0).getCompressPath()), R.drawable.student_narmal, R.drawable.student_narmal);
                                }
                            }
                        } else {
                            showMessage("该图片路径已不存在,请重新选择");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void show(UserInfo.CertBean cert) {
        KLog.e(" " + cert);
        // Both flags are cleared first so each call recomputes them from this response alone,
        // including the refresh that follows a successful upload.
        canClickA = false;
        canClickB = false;
        if (cert != null) {
            ImageLoadUtils.getInstance().loadNoChangeImage(mContext, ivAuthenticationA, CommonUtils.getUrl(cert.getId_card()), R.drawable.personid_normal, R.drawable.personid_normal);
            ImageLoadUtils.getInstance().loadNoChangeImage(mContext, ivAuthenticationB, CommonUtils.getUrl(cert.getStu_card()), R.drawable.student_narmal, R.drawable.student_narmal);
            // The states map as follows: 0 is pending (label and button 审核中, image locked), -1 is
            // rejected (image unlocked), 1 is certified (locked), and anything else is uncertified
            // (unlocked).
            switch (cert.getId_state()) {
                case "0":// 待审核
                    cornerLabelViewA.setText1("审核中");
                    tvNextStep.setText("审核中");
                    break;
                case "-1":// 被拒绝
                    cornerLabelViewA.setText1("被拒绝");
                    canClickA = true;
                    break;
                case "1":
                    cornerLabelViewA.setText1("已认证");
                    break;
                default:
                    cornerLabelViewA.setText1("未认证");
                    canClickA = true;
                    break;

            }
            // The same mapping applies to the student card; a pending state here also sets the
            // button text, so either side pending blocks submission.
            switch (cert.getStu_state()) {
                case "0":// 待审核
                    cornerLabelViewB.setText1("审核中");
                    tvNextStep.setText("审核中");
                    break;
                case "-1":// 被拒绝
                    cornerLabelViewB.setText1("被拒绝");
                    canClickB = true;
                    break;
                case "1":
                    cornerLabelViewB.setText1("已认证");
                    break;
                default:
                    cornerLabelViewB.setText1("未认证");
                    canClickB = true;
                    break;
            }

            // For example, id 1 with stu -1 leaves the ID image locked, the student image open and
            // the button visible; only both at 1 hide the button.
            if ("1".equals(cert.getStu_state()) && "1".equals(cert.getId_state())) {
                tvNextStep.setVisibility(View.GONE);
            }

        } else {
            // A null cert means nothing has been submitted, so both images are open and both
            // labels get the red fill, which the non-null branch never sets.
            KLog.e("未认证");
            canClickA = true;
            canClickB = true;
            cornerLabelViewA.setFillColorResource(R.color.red_400);
            cornerLabelViewB.setFillColorResource(R.color.red_400);
            cornerLabelViewA.setText1("未认证");
            cornerLabelViewB.setText1("未认证");

        }
    }
}
