/*
 * Hosts the app's main screen, where a bottom menu of three tabs swaps fragments inside
 * R.id.contener and the index tab is selected at start. The AdManager.adSwitch flag decides which
 * fragments are loaded and whether the guest tab is shown, so the two stay in step. On launch the
 * activity either opens the password screen or loads an interstitial ad, then asks for privacy
 * consent until it is given. It listens on EventBus for IntEvent values; ScanActivity posts 1 when
 * the user leaves it, and this screen answers by loading another interstitial ad.
 */
package com.lanberio.android.jmgqycbfq;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.EdgeToEdge;

import com.lanberio.android.jmgqycbfq.ad.AdManager;
import com.lanberio.android.jmgqycbfq.bean.IntEvent;
import com.lanberio.android.jmgqycbfq.databinding.ActivityMainBinding;
import com.lanberio.android.jmgqycbfq.fragment.IndexFragment;
import com.lanberio.android.jmgqycbfq.fragment.MineFragment;
import com.lanberio.android.jmgqycbfq.fragment.NewsFragment;
import com.lanberio.android.jmgqycbfq.fragment.ScanFragment;
import com.lanberio.android.jmgqycbfq.utils.PrivacyPolicyDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;
import com.weikaiyun.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;

public class MainActivity extends SupportActivity {
    ActivityMainBinding binding;

    /**
     * Each fragment is created once here and reused, so the tab handlers toggle the same instances
     * that onCreate hands to loadMultipleRootFragment.
     */
    private IndexFragment indexFragment = new IndexFragment();
    private ScanFragment scanFragment = new ScanFragment();
    private MineFragment mineFragment = new MineFragment();
    private NewsFragment newsFragment = new NewsFragment();

    /**
     * Waits for the menu's first layout pass, then hides the guest tab when adSwitch is on and
     * shows it otherwise.
     */
    private void listenMenuLayoutComplete(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                // The listener removes itself first, so it runs once rather than on every later
                // layout pass.
                obs.removeOnGlobalLayoutListener(this);

                View guestTab = findViewById(R.id.menu).findViewById(R.id.tab_guest);
                // With adSwitch on, newsFragment is never loaded, so hiding the tab keeps the user
                // from picking a fragment that is not in the container.
                if (AdManager.adSwitch) {
                    if (guestTab != null) guestTab.setVisibility(View.GONE);
                } else {
                    if (guestTab != null) guestTab.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // 设置状态栏沉浸式
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        // Each tab handler clears all three tabs through setNoSelect, then marks its own tab and
        // shows its fragment.
        binding.menu.tabIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoSelect();
                binding.menu.tabIndex.setSelected(true);
                binding.menu.tabIndexTv.setTextColor(Color.parseColor("#C146E7"));
                showHideFragment(indexFragment);
            }
        });
        binding.menu.tabGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoSelect();
                binding.menu.tabGuest.setSelected(true);
                binding.menu.tabGuestTv.setTextColor(Color.parseColor("#C146E7"));
                showHideFragment(newsFragment);
            }
        });
        binding.menu.tabMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoSelect();
                binding.menu.tabMine.setSelected(true);
                binding.menu.tabMineTv.setTextColor(Color.parseColor("#C146E7"));
                showHideFragment(mineFragment);
            }
        });
        // The index tab starts selected to match indexFragment, which is shown first because of
        // position 0 below.
        binding.menu.tabIndex.setSelected(true);
        binding.menu.tabIndexTv.setTextColor(Color.parseColor("#C146E7"));

        // A stored "password" flag of true sends the user to the lock screen first, and the
        // interstitial ad is loaded only when no lock is set.
        boolean passWord=MMKV.defaultMMKV().decodeBool("password");
        if(passWord) {
            PasswordProtectActivity.Companion.startActivity(this,true);
        }else{
            AdManager.loadInterstitialFullAd(this);

        }
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);

        // Position 0 makes indexFragment the fragment shown first, and newsFragment joins the list
        // only when adSwitch is off.
        if(AdManager.adSwitch) {
            loadMultipleRootFragment(R.id.contener, 0, indexFragment,mineFragment);
        }else{
            loadMultipleRootFragment(R.id.contener, 0, indexFragment,  newsFragment,mineFragment);

        }

        listenMenuLayoutComplete(binding.menu.getRoot());

        // Until the user agrees, every start asks for consent; exit closes the app.
        if (!MMKV.defaultMMKV().decodeBool("agree")) {
            new PrivacyPolicyDialog(this, () -> { MMKV.defaultMMKV().encode("agree", true); return Unit.INSTANCE; },
                    () -> { finishAffinity(); return Unit.INSTANCE; },
                    () -> showText(R.string.user_agreement_title, R.string.user_agreement),
                    () -> showText(R.string.privacy_policy_title, R.string.privacy_policy)).show();
        }
    }

    /**
     * Returns Unit so the call can serve as the body of the Kotlin function lambdas given to
     * PrivacyPolicyDialog. The dialog only has a button that dismisses it.
     */
    private Unit showText(int title, int text) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton("知道了", null).show();
        return Unit.INSTANCE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the value 1 triggers a new interstitial ad, and any other
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntEvent event) {

        if (event.getValue()==1){
            AdManager.loadInterstitialFullAd(this);
        }

    }

    /**
     * Resets all three tabs to unselected with the unselected text color, so a click handler only
     * needs to mark the tab it picks.
     */
    private void setNoSelect() {
        binding.menu.tabIndex.setSelected(false);
        binding.menu.tabMine.setSelected(false);
        binding.menu.tabGuest.setSelected(false);
        binding.menu.tabMineTv.setTextColor(Color.parseColor("#5F5A71"));
        binding.menu.tabIndexTv.setTextColor(Color.parseColor("#5F5A71"));
        binding.menu.tabGuestTv.setTextColor(Color.parseColor("#5F5A71"));

    }

}
