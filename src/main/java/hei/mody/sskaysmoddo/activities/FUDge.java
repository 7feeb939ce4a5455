/*
 * Gates the app behind a Play Billing subscription and then opens Eckipse. After connecting, it
 * looks for an owned, purchased entry of the subscription SKU; if one is found, it animates the
 * progress bar for about three seconds and navigates. Otherwise showSub reveals the offer screen
 * with the price, links, a looping video and a buy button that starts the billing flow. A purchase
 * made there arrives in the PurchasesUpdatedListener, is acknowledged, and only a successful
 * acknowledgement leads to the same progress-then-navigate path. initFields must run before
 * showProgressAndNavigate, because the timer reads progressBar, maxProgress and tickTime.
 */
package hei.mody.sskaysmoddo.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import hei.mody.sskaysmoddo.R;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FUDge extends AppCompatActivity {
    /**
     * Total animation time in milliseconds, split evenly across the progress bar's steps.
     */
    private static final int SPLASH_DURATION = 3000;
    /**
     * Incremented on the Timer thread and shown on the UI thread.
     */
    private int currentProgress = 0;
    private int maxProgress;
    /**
     * Per-step delay from integer division; e.g. a max of 100 gives 3000 / 100 = 30 ms, and a max
     * of 7 gives 428 ms.
     */
    private int tickTime;
    private ProgressBar progressBar;
    BillingClient billingClient;
    /**
     * Null until the async query in showSub returns; the buy button checks it.
     */
    SkuDetails skuDetails;
    List<Purchase> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_MinecraftMods);
        setContentView(R.layout.activity_splash);
        // Receives the results of launchBillingFlow started from the buy button.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Only a PURCHASED purchase of this SKU for this package counts; pending
                        // or other purchases are ignored.
                        if (purchase.getSku().equals("java_limited_subscription") && purchase.getPackageName().equals(getPackageName())
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    // Navigation waits for Play to confirm the acknowledgement; on
                                    // failure the offer screen stays.
                                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                        initFields();
                                        showProgressAndNavigate();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).enablePendingPurchases().build();
        // All purchase queries wait for the connection; if setup does not return OK, nothing
        // further happens.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // Synchronous lookup of subscriptions already cached by the billing client.
                    list = billingClient.queryPurchases("subs").getPurchasesList();
                    if (list != null && !list.isEmpty()) {
                        for (Purchase purchase : list) {
                            if (purchase.getSku().equals("java_limited_subscription") && purchase.getPackageName().equals(getPackageName())
                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                initFields();
                                showProgressAndNavigate();
                            } else {
                                // The offer is requested when the last list entry fails the check;
                                // e.g. a single non-matching purchase has index 0 == size - 1, so
                                // showSub runs.
                                if (list.indexOf(purchase) == list.size() - 1) {
                                    showSub();
                                }
                            }
                        }
                    } else {
                        // No subscriptions owned at all, so the offer is shown.
                        showSub();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Shows the offer straight away and fills in prices later: the SKU details query is
     * asynchronous, so the view setup below runs first and the callback rewrites the offer text
     * when prices arrive.
     */
    private void showSub() {
        SkuDetailsParams.Builder p = SkuDetailsParams.newBuilder();
        p.setType("subs").setSkusList(Collections.singletonList("java_limited_subscription"));
        billingClient.querySkuDetailsAsync(p.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // 0 is the value of BillingResponseCode.OK.
                if (billingResult.getResponseCode() == 0 && list != null) {
                    for (SkuDetails sku : list) {
                        if (sku.getSku().equals("java_limited_subscription")) {
                            skuDetails = sku;
                            TextView offerText = findViewById(R.id.allT);
                            // Places the same subscription price three times between four string
                            // resources.
                            offerText.setText(getString(R.string.f) + " " + skuDetails.getPrice() + " " + getString(R.string.s)+ " " + skuDetails.getPrice() + " " + getString(R.string.t) + " " + skuDetails.getPrice() + " " + getString(R.string.fo));
                            // Built from the plain text so that the indexOf offsets below match
                            // the span's characters.
                            Spannable span = new SpannableString(offerText.getText().toString());
                            // 89 is the length of the support link
                            span.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    startActivity(
                                            new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(
                                                            "https://support.google.com/googleplay/answer/7018481" +
                                                                    "?co=GENIE.Platform%3DAndroid&hl=en_US")
                                            )
                                    );
                                }
                            }, offerText.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"), offerText.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + 89, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            // Enlarges from the start of the first string resource to the end of
                            // the phrase "for a weekly subscription", which is 25 characters long.
                            span.setSpan(new RelativeSizeSpan(1.5f), offerText.getText().toString().indexOf(getString(R.string.f)), offerText.getText().toString().indexOf("for a weekly subscription") + 25, Spanned.SPAN_COMPOSING);
                            // A ClickableSpan only receives taps when the TextView has a
                            // LinkMovementMethod.
                            offerText.setMovementMethod(new LinkMovementMethod());
                            offerText.setText(span);
                        }
                    }
                }
            }
        });

        // Reveals the offer layout.
        findViewById(R.id.constraint_main).setVisibility(View.VISIBLE);
        TextView termsText = findViewById(R.id.terms);
        TextView privacyText = findViewById(R.id.privacy);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/terms")));
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy")));
            }
        });
        VideoView videoview = findViewById(R.id.pilos);
        // Builds an android.resource URI for the bundled raw video from the package name and
        // resource id.
        videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared player so the video repeats until the activity
                // leaves.
                mp.setLooping(true);
                videoview.start();
            }
        });
        // Makes the support link clickable in the layout's initial text before prices arrive; the
        // SKU callback later rebuilds this span on the new text.
        TextView offerText = findViewById(R.id.allT);
        Spannable span = new SpannableString(offerText.getText().toString());
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        "https://support.google.com/googleplay/answer/7018481" +
                                                "?co=GENIE.Platform%3DAndroid&hl=en_US")
                        )
                );
            }
        }, offerText.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"), offerText.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + 89, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        offerText.setMovementMethod(new LinkMovementMethod());
        offerText.setText(span);

        findViewById(R.id.texty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skuDetails stays null until the price query succeeds, so an early tap shows a
                // toast instead of starting the purchase.
                if (skuDetails != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    // The outcome is delivered to the PurchasesUpdatedListener set up in onCreate,
                    // not here.
                    billingClient.launchBillingFlow(FUDge.this, billingFlowParams);
                } else {
                    Toast.makeText(FUDge.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initFields() {
        progressBar = findViewById(R.id.splash_progress_bar);
        // Reads the progress bar's max from the layout to derive the tick length.
        maxProgress = progressBar.getMax();
        tickTime = SPLASH_DURATION / maxProgress;
    }

    private void showProgressAndNavigate() {
        // Timer ticks run on a background thread, so progress updates are posted to the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> progressBar.setProgress(currentProgress));
                currentProgress++;
                // Progress goes from 0 up to the max inclusive, which is max + 1 ticks; e.g. max
                // 100 at 30 ms is about 3 s.
                if (currentProgress > maxProgress) {
                    cancel();
                }
            }

            // Overriding cancel makes finishing the animation also stop the whole Timer and open
            // the main screen.
            @Override
            public boolean cancel() {
                timer.cancel();
                gotoMainActivity();
                return super.cancel();
            }
        }, 0, tickTime);
    }

    private void gotoMainActivity() {
        startActivity(new Intent(this, Eckipse.class));
        // Finishing removes this screen, so Back from Eckipse does not return to it.
        finish();
    }
}
