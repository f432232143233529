/*
 * Unlock screen that checks a drawn pattern and, if the fingerprint setting is on and the device
 * supports it, also offers a fingerprint dialog. initViews loads the ads, styles the pattern nodes
 * by theme, opens the fingerprint dialog and wires the fingerprint icon. initData reads the intent
 * extras and then hooks the pattern check onto the view, so the view must already be found by
 * initViews. Every successful unlock, by pattern or fingerprint, runs the same four-way switch on
 * the "lock_from" extra: open settings, unlock the target package, flag it as unlocked and
 * broadcast, or go to the main screen with an interstitial.
 */
package com.lorratra.applocker.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.lorratra.applocker.Ads;
import com.lorratra.applocker.R;
import com.lorratra.applocker.base.BaseActivity;
import com.lorratra.applocker.customviews.LockPatternView;
import com.lorratra.applocker.customviews.LockPatternViewPattern;
import com.lorratra.applocker.db.CommLockInfoManager;
import com.lorratra.applocker.utils.LockPatternUtils;
import com.lorratra.applocker.utils.SpUtil;
import com.lorratra.applocker.utils.SystemBarHelper;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;

import java.util.List;

/**
 * 绘制手势的解锁界面
 */

public class GestureSelfUnlockActivity extends BaseActivity {

    /**
     * Found in initViews and used by initLockPatternView and the clear runnable, so it must be
     * assigned before initData runs.
     */
    private LockPatternView mLockPatternView;
    /**
     * Loaded in initViews but shown only on the path back to MainActivity, and only when the
     * Facebook interstitial is not ready.
     */
    private InterstitialAd admobfull;
    /**
     * Checked before the AdMob ad on each main-screen unlock, so when both are loaded only this
     * one is shown.
     */
    private com.facebook.ads.InterstitialAd fbfull;
    /**
     * Gives access to the per-package lock records that a successful unlock updates.
     */
    private CommLockInfoManager mManager;
    /**
     * Package to unlock, taken from the "lock_package_name" extra; it is used only by the two
     * unlock cases.
     */
    private String pkgName;
    /**
     * Taken from the "lock_from" extra and used to choose what a successful unlock does. A Java
     * switch on a null String throws NullPointerException, so each caller must supply this extra.
     */
    private String actionFrom;

    /**
     * Created in initLockPatternView and compares each finished pattern against the stored one.
     */
    private LockPatternUtils mLockPatternUtils;

    /**
     * Reads both extras and builds the manager before the pattern listener is attached, because
     * the listener reads them on every attempt.
     */
    @Override
    protected void initData() {

        mManager = new CommLockInfoManager(this);
        pkgName = getIntent().getStringExtra("lock_package_name");
        actionFrom = getIntent().getStringExtra("lock_from");

        // Relies on mLockPatternView being set already; a null view here would fail when the
        // wrapper and listener are attached.
        initLockPatternView();
    }

