// Stand-in for the codbking date picker dialog (not served here); the class comment says what it does.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the codbking date picker dialog (library not served here), built over Android's
 * DatePicker: a title, the current pick shown in the message format, the picker
 * (android.R.id.input) limited to yearLimit years either side of this year, and cancel / OK
 * buttons (android.R.id.button2 / android.R.id.button1). OK hands the picked day (00:00 local time) to the OnSureLisener.
 */
public class DatePickDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final DatePicker picker;
    private SimpleDateFormat messageFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        picker = new DatePicker(context);
        picker.setId(android.R.id.input);
        Calendar now = Calendar.getInstance();
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        showMessage();
                        if (onChangeLisener != null) {
                            onChangeLisener.onChanged(getDate());
                        }
                    }
                });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setId(android.R.id.button1);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getDate());
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(picker);
        root.addView(buttons);
        setContentView(root);
        showMessage();
    }

    /** Allows dates from January 1st, limit years back, to December 31st, limit years ahead. */
    public void setYearLimt(int limit) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year - limit, Calendar.JANUARY, 1);
        picker.setMinDate(c.getTimeInMillis());
        c.set(year + limit, Calendar.DECEMBER, 31);
        picker.setMaxDate(c.getTimeInMillis());
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Year, month and day (TYPE_YMD) are the only fields this picker offers. */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String format) {
        messageFormat = new SimpleDateFormat(format, Locale.getDefault());
        showMessage();
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        onChangeLisener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        onSureLisener = listener;
    }

    public DatePicker getDatePicker() {
        return picker;
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }

    private void showMessage() {
        messageView.setText(messageFormat.format(getDate()));
    }
}
