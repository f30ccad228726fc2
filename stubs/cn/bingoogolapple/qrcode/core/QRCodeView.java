// Stand-in for BGA QRCode's scanner view (not served here); the class comment says what it does.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for BGA QRCode's scanner view (library not served here). There is no camera preview on
 * this host: the view keeps the preview / recognition / flashlight state and draws the scan frame
 * when shown. A decoder (or a test) hands decoded text over with {@link #deliverResult(String)},
 * which reaches Delegate.onScanQRCodeSuccess on the main thread while recognition is on
 * (startCamera + startSpot); each startSpot takes one result. startCamera without the camera
 * permission reports Delegate.onScanQRCodeOpenCameraError.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    private boolean previewing;
    private boolean spotting;
    private boolean scanRectShown;
    private boolean flashlightOpen;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        previewing = true;
    }

    /** Stops the preview and recognition and hides the scan frame. */
    public void stopCamera() {
        previewing = false;
        spotting = false;
        flashlightOpen = false;
        hideScanRect();
    }

    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    private void hideScanRect() {
        scanRectShown = false;
        invalidate();
    }

    public void startSpot() {
        spotting = true;
    }

    public void openFlashlight() {
        flashlightOpen = previewing;
    }

    public void closeFlashlight() {
        flashlightOpen = false;
    }

    public boolean isFlashlightOpen() {
        return flashlightOpen;
    }

    public boolean isSpotting() {
        return previewing && spotting;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Hands a decoded text to the delegate (directly when called on the main thread, else posted
     * there). Returns false, delivering nothing, when recognition is off or no delegate is set.
     */
    public boolean deliverResult(final String text) {
        final Delegate delegate = mDelegate;
        if (!isSpotting() || delegate == null) {
            return false;
        }
        spotting = false;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                delegate.onScanQRCodeSuccess(text);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanRectShown) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, framePaint);
        }
    }
}
