/*
 * Profile screen that shows the cached user record, lets each field be changed, and hands the
 * edited record to UserPresenter. Text fields go through EditNameActivity and come back in
 * onActivityResult, keyed by request code; sex and birthday are picked in dialogs; the avatar
 * comes from a gallery picker and is uploaded as a file. Each edit changes the userInfo field in
 * place and calls update or upload. On success the presenter stores the server's user record and
 * calls back updateUserInfo or updateUserInfoByAvatar, which reread the cache and redraw.
 */
package com.solvovan.sgj.ui.user.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.ImageLoadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserActivity extends BaseActivity<UserPresenter> implements IUserView {

    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.tvUserNickname)
    TextView tvUserNickname;
    @BindView(R.id.tvUserPhone)
    TextView tvUserPhone;
    @BindView(R.id.tvUserSex)
    TextView tvUserSex;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    /**
     * Working copy of the profile, reloaded from CommonUtils in both update callbacks; every edit
     * handler writes into it before sending it, so it must be loaded before any click, which init
     * does.
     */
    UserInfo userInfo;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvUserCarName)
    TextView tvUserCarName;
    MaterialDialog materialDialog;
    @BindView(R.id.tvBirth)
    TextView tvBirth;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new UserPresenter(this,this);
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText("个人信息");
        updateUserInfo();
    }

    /**
     * Display order matters: index 0 stands for the sex code "1" and index 1 for "2", matching
     * changeUserSex and updateUserInfo.
     */
    String[] sexStrs = new String[]{"男","女"};

    /**
     * Request code 256 returns a nickname and 153 a real name; the car-name row also edits the
     * nickname, which is what tvUserCarName shows.
     */
    @OnClick({R.id.ivTopBarLeft, R.id.ivAvatar, R.id.llUserName, R.id.tvUserNickname, R.id.llUserSex,R.id.llBrith,R.id.llUserPhone,R.id.llUserCarName})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.ivAvatar:
                showChoosePhoto();
                break;
            case R.id.tvUserNickname:
            case R.id.llUserCarName:
                Intent editIntent = new Intent(this,EditNameActivity.class);
                editIntent.putExtra("extra_key","nickName");
                startActivityForResult(editIntent,256);
                break;
            case R.id.llUserName:
                Intent editNameIntent = new Intent(this,EditNameActivity.class);
                editNameIntent.putExtra("extra_key","name");
                startActivityForResult(editNameIntent,153);
                break;
            case R.id.llUserSex:
                changeUserSex();
                break;
            case R.id.llBrith:
                changeUserBrith();
                break;
            case R.id.llUserPhone:
                changeUserPhone();
                break;
        }
    }

    private void changeUserPhone() {
    }

    private void changeUserBrith() {
        // Builds a year-month-day picker; the record changes only when the confirm callback fires.
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
//设置选择回调
        dialog.setOnChangeLisener(new OnChangeLisener() {
            @Override
            public void onChanged(Date date) {
            }
        });
//设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Stores the date as yyyy-MM-dd text, which is what the presenter sends as birthday.
                userInfo.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
                // Sends the whole record, so the other fields go back to the server unchanged
                // along with the new birthday.
                mPresenter.update(userInfo);
            }
        });
        dialog.show();
    }

    private void changeUserSex() {
         // Preselects the current value: sex "1" maps to item 0, and any other value, including
         // null or empty, maps to item 1.
         int i = "1".equals(userInfo.getSex()) ? 0: 1;
       materialDialog = new MaterialDialog.Builder(mContext)
                .title("你的性别是?")
                .items(sexStrs)
                .itemsCallbackSingleChoice(i, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Returning true accepts the tapped item as the selection; the value is
                        // read only when the positive button is pressed.
                        return true;
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
               .onPositive(new MaterialDialog.SingleButtonCallback() {
                   @Override
                   public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                       // Converts back from the index: item 0 gives "1" and item 1 gives "2";
                       // cancelling skips this and sends nothing.
                       userInfo.setSex(dialog.getSelectedIndex() == 0 ? "1" : "2");
                       mPresenter.update(userInfo);
                   }
               })
                .show();
    }

    private void changeUserName() {
        Intent editNameIntent = new Intent(this,EditNameActivity.class);
        startActivityForResult(editNameIntent,153);
    }

    List<LocalMedia> selectList = new ArrayList<>();
    private void showChoosePhoto() {
        // Opens the image gallery with request code 188; selectList is passed in as the
        // preselection and is replaced by the result in onActivityResult.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式设置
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
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .enableCrop(false)// 是否裁剪
                .compress(false)//是否压缩
                .compressMode(2)// 系统自带 or 鲁班压缩
                .glideOverride(200,200)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .compressMaxKB(800)//压缩最大值kb compressGrade()为Luban.CUSTOM_GEAR有效
                .compressWH(800, 800) // 压缩宽高比 compressGrade()为Luban.CUSTOM_GEAR有效
                .cropWH(400, 400)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(0)// 视频录制质量 0 or 1
                .videoSecond(15)//显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(60)//录制视频秒数
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor changes nothing.
        if(resultCode == RESULT_OK) {
            if(requestCode == 188) {
                // The picker allows up to nine images, but only a single selection triggers an
                // upload; with two or more, the paths are only logged.
                selectList = PictureSelector.obtainMultipleResult(data);
                if(selectList.size() == 1){
                    // upload sends the current fields plus this file, and its success path calls
                    // updateUserInfoByAvatar rather than updateUserInfo.
                    mPresenter.upload(userInfo,new File(selectList.get(0).getPath()));
                }
                // 图片选择结果回调
                for (int i = 0; i < selectList.size(); i++) {
                    KLog.e(selectList.get(i).getPath());
                }
            }else if(requestCode == 153) {
                // data is the intent EditNameActivity sent back, carrying extra_value next to the
                // original extra_key.
                String name = data.getStringExtra("extra_value");
                userInfo.setName(name);
                mPresenter.update(userInfo);
            }else if(requestCode == 256) {
                String name = data.getStringExtra("extra_value");
                userInfo.setNickname(name);
                mPresenter.update(userInfo);
            }
        }
    }

    @Override
    public void updateUserInfo() {
        // Called from init and from the presenter after update succeeds; dismissing first ends the
        // loading indicator that update opened.
        dismissLoading();
        userInfo = CommonUtils.getUserInfo();
        tvUserName.setText(userInfo.getName());
        tvUserNickname.setText(userInfo.getNickname());
        // The car-name row shows the nickname too, matching the click mapping that edits it
        // through the nickname flow.
        tvUserCarName.setText(userInfo.getNickname());
        tvUserPhone.setText(userInfo.getPhone());
        tvBirth.setText(userInfo.getBirthday());
        // Any value other than "1" displays as the second entry of sexStrs.
        tvUserSex.setText("1".equals(userInfo.getSex()) ? "男" : "女");
        // The final flag here is false, where updateUserInfoByAvatar passes true.
        ImageLoadUtils.getInstance().loadSImage(mContext,userInfo.getAvatar(),ivAvatar,false);
        KLog.e(userInfo.toString());
    }

    @Override
    public void updateUserInfoByAvatar() {
        // Rereads the record the upload callback stored and redraws only the avatar; it does not
        // call dismissLoading, which in this class happens in onEvent for an avatar-change event.
        userInfo = CommonUtils.getUserInfo();
        ImageLoadUtils.getInstance().loadSImage(mContext,userInfo.getAvatar(),ivAvatar,true);
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // The view updates are posted with runOnUiThread so they run on the main thread whatever
        // thread delivered the event.
        if(event.type == GlobalConfig.EVENT_CHANGE_AVATAE) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Decodes the locally stored avatar file whose path CommonUtils derives from
                    // the avatar URL, without going through ImageLoadUtils.
                    ivAvatar.setImageBitmap(BitmapFactory.decodeFile(CommonUtils.getAvatarFilePath(CommonUtils.getUrl(userInfo.getAvatar()))));
                }
            });
        }
    }
}
