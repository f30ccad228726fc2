/*
 * Checks that `WBShareActivity` and `WXEntryActivity` are declared in the manifest and that each
 * finishes itself as soon as it is set up.
 */
package com.solvovan.sgj;

import android.app.Activity;
import android.content.ComponentName;

import com.solvovan.sgj.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The share callback screens are declared and, on the share stand-in, start and close. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {

    @Test
    public void shareCallbacksAreDeclaredStartAndFinish() throws Exception {
        for (Class<? extends Activity> cls : java.util.Arrays.asList(WBShareActivity.class, WXEntryActivity.class)) {
            // `getActivityInfo` throws `NameNotFoundException` for an undeclared activity, which
            // fails the test.
            AppDriver.app().getPackageManager().getActivityInfo(new ComponentName(AppDriver.app(), cls), 0);
            // `setup()` runs through resume, so `isFinishing()` being true means the screen called
            // `finish` during start-up.
            assertTrue(cls.getName(), Robolectric.buildActivity(cls).setup().get().isFinishing());
        }
    }
}
