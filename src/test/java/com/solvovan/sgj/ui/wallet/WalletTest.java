package com.solvovan.sgj.ui.wallet;

import android.app.Activity;

import com.solvovan.sgj.bean.Balance;
import com.solvovan.sgj.ui.user.authentication.AuthenticationActivity;
import com.solvovan.sgj.ui.wallet.bond.BondActivity;
import com.solvovan.sgj.ui.wallet.recharge.RechargeActivity;
import com.solvovan.sgj.ui.wallet.record.RecordActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Wallet and deposit. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    /** Signs in, lets the operator set the cert and opens the verification screen, which stores it. */
    static void user(String phone, String id, String stu) {
        grantAll();
        signIn(phone);
        certify(phone, id, stu);
        launch(AuthenticationActivity.class);
    }

    static String opened() {
        return nextIntent().getComponent().getClassName();
    }

    /** Balance and deposit state from the server; records, recharge and (certified) deposit open, the deposit once the balance is in. */
    @Test
    public void walletShowsBalanceAndOpensRecordsRechargeAndDeposit() {
        user("13710000001", "1", "-1");
        pay("2", "20");
        Activity wallet = launch(WalletActivity.class);
        assertEquals("20.00", text(wallet, "tvBalance"));
        assertEquals("未缴纳", text(wallet, "tvBondInfo"));
        click(wallet, "ivTopbarRight");
        assertEquals(RecordActivity.class.getName(), opened());
        click(wallet, "tvRecharge");
        assertEquals(RechargeActivity.class.getName(), opened());
        click(wallet, "llBond");
        assertEquals(BondActivity.class.getName(), opened());
        pay("1", "299");
        assertEquals("已缴纳", text(launch(WalletActivity.class), "tvBondInfo"));
        offline();
        click(launch(WalletActivity.class), "llBond");
        assertEquals("数据加载中,请稍后点击", toast());
        assertNull(nextIntent());
    }

    /** 299 through Alipay (unpaid answer); once the provider confirms it (or the SDK reports it paid), the button asks for the refund. */
    @Test
    public void depositIsPaidThenRefundIsAsked() {
        String phone = "13710000002";
        user(phone, "1", "0");
        click(launch(WalletActivity.class), "llBond");
        Activity bond = next();
        assertEquals("¥ 299.00", text(bond, "tvBondNum"));
        click(bond, "llAliPay");
        assertEquals("支付取消", tapForAnswer(bond, "bondBack"));
        String no = call(null, "/operator/payments", "phone", phone).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("out_trade_no").getAsString();
        call(null, "/provider/confirm", "out_trade_no", no);
        click(launch(WalletActivity.class), "llBond");
        bond = next();
        assertEquals("退还保证金", text(bond, "bondBack"));
        click(bond, "bondBack");
        assertEquals("退还申请已提交,保证金将原路退回", toast());

        // a payment the SDK reports paid before the cached balance shows it: the page turns to the refund
        Balance stale = CommonUtils.getBalance();
        stale.setDeposit("0.00");
        CommonUtils.setBalance(stale);
        bond = launch(BondActivity.class);
        ((BondActivity) bond).paySuccess();
        assertEquals("退还保证金", text(bond, "bondBack"));
    }

    /** Taps id and waits (real time: the billing stand-in answers on its own thread) for a new toast. */
    public static String tapForAnswer(Activity activity, String id) {
        ShadowToast.reset();
        click(activity, id);
        for (int i = 0; i < 250 && toast() == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return toast();
    }

    /** 299 with the ID card certified, 99 with the student card too (the server agrees: it reaches WeChat); none without. */
    @Test
    public void depositAmountFollowsTheCert() {
        String phone = "13710000003";
        user(phone, "0", "1");
        click(launch(WalletActivity.class), "llBond");
        assertEquals("请先实名认证", toast());
        assertNull(nextIntent());
        for (String[] c : new String[][]{{"-1", "¥ 299.00"}, {"1", "¥ 99.00"}}) {
            certify(phone, "1", c[0]);
            launch(AuthenticationActivity.class);
            click(launch(WalletActivity.class), "llBond");
            Activity bond = next();
            assertEquals(c[1], text(bond, "tvBondNum"));
            assertEquals("未安装微信或微信版本过低", tapForAnswer(bond, "bondBack"));
        }
    }
}
