package com.selnevo.app114;

import org.robolectric.util.ReflectionHelpers;

import cn.melvono.vip.feng.ui.AdsManager;

/**
 * The app as Robolectric starts it for each test: a new process, so the ad library's manager and
 * the install receiver it registered on an earlier test's application are made anew.
 */
public class TestMoFangApplication extends MoFangApplication {
    @Override
    public void onCreate() {
        // Cleared before super.onCreate, so the ad manager is not carried over from an earlier
        // test's application.
        ReflectionHelpers.setStaticField(AdsManager.class, "adsManager", null);
        super.onCreate();
    }
}
