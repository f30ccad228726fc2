/*
 * Shows one finished ride. It reads an OrderInfo from the launching Intent and fills in the bike
 * number, amount, time and duration texts. It then draws the ride path on an AMap map with start
 * and end markers and fits the camera to the route. The activity forwards its own lifecycle
 * callbacks to the MapView so the map can save state and free resources. The top-right icon opens
 * a bottom share sheet that sends a web card to the chosen social platform through the share SDK.
 */
package com.solvovan.sgj.ui.driver;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.base.BaseApp;
import com.solvovan.sgj.bean.OrderInfo;
import com.solvovan.sgj.map.Utils;
import com.solvovan.sgj.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DriverDetailsActivity extends BaseActivity<DriverDetailsPresenter> implements IDriverDetailsView {

    @BindView(R.id.ivTopbarRight)
    ImageView ivTopbarRight;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.tvDriverTime)
    TextView tvDriverTime;
    @BindView(R.id.tvDriveBikeNum)
    TextView tvDriveBikeNum;
    @BindView(R.id.tvDriverTimeRang)
    TextView tvDriverTimeRang;
    @BindView(R.id.tvDriverAmount)
    TextView tvDriverAmount;

    /**
     * The ride being displayed; set in initPresenter from the Intent and read throughout init.
     */
    OrderInfo orderInfo;
    /**
     * Created on first use by initAMap from mMapView and reused after that.
     */
    AMap aMap;
    /**
     * Start and end marker icons; initMapBitmap loads them, and setfromandtoMarker uses them
     * afterwards.
     */
    private BitmapDescriptor startPointBitmap;
    private BitmapDescriptor endPointBitmap;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_driver_details;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        // The MapView must receive the saved state from creation before it is used; the lifecycle
        // overrides below forward the later callbacks in the same way.
        mMapView.onCreate(savedInstanceState);
        mPresenter = new DriverDetailsPresenter(this, this);
        // The launcher must put a Serializable OrderInfo under this exact key. Without it
        // orderInfo is null and init fails at its first read.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("extra_mdoel");

    }

    @Override
    protected void init() {
        ivTopbarRight.setVisibility(View.VISIBLE);
        ivTopbarRight.setImageResource(R.drawable.ic_share);
        tvTopbarTitle.setText("订单详情");
        tvDriveBikeNum.setText(orderInfo.getBike_num());
        // The amount is appended unchanged after a yuan sign and a space.
        tvDriverAmount.setText("¥ "+orderInfo.getAmount());
        // Both the time text and the duration text are computed by CommonUtils from the order's
        // start and end values.
        tvDriverTime.setText(CommonUtils.getDriverTime(orderInfo.getStart(), orderInfo.getEnd()));
        tvDriverTimeRang.setText(CommonUtils.getDriverTimeLong(orderInfo.getStart(),orderInfo.getEnd()));
        // The order's stored path is converted into the LatLng list that the markers, the polyline
        // and the camera bounds all share.
        List<LatLng> latLonPoints = Utils.initPath(orderInfo.getPath());

        // Order matters: the icons and aMap must exist before setfromandtoMarker adds the markers
        // and the polyline.
        initMapBitmap();//地图图标
        initAMap();
        setfromandtoMarker(latLonPoints);//划线
    }


    @OnClick({R.id.ivTopBarLeft, R.id.ivTopbarRight, R.id.llDriverInfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                finish();
                break;
            case R.id.ivTopbarRight:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        // A full-width sheet anchored to the bottom of the screen. Each option shares to one
        // platform and then closes the dialog, and a tap outside also closes it.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_share);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialog.findViewById(R.id.llShareWechatFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePlatform(SHARE_MEDIA.WEIXIN);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llShareWechatCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llShareQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePlatform(SHARE_MEDIA.QQ);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llShareQzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePlatform(SHARE_MEDIA.QZONE);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reports each share outcome with a long toast; the error toast appends the throwable's
     * message, and nothing is shown on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    private void sharePlatform(SHARE_MEDIA share_media) {
        // Every platform receives the same web card: one link, title, app-icon thumbnail and
        // description.
        UMWeb web = new UMWeb("http://www.rideshare.example");
        web.setTitle("畅行共享电动车");
        web.setThumb(new UMImage(mContext, R.drawable.icon));
        web.setDescription("为您提供最方便、简单的出行方式，让您不再为出行为烦恼");
        // The activity is passed so the SDK can start the target app from it, and shareListener
        // receives the outcome.
        new ShareAction(this).withMedia(web).setPlatform(share_media).setCallback(shareListener)
                .share();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that a share completed in another app can
        // still reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);      //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();     //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();      //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, which unbinds mMapView.
        mMapView.onDestroy();
        super.onDestroy();
        // Any exception from unregistering the network receiver is printed and swallowed, so the
        // remaining teardown steps still run.
        try {
            unregisterReceiver(networkConnectChangedReceiver);//反注册广播
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels this activity's tagged network requests and drops its EventBus registration.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            // For this screen, release frees the share SDK's resources (see
            // DriverDetailsPresenter).
            mPresenter.release();
        }
        Log.i(TAG, "onDestroy");
        BaseApp.finishActivity(this);

    }

    /**
     * 初始化起点和终点图标
     */
    private void initMapBitmap() {
        startPointBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_start_point);
        endPointBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point);
    }


    /**
     * 初始化AMap对象
     */
    private void initAMap() {
        // The null check keeps repeated calls from replacing the map object. The zoom buttons are
        // hidden, and pinch zoom scales around the map centre.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setGestureScaleByMapCenter(true);
        }
    }


    /**
     * 在地图上添加marker
     */
    private void setfromandtoMarker(List<LatLng> latLonPoints) {
        // Needs at least one point, because get(0) on an empty path throws. With a single point,
        // start and end are the same point and both markers sit together.
        LatLng start = latLonPoints.get(0);
        LatLng end = latLonPoints.get(latLonPoints.size() - 1);
        aMap.addMarker(new MarkerOptions()
                .position(start)
                .icon(startPointBitmap));
        aMap.addMarker(new MarkerOptions()
                .position(end)
                .icon(endPointBitmap));

        // Draws the route as a blue line of width 10 through every point, in path order.
        aMap.addPolyline(new PolylineOptions().
                addAll(latLonPoints).width(10).color(Color.BLUE));
        try {
            // The bounds span every point of the path; should that fit fail, the catch fits the
            // first and last points. The 200 is the padding passed to newLatLngBounds.
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng point : latLonPoints) {
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Exception e) {
            // The fallback bounds use only the first point as the southwest corner and the last
            // point as the northeast corner.
            LatLngBounds bounds = new LatLngBounds(latLonPoints.get(0), latLonPoints.get(latLonPoints.size() - 1));
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }


    }
}
