package com.telverex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class GoToAppStoreUtil {

    public final static String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    public final static String PACKAGE_MI_MARKET     = "com.xiaomi.market";
    public final static String PACKAGE_OPPO_MARKET   = "com.oppo.market";
    public final static String PACKAGE_VIVO_MARKET   = "com.bbk.appstore";
    public final static String PACKAGE_360_MARKET    = "com.qihoo.appstore";

    public final static String HUAWEI_MARKET_PAGE = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
    public final static String MI_MARKET_PAGE     = "com.xiaomi.market.ui.AppDetailActivity";
    public final static String OPPO_MARKET_PAGE   = "a.a.a.aoz";
    public final static String VIVO_MARKET_PAGE   = "com.bbk.appstore.ui.AppStoreTabActivity";
    public final static String PACKAGE_360_PAGE   = "com.qihoo.appstore.distribute.SearchDistributionActivity";

    public static void showDialog(Context context) {
    }

    public static void gotoMarket(Context context, GoToAppStoreStatusListener goToAppStoreStatusListener) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + AppUtils.getPackageName(context)));
        // With no listed store installed, keys is null and the intent stays implicit, so any app
        // that handles market links can receive it.
        String[] keys = getKeys(context);
        if (keys != null) {
            intent.setClassName(keys[0], keys[1]);
        }
        if (AppUtils.isIntentAvailable(context, intent)) {
            // The listener is called before startActivity and must not be null; it gets true only
            // when AppUtils reports a handler for the intent.
            goToAppStoreStatusListener.goToAppStoreStatusListener(true);
            context.startActivity(intent);
        } else {
            goToAppStoreStatusListener.goToAppStoreStatusListener(false);
            ToastUtils.showToast(context, "没有找到任何商店");
        }
    }


    private static String[] getKeys(Context context) {

        // Stores are tried in the order of the if chain below, and the first installed one fills
        // both slots.
        String[] keys = new String[2];

        if (AppUtils.isPackageExist(context, PACKAGE_MI_MARKET)) {
            keys[0] = PACKAGE_MI_MARKET;
            keys[1] = MI_MARKET_PAGE;
        } else if (AppUtils.isPackageExist(context, PACKAGE_VIVO_MARKET)) {
            keys[0] = PACKAGE_VIVO_MARKET;
            keys[1] = VIVO_MARKET_PAGE;
        } else if (AppUtils.isPackageExist(context, PACKAGE_OPPO_MARKET)) {
            keys[0] = PACKAGE_OPPO_MARKET;
            keys[1] = OPPO_MARKET_PAGE;
        } else if (AppUtils.isPackageExist(context, PACKAGE_HUAWEI_MARKET)) {
            keys[0] = PACKAGE_HUAWEI_MARKET;
            keys[1] = HUAWEI_MARKET_PAGE;
        } else if (AppUtils.isPackageExist(context, PACKAGE_360_MARKET)) {
            keys[0] = PACKAGE_360_MARKET;
            keys[1] = PACKAGE_360_PAGE;
        }

        // An empty first slot means no store matched, which gotoMarket receives as null.
        if (TextUtils.isEmpty(keys[0])) {
            return null;
        }
        return keys;
    }

    public interface GoToAppStoreStatusListener {
        void goToAppStoreStatusListener(boolean status);
    }

}
