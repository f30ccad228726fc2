/*
 * Runs the home map screen of a bike rental app: it finds the user, shows nearby bikes and
 * geofences around the map centre, and starts either the scan-to-rent flow or the control screen
 * of an active ride. When the map loads, location starts. The first fix moves the camera and the
 * user pin. Each time the camera settles, the presenter is asked for bikes near the centre and the
 * centre pin bounces. Tapping a bike starts a walking route search from the last fix. Its result
 * draws the route and opens that marker's info window, and a map tap clears both. Shared fields
 * such as isDriver, orderCurrent, bikeInfo, tempMark and infoShowing carry state between the map
 * callbacks and the presenter result methods.
 */
package com.solvovan.sgj.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lzy.okgo.OkGo;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.solvovan.sgj.App;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.base.BaseApp;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.GeofencesInfo;
import com.solvovan.sgj.bean.OrderCurrent;
import com.solvovan.sgj.bean.UserInfo;
import com.solvovan.sgj.map.AMapUtil;
import com.solvovan.sgj.map.LocationTask;
import com.solvovan.sgj.map.OnLocationGetListener;
import com.solvovan.sgj.map.RouteTask;
import com.solvovan.sgj.map.Utils;
import com.solvovan.sgj.map.WalkRouteOverlay;
import com.solvovan.sgj.ui.car.CarActivity;
import com.solvovan.sgj.ui.guide.ReportActivity;
import com.solvovan.sgj.ui.home.drawer.DrawerFragment;
import com.solvovan.sgj.ui.scan.ScanActivity;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.Remember;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own map, camera, touch, click, info-window and route-search listener; initAMap
 * registers these on aMap, and the location callbacks come from LocationTask once initLocation has
 * run.
 */
