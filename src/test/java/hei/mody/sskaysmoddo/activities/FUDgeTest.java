package hei.mody.sskaysmoddo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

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
    private static final String SUBSCRIPTION = "java_limited_subscription";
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

    private static Purchase purchase(String sku, int state) {
        return new Purchase(new SkuDetails(sku, "subs", "$1.99"), RuntimeEnvironment.getApplication().getPackageName(), state);
    }

    private static void assertOpens(FUDge activity, Runnable click, String url) {
        click.run();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /* The support link in allT is one clickable span over the whole link, and opens its page. */
    private static void assertSupportLink(FUDge activity) {
        TextView allT = activity.findViewById(R.id.allT);
        Spanned text = (Spanned) allT.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(text.toString().indexOf(SUPPORT_LINK), text.getSpanStart(links[0]));
        assertEquals(text.toString().indexOf(SUPPORT_LINK) + SUPPORT_LINK.length(), text.getSpanEnd(links[0]));
        assertOpens(activity, () -> links[0].onClick(allT), SUPPORT_LINK);
    }

    /* Waits for the splash's progress to fill, then expects Eckipse started and FUDge finished. */
    private static void assertPassesToMainScreen(FUDge activity) throws InterruptedException {
        ProgressBar progressBar = activity.findViewById(R.id.splash_progress_bar);
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Eckipse.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(progressBar.getMax(), progressBar.getProgress());
    }

    @Test
    public void subscriberPassesToTheMainScreen() throws Exception {
        BillingClient.recordPurchase(purchase(SUBSCRIPTION, Purchase.PurchaseState.PURCHASED));
        long start = System.currentTimeMillis();
        FUDge activity = launch();

        assertPassesToMainScreen(activity);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(View.GONE, activity.findViewById(R.id.constraint_main).getVisibility());
    }

    @Test
    public void unpaidUserSeesTheOffer() throws Exception {
        FUDge activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraint_main).getVisibility());
        assertSupportLink(activity);
        assertOpens(activity, () -> activity.findViewById(R.id.terms).performClick(), "https://docs.example/terms");
        assertOpens(activity, () -> activity.findViewById(R.id.privacy).performClick(), "https://docs.example/privacy");

        activity.findViewById(R.id.texty).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anotherProductOrAPendingPurchaseIsNoSubscription() throws Exception {
        BillingClient.recordPurchase(purchase("another_product", Purchase.PurchaseState.PURCHASED));
        BillingClient.recordPurchase(purchase(SUBSCRIPTION, Purchase.PurchaseState.PENDING));
        FUDge activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraint_main).getVisibility());
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offerShowsItsPriceAndACancelledFlowKeepsIt() throws Exception {
        BillingClient.offer(new SkuDetails(SUBSCRIPTION, "subs", "$4.99"));
        FUDge activity = launch();

        String expected = activity.getString(R.string.f) + " $4.99 " + activity.getString(R.string.s) + " $4.99 "
                + activity.getString(R.string.t) + " $4.99 " + activity.getString(R.string.fo);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.allT)).getText().toString());
        assertSupportLink(activity);

        activity.findViewById(R.id.texty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraint_main).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndPassesToTheMainScreen() throws Exception {
        BillingClient.offer(new SkuDetails(SUBSCRIPTION, "subs", "$4.99"));
        BillingClient.completeNextPurchaseFlow();
        FUDge activity = launch();

        activity.findViewById(R.id.texty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPassesToMainScreen(activity);
    }
}
