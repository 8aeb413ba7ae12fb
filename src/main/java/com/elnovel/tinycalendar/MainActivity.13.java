package com.elnovel.tinycalendar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elnovel.tinycalendar.adapter.ExpandableListViewAdapter;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.nativetemplates.TemplateView;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseHomeActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {

    private Activity activity;

    //  支付功能侧
    private MenuItem noads;
    private BillingClient billingClient;
    private BillingFlowParams billingFlowParams;
    //广告侧
    private InterstitialAd interstitialAd;


    private SharedPreferences sp;


    private FrameLayout frameLayout;
    private TemplateView templateView;

    private String Paid_Id_VF = "tcal_utp_20220125_t5";

    public void loadAd() {
        if (sp.getBoolean("purchases", false)) {
            return;
        }
        if (!sp.getBoolean("show_ad_interstitialAd", false)) {
            if (Utils.getHasCrash(activity)) {
                if (sp.getInt("add_count_ads", 0) == 1) {
                    sp.edit().putBoolean("show_ad_interstitialAd", true).commit();
                }
            } else {
                if (sp.getBoolean("Upgrade_7", false)) {
                    if (sp.contains("show_star_dialog_count")) {
                        int showStarDialogCount = sp.getInt("show_star_dialog_count", 0);
                        int addCount = sp.getInt("add_count_ads", 0);
                        if (showStarDialogCount == 1 && sp.getBoolean("click_rate_now", false) && addCount == 1) {
                            sp.edit().putBoolean("show_ad_interstitialAd", true).commit();
                        } else if (showStarDialogCount >= 2 && addCount == 1) {
                            sp.edit().putBoolean("show_ad_interstitialAd", true).commit();
                        }
                    }
                } else {
                    if (sp.contains("show_star_dialog_count")) {
                        int showStarDialogCount2 = sp.getInt("show_star_dialog_count", 0);
                        if (showStarDialogCount2 == 1 && sp.getBoolean("click_rate_now", false)) {
                            sp.edit().putBoolean("show_ad_interstitialAd", true).commit();
                        } else if (showStarDialogCount2 >= 2) {
                            sp.edit().putBoolean("show_ad_interstitialAd", true).commit();
                        }
                    }
                }
            }
        } else {
            boolean reslut = getRewardedReslut();
            if (reslut) {
                return;
            }

            final AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.ad_interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                            interstitialAd = mInterstitialAd;
                            showInterstitial();
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                            Log.e("TAg", "InterstitialAd LoadAdError:" + loadAdError.getMessage());

                        }
                    });
        }
    }


    private ArrayList<String> mGroupList;
    private ArrayList<ArrayList<CalendarDao>> mItemSet;
    private ExpandableListViewAdapter expandableListViewAdapter;

    private int mMain_bg;

    @Override
    public void changeColor(DOCalendar doCalendar, int position) {

    }

    @Override
    public void changeButtonState(String tableName) {

    }

    private boolean isTablet, isLight;

    @Override
    public void changeColor2(DOCalendar doCalendar, int backgroundColor, int position) {

    }

    private void showBannerAd() {
        templateView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        frameLayout.setLayoutParams(layoutParams);
        if (sp.getBoolean("purchases", false)) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isTablet) {
                return;
            }
        }
        int open_count_ads = sp.getInt("open_count_ads", 0);
        if (open_count_ads >= 4) {
            MobileAds.initialize(activity);
            AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.ad_banner_id))
                    .forNativeAd(ad -> {
                        // Show the ad.
                        MyApplication.showBannerAd = true;
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                        layoutParams1.bottomMargin = MyApplication.bannerHiegh;
                        frameLayout.setLayoutParams(layoutParams1);
                        templateView.setVisibility(View.VISIBLE);
                        templateView.setNativeAd(ad, isLight, mMain_bg);
                        handler.obtainMessage(8).sendToTarget();

                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Log the failure.
                            super.onAdFailedToLoad(loadAdError);
                            Log.e("Tag", "AdLoader loadAdError----" + loadAdError.getMessage());
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }



    private void chechInAcivity() {
        initData();
        initCalendarData();
        if (expandableListViewAdapter == null) {
            initCalendarView();

        } else {
            expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
        }
        handler.obtainMessage(8).sendToTarget();
    }

    private void billingClientiCreate() {
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            //设置BillingClient连接状态的监听器
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        querySkuDetails();
                        queryPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }

        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (null != list) {
                    Log.e("TAG", "processPurchases: " + list.size() + " purchase(s)");
                    for (int i = 0; i < list.size(); i++) {
                        Purchase purchase = list.get(i);
                        handlePurchase(purchase);
                    }
                }
            }
        });
    }

    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(Paid_Id_VF);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.ProductType.INAPP)
                .setSkusList(skuList).build();


        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (null == billingResult) {
                    Log.e("TAG", "onSkuDetailsResponse: null BillingResult");
                    return;
                }
                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (response == BillingClient.BillingResponseCode.OK) {
                    Log.e("TAG", "onSkuDetailsResponse: " + response + " " + debugMessage);
                    if (skuDetailsList != null) {
                        Map<String, SkuDetails> subMap = new HashMap<>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            subMap.put(skuDetails.getSku(), skuDetails);
                            String sku = skuDetails.getSku();
                            Log.e("TAG", "获取到的商品ID=====" + sku);
                            if (Paid_Id_VF.equals(sku)) {
                                Log.e("TAG", skuDetails.toString());
                                if (skuDetails != null && skuDetails.getPrice() != null) {
                                    MyApplication.skuPrice = skuDetails.getPrice();
                                }
                                //选择具体的商品为参数，创建了一个购买请求参数构建对象。
                                billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                            }

                        }
                    }
                }
            }
        });
    }

    // 调用支持结果代码、BillingResult和MList<Purchase>的回调
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (null == billingResult) {
            Log.e("TAG", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e("TAG", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list != null) {
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                break;
            default:
                break;
        }
    }

    private void handlePurchase(Purchase purchase) {
        Log.e("TAG", "确认结算======" + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e("TAG", "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                            return;
                        }
                        sp.edit().putBoolean("purchases", true).commit();
                        Log.e("TAG", "onConsumeResponse 商品购买成功======");
                    }
                });
            } else {
                sp.edit().putBoolean("purchases", true).commit();
                Log.e("TAG", "onConsumeResponse 商品购买成功======");
            }

        }

    }


    private void showRewardedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.congratulations_label));
        builder.setMessage(getResources().getString(R.string.congratulations_message_label));
        builder.setPositiveButton(activity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private boolean getRewardedReslut() {
        long mRewarded_ad_time = System.currentTimeMillis();
        if (sp != null) {
            if (sp.contains("mRewarded_ad_time")) {
                mRewarded_ad_time = sp.getLong("mRewarded_ad_time", System.currentTimeMillis());
                Log.e("Tag", " mRewarded_ad_time" + mRewarded_ad_time);
            }
        }
        if (mRewarded_ad_time > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    public void inintMenuUpdated() {
        if (noads != null) {
            boolean purchases = sp.getBoolean("purchases", false);
            boolean reslut = getRewardedReslut();
            if (reslut) {
                noads.setVisible(false);
            } else {
                if (!purchases) {
                    if (sp.getBoolean("show_ad_interstitialAd", false)) {
                        noads.setVisible(true);
                    } else {
                        noads.setVisible(false);
                    }
                } else {
                    noads.setVisible(false);
                }
            }

        }
    }


}