    /**
     * 初始化手势解锁
     */
    private void initLockPatternView() {

        // The wrapper takes the view's own callbacks and passes each finished pattern as a cell
        // list to onPatternDetected below.
        mLockPatternUtils = new LockPatternUtils(this);
        LockPatternViewPattern patternViewPattern = new LockPatternViewPattern(mLockPatternView);
        patternViewPattern.setPatternListener(new LockPatternViewPattern.onPatternListener() {
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

                // A match switches the view to its Correct look and runs the unlock action. A miss
                // shows the Wrong look and clears the pattern later.
                if (mLockPatternUtils.checkPattern(pattern)) {

                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

                    // Any value not listed leaves the screen open with the pattern still shown as
                    // correct.
                    switch (actionFrom) {

                        // Opened from settings: go straight to LockSettingActivity and close this
                        // screen, with a fade in place of the default slide.
                        case "lock_from_setting": {
                            Intent intent = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                            break;
                        }
                        // The user is leaving, so only the package's lock record is cleared before
                        // closing.
                        case "lock_from_finish": {
                            mManager.unlockCommApplication(pkgName);
                            finish();
                            break;
                        }
                        // Sets the package's unlocked flag, clears its lock, and sends
                        // "finish_unlock_this_app" so any receiver for that action can close, then
                        // closes this screen.
                        case "lock_from_unlock":
                            mManager.setIsUnLockThisApp(pkgName, true);
                            mManager.unlockCommApplication(pkgName);
                            sendBroadcast(new Intent("finish_unlock_this_app"));
                            finish();
                            break;

                        // Opening the app itself: start MainActivity, show at most one
                        // interstitial (Facebook first, then AdMob, none if neither is loaded),
                        // then finish.
                        case "lock_from_lock_main_activity":
                            Intent intent = new Intent(GestureSelfUnlockActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                            if (fbfull.isAdLoaded()) {
                                fbfull.show();
                            } else if (admobfull.isLoaded()) {
                                admobfull.show();
                            }
                            finish();
                            break;

                    }
                } else {
                    // The wrong pattern stays on screen for 500 ms before the shared runnable
                    // clears it, so the user sees which cells were wrong.
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    mLockPatternView.postDelayed(mClearPatternRunnable, 500);
                }
            }
        });
        // Routes the view's touch events to the wrapper; without this line the check above never
        // runs.
        mLockPatternView.setOnPatternListener(patternViewPattern);
        // Turns on haptic feedback as each cell is selected.
        mLockPatternView.setTactileFeedbackEnabled(true);
    }

