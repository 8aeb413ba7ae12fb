/*
 * Offers two routes out of the ad-supported state: a one-time in-app purchase through Play
 * Billing, or a rewarded video that grants a 72-hour window. onCreate wires the views, starts
 * loading the rewarded ad and connects the BillingClient. Once setup reports OK, querySkuDetails
 * builds billingFlowParams for the upgrade button and queryPurchases replays purchases the user
 * already owns. New purchases (onPurchasesUpdated) and owned ones both end in handlePurchase,
 * which stores the "purchases" flag and closes the screen. The video path sets two flags from ad
 * callbacks, and onResume reads them to either return result 1 or reload the ad.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.elnovel.tinycalendar.BaseHomeActivity;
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

public class RemoveActivity extends BaseHomeActivity implements View.OnClickListener, PurchasesUpdatedListener{
    private SharedPreferences sp;
    private Activity activity;
    /**
     * Product id used both to request product details and to pick which returned product builds
     * the purchase flow.
     */
    private String Paid_Id_VF = "tcal_utp_20220125_t5";
    private BillingClient billingClient;
    /**
     * Stays null until product details for Paid_Id_VF arrive; launchBillingFlow treats null as
     * "not ready" and only shows a toast.
     */
    private BillingFlowParams billingFlowParams;
    /**
     * Created while the activity is constructed, so posted tasks such as the delayed finish() run
     * on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Null until a load succeeds, and reset to null when a load fails; onClick checks it before
     * showing anything.
     */
    private RewardedAd mRewardedAd;
    /**
     * Set once the full-screen ad closes; onResume uses it to know the user came back from the
     * video.
     */
    private boolean isRewardedAdDismissed;
    /**
     * Set only when the reward callback fires, meaning the video was watched far enough to earn
     * the reward.
     */
    private boolean isRewardedAd;
    private RelativeLayout re_watch,re_update;
    private TextView watchText, skuPrice;
    private ImageView watchIcon;
    private Drawable watch_backgound, watch_enable_backgound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_remove);
        sp = Utils.getSp(activity);
        re_watch = findViewById(R.id.re_watch);
        re_update = findViewById(R.id.re_update);
        watchText = findViewById(R.id.textView104);
        watchIcon = findViewById(R.id.watch_video_icon);
        watch_backgound = ContextCompat.getDrawable(activity, R.drawable.remove_ads_backgound);
        watch_enable_backgound = ContextCompat.getDrawable(activity, R.drawable.remove_ads_enable_backgound);
        // Must run after the re_watch, watchText and watchIcon lookups above, because it
        // immediately calls enableWatchVideo, which styles those views.
        initRewardedAd();
        if(Utils.isLightMode(activity)){
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }else {
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_dark3));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.remove_ads_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            this.finish();
        });
        Utils.setCustomToobarColor(activity,toolbar);
        skuPrice = findViewById(R.id.textView108);
        // When a localized price has been cached in MyApplication.skuPrice, the fixed price text
        // inside the upgrade message is swapped for it; with an empty cache the resource text is
        // shown as written.
        if(MyApplication.skuPrice.length()>0){
            String tmp = getResources().getString(R.string.Upgrade_to_Pro_message_label);
            skuPrice.setText(tmp.replace("$3.99", MyApplication.skuPrice));
        }
        re_watch.setOnClickListener(this);
        re_update.setOnClickListener(this);
        // Started last so the listener (this) and the views are ready before any billing callback
        // can arrive.
        billingClientiCreate();
    }

    private void billingClientiCreate() {
        // The activity itself is the PurchasesUpdatedListener, so results of launchBillingFlow
        // come back through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client has not connected yet, so in practice this branch starts the
        // connection on every onCreate.
        if (!billingClient.isReady()) {
            Log.e("Tag", "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.e("Tag", "onBillingServiceDisconnected...计费服务已断开连接");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    // On any other response code neither query runs, so billingFlowParams stays
                    // null and the upgrade button only shows the network toast.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        querySkuDetails();
                        queryPurchases();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // endConnection is called only when the client reports itself ready; a client that never
        // finished connecting is left as is.
        if (billingClient.isReady()) {
            Log.e("TAG", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Asks Play for details of the single in-app product and turns them into the BillingFlowParams
     * needed to open the purchase sheet. The answer arrives asynchronously, so until it does the
     * upgrade button has nothing to launch.
     */
    public void querySkuDetails() {
        String ProductId = Paid_Id_VF;
        String productType = BillingClient.ProductType.INAPP;
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(ProductId)
                .setProductType(productType)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                // 处理查询结果
                Map<String, ProductDetails> productDetailsMap = new HashMap<>();
                for (ProductDetails productDetails : list) {
                    // 按产品ID缓存商品信息
                    productDetailsMap.put(productDetails.getProductId(), productDetails);

                    String productId = productDetails.getProductId();
                    Log.e("TAG", "获取到的商品ID=====" + productDetails.getProductId());
                    // Only the product whose id matches Paid_Id_VF becomes the purchase flow;
                    // other returned products are just logged.
                    if (Paid_Id_VF.equals(productId)) {
                        billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                ))
                                .build();
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only OK results are processed; a cancelled or failed purchase falls through without any
        // message to the user.
        if (billingResult == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // An OK result may carry a null list, which is only logged.
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                Log.e("TAG", "onPurchasesUpdated: 没购买");
            }
        }
    }

    /**
     * Replays purchases the account already owns each time the screen opens, so a returning buyer
     * gets the flag stored again and the screen closes without buying twice.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Every returned purchase goes through handlePurchase; the billingResult code is
                // not inspected here, only whether a list came back.
                if (list != null) {
                    Log.e("TAG", "processPurchases: " + list.size() + " purchase(s)");
                    for (int i = 0; i < list.size(); i++) {
                        handlePurchase(list.get(i));
                    }
                }
            }
        });
    }

    // 确认购买并处理 先判断商品状态，若支付成功再确认结算
    private void handlePurchase(Purchase purchase) {
        Log.e("TAG", "确认结算======" + purchase.getPurchaseState());
        // Only the PURCHASED state counts; pending or unspecified purchases change nothing and the
        // screen stays open.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.e("TAG", "onConsumeResponse 商品购买成功======");
            // An unacknowledged purchase is acknowledged first and the flag is written once the
            // acknowledge call answers; an already acknowledged one is recorded at once.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        // finish() is delayed by 100 ms while commit() writes the flag
                        // synchronously, so the preference is on disk before the activity closes.
                        handler.postDelayed(() -> finish(),100);
                        sp.edit().putBoolean("purchases", true).commit();
                    }
                });
            } else {
                handler.postDelayed(() -> finish(),100);
                sp.edit().putBoolean("purchases", true).commit();
            }
        }
    }

    /**
     * Returns the billing response code from launchBillingFlow, or -100 when no purchase
     * parameters exist yet (details not loaded), in which case the user sees a "Check the network"
     * toast.
     */
    public int launchBillingFlow(@NonNull Activity activity, @Nullable BillingFlowParams params) {
        if (params == null) {
            Toast.makeText(activity, "Check the network", Toast.LENGTH_SHORT).show();
            return -100;
        }
        if (!billingClient.isReady()) {
            Log.e("TAG", "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        return billingResult.getResponseCode();
    }

    /**
     * Dims the watch button, then loads a rewarded ad asynchronously; the button is restored only
     * in onAdLoaded. Both flags are cleared right away, before the load finishes, so a reload
     * after a dismissed ad starts from a clean state.
     */
    private void initRewardedAd(){
        enableWatchVideo(0);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.ad_rewarded_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("TAG", loadAdError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.e("TAG", "Ad was loaded.");
                        enableWatchVideo(1);
                    }
                });
        isRewardedAd= false;
        isRewardedAdDismissed= false;
    }

    /**
     * 0 shows the dimmed look (dimmed background, white5 text, icon alpha 80 of 255); any other
     * value shows the active look with full alpha.
     */
    private void enableWatchVideo(int enable){
        if(enable==0){
            re_watch.setBackground(watch_enable_backgound);
            watchText.setTextColor(ContextCompat.getColor(activity, R.color.white5));
            watchIcon.setImageAlpha(80);
        }else {
            re_watch.setBackground(watch_backgound);
            watchText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            watchIcon.setImageAlpha(255);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.re_watch){
            if (mRewardedAd != null) {
                // The callback is attached before show(); only onAdDismissedFullScreenContent
                // changes state, the other overrides just pass through.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        super.onAdDismissedFullScreenContent();
                        isRewardedAdDismissed=true;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });
                // The reward listener records an expiry 72 hours ahead: 1000*60*60*72 =
                // 259,200,000 ms, which still fits in an int before being added to the current
                // time in milliseconds.
                mRewardedAd.show(activity, rewardItem -> {
                    isRewardedAd=true;
                    sp.edit().putLong("mRewarded_ad_time", System.currentTimeMillis() + 1000 * 60 * 60 * 72).commit();//72小时
                });
            } else {
                // No ad is ready (still loading or failed), so the user is told instead of
                // anything being shown.
                Toast.makeText(activity, getString(R.string.rewarded_load_label), Toast.LENGTH_SHORT).show();
            }
        }else if(view.getId() == R.id.re_update){
            launchBillingFlow(activity, billingFlowParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissed and rewarded: return result code 1 to the caller and close after 100 ms.
        // Dismissed without reward: load a fresh ad, since a RewardedAd can be shown only once.
        // Neither flag set: nothing happens.
        if(isRewardedAdDismissed && isRewardedAd){
            handler.postDelayed(() -> {
                setResult(1, new Intent());
                finish();
            },100);
        }else if(isRewardedAdDismissed){
            initRewardedAd();
        }
    }
}
