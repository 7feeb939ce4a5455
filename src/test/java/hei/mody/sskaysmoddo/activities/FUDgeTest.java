package hei.mody.sskaysmoddo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import hei.mody.sskaysmoddo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FUDgeTest {
    private static final String SUPPORT_LINK =
            "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US";

    @Before
    public void unpaidUser() {
        BillingClient.reset();
    }

    /* Starts the activity that the manifest names as the launcher. */
    private FUDge launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends FUDge> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(FUDge.class);
        FUDge activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidUserSeesTheOffer() throws Exception {
        FUDge activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraint_main).getVisibility());
        TextView allT = activity.findViewById(R.id.allT);
        assertTrue(allT.getText().toString().contains(SUPPORT_LINK));

        activity.findViewById(R.id.texty).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
