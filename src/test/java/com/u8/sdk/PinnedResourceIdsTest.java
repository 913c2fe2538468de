/*
 * Resolves the pinned string and view ids against the resources of the built com.nd.heslg package,
 * so pinned values that drift from the generated ones fail here.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written com.u8.sdk.R ids must name the pay strings and web page ids of the built app package. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

    @Test
    public void handWrittenIdsResolveInTheAppPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.nd.heslg", context.getPackageName());
        assertEquals("Payment succeeded", context.getString(R.string.nd_pay_success));
        assertEquals("Payment failed", context.getString(R.string.nd_pay_fail));
        assertEquals("Payment cancelled", context.getString(R.string.nd_pay_cancel));
        // getIdentifier looks the id up by name in the app package and returns 0 when none exists,
        // so a missing id and a renumbered one both fail the comparison.
        assertEquals(R.id.forward, context.getResources().getIdentifier("forward", "id", "com.nd.heslg"));
        assertEquals(R.id.back, context.getResources().getIdentifier("back", "id", "com.nd.heslg"));
        assertEquals(R.id.refresh, context.getResources().getIdentifier("refresh", "id", "com.nd.heslg"));
        assertEquals(R.id.stop_bi, context.getResources().getIdentifier("stop_bi", "id", "com.nd.heslg"));
    }
}
