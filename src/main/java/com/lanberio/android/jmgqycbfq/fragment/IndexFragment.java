/*
 * Home screen that links its tiles to the password, icon-switch, private video and private photo
 * screens, and puts the two "more" entries behind rewarded ads when AdManager.adSwitch is on. With
 * ads on, a VideoUnlockDialog leads to showAd. Each ad closed with a valid reward raises
 * rewardedAds and shows an UnlockDialogIndexFragment, whose unlock button chains further ads until
 * five rewards open SecondImageVideoActivity. An IntEvent of type "IndexFragment" posts the same
 * VideoUnlockDialog through a main-thread Handler, and taps on the more entries cancel that
 * pending post. initView sets up the EventBus registration and the Handler, and onDestroyView
 * tears them down.
 */
package com.lanberio.android.jmgqycbfq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberio.android.jmgqycbfq.PasswordProtectActivity;
import com.lanberio.android.jmgqycbfq.R;
import com.lanberio.android.jmgqycbfq.SwitchIconActivity;
import com.lanberio.android.jmgqycbfq.ad.AdManager;
import com.lanberio.android.jmgqycbfq.bean.IntEvent;
import com.lanberio.android.jmgqycbfq.bfq.PrivatePhotoActivity;
import com.lanberio.android.jmgqycbfq.bfq.PrivateVideoActivity;
import com.lanberio.android.jmgqycbfq.bfq.SecondImageVideoActivity;
import com.lanberio.android.jmgqycbfq.databinding.FragmentIndexBinding;
import com.lanberio.android.jmgqycbfq.widget.UnlockDialogIndexFragment;
import com.lanberio.android.jmgqycbfq.widget.VideoUnlockDialog;
import com.weikaiyun.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFragment extends SupportFragment {
    /**
     * View binding created in onCreateView; initView and every click listener read their views
     * from it.
     */
    private FragmentIndexBinding binding;

    private Handler mHandler;
    /**
     * Shows the same VideoUnlockDialog as the more entries; onMessageEvent posts it, and
     * cancelCountdown and onDestroyView remove it.
     */
    private Runnable mCountdownRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container, so the fragment machinery attaches the returned root.
        binding = FragmentIndexBinding.inflate(getLayoutInflater());
        // initView must run after binding is set, since it reads views from it; it also creates
        // mHandler and registers with EventBus.
        initView();
        return binding.getRoot();
    }

    private void initView() {
        // adSwitch is read once per view creation, so a later change shows only after the view is
        // rebuilt; on shows the icon-switch tile and the first image pair, off hides the tile and
        // uses the other pair.
        if (AdManager.adSwitch) {
            binding.indexQiehuan.setVisibility(View.VISIBLE);
            binding.indexYouxuan1.setImageResource(R.mipmap.index_youxuan1);
            binding.indexYouxuan2.setImageResource(R.mipmap.index_youxuan2);
        } else {
            binding.indexQiehuan.setVisibility(View.GONE);
            binding.indexYouxuan1.setImageResource(R.mipmap.index_youxuan3);
            binding.indexYouxuan2.setImageResource(R.mipmap.index_youxuan4);
        }
        //密码设置
        binding.indexMimashezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordProtectActivity.Companion.startActivity(getActivity(), false);
            }
        });
        binding.indexQiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchIconActivity.Companion.startActivity(getActivity());
            }
        });
        //视频进入
        binding.indexVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivateVideoActivity.Companion.startActivity(getActivity());
            }
        });
        //图片进入
        binding.indexPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivatePhotoActivity.Companion.startActivity(getActivity());
            }
        });
        //更多精彩
        binding.moreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Drops any event-posted dialog still waiting in mHandler so it does not stack
                // over the one this tap may open.
                cancelCountdown();
                if (!AdManager.adSwitch) {
                    SecondImageVideoActivity.Companion.startActivity(getActivity());
                } else {
                    // Confirming and letting the dialog's countdown finish both lead to the same
                    // rewarded ad.
                    new VideoUnlockDialog.Builder(getActivity())
                            .setOnConfirmClickListener(new Runnable() {
                                @Override
                                public void run() {
                                    showAd();
                                }
                            })
                            .setOnCountDownFinishListener(new Runnable() {
                                @Override
                                public void run() {
                                    showAd();
                                }
                            })
                            .build()
                            .show();
                }
            }
        });
        //更多视频
        binding.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the more-video tile above.
                cancelCountdown();
                if (!AdManager.adSwitch) {
                    SecondImageVideoActivity.Companion.startActivity(getActivity());
                } else {
                    new VideoUnlockDialog.Builder(getActivity())
                            .setOnConfirmClickListener(new Runnable() {
                                @Override
                                public void run() {
                                    showAd();
                                }
                            })
                            .setOnCountDownFinishListener(new Runnable() {
                                @Override
                                public void run() {
                                    showAd();
                                }
                            })
                            .build()
                            .show();
                }
            }
        });

        // Bound to the main looper, so mCountdownRunnable builds its dialog on the UI thread
        // whatever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        // Paired with the unregister in onDestroyView; onMessageEvent receives events only between
        // the two.
        EventBus.getDefault().register(this);
        mCountdownRunnable = new Runnable() {
            @Override
            public void run() {
                new VideoUnlockDialog.Builder(getActivity())
                        .setOnConfirmClickListener(new Runnable() {
                            @Override
                            public void run() {
                                showAd();
                            }
                        })
                        .setOnCountDownFinishListener(new Runnable() {
                            @Override
                            public void run() {
                                showAd();
                            }
                        })
                        .build()
                        .show();
            }
        };
    }

    /**
     * Removes only a pending mCountdownRunnable; before initView both fields are null and nothing
     * happens.
     */
    public void cancelCountdown() {
        if (mHandler != null && mCountdownRunnable != null) {
            mHandler.removeCallbacks(mCountdownRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // A null token clears every callback and message on this Handler, including a pending
            // mCountdownRunnable, so no dialog is built after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntEvent event) {
        // Events with any other type are ignored; the 1 ms delay runs the dialog on a later pass
        // of the main loop rather than inside the event dispatch.
        if (event.getType().equals("IndexFragment")) {
            mHandler.postDelayed(mCountdownRunnable, 1);
        }
    }

    /**
     * Counts ads closed with a valid reward over this fragment's lifetime; it is never reset, so
     * progress carries across dialogs.
     */
    private int rewardedAds = 0;
    /**
     * Label handed to the unlock dialog, set from rewardedAds in showProgressDialog.
     */
    private String progress = "四";

    public void showAd() {
        // Only onAdClosed with rewardValid true moves the flow on; an ad closed without a reward
        // ends the chain until the user taps again.
        AdManager.loadRewardVideoAd(getActivity(), new AdManager.RewardAdCallback() {
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdClosed(boolean rewardValid) {
                if (rewardValid) {
                    rewardedAds++;
                    showProgressDialog();
                }
            }
        });
    }

    public void showProgressDialog() {
        UnlockDialogIndexFragment.OnUnlockClickListener onUnlockClickListener = new UnlockDialogIndexFragment.OnUnlockClickListener() {
            @Override
            public void onUnlock() {
                // Under five rewards another ad is loaded, e.g. after the third reward the button
                // loads a fourth; from five on it opens the screen.
                if (rewardedAds < 5) {
                    showAd();
                } else {
                    SecondImageVideoActivity.Companion.startActivity(getActivity());
                }
            }
        };
        UnlockDialogIndexFragment.onCountDownFinishListener onCountDownFinishListener = new UnlockDialogIndexFragment.onCountDownFinishListener() {
            @Override
            public void onUnlock() {
                if (rewardedAds < 5) {
                    showAd();
                } else {
                    SecondImageVideoActivity.Companion.startActivity(getActivity());
                }
            }
        };
        // rewardedAds values 1 to 5 map to the labels 四, 三, 两, 一 and 0; above 5 no branch matches
        // and the last value, 0, stays, e.g. a sixth reward still shows 0 and unlocking opens
        // SecondImageVideoActivity at once.
        if (rewardedAds == 1) {
            progress = "四";
        }
        if (rewardedAds == 2) {
            progress = "三";
        }
        if (rewardedAds == 3) {
            progress = "两";
        }
        if (rewardedAds == 4) {
            progress = "一";
        }
        if (rewardedAds == 5) {
            progress = "0";
        }
        UnlockDialogIndexFragment unlockDialog = new UnlockDialogIndexFragment(getActivity(), progress, onUnlockClickListener, onCountDownFinishListener);
        unlockDialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, an interstitial ad is loaded.
        if (!hidden) {
            AdManager.loadInterstitialFullAd(getActivity());
        }
    }
}
