/*
 * Builds the ride list screen: init sets the title, gives the RecyclerView a vertical
 * LinearLayoutManager and a RecordAdapter, wires the row tap and then calls loadRecords. The
 * request callback first checks that the activity still exists. On a successful body it hands the
 * list to the adapter and shows the empty label only when there are no rows; any failure is passed
 * to the activity's own onError. Row binding and the tap handler both read the adapter's current
 * data, so a tapped position always maps to the row on screen.
 */
package com.solvovan.sgj.ui.wallet.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;
import com.solvovan.sgj.bean.BaseModel;
import com.solvovan.sgj.bean.OrderInfo;
import com.solvovan.sgj.http.ApiManager;
import com.solvovan.sgj.http.JsonCallback;
import com.solvovan.sgj.ui.driver.DriverDetailsActivity;
import com.solvovan.sgj.utils.CommonUtils;

import java.util.List;

/**
 * The user's finished rides (GET ApiManager.ORDER, data = list of OrderInfo), one row each with
 * plate, time range and amount; a tap opens DriverDetailsActivity with the ride under
 * GlobalConfig.EXTRA_MDOEL. A screen this small asks the server itself, as UnlockActivity does.
 */
public class RecordActivity extends BaseActivity {
    @BindView(R.id.tvTopbarTitle)
    TextView tvTopbarTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvRecordEmpty)
    TextView tvRecordEmpty;

    RecordAdapter mAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected void init() {
        tvTopbarTitle.setText(R.string.record_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecordAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, DriverDetailsActivity.class);
                // The OrderInfo passed is taken from the adapter's data at the tapped position,
                // the same object convert bound to that row.
                intent.putExtra(GlobalConfig.EXTRA_MDOEL, mAdapter.getData().get(position));
                startActivity(intent);
            }
        });
        // Runs after the adapter and listener are in place, so a response always has an adapter to
        // fill.
        loadRecords();
    }

    private void loadRecords() {
        showLoading();
        ApiManager.getInstance().get(ApiManager.ORDER, ApiManager.getInstance().getParams(),
                new JsonCallback<BaseModel<List<OrderInfo>>>() {
                    @Override
                    public void onSuccess(Response<BaseModel<List<OrderInfo>>> response) {
                        // The answer can arrive after the screen was closed; returning here keeps
                        // the callback from touching views of a destroyed activity.
                        if (RecordActivity.this.isDestroyed()) {
                            return;
                        }
                        RecordActivity.this.dismissLoading();
                        // Success is judged from the body, not the HTTP status, so a 200 answer
                        // with an error code still goes to the else branch.
                        if (ApiManager.isSuccess(response.body())) {
                            List<OrderInfo> list = response.body().getData();
                            mAdapter.setNewData(list);
                            // A null data list counts as empty, the same as a list with no items,
                            // so the empty label shows in both cases and is hidden otherwise.
                            tvRecordEmpty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // Qualified with RecordActivity.this because the callback has its own
                            // onError; this reaches the activity's handler with the server's code
                            // and message.
                            RecordActivity.this.onError(response.body().getCode(), response.body().getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModel<List<OrderInfo>>> response) {
                        // JsonCallback's own error handling runs first; the HTTP code and message
                        // then reach the activity only while it still exists.
                        super.onError(response);
                        if (!RecordActivity.this.isDestroyed()) {
                            RecordActivity.this.onError(response.code(), response.message());
                        }
                    }
                });
    }

    @OnClick(R.id.ivTopBarLeft)
    public void onViewClicked(View view) {
        finish();
    }

    private class RecordAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

        RecordAdapter() {
            // Starts with no data; rows appear only when loadRecords calls setNewData.
            super(R.layout.item_record, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderInfo item) {
            // Null plate and amount become "" before formatting, so a missing value leaves the
            // label text empty instead of showing "null"; the time column shows the end without
            // its date when the ride stays within one day.
            helper.setText(R.id.tvRecordBikeNum, getString(R.string.record_bike_num, CommonUtils.getNotNullText(item.getBike_num())))
                    .setText(R.id.tvRecordTime, CommonUtils.getDriverTimeLong(item.getStart(), item.getEnd()))
                    .setText(R.id.tvRecordAmount, getString(R.string.record_amount, CommonUtils.getNotNullText(item.getAmount())));
        }
    }
}