    /**
     * Kept in one field so each failed attempt posts the same object; it only clears the drawn
     * cells.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    /**
     * Interstitials start loading here, as soon as the screen opens, so they may be ready by the
     * time the user unlocks.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        fbfull = Ads.loadFBFull(this);
        admobfull = Ads.loadAdmobFull(this);

        ImageView ivFingerprint = findViewById(R.id.ivFingerprint);

        // Must be assigned here, before initData's initLockPatternView uses it.
        mLockPatternView = findViewById(R.id.unlock_lock_view);


        //按主题设置手势节点图片
        switch (SpUtil.getInstance().getTheme()) {
            // Theme values 1 to 14 pick matching node images. The wrong state reuses the normal
            // image, so a wrong pattern is shown by the view's own Wrong mode rather than a red
            // node. Any other theme value keeps the view's default images.
            case 1:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_1_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_1_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_1_normal);
                break;
            case 2:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_2_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_2_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_2_normal);
                break;
            case 3:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_3_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_3_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_3_normal);
                break;
            case 4:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_4_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_4_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_4_normal);
                break;
            case 5:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_5_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_5_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_5_normal);
                break;
            case 6:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_6_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_6_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_6_normal);
                break;
            case 7:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_7_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_7_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_7_normal);
                break;

            case 8:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_8_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_8_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_8_normal);
                break;

            case 9:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_9_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_9_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_9_normal);
                break;

            case 10:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_10_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_10_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_10_normal);
                break;
            case 11:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_11_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_11_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_11_normal);
                break;
            case 12:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_12_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_12_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_12_normal);
                break;
            case 13:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_13_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_13_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_13_normal);
                break;
            case 14:
                mLockPatternView.setGesturePatternSelected(R.drawable.node_14_active);
                mLockPatternView.setGesturePatternItemBg(R.drawable.node_14_normal);
                mLockPatternView.setGesturePatternSelectedWrong(R.drawable.node_14_normal);
                break;

            default:
                break;
        }


        // Shown on open only when the setting is on and the hardware supports it. It cannot be
        // cancelled by back or outside taps and allows at most 3 failed reads.
        if (SpUtil.getInstance().getFingerprint()) {
            if (FingerAuth.hasFingerprintSupport(this)) {
                FingerAuthDialog dialog = new FingerAuthDialog(this);
                dialog.setTitle("Unlock").setCancelable(false)
                        .setMaxFailedCount(3)
                        .setPositiveButton("Use password", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Just closes the dialog and leaves the pattern view for the user
                                // to draw.
                                dialog.dismiss();
                            }
                        })
                        .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                            @Override
                            public void onSuccess() {

                                // Same actions as the pattern path, so a change to one copy must
                                // be made in all three.
                                switch (actionFrom) {
                                    case "lock_from_setting":
                                        Intent intent = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                        break;
                                    case "lock_from_finish":
                                        mManager.unlockCommApplication(pkgName);
                                        finish();
                                        break;
                                    case "lock_from_unlock":
                                        mManager.setIsUnLockThisApp(pkgName, true);
                                        mManager.unlockCommApplication(pkgName);
                                        sendBroadcast(new Intent("finish_unlock_this_app"));
                                        finish();
                                        break;
                                    case "lock_from_lock_main_activity":
                                        Intent i = new Intent(GestureSelfUnlockActivity.this, MainActivity.class);
                                        startActivity(i);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                        if (fbfull.isAdLoaded()) {
                                            fbfull.show();
                                        } else if (admobfull.isLoaded()) {
                                            admobfull.show();
                                        }
                                        finish();
                                        break;

                                }


                            }

                            @Override
                            public void onFailure() {
                                // Shown for each rejected finger; the dialog itself enforces the
                                // limit of 3 failures.
                                Toast.makeText(GestureSelfUnlockActivity.this,
                                        "Failed", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onError() {
                                // Reports a sensor or library error; the pattern view still works
                                // as the fallback.
                                Toast.makeText(GestureSelfUnlockActivity.this,
                                        "Error", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }

        }

        // The top bar is padded by the status bar height so its content sits below the status bar.
        RelativeLayout top = findViewById(R.id.top_layout);

        top.setPadding(0, SystemBarHelper.getStatusBarHeight(this), 0, 0);

        LinearLayout adContainer = findViewById(R.id.bannerContainer);
        // Fills the banner container; it does not depend on the theme or the unlock state.
        Ads.bannerLoad(this, adContainer);


        // The icon is shown only when fingerprint is on and supported. When the setting is off,
        // the icon keeps whatever visibility the layout gives it.
        if (SpUtil.getInstance().getFingerprint()) {

            if (FingerAuth.hasFingerprintSupport(this)) {
                ivFingerprint.setVisibility(View.VISIBLE);

            } else {
                ivFingerprint.setVisibility(View.INVISIBLE);

            }
        }

        // Lets the user reopen the same dialog, for example after choosing "Use password"; the
        // click listener is set whatever the icon's visibility.
        ivFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FingerAuthDialog dialog = new FingerAuthDialog(GestureSelfUnlockActivity.this);
                dialog.setTitle("Unlock").setCancelable(false)
                        .setMaxFailedCount(3)
                        .setPositiveButton("Use password", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                            // Repeats the same four unlock actions as onPatternDetected, driven by
                            // actionFrom and pkgName.
                            @Override
                            public void onSuccess() {

                                switch (actionFrom) {
                                    case "lock_from_setting":
                                        Intent intent = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                        break;
                                    case "lock_from_finish":
                                        mManager.unlockCommApplication(pkgName);
                                        finish();
                                        break;
                                    case "lock_from_unlock":
                                        mManager.setIsUnLockThisApp(pkgName, true);
                                        mManager.unlockCommApplication(pkgName);
                                        sendBroadcast(new Intent("finish_unlock_this_app"));
                                        finish();
                                        break;
                                    case "lock_from_lock_main_activity":
                                        Intent i = new Intent(GestureSelfUnlockActivity.this, MainActivity.class);
                                        startActivity(i);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                        if (fbfull.isAdLoaded()) {
                                            fbfull.show();
                                        } else if (admobfull.isLoaded()) {
                                            admobfull.show();
                                        }
                                        finish();
                                        break;

                                }
                            }

                            @Override
                            public void onFailure() {
                                // Same message as the first dialog's failure handler.
                                Toast.makeText(GestureSelfUnlockActivity.this,
                                        "Failed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(GestureSelfUnlockActivity.this,
                                        "Error", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        });
    }

    /**
     * Nothing to do; all listeners are attached in initViews and initData.
     */
    @Override
    protected void initAction() {

    }

    @Override
    public int getLayoutId() {
        // Must contain unlock_lock_view, ivFingerprint, top_layout and bannerContainer, since
        // initViews looks each of them up by id.
        return R.layout.activity_gesture_self_unlock;
    }
}
