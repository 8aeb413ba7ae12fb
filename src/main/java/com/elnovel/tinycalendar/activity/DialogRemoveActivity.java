/*
 * Offers two ways to remove ads in a dialog-styled screen: watching a rewarded video, or buying a
 * one-time in-app product through Google Play Billing. The rewarded ad loads on create, and the
 * watch button stays dimmed until it arrives. Earning the reward stores an expiry time in shared
 * preferences, and onResume closes the screen with result 1 once the ad is dismissed. The
 * BillingClient connects on create, fetches the product details to build the purchase params, and
 * re-checks past purchases. Any purchased item sets the "purchases" flag and closes the screen.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogRemoveActivity extends Activity implements View.OnClickListener, PurchasesUpdatedListener {
    private RelativeLayout re_watch;
    /**
     * Created on the UI thread during construction, so the delayed finish and setResult calls
     * posted here run on the main thread.
     */
    private Handler handler = new Handler();
    private Activity activity;
    private SharedPreferences sp;
    private Drawable watch_backgound;
    private Drawable watch_enable_backgound;
    private BillingClient billingClient;
    /**
     * Stays null until querySkuDetails gets the product back. Until then, a tap on the upgrade
     * button only shows the network toast.
     */
    private BillingFlowParams billingFlowParams;
    private String Paid_Id_VF = "tcal_utp_20220125_t5";

    /**
     * Null while loading, after a failed load, or before any load. onClick checks it before
     * showing.
     */
    private RewardedAd mRewardedAd;
    private TextView watchText;
    private ImageView watchIcon;
    /**
     * Set when the ad closes. Checked in onResume, which runs once the full-screen ad returns
     * control to this activity.
     */
    private boolean isRewardedAdDismissed;
    /**
     * Set only by the reward callback. Together with isRewardedAdDismissed, it decides whether
     * onResume closes the screen or reloads the ad.
     */
    private boolean isRewardedAd;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_watch) {
            // Without a loaded ad, a toast is shown instead, and the dimmed button stays as it is.
            if (mRewardedAd != null) {
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        isRewardedAdDismissed = true;

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
                // Runs when the user earns the reward. It stores an expiry 259200000 ms (72 hours)
                // after now under "mRewarded_ad_time", and commit() writes it synchronously.
                mRewardedAd.show(activity, rewardItem -> {
                    isRewardedAd = true;
                    sp.edit().putLong("mRewarded_ad_time", System.currentTimeMillis() + 259200000).commit();
                });


            } else {
                Toast.makeText(activity, getString(R.string.rewarded_load_label), Toast.LENGTH_SHORT).show();

            }
        } else if (v.getId() == R.id.re_update) {
            // Uses whatever params querySkuDetails has built so far. Null gives a toast and the
            // return value -100.
            launchBillingFlow(activity, billingFlowParams);
        } else if (v.getId() == R.id.re_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.large_activity_remove);
        sp = Utils.getSp(activity);
        re_watch = (RelativeLayout) findViewById(R.id.re_watch);
        RelativeLayout re_update = (RelativeLayout) findViewById(R.id.re_update);
        watchText = (TextView) findViewById(R.id.textView104);

        watchIcon = (ImageView) findViewById(R.id.watch_video_icon);

        RelativeLayout re_back = (RelativeLayout) findViewById(R.id.re_back);
        TextView title = (TextView) findViewById(R.id.main_title);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        LinearLayout li_main = (LinearLayout) findViewById(R.id.li_main);
        title.setText(getResources().getString(R.string.remove_ads_label));
        re_back.setOnClickListener(this);
        watch_backgound = ContextCompat.getDrawable(activity, R.drawable.remove_ads_backgound);
        watch_enable_backgound = ContextCompat.getDrawable(activity, R.drawable.remove_ads_enable_backgound);

        // Must come after re_watch, watchText, watchIcon and both drawables are assigned, because
        // enableWatchVideo(0) styles them at once.
        initRewardedAd();

        if (Utils.isLightMode(activity)) {
            li_main.setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_bg_white));
            iv_back.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.drak_cancel));
            title.setTextColor(ContextCompat.getColor(activity, R.color.text_black18));
        } else {
            li_main.setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_bg_drak));
            iv_back.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.white_cancel));

            title.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }


        TextView textView108 = (TextView) findViewById(R.id.textView108);
        // With an empty skuPrice, the resource text is kept. Otherwise its literal "$3.99" is
        // replaced with the price held in MyApplication.
        if (MyApplication.skuPrice.length() > 0) {
            String content = getResources().getString(R.string.Upgrade_to_Pro_message_label).replace("$3.99", MyApplication.skuPrice);
            textView108.setText(content);

        }

        re_watch.setOnClickListener(this);
        re_update.setOnClickListener(this);
        billingClientiCreate();
    }

    private void billingClientiCreate() {
        // This activity is the purchases listener, so results of the purchase flow arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!billingClient.isReady()) {
            Log.e("Tag", "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    // Only a successful setup triggers the product and purchase queries. Failure
                    // and disconnection are only logged, with no retry.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        // 异步方式获取商品信息
                        querySkuDetails();
                        // 查询已经购买商品列表
                        queryPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.e("Tag", "onBillingServiceDisconnected...");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connection is ended only if it reached the ready state.
        if (billingClient.isReady()) {
            Log.e("TAG", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.e("TAG", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e("TAG", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

        // Only OK is acted on. Other codes are only logged by the line above.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    Log.e("TAG", "onPurchasesUpdated: 没购买");
                } else
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
        }

    }

    /**
     * Both branches set the "purchases" flag and close the screen after 100 ms. Purchases in any
     * state other than PURCHASED are skipped.
     */
    private void handlePurchase(final Purchase purchase) {
        Log.e("TAG", "确认结算======" + purchase.getPurchaseState());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.e("TAG", "onConsumeResponse 商品购买成功======");
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The callback runs the same flag-and-close steps as the already-acknowledged
                // branch below.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    handler.postDelayed(() -> {
                        finish();
                    }, 100);
                    sp.edit().putBoolean("purchases",true).commit();


                });
            }else {
                handler.postDelayed(() -> {
                    finish();
                }, 100);
                sp.edit().putBoolean("purchases",true).commit();
            }
        }
    }

    /**
     * 查询已购买的商品
     */
    public void queryPurchases() {
        // Called only from the setup callback, after an OK response. It queries one-time (INAPP)
        // purchases.
        if (!billingClient.isReady()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), (billingResult, list) -> {
                    if (list != null) {
                        Log.e("TAG", "processPurchases: " + list.size() + " purchase(s)");
                        for (int i = 0; i < list.size(); i++) {
                            Purchase purchase = list.get(i);
                            // Each owned purchase goes through handlePurchase, so a product bought
                            // earlier sets the flag and closes the screen on open.
                            handlePurchase(purchase);
                        }
                    }
                });
    }

    public void querySkuDetails() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(Paid_Id_VF)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            // Response code 0 is BillingResponseCode.OK.
            if (billingResult.getResponseCode() == 0 && list != null) {
                final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
                for (ProductDetails productDetails : list) {
                    productDetailsMap.put(productDetails.getProductId(), productDetails);
                    final String sku = productDetails.getProductId();
                    Log.e("TAG", "获取到的商品ID====="+ productDetails.getProductId());

                    // Only the product whose id equals Paid_Id_VF becomes the purchase-flow
                    // params. Other returned products are only logged.
                    if (Paid_Id_VF.equals(sku)) {


                      billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build()))
                                .build();

                    }


                }
            }
        });


    }


    /**
     * Returns the billing response code, or -100 when params is null. The purchase outcome itself
     * arrives later in onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params == null) {
            Toast.makeText(activity, "Check the network", Toast.LENGTH_SHORT).show();

            return -100;
        }

        if (!billingClient.isReady()) {
            Log.e("TAG", "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e("TAG", "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);


        return responseCode;
    }

    /**
     * Called on create, and again from onResume after an ad closed without a reward.
     */
    private void initRewardedAd() {
        // Dims the watch button until onAdLoaded enables it.
        enableWatchVideo(0);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.ad_rewarded_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("TAG", loadAdError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.e("TAG", "Ad was loaded.");
                        enableWatchVideo(1);

                    }
                });
        // Both flags are reset right away, before either load callback can run, so the old ad's
        // state cannot trigger onResume.
        isRewardedAd = false;
        isRewardedAdDismissed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reward plus dismissal gives result 1 and a close after 100 ms. Dismissal without a
        // reward loads a fresh ad instead.
        if (isRewardedAdDismissed && isRewardedAd) {
            handler.postDelayed(() -> {
                setResult(1, new Intent());
                finish();
            }, 100);

        } else if (isRewardedAdDismissed) {
            initRewardedAd();
        }
    }

    /**
     * Type 0 shows watch_enable_backgound, white5 text and an icon alpha of 80 of 255. Any other
     * type shows watch_backgound, white text and full alpha.
     */
    private void enableWatchVideo(int type) {
        if (type == 0) {
            re_watch.setBackground(watch_enable_backgound);
            watchText.setTextColor(ContextCompat.getColor(activity, R.color.white5));
            watchIcon.setImageAlpha(80);
        } else {
            re_watch.setBackground(watch_backgound);
            watchText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            watchIcon.setImageAlpha(255);
        }
    }
}
