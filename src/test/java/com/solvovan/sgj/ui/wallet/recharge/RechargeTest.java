package com.solvovan.sgj.ui.wallet.recharge;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solvovan.sgj.R;
import com.solvovan.sgj.ui.wallet.WalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.solvovan.sgj.AppDriver.*;
import static com.solvovan.sgj.ui.wallet.WalletTest.tapForAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    public static Activity open(String phone) {
        grantAll();
        signIn(phone);
        click(launch(WalletActivity.class), "tvRecharge");
        return next();
    }

    public static View tile(Activity recharge, int i) {
        return ((RecyclerView) view(recharge, "recyclerView")).getChildAt(i);
    }

    public static JsonArray pending(String phone) {
        return call(null, "/operator/payments", "phone", phone).getAsJsonObject("data").getAsJsonArray("list");
    }

    @Test
    public void tileIsPaidThroughWeChatOrAlipayThenTheNewBalanceShows() {
        String phone = "13710000011";
        Activity recharge = open(phone);
        assertEquals("0.00", text(recharge, "tvBalance"));
        RecyclerView tiles = (RecyclerView) view(recharge, "recyclerView");
        assertEquals(2, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("10元", "约可骑行5小时", "20元", "约可骑行10小时", "50元", "约可骑行25小时",
                "100元", "约可骑行50小时"), texts(tiles));
        assertEquals(0xFFFF5722, ((TextView) view(tile(recharge, 2), "tvDesc")).getCurrentTextColor());
        assertTrue(view(recharge, "ivSelectorWeChatPay").isSelected());
        click(recharge, "checkBox");
        click(tile(recharge, 2));
        assertEquals(R.drawable.app_red_bg, shadowOf(view(tile(recharge, 2), "llLayout").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.app_black_bg, shadowOf(view(tile(recharge, 0), "llLayout").getBackground()).getCreatedFromResId());
        assertEquals("未安装微信或微信版本过低", tapForAnswer(recharge, "tvRecharge"));
        click(recharge, "llAliPay");
        assertTrue(view(recharge, "ivSelectorAlipay").isSelected() && !view(recharge, "ivSelectorWeChatPay").isSelected());
        assertEquals("支付取消", tapForAnswer(recharge, "tvRecharge"));
        JsonArray orders = pending(phone);
        assertEquals(2, orders.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("50.00", orders.get(i).getAsJsonObject().get("amount").getAsString());
            assertEquals(i + 1, orders.get(i).getAsJsonObject().get("from").getAsInt());
        }
        call(null, "/provider/confirm", "out_trade_no", orders.get(1).getAsJsonObject().get("out_trade_no").getAsString());
        click(launch(WalletActivity.class), "tvRecharge");
        assertEquals("50.00", text(next(), "tvBalance"));
    }

    /** The agreement is asked first, then the amount; nothing is ordered until both are given. */
    @Test
    public void agreementThenAmountAreRequired() {
        String phone = "13710000012";
        Activity recharge = open(phone);
        click(recharge, "tvRecharge");
        assertEquals("请先同意充值协议", toast());
        click(recharge, "checkBox");
        click(recharge, "tvRecharge");
        assertEquals("请选择充值金额", toast());
        click(tile(recharge, 0));
        click(recharge, "checkBox");
        click(recharge, "tvRecharge");
        assertEquals("请先同意充值协议", toast());
        assertEquals(0, pending(phone).size());
        click(recharge, "tvRechargePol");
        assertEquals("http://www.app-site.example/recharge_agreement.html", nextIntent().getStringExtra("extra_value"));
    }
}
