/*
 * Camera screen that scans a QR code, or accepts a typed code, and hands the code back to its
 * caller as a result before finishing. The scanner view is bound only once camera permission is
 * held: in onCreate, in openScanner from onStart, or from permissionListener after a grant. Until
 * then mQRCodeView stays null, and every other use either checks for null or binds it first.
 * Preview starts in onStart, recognition in onResume, and the preview stops in onStop. Both the
 * scan callback and the input dialog return extra_key set to findbike and extra_value set to the
 * code, on the launching intent with RESULT_OK.
 */
package com.solvovan.sgj.ui.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.socks.library.KLog;
import com.solvovan.sgj.R;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * <p>
 * 功能：扫一扫
 */

public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    /**
     * Scanner view; null until camera permission is confirmed and the view is looked up, so
     * callers test it before use.
     */
    private QRCodeView mQRCodeView;

    /**
     * Request code for the camera permission request, used both in onCreate and after a
     * camera-open error.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    /**
     * Request code handed to the settings dialog that is shown when the camera permission is
     * permanently denied.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Tracks whether the flashlight is on; the screen's flash button and the dialog's flash button
     * share it, so either one toggles the same state.
     */
    private boolean isOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The close button leaves without setting a result.
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the manual code entry dialog as an alternative to scanning.
        findViewById(R.id.tvUserInputCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        findViewById(R.id.tvUserFlash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission no scanner is bound, so there is no light to switch.
                if (mQRCodeView == null) {
                    return;
                }
                if (!isOpen) {
                    mQRCodeView.openFlashlight();
                    isOpen = true;
                } else {
                    mQRCodeView.closeFlashlight();
                    isOpen = false;
                }
            }
        });

        // Bind the scanner only when permission is already held; otherwise ask for it, and
        // permissionListener binds the view once it is granted.
        if (AndPermission.hasPermission(this, Permission.CAMERA)) {
            mQRCodeView = findViewById(R.id.zxingview);
            mQRCodeView.setDelegate(this);
        } else {
            // The grant or denial arrives in permissionListener; rationaleListener is asked first
            // when an explanation should be shown.
            AndPermission.with(this).requestCode(REQUEST_CODE_PERMISSION).permission(
                    Permission.CAMERA)
                    .callback(permissionListener).rationale(rationaleListener).start();
        }
    }

    /**
     * Confirming with an empty field only shows a toast and keeps the dialog open. A non-empty
     * entry, even a single space because the text is not trimmed, dismisses it, returns the text
     * as extra_value with extra_key findbike under RESULT_OK, and finishes the screen. The close
     * button or a touch outside only dismisses the dialog.
     */
    private void showInputDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_input);
        final EditText edtText = dialog.findViewById(R.id.edtCarCode);
        dialog.findViewById(R.id.tvDetermine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtText.getText().toString())) {
                    Toast.makeText(ScanActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // Reuses the launching intent as the result carrier, so any extras it already
                    // holds go back as well.
                    Intent intent = getIntent();
                    intent.putExtra("extra_key", "findbike");
                    intent.putExtra("extra_value", edtText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Same toggle, sharing isOpen with the screen's flash button.
        dialog.findViewById(R.id.ivFlash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission no scanner is bound, so there is no light to switch.
                if (mQRCodeView == null) {
                    return;
                }
                if (!isOpen) {
                    mQRCodeView.openFlashlight();
                    isOpen = true;
                } else {
                    mQRCodeView.closeFlashlight();
                    isOpen = false;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Also covers permission granted in the system settings: the scanner view is bound here on
        // first need. A grant at the prompt only pauses this screen; permissionListener binds it.
        if (AndPermission.hasPermission(this, Permission.CAMERA)) {
            openScanner();
        }
    }

    /**
     * Binds the scanner view on first need, opens its preview and shows the scan frame.
     */
    private void openScanner() {
        // The lookup and delegate are set only once; later calls reuse the bound view and only
        // restart the preview.
        if (mQRCodeView == null) {
            mQRCodeView = findViewById(R.id.zxingview);
            mQRCodeView.setDelegate(this);
        }
        mQRCodeView.startCamera();  // 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        // Skipped when no scanner was ever bound, as happens while permission is missing.
        if (mQRCodeView != null) {
            mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts recognition on every resume, relying on the preview opened in onStart or by
        // permissionListener.
        if (mQRCodeView != null) {
            mQRCodeView.startSpot();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner when the screen is destroyed; skipped if it was never bound.
        if (mQRCodeView != null) {
            mQRCodeView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stops the preview and returns the last slash-separated segment of the decoded text as
     * extra_value. For example a/b/123 splits into a, b and 123 and returns 123, while plain 123
     * returns itself. Text made only of slashes, such as //, splits into no parts because Java
     * drops trailing empty strings, so the toast branch runs and the screen finishes without a
     * result.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        if (mQRCodeView != null) {
            mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        }
        KLog.e(result);
        String[] strings = result.split("/");
        if (strings.length > 0) {
            Intent intent = getIntent();
            intent.putExtra("extra_key", "findbike");
            intent.putExtra("extra_value", strings[strings.length - 1]);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "二维码数据解析错误", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Called when the camera cannot be opened; it asks again through the same listeners, so a
     * grant rebinds and reopens the scanner.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        // 缺少权限会回调此方法，建议在此判读是否被禁止权限，如果禁止了要去开启，这样才能恢复正常使用
        // 申请权限
        AndPermission.with(this).requestCode(REQUEST_CODE_PERMISSION).permission(
                Permission.CAMERA)
                .callback(permissionListener).rationale(rationaleListener).start();
    }

    /**
     * Receives the camera permission result from both request sites; the request code is not
     * checked.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // The translucent prompt only paused this screen, so onStart does not run again: the
            // scanner is bound and opened here, as in onStart, and onResume starts recognition.
            openScanner();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial leads to the settings dialog; after an ordinary denial the
            // screen stays open with no scanner, so flash and scanning do nothing.
            if (AndPermission.hasAlwaysDeniedPermission(ScanActivity.this,
                    deniedPermissions)) {
                AndPermission.defaultSettingDialog(ScanActivity.this, REQUEST_CODE_SETTING)
                        .
                                show();
            }
        }
    };

    /**
     * Explains the camera need before the system prompt: OK resumes the pending request and the
     * negative button cancels it, each closing this dialog first.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AlertDialog.newBuilder(ScanActivity.this)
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
                    }).show();
        }
    };
}
