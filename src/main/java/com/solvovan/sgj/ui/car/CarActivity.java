/*
 * Screen for one rented vehicle. It rents the vehicle through the presenter, or, when opened for a
 * ride already in progress, just restarts the local ride timer and shows the cached status. Before
 * either, the user must accept a usage policy if CommonUtils.isAgreenPol is false. Presenter
 * callbacks drive the UI, and vehicle status comes back over EventBus and is drawn by status(),
 * whose button text then decides whether the next tap locks or unlocks. Returning the vehicle
 * needs the vehicle to be locked and READ_PHONE_STATE granted, and ends in a bill dialog, or in a
 * recharge dialog when the balance is too low.
 */
package com.solvovan.sgj.ui.car;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.socks.library.KLog;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.bean.BalanceModel;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.CarBack;
import com.solvovan.sgj.bean.CarRent;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.ui.setting.WebActivity;
import com.solvovan.sgj.ui.wallet.recharge.RechargeActivity;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.Remember;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarActivity extends BaseActivity<CarPresenter>
        implements ICarView {
    /**
     * Request code for READ_PHONE_STATE. onSucceed and onFailed only act on this value.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    /**
     * Passed to the settings dialog that is shown once the permission has been denied with "don't
     * ask again".
     */
    private static final int REQUEST_CODE_SETTING = 300;
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.tvControlState)
    TextView tvControlState;
    @BindView(R.id.tvUseMaxDistance)
    TextView tvUseMaxDistance;
    @BindView(R.id.tvResidualElectricity)
    TextView tvResidualElectricity;
    @BindView(R.id.tvCarbonEmission)
    TextView tvCarbonEmission;
    @BindView(R.id.tvControlMoney)
    TextView tvControlMoney;
    @BindView(R.id.tvUseTime)
    TextView tvUseTime;
    @BindView(R.id.tvUserDistance)
    TextView tvUserDistance;
    @BindView(R.id.controlUnLock)
    TextView controlUnLock;
    @BindView(R.id.controlFinish)
    TextView controlFinish;
    @BindView(R.id.ivControlCar)
    ImageView ivControlCar;
    /**
     * Last state code applied by status().
     */
    int currentStatus = 0;
    boolean haveRecharge = false;
    BikeInfo bikeInfo;
    boolean isDriver;
    /**
     * Ride start reported by the rent response, also handed to CommonUtils.setDriverStartTime.
     */
    long startTime;
    /**
     * Minutes text shown by showDialogBilling, so it must be set before that method is called.
     */
    String driverTime;
    /**
     * Whether showInfoDialog follows a successful rent. It defaults to true and becomes false once
     * the user ticks that dialog's checkbox.
     */
    boolean haveShowInfo;
    CountDownTimer timer;
    /**
     * Amount shown in the recharge dialog, taken from the locally computed ride money.
     */
    float money;
    /**
     * Only REQUEST_CODE_PERMISSION is acted on. A grant returns the vehicle, as when the
     * permission was already held.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION: {
                    showLoading("加载中", null);
                    mPresenter.back(bikeInfo.getLng(), bikeInfo.getLat(), CommonUtils.getIMEI(mContext));
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION: {
                    Toast.makeText(CarActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            // 用户勾选了不再询问
            // 提示用户打开权限
            if (AndPermission.hasAlwaysDeniedPermission(CarActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(CarActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };
    /**
     * Explains the permission. OK resumes the pending request and No cancels it.
     */
    private RationaleListener rationaleListener = new RationaleListener() {

        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AlertDialog.newBuilder(CarActivity.this)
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

    @Override
    protected int initLayoutId() {
        return R.layout.activity_control;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        mPresenter = new CarPresenter(this, this);
        // "extra_value" carries the vehicle and "extra_key" says whether a ride is already
        // running.
        bikeInfo = (BikeInfo) getIntent().getSerializableExtra("extra_value");
        isDriver = getIntent().getBooleanExtra("extra_key", false);
        KLog.e(bikeInfo.toString());
    }

    @Override
    protected void init() {
        //模拟计时
        try {
            // Ticks every 1000 ms for 1,000,000 ms (about 16.7 minutes), and onFinish starts it
            // again, so ticks continue until release() cancels it. Each tick redraws time and
            // money from CommonUtils rather than from millisUntilFinished.
            timer = new CountDownTimer(1000000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvUseTime.setText(CommonUtils.getDriverTimeF());
                    tvControlMoney.setText(CommonUtils.getDriverMoney() + "");
                }

                @Override
                public void onFinish() {
                    timer.start();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTopbarTitle.setText("电子钥匙");
        if (bikeInfo == null) {
            finish();
        }
        // Read once here, so a change made by showInfoDialog only takes effect the next time this
        // screen opens.
        haveShowInfo = Remember.getBoolean("remember_show_lock_info", true);

        // With the policy already accepted the rent starts at once. Otherwise it starts only from
        // the dialog's confirm button.
        if (CommonUtils.isAgreenPol()) {
            rentBike();
        } else {
            Dialog dialog = new Dialog(mContext, R.style.dialog_style);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_use_car);
            Window dialogWindow = dialog.getWindow();
            // Full-width sheet docked to the bottom of the screen.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            CheckBox checkBox = dialog.findViewById(R.id.checkBox);
            // Any dismissal with the box unticked, such as the back key or an outside touch,
            // closes the screen, so the rent never starts.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!checkBox.isChecked()) {
                        finish();
                    }
                }
            });
            dialog.findViewById(R.id.tvUsePol).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent infoIntent = new Intent(CarActivity.this, WebActivity.class);
                    // WebActivity receives a title resource id under "extra_key" and the page URL
                    // under "extra_value".
                    infoIntent.putExtra("extra_key", R.string.use_car_pol_title);
                    infoIntent.putExtra("extra_value", CommonUtils.getWebUrl("term_of_service"));
                    startActivity(infoIntent);
                }
            });

            dialog.findViewById(R.id.tvDetermine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes last, so onDismiss sees the ticked box and keeps the screen
                    // open.
                    if (checkBox.isChecked()) {
                        CommonUtils.setAgreen(true);
                        rentBike();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(mContext, "请先同意协议", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Overrides the false set earlier, so touching outside cancels the dialog and then
            // reaches the dismiss listener above.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        // For a running ride, shows the status cached under "remember_bike_status". onBack clears
        // that entry, so a finished ride leaves nothing to show.
        if (isDriver) {
            BikeInfo bikeInfo = Remember.getObject("remember_bike_status", BikeInfo.class);
            if (bikeInfo != null) {
                showCarStatus(bikeInfo);
            }
        }

    }

    /**
     * A new ride goes to the server, and onRent starts the timer. A running ride already has a
     * rental, so only the timer is started.
     */
    private void rentBike() {
        if (!isDriver) {
            showLoading("请稍后", null);
            mPresenter.rent(bikeInfo.getLng(), bikeInfo.getLat(), bikeInfo.getBike_num());
        } else {
            timer.start();
        }
    }

    //0、1：未解锁，2：已解锁，3：已上锁未还车
    private void status(int status) {
        currentStatus = status;
        switch (status) {
            case 0:
                tvControlState.setText("车辆未解锁");
                ivControlCar.setImageResource(R.drawable.car_gray);
                break;
            case 1:
                tvControlState.setText("车辆未解锁");
                ivControlCar.setImageResource(R.drawable.car_gray);
                controlUnLock.setText(R.string.string_unlock);
                controlUnLock.setBackgroundResource(R.drawable.app_bg_round_red_default);

                controlFinish.setVisibility(View.VISIBLE);
                controlFinish.setBackgroundResource(R.drawable.app_bg_round_red_default);

                break;
            case 2:
                tvControlState.setText("车辆已解锁");
                ivControlCar.setImageResource(R.drawable.car_red);
                controlUnLock.setText(R.string.string_lock);
                controlUnLock.setBackgroundResource(R.drawable.app_bg_round_yellow_default);

                controlFinish.setBackgroundResource(R.drawable.app_bg_round_grey_default);
                controlFinish.setVisibility(View.VISIBLE);

                break;
            case 3:
                tvControlState.setText("车辆上锁未还车");
                ivControlCar.setImageResource(R.drawable.car_yellow);
                controlUnLock.setText(R.string.string_unlock);
                controlUnLock.setBackgroundResource(R.drawable.app_bg_round_red_default);
                controlFinish.setBackgroundResource(R.drawable.app_bg_round_red_default);

                break;

        }
    }

    @OnClick({R.id.ivTopBarLeft, R.id.controlUnLock, R.id.controlFinish})
    public void onViewClicked(View view) {
        // The unlock button's current text stands for the vehicle state.
        switch (view.getId()) {
            case R.id.controlUnLock:

                // Showing string_lock means the vehicle is unlocked, so "5" locks it and "6"
                // unlocks it. onCarPause maps "6" to state 2 and any other command to state 3.
                if (controlUnLock.getText().equals(getString(R.string.string_lock))) {
                    mPresenter.pause("5");
                } else {
                    mPresenter.pause("6");
                }
                break;
            case R.id.controlFinish:
                // Return is refused while the vehicle is unlocked.
                if (controlUnLock.getText().equals(getString(R.string.string_lock))) {
                    showMessage("请先上锁");
                } else {
                    // The IMEI sent with the return needs READ_PHONE_STATE. Without it the request
                    // goes through AndPermission, and a grant makes the same back call in
                    // permissionListener.
                    if (AndPermission.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                        showLoading("加载中", null);
                        mPresenter.back(bikeInfo.getLng(), bikeInfo.getLat(), CommonUtils.getIMEI(mContext));
                    } else {
                        AndPermission.with(mContext)
                                .requestCode(REQUEST_CODE_PERMISSION)
                                .permission(Manifest.permission.READ_PHONE_STATE)
                                .callback(permissionListener)
                                .rationale(rationaleListener)
                                .start();
                    }
                }
                break;
            case R.id.ivTopBarLeft:
                finish();
                break;
        }
    }

    @Override
    public void onStatus(BikeInfo bikeInfo) {
        // TYPE_STATUS_BIKE is also handled in onEvent here, so a status result comes back through
        // EventBus to showCarStatus.
        EventBus.getDefault().post(new BaseEvent(GlobalConfig.TYPE_STATUS_BIKE, 0, bikeInfo));
    }

    /**
     * Stores the start time before starting the timer. It then broadcasts EVENT_DRIVER and asks
     * for status, which returns through onStatus and EventBus to showCarStatus.
     */
    @Override
    public void onRent(CarRent data) {
        dismissLoading();
        startTime = data.getStart();
        CommonUtils.setDriverStartTime(startTime);
        timer.start();

        EventBus.getDefault().post(new BaseEvent(GlobalConfig.EVENT_DRIVER, -1));

        mPresenter.status(CommonUtils.getNotNullText(bikeInfo.getBike_id()), bikeInfo.getBike_num());

        if (haveShowInfo) {
            showInfoDialog();
        }
    }

    @Override
    public void onBack(CarBack data) {
        // Clears the cached status so a later launch for a running ride cannot show this finished
        // ride.
        Remember.putObject("remember_bike_status", null);
        // Integer division drops the remainder: a using_time of "125" gives "2". A non-numeric
        // using_time or amount throws here, before any dialog.
        driverTime = "" + Integer.valueOf(data.getUsing_time()) / 60;
        showDialogBilling(false, Float.valueOf(data.getAmount()));
        // Refreshes the stored wallet balance asynchronously. The EVENT_CHANGE_BALANCE post below
        // runs at once and does not wait for this response.
        ApiManager.getInstance().post("https://api.service.example/wallet/balance", ApiManager.getInstance().getParams(), new JsonCallback<BaseModel<BalanceModel>>() {
            @Override
            public void onSuccess(Response<BaseModel<BalanceModel>> response) {
                if (ApiManager.isSuccess(response.body())) {
                    CommonUtils.setBalance(response.body().getData().getWallet());
                }
            }
        });
        EventBus.getDefault().post(new BaseEvent(GlobalConfig.EVENT_CHANGE_BALANCE, -1));
    }


    @Override
    public void onCarPause(String cmd) {
        // "6" is the unlock command sent by onViewClicked, so it maps to the unlocked state 2.
        // Everything else maps to state 3, locked but not returned.
        if (cmd.equals("6")) {
            status(2);
        } else {
            status(3);
        }
    }

    @Override
    public void showErrorFinish(int code, String message) {
        dismissLoading();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Stops the self-restarting timer. Without this, onFinish would keep scheduling ticks against
     * this screen's views.
     */
    @Override
    public void release() {
        timer.cancel();
    }

    /**
     * A message that starts with the insufficient-balance text opens the recharge dialog. The time
     * and money come from CommonUtils, because the server sent no bill. Any other error goes to
     * onError.
     */
    @Override
    public void onBackError(BaseModel<CarBack> body) {
        dismissLoading();
        if (body.getMessage().startsWith("账户余额不足")) {
            driverTime = CommonUtils.getDriverTime();
            money = Float.parseFloat(CommonUtils.getDriverMoney());
            showDialogBilling(true, money);
        } else {
            onError(body.getCode(), body.getMessage());
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event.type == GlobalConfig.TYPE_STATUS_BIKE) {
            // Posted to the UI thread so the view updates in showCarStatus run there whatever
            // thread delivered the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BikeInfo bikeInfo = (BikeInfo) event.object;
                    showCarStatus(bikeInfo);

                }
            });
        }
    }

    /**
     * A null vehicle is ignored, so the screen keeps its previous values.
     */
    private void showCarStatus(BikeInfo bikeInfo) {
        if (bikeInfo != null) {
            KLog.e(bikeInfo.toString());
            status(bikeInfo.getState());
            tvUseMaxDistance.setText(bikeInfo.getDriving());
            tvResidualElectricity.setText(bikeInfo.getBattery());
            tvCarbonEmission.setText(bikeInfo.getCarbon());
            tvUserDistance.setText(bikeInfo.getDistance());

        }
    }

    //是否弹出充值
    private void showDialogBilling(boolean goRecharge, float money) {
        try {
            Dialog dialog = new Dialog(mContext, R.style.dialog_style);
            dialog.setContentView(R.layout.dialog_bill);
            TextView tvCarCode = dialog.findViewById(R.id.tvCarCode);
            TextView tvMonty = dialog.findViewById(R.id.tvMonty);
            TextView tvUseTime = dialog.findViewById(R.id.tvUseTime);
            // A null bikeInfo or any missing view throws here and is handled by the catch below.
            tvCarCode.setText("车牌: " + bikeInfo.getBike_num());
            tvMonty.setText(money + " 元");
            dialog.findViewById(R.id.ivDismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Only the bill dialog closes the screen. After a recharge prompt the user
                    // stays, so they can try returning the vehicle again.
                    if (!goRecharge) {
                        finish();
                    }
                }
            });
            tvUseTime.setText(driverTime + "分钟");
            TextView textView = dialog.findViewById(R.id.tvDetermine);
            if (goRecharge) {
                dialog.findViewById(R.id.ivDismiss).setVisibility(View.VISIBLE);
                textView.setText("去充值");
            } else {
                dialog.findViewById(R.id.ivDismiss).setVisibility(View.GONE);
                textView.setText("确认");
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goRecharge) {
                        startActivity(new Intent(mContext, RechargeActivity.class));
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        finish();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(goRecharge);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Reports the failure with the vehicle's order amount instead of showing the dialog.
            showMessage("数据错误" + bikeInfo.getOrder_amount());
        }

    }


    /**
     * Lock-info dialog shown after renting. Only the confirm button reads the checkbox, so closing
     * it with the icon or an outside touch keeps it showing on later rents.
     */
    private void showInfoDialog() {
        Dialog dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_car_lock);
        dialog.findViewById(R.id.ivDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvDetermine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = dialog.findViewById(R.id.checkBox);
                if (checkBox.isChecked()) {
                    Remember.putBoolean("remember_show_lock_info", false);
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