public class HomeActivity extends BaseActivity<HomePresenter> implements IHomeView,
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener,
        OnLocationGetListener,
        RouteTask.OnRouteCalculateListener,
        AMap.OnMapTouchListener,
        RouteSearch.OnRouteSearchListener,
        AMap.OnMapClickListener, AMap.InfoWindowAdapter {
    /**
     * Request code for the location permission; a grant continues with initLocation through
     * permissionListener.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    /**
     * Request code for the camera permission; a grant continues the rent flow with useInfo.
     */
    private static final int REQUEST_CODE_PERMISSION_C = 101;
    /**
     * Passed to the default settings dialog; when that returns with RESULT_OK, onActivityResult
     * shows a toast.
     */
    private static final int REQUEST_CODE_SETTING = 300;


    @BindView(R.id.ivTopBarLeft)
    ImageView ivTopBarLeft;

    @BindView(R.id.ivTopbarTitle)
    ImageView ivTopbarTitle;

    @BindView(R.id.ivTopbarRight)
    ImageView ivTopbarRight;

    @BindView(R.id.drawerlayout)
    DrawerLayout drawerlayout;

    @BindView(R.id.tvScanOrJump)
    TextView tvScanOrJump;


    @BindView(R.id.tvDriverElectricity)
    TextView tvDriverElectricity;

    @BindView(R.id.tvDriverDistance)
    TextView tvDriverDistance;

    @BindView(R.id.tvDriverTime)
    TextView tvDriverTime;


    @BindView(R.id.llCurrentDriver)
    LinearLayout llCurrentDriver;

    @BindView(R.id.mapView)
    MapView mMapView;

    /**
     * Looked up in init; its onReset runs every time the drawer opens.
     */
    DrawerFragment drawerFragment;


    /**
     * Most recent location fix, used by clickRefresh; while it is null the locate button does
     * nothing.
     */
    private LatLng initLocation;

    /**
     * Obtained once from mMapView in initAMap; every later map call goes through it.
     */
    AMap aMap;


    private Marker mInitialMark;                    // 地图初始位置地图图钉
    private BitmapDescriptor locBitmap;             // 大头针图标（在地图初始位置处

    private BitmapDescriptor moveBitmap;            // 移动图标

    private Marker mPositionMark;                   // 移动图钉

    /**
     * Built on the first animMarker call and then reused, so its pixel range is fixed by the map
     * height at that first call.
     */
    private ValueAnimator animator = null;

    /**
     * Created only in initLocation, so it stays null until location permission is granted;
     * showBikes passes it to Utils.addGeofences.
     */
    GeoFenceClient mGeoFenceClient;

    private LocationTask mLocationTask;             // 定位类
    /**
     * Written both by camera settles and by location fixes, so it holds whichever came last.
     */
    private LatLng      mStartPosition;    // 起始点
    /**
     * Camera centre from the latest settle; onMapClick flies back here at zoom 17.
     */
    private LatLng mRecordPositon;                  // 记录最后显示车辆的当前点位置


    /**
     * Origin of the walking route; only location fixes set it, so it stays null until the first
     * fix.
     */
    private LatLonPoint mStartPoint = null;
    /**
     * Destination of the walking route, taken from the tapped bike's coordinates.
     */
    private LatLonPoint mEndPoint = null;

    /**
     * True from when a route's info window opens until the next map tap. While it is set, camera
     * settles neither reload bikes nor bounce the centre pin.
     */
    private boolean infoShowing = false;

    private boolean isClickIdentification = false;

    /**
     * Guards the one-time creation of both pins on the first camera settle.
     */
    private boolean mIsFirst = true;

    /**
     * Only the first location fix moves the camera, so later fixes do not pull the map away from
     * where the user has panned.
     */
    private boolean mIsFirstShow = true;

    RouteSearch mRouteSearch;

    /**
     * Overlay of the latest walking route; it is removed on the next bike tap or map tap.
     */
    WalkRouteOverlay walkRouteOverlay;

    UserInfo userInfo;

    Balance balance;

    /**
     * True while a rental is active. It decides whether tvScanOrJump opens the control screen or
     * starts the scan flow, and whether each fix refreshes the bike status.
     */
    boolean isDriver = false;

    /**
     * Serves both permission requests; the request code decides which step continues after a
     * grant.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION: {
                    initLocation();
                }
                break;
                case REQUEST_CODE_PERMISSION_C: {
                    useInfo();


                }
                break;

                default:
                    break;

            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only permissions denied with "don't ask again" lead to the settings dialog; after a
            // plain denial nothing happens until the user triggers the request again.
            if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(HomeActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // OK resumes the pending request so the system prompt appears; the negative button
            // cancels it, which ends in onFailed.
            AlertDialog.newBuilder(HomeActivity.this)
                    .setTitle(R.string.title_dialog)
                    .setMessage(R.string.message_permission_failed)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();
                        }
                    })
                    .show();
        }
    };


    /**
     * A bike tap clears any old route and starts a walking route search to that bike; the info
     * window opens only later, once the route arrives.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Log.e(TAG, "点击的Marker");

            // Kept so onWalkRouteSearched can open this marker's info window and onMapClick can
            // close it.
            tempMark = marker;
            // Keeps mRecordPositon where it is while the route is shown, so a map tap flies back.
            isClickIdentification = true;

            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
            }

            // The marker's attached object is read as a BikeInfo. Its lat and lng strings are
            // parsed with Double.valueOf, which throws NumberFormatException on text that is not a
            // number.
            BikeInfo bikeInfo = (BikeInfo) marker.getObject();

            mEndPoint = new LatLonPoint(Double.valueOf(bikeInfo.getLat()), Double.valueOf(bikeInfo.getLng()));
            // The search is asynchronous; the answer comes back in onWalkRouteSearched.
            searchRouteResult(3, 0);
            // Returning true marks the click as handled by this listener.
            return true;
        }
    };


    private Marker tempMark;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        // Forwarding onCreate before any getMap call lets the map view set itself up from the
        // saved state.
        mPresenter = new HomePresenter(this, this);

        // MapView needs its lifecycle forwarded: onCreate here, with onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Both icons must exist before onCameraChangeFinish first creates the pins: locBitmap for the
     * user's location, moveBitmap for the centre pin.
     */
    private void initMapBitmap() {
        locBitmap =
                BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
        moveBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_loaction_start);
    }


    /**
     * The null check on aMap means the route search and the listeners are set up only once.
     */
    private void initAMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);

            aMap.getUiSettings().setZoomControlsEnabled(false);
            // Pinch zoom scales around the map centre, so the centre pin keeps pointing at the
            // point whose bikes are loaded.
            aMap.getUiSettings().setGestureScaleByMapCenter(true);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.setOnMapTouchListener(this);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(markerClickListener);

            aMap.setInfoWindowAdapter(this);
        }
    }

    /**
     * Runs only with location permission, either from init or after a grant. It sets up the
     * geofence client with a listener that only logs the result, where errorCode 0 means success,
     * then takes the shared LocationTask and registers this activity. Locating is not started
     * here; onMapLoaded or onResume starts it.
     */
    private void initLocation() {

        mGeoFenceClient = new GeoFenceClient(App.getAppContext());

        GeoFenceListener fenceListenter = new GeoFenceListener() {

            @Override
            public void onGeoFenceCreateFinished(
                    List<GeoFence> geoFenceList, int errorCode, String customId) {
                if (errorCode == 0) {
                    KLog.e("添加围栏成功!!");
                } else {
                    KLog.e("添加围栏失败!!");
                }
            }
        };

        mGeoFenceClient.setGeoFenceListener(fenceListenter);

        mLocationTask = LocationTask.getInstance(getApplicationContext());
        mLocationTask.setOnLocationGetListener(this);

    }

    /**
     * Location starts only once the map is ready; the first fix animates the camera and moves
     * mInitialMark. Without location permission there is no task yet; once it is granted, the
     * resume that follows the prompt starts it.
     */
    @Override
    public void onMapLoaded() {
        if (mLocationTask != null) {
            mLocationTask.startLocate();
        }
    }

    @Override
    protected void init() {
        // The map must be set up before initLocation, because location fixes move the camera and
        // mInitialMark.
        App.finishAllActivity(this);
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawerFragment);
        initMapBitmap();
        initAMap();

        if (AndPermission.hasPermission(mContext, Permission.LOCATION)) {
            initLocation();
        } else {
            AndPermission.with(mContext)
                    .requestCode(REQUEST_CODE_PERMISSION)
                    .permission(Permission.LOCATION)
                    .callback(permissionListener)
                    // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                    // 这样避免用户勾选不再提示，导致以后无法申请权限。
                    .rationale(rationaleListener)
                    .start();
        }

        // Requested whatever the permission outcome, so the rental state loads even without
        // location.
        mPresenter.current();

        drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerFragment.onReset();
            }
        });
    }


    /**
     * Builds a walking query from mStartPoint to mEndPoint, using mode as the walking mode, and
     * sends it off asynchronously.
     */
    private void searchRouteResult(int routeType, int mode) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        final RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
        mRouteSearch.calculateWalkRouteAsyn(walkQuery);
    }

    /**
     * Scales the marker from 1 to 1.3 on both axes over 300 ms.
     */
    private void startAnim(Marker marker) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f);
        animation.setDuration(300);
        marker.setAnimation(animation);
        marker.startAnimation();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Lets onResume skip starting location on the first resume.
     */
    boolean isFirstInit = true;

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        // Raising both pins on each resume keeps them above bike markers added meanwhile.
        if (mInitialMark != null) {
            mInitialMark.setToTop();
        }
        if (mPositionMark != null) {
            mPositionMark.setToTop();
        }

        // User info and balance are read again from cache on each resume, so changes made on other
        // screens show up here.
        userInfo = CommonUtils.getUserInfo();

        balance = CommonUtils.getBalance();

        MobclickAgent.onResume(this);
        // The first resume is skipped because onMapLoaded starts location on launch; later resumes
        // restart it, once location permission has created the task.
        if (!isFirstInit && mLocationTask != null)
            mLocationTask.startLocate();
        else isFirstInit = false;

        Log.i(TAG, "onResume");
        // The current rental is asked for on every resume, so ride state is refreshed after coming
        // back from another screen.
        mPresenter.currentRent();
    }

    /**
     * Radius sent with every nearby-bike request; its unit is defined by the presenter.
     */
    int SEARCH_DISTANCE = 10;

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
        Log.i(TAG, "onPause");
    }


    /**
     * Latest rental from showCurrent; onLocationGet reads its bike to refresh the status.
     */
    OrderCurrent orderCurrent;

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, which unbinds mMapView.
        mMapView.onDestroy();
        super.onDestroy();


        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch lets the rest of the teardown still run.
            unregisterReceiver(networkConnectChangedReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels the OkGo requests tagged with this activity, so none of them deliver results to
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        if (mLocationTask != null) {
            mLocationTask.stopLocate();
        }
        EventBus.getDefault().unregister(this);

        if (mPresenter != null)
            mPresenter.release();
        BaseApp.finishActivity(this);
        Log.i(TAG, "onDestroy");
    }

    public void closeDrawer() {
        drawerlayout.closeDrawer(Gravity.START);
    }

    /**
     * tvScanOrJump has two roles: while renting it reopens the control screen, otherwise it starts
     * the camera permission check and then the rent checks.
     */
    @OnClick({R.id.ivTopBarLeft, R.id.ivTopbarRight, R.id.ivLoc, R.id.ivServerChat, R.id.tvScanOrJump})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivTopBarLeft:
                drawerlayout.openDrawer(Gravity.START);
                break;
            case R.id.ivTopbarRight:
                showDialogBilling();
                break;
            case R.id.ivLoc:
                clickRefresh();
                break;
            case R.id.ivServerChat:
                Intent reportIntent = new Intent(mContext, ReportActivity.class);
                // The extra is an int string resource id, not the text itself.
                reportIntent.putExtra("extra_key", R.string.home_report);
                startActivity(reportIntent);
                break;
            case R.id.tvScanOrJump:
                if (isDriver) {
                    // Uses the bike stored by the last onStatus; it is null if no status has
                    // arrived yet.
                    useCar(bikeInfo);
                } else {
                    if (AndPermission.hasPermission(this, Permission.CAMERA)) {
                        useInfo();
                    } else {
                        AndPermission.with(this)
                                .requestCode(REQUEST_CODE_PERMISSION_C)
                                .permission(Permission.CAMERA)
                                .callback(permissionListener)
                                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                                // 这样避免用户勾选不再提示，导致以后无法申请权限。
                                .rationale(rationaleListener)
                                .start();
                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * The loading indicator stays until checkUse dismisses it.
     */
    private void useInfo() {
        showLoading("验证中", null);
        mPresenter.info();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled scan or settings screen does nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 0x99 is the request code that realUse uses for ScanActivity. An extra_key of
            // "findbike" means extra_value holds a scanned code; any other value opens manual code
            // entry instead. Both paths end in mPresenter.find.
            if (requestCode == 0x99) {
                String type = data.getStringExtra("extra_key");
                if ("findbike".equals(type)) {
                    mPresenter.find(data.getStringExtra("extra_value"));
                } else {
                    showInputDialog();
                }
            } else if (requestCode == REQUEST_CODE_SETTING) {
                Toast.makeText(this, R.string.message_setting_back, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Manual bike-code entry. An empty field keeps the dialog open and shows a toast.
     * TextUtils.isEmpty checks only for zero length, so input made of spaces is sent as it is.
     */
    private void showInputDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_input);
        final EditText edtText = dialog.findViewById(R.id.edtCarCode);
        dialog.findViewById(R.id.tvDetermine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtText.getText().toString())) {
                    Toast.makeText(mContext, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    mPresenter.find(edtText.getText().toString());
                }
            }
        });
        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * An information dialog whose only button closes it; tapping outside closes it too.
     */
    private void showDialogBilling() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_billing);
        dialog.findViewById(R.id.tvDetermine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * The confirm button opens the dialer with a number filled in through ACTION_DIAL, which does
     * not place the call itself.
     */
    private void showDialogServer() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_call);
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:00000000000");
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Draws bike markers and geofences through Utils; the geofence client is null until
     * initLocation has run.
     */
    @Override
    public void showBikes(List<BikeInfo> bikes, List<GeofencesInfo> geofences) {
        KLog.e("car size " + bikes.size());
        Utils.addMarketers(aMap, bikes);
        Utils.addGeofences(aMap, mGeoFenceClient, geofences);
    }

    BikeInfo bikeInfo;

    @Override
    public void showCurrent(OrderCurrent orderCurrent) {

        this.orderCurrent = orderCurrent;
        // A rental shows the ride panel and changes the button to return to control. Otherwise the
        // panel is made INVISIBLE, which keeps its layout space.
        if (orderCurrent.isRent()) {
            isDriver = true;
            llCurrentDriver.setVisibility(View.VISIBLE);
            tvScanOrJump.setText("返回控制");

            // TYPE_STATUS_BIKE is handled by the last branch of onStatus.
            mPresenter.status(GlobalConfig.TYPE_STATUS_BIKE, CommonUtils.getNotNullText(orderCurrent.getBike().getBike_id()), orderCurrent.getBike().getBike_num());
        } else {
            isDriver = false;
            tvScanOrJump.setText("扫码用车");
            llCurrentDriver.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sends the bike under "extra_value" and the rental flag under "extra_key", so CarActivity can
     * tell a running ride from a new one.
     */
    @Override
    public void useCar(BikeInfo bikeInfo) {
        Intent useIntent = new Intent(mContext, CarActivity.class);
        useIntent.putExtra("extra_value", bikeInfo);
        useIntent.putExtra("extra_key", isDriver);
        mContext.startActivity(useIntent);
    }

    UserInfo.CertBean certBean;

    /**
     * Checks the cached certificate stored under "REMEMBER_CERT". A missing certificate asks for
     * verification, id_state "-1" shows the rejection reason, and "0" means still under review.
     * Any other value, for example "1", goes on to mPresenter.balance.
     */
    @Override
    public void checkUse() {
        dismissLoading();
        certBean = Remember.getObject("REMEMBER_CERT", UserInfo.CertBean.class);
        if (certBean == null) {
            showMessage("请先实名认证");
        } else {
            if (certBean.getId_state().equals("-1")) {
                showMessage("实名认证被拒绝" + certBean.getId_reason());
            } else if (certBean.getId_state().equals("0")) {
                showMessage("审核中,请耐心等待");
            } else {
                KLog.e(String.valueOf(balance));
                mPresenter.balance();
            }
        }

    }


    /**
     * Opening the scanner requires a deposit that is not empty and parses above zero. For example
     * "0.00" gives 0 and shows the deposit message, while "99" opens ScanActivity. Text that is
     * not a number makes Double.valueOf throw.
     */
    @Override
    public void realUse(Balance balance) {
        if (!TextUtils.isEmpty(balance.getDeposit()) && Double.valueOf(balance.getDeposit()) > 0) {
            Intent intent = new Intent(mContext, ScanActivity.class);
            startActivityForResult(intent, 0x99);
        } else showMessage("请先交纳保证金");
    }

    /**
     * TYPE_USE_BIKE and TYPE_FIND_BIKE open the control screen. Every other type updates the ride
     * panel, posts a TYPE_STATUS_BIKE event with the bike and stores it under
     * "remember_bike_status".
     */
    @Override
    public void onStatus(int type, BikeInfo bikeInfo) {
        // Stored for any type, so the button can reopen this bike's control screen.
        this.bikeInfo = bikeInfo;
        if (type == GlobalConfig.TYPE_USE_BIKE) {
            useCar(bikeInfo);
        } else if (type == GlobalConfig.TYPE_FIND_BIKE) {
            useCar(bikeInfo);
        } else {
            EventBus.getDefault().post(new BaseEvent(GlobalConfig.TYPE_STATUS_BIKE, 0, bikeInfo));
            tvDriverDistance.setText(bikeInfo.getDistance());
            tvDriverElectricity.setText(bikeInfo.getBattery());
            tvDriverTime.setText(CommonUtils.getDriverTime());
            Remember.putObject("remember_bike_status", bikeInfo);
        }

    }

    /**
     * 创建初始位置图钉
     *
     * @param latitude  传入当前的位置，将图钉加入当前位置的地图
     * @param longitude
     */
    private void createInitialPosition(double latitude, double longitude) {
        MarkerOptions markerOptions = new MarkerOptions();
        // A centre anchor puts the middle of the icon on the location. Making the pin not
        // clickable lets taps on it reach the map.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.icon(locBitmap);
        mInitialMark = aMap.addMarker(markerOptions);
        mInitialMark.setClickable(false);
    }

    /**
     * 创建移动位置图钉
     */
    private void createMovingPosition() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(0, 0));
        markerOptions.icon(moveBitmap);
        mPositionMark = aMap.addMarker(markerOptions);
        // setPositionByPixels pins the marker to the view's centre pixel, so it stays there while
        // the map pans; the 0,0 position is only a starting value.
        mPositionMark.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
        mPositionMark.setClickable(false);
    }


    /**
     * 点击初始位置
     */
    private void clickRefresh() {
        if (initLocation != null) {
            // Flies back to the last fix at zoom 12, wider than the zoom 17 used for the first fix
            // and for map taps.
            CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(initLocation, 12);
            aMap.animateCamera(cameraUpate);
        }
    }


    /**
     * Bounces the centre pin. It goes up 30 px over 150 ms and comes back once in reverse. For
     * example, with a 1000 px tall map it moves from y 500 to 470 and back to 500. The halving
     * uses integer division before the value becomes a float. A call while the animator is still
     * running restarts it.
     */
    private void animMarker() {
        if (animator != null) {
            animator.start();
        } else {
            animator = ValueAnimator.ofFloat(mMapView.getHeight() / 2,
                    mMapView.getHeight() / 2 - 30);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(150);
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    mPositionMark.setPositionByPixels(mMapView.getWidth() / 2, Math.round(value));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets the pin's icon once the bounce ends.
                    mPositionMark.setIcon(moveBitmap);
                }
            });
            animator.start();
        }
    }


    /**
     * Finishes a running bounce at once.
     */
    private void endAnim() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Log.e(TAG, "getInfoWindow");
        // A fresh view is inflated for each window and filled by render.
        View view = getLayoutInflater().inflate(R.layout.layout_info_window, null);
        render(marker, view);
        return view;
    }

    public void render(Marker marker, View view) {
        TextView tvLine0 = view.findViewById(R.id.tvLine0);
        TextView tvLine1 = view.findViewById(R.id.tvLine1);
        TextView tvLine2 = view.findViewById(R.id.tvLine2);

        BikeInfo bikeInfo = (BikeInfo) marker.getObject();
        tvLine0.setText("车牌 " + bikeInfo.getBike_num());

        SpannableString spStr = new SpannableString(tvLine0.getText());
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red))
                , 2, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLine0.setText(spStr);

        tvLine1.setText(String.format("电量 %s %%  可用里程  %s km ", bikeInfo.getBattery(), bikeInfo.getDriving()));

        tvLine2.setText(String.format("距离 %s  步行时间  %s", distance, time));
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        Log.e(TAG, "getInfoContents");
        // Because getInfoWindow always returns a view, this null result has no effect.
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        KLog.e("onCameraChangeFinish" + cameraPosition.target);
        // While a bike's route is shown, mRecordPositon keeps the spot the user had panned to, so
        // the route zoom does not replace it.
        if (!isClickIdentification) {
            mRecordPositon = cameraPosition.target;
        }

        mStartPosition = cameraPosition.target;
        if (mIsFirst) {
            // The first settle clears markers, creates both pins and queries bikes. Because
            // mPositionMark then exists, the block below also queries and bounces, so this first
            // settle sends two bike requests.
            Utils.removeMarkers();
            createInitialPosition(cameraPosition.target.latitude, cameraPosition.target.longitude);
            createMovingPosition();
            mIsFirst = false;
            mPresenter.bike(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude), SEARCH_DISTANCE);
        }
        if (mInitialMark != null) {
            mInitialMark.setToTop();
        }
        if (mPositionMark != null) {
            mPositionMark.setToTop();

            // With a route's info window open, the map stays as it is; no reload and no bounce.
            if (!infoShowing) {
                mPresenter.bike(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude), SEARCH_DISTANCE);
                animMarker();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clears the route state so the next camera settle records its centre again.
        isClickIdentification = false;
        if (tempMark != null) {
            tempMark.hideInfoWindow();
            tempMark = null;
        }

        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }


        if (mRecordPositon != null) {
            CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(mRecordPositon, 17);
            aMap.animateCamera(cameraUpate);
        }
        infoShowing = false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // With two or more fingers, scrolling is turned off so a pinch zooms without panning; one
        // finger turns it back on.
        if (motionEvent.getPointerCount() >= 2) {
            aMap.getUiSettings().setScrollGesturesEnabled(false);  // 多点触控的时候禁止地图滑动，单点触控的时候可滑动地图
        } else {
            aMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }


    /**
     * Set by the latest walking route and read by render.
     */
    private String time;
    private String distance;

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // A map tap since the bike was tapped cleared tempMark and closed its details, so a route
        // that arrives later is dropped.
        if (tempMark == null) {
            return;
        }

        // In the AMap services, 1000 is the success code. Any other code, a null result, null
        // paths or an empty list all show the same "no route" message.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);
                    walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    // Removed before adding so the overlay is not drawn twice; zoomToSpan then
                    // fits the camera to the whole route.
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    // Distance and duration are cast to int, which truncates; for example 152.7 m
                    // becomes 152 before formatting.
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();

                    time = AMapUtil.getFriendlyTime(dur);
                    distance = AMapUtil.getFriendlyLength(dis);

                    tempMark.showInfoWindow();
                    infoShowing = true;

                } else {
                    showMessage("未发现路径");
                }
            } else {
                showMessage("未发现路径");
            }
        } else {
            showMessage("未发现路径");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onLocationGet(AMapLocation aMapLocation) {
        // Each fix updates both the map position and the route origin, so a later bike tap routes
        // from the newest location.
        mStartPosition = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

        mStartPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

        if (mIsFirstShow) {
            CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(mStartPosition, 17);
            aMap.animateCamera(cameraUpate);
            mIsFirstShow = false;
        }

        // mInitialMark exists only after the first camera settle has created it.
        mInitialMark.setPosition(mStartPosition);         /// 当前位置

        initLocation = mStartPosition;

        KLog.e("isDriver  " + isDriver);

        // While renting, every fix also refreshes the bike status, once the rental and its bike
        // have loaded (EVENT_DRIVER sets isDriver before they do).
        if (isDriver && orderCurrent != null && orderCurrent.getBike() != null) {
            mPresenter.status(GlobalConfig.TYPE_STATUS_BIKE, CommonUtils.getNotNullText(orderCurrent.getBike().getBike_id()), orderCurrent.getBike().getBike_num());
        }
    }

    @Override
    public void onRegecodeGet(RegeocodeResult entity) {
        Log.e(TAG, "onRegecodeGet" + entity.getRegeocodeAddress());
    }

    @Override
    public void onRouteCalculate(float cost, float distance, int duration) {

    }

    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;

    private static final int TOAST_DURATION = 2000;

    /**
     * 两次点击退出
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms exits. For example, a press at 0 ms shows the
            // toast, a press at 1500 ms exits, and a press at 2500 ms shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > TOAST_DURATION) {
                Toast.makeText(getApplicationContext(), getString(R.string.click_angin_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.appExit(this);
            }
            result = true;
        } else {
            // Other keys, and back events other than ACTION_DOWN, go to the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * EVENT_DRIVER sets isDriver at once and reloads the current rental; onLocationGet waits for
     * orderCurrent and its bike before refreshing the status.
     */
    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event.type == GlobalConfig.EVENT_DRIVER) {
            isDriver = true;
            mPresenter.currentRent();
        }
    }

}
