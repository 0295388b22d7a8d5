package com.garvefen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garvefen.TestSupport;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKTest {
    private Activity activity;
    private final TestSupport.Heard heard = new TestSupport.Heard();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String productKey) {
        Map<String, String> params = new HashMap<>();
        params.put("productCode", "game-1");
        if (productKey != null) {
            params.put("productKey", productKey);
        }
        BCSDK.getInstance().init(new SDKParams(activity, params), heard);
    }

    @Test
    public void initIsHeardAsEightSixSecondsLaterOrNineWithoutKey() {
        init("key-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertTrue(heard.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[init 8 ]", heard.results.toString());

        TestSupport.resetSingletons();
        heard.results.clear();
        init(null);
        assertEquals("[init 9 productCode或productKey为空]", heard.results.toString());
    }
}
