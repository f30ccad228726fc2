package com.solvovan.sgj.ui.wallet.recharge;

import android.app.Activity;
import android.content.Context;

import com.solvovan.sgj.pay.weixin.WXPay;
import com.solvovan.sgj.ui.wallet.WalletActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static com.solvovan.sgj.AppDriver.*;
import static com.solvovan.sgj.ui.wallet.WalletTest.tapForAnswer;
import static org.junit.Assert.assertEquals;

/**
 * Each answer of the payment SDKs becomes its message; a paid one fetches the balance again.
 * The SDKs' answers are shadowed (code among the tests alone), so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PayAnswerTest.Alipay.class, PayAnswerTest.WeChat.class},
        instrumentedPackages = {"com.alipay.sdk.app", "com.tencent.mm.opensdk.openapi.WXAPIFactory"})
public class PayAnswerTest {
    @BeforeClass
    public static void backend() {
        server();
    }

    /** Billing answers. */
    @Implements(className = "com.alipay.sdk.app.PayTask")
    public static class Alipay {
        static String status;

        @Implementation
        protected Map<String, String> payV2(String order, boolean loading) {
            Map<String, String> result = new HashMap<>();
            if (status != null) result.put("resultStatus", status);
            return result;
        }
    }

    /** WeChat present; whether it takes the pay request. */
    @Implements(WXAPIFactory.class)
    public static class WeChat {
        static boolean takes;

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                    (api, m, args) -> m.getName().equals("getWXAppSupportAPI") ? Integer.MAX_VALUE
                            : m.getName().equals("sendReq") ? takes : m.getReturnType() == boolean.class ? true : null);
        }
    }

    @Test
    public void payAnswersBecomeMessages() {
        String phone = "13710000013";
        grantAll();
        signIn(phone);
        click(launch(WalletActivity.class), "tvRecharge");
        Activity recharge = next();
        click(recharge, "checkBox");
        click(RechargeTest.tile(recharge, 0));
        WeChat.takes = false;
        assertEquals("支付失败", tapForAnswer(recharge, "tvRecharge"));
        WeChat.takes = true;
        for (Object[] answer : new Object[][]{{-2, "支付取消"}, {-1, "支付失败"}, {0, "支付成功"}}) {
            click(recharge, "tvRecharge");
            WXPay.getInstance().onResp((Integer) answer[0]);
            assertEquals(answer[1], toast());
        }
        click(recharge, "llAliPay");
        String[][] answers = {{"8000", "支付处理中..."}, {"6002", "支付失败:网络连接错误"}, {"4000", "支付错误:支付码支付失败"},
                {null, "支付失败:支付结果解析错误"}, {"6001", "支付取消"}};
        for (String[] answer : answers) {
            Alipay.status = answer[0];
            assertEquals(answer[1], tapForAnswer(recharge, "tvRecharge"));
        }
        call(null, "/provider/confirm", "out_trade_no",
                RechargeTest.pending(phone).get(0).getAsJsonObject().get("out_trade_no").getAsString());
        Alipay.status = "9000";
        assertEquals("支付成功", tapForAnswer(recharge, "tvRecharge"));
        assertEquals("10.00", text(recharge, "tvBalance"));
    }
}
