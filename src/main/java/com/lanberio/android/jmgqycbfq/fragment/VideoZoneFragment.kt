/*
 * Shows a set of video zones and opens MoveListActivity with a zone id and title.
 * AdManager.adSwitch decides which zones are visible. The scenery zone opens directly. Each of the
 * other four first stores its id in chosenZone and then runs an unlock flow: showUnlockDialog
 * leads to showAd. Each ad closed with a valid reward raises rewardedAds and calls
 * showProgressDialog. That dialog starts another ad, or after three rewarded ads calls
 * openChosenZone. chosenZone, rewardedAds and progress are fields shared by these calls.
 */
package com.lanberio.android.jmgqycbfq.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.bfq.MoveListActivity
import com.lanberio.android.jmgqycbfq.databinding.FragmentVideoZoneBinding
import com.lanberio.android.jmgqycbfq.widget.UnlockDialog
import com.lanberio.android.jmgqycbfq.widget.VideoUnlockDialog

class VideoZoneFragment : Fragment() {


    private lateinit var binding: FragmentVideoZoneBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because onViewCreated reads the zone layouts from it.
        binding = FragmentVideoZoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //开关
        // When the switch is on, the four ad-gated zones are shown and the scenery zone is hidden.
        // When it is off, only the scenery zone is shown.
        if (AdManager.adSwitch) {//显示其它的视频
            binding.fengjingLayout.visibility = View.GONE;
            binding.rihanLayout.visibility = View.VISIBLE;
            binding.oumeiLayout.visibility = View.VISIBLE;
            binding.qingjingLayout.visibility = View.VISIBLE;
            binding.gaoqingLayout.visibility = View.VISIBLE;

        } else {
            binding.fengjingLayout.visibility = View.VISIBLE;
            binding.rihanLayout.visibility = View.GONE;
            binding.oumeiLayout.visibility = View.GONE;
            binding.qingjingLayout.visibility = View.GONE;
            binding.gaoqingLayout.visibility = View.GONE;
        }

        //风景精选
        binding.fengjingLayout.setOnClickListener {
            // Zone 0 opens at once, with no ads.
            MoveListActivity.startActivity(requireContext(), 0, "风景视频专区");
        }
        //日韩专区
        binding.rihanLayout.setOnClickListener {
            // Remembers which zone was tapped so openChosenZone can open it after the ads.
            chosenZone = 1
            showUnlockDialog()
        }
        //欧美专区
        binding.oumeiLayout.setOnClickListener {
            chosenZone = 2
            showUnlockDialog()
        }
        //情景专区
        binding.qingjingLayout.setOnClickListener {
            chosenZone = 3
            showUnlockDialog()
        }
        //高清专区
        binding.gaoqingLayout.setOnClickListener {
            chosenZone = 4
            showUnlockDialog()
        }


    }

    /**
     * Stays 0 until a gated zone is tapped; after that it holds the tapped zone's id, 1 to 4.
     */
    private var chosenZone = 0
    /**
     * Opens the zone stored in chosenZone. Any value outside 1 to 4 opens nothing.
     */
    fun openChosenZone() {
        if (chosenZone == 1) {
            MoveListActivity.startActivity(requireContext(), 1, "日韩电影专区");
        }
        if (chosenZone == 2) {
            MoveListActivity.startActivity(requireContext(), 2, "欧美电影专区");
        }
        if (chosenZone == 3) {
            MoveListActivity.startActivity(requireContext(), 3, "情景电影专区");
        }
        if (chosenZone == 4) {
            MoveListActivity.startActivity(requireContext(), 4, "高清电影专区");
        }
    }

    /**
     * The confirm button and the end of the dialog's countdown start the same ad, so the ad plays
     * whether or not the user taps.
     */
    fun showUnlockDialog() {
        //弹出Dialog
        VideoUnlockDialog.Builder(requireContext())
            .setOnConfirmClickListener(object : Runnable {
                override fun run() {
                    //点击广告去按钮
                    showAd()
                }
            })
            .setOnCountDownFinishListener(object : Runnable {
                override fun run() {
                    //弹出广告
                    showAd()
                }
            })
            .build()
            .show()
    }

    /**
     * Counts ads closed with a valid reward; three are needed before the chosen zone opens.
     */
    private var rewardedAds = 0;
    /**
     * Passes activity, which is null when the fragment is not attached.
     */
    fun showAd() {
        AdManager.loadRewardVideoAd(
            activity,
            object : AdManager.RewardAdCallback {
                // Closing without a valid reward does nothing here: the count does not rise and no
                // progress dialog shows.
                override fun onAdClosed(isRewardValid: Boolean) {
                    // 关闭激励视频广告时调用
                    if (isRewardValid) {
                        rewardedAds = rewardedAds + 1
                        //显示进度弹窗
                        showProgressDialog()
                    }
                }

                // Nothing happens here; the count changes only in onAdClosed.
                override fun onVideoComplete() {
                    //激励视频广告播放完成时调用
                }

            }
        )

    }

    /**
     * Set from rewardedAds just before each progress dialog is built.
     */
    private var progress = 0.0
    fun showProgressDialog() {
        val onUnlockClickListener: UnlockDialog.OnUnlockClickListener =
            object : UnlockDialog.OnUnlockClickListener {
                override fun onUnlock() {
                    // Tapping unlock and the countdown ending act the same. Below three rewarded
                    // ads another ad loads; at three or more the chosen zone opens.
                    if (rewardedAds < 3) {
                        //继续播放激励视频
                        showAd()
                    } else {
                        //播放完毕
                        openChosenZone()
                    }


                }
            }

        val onCountDownFinishListener: UnlockDialog.onCountDownFinishListener =
            object : UnlockDialog.onCountDownFinishListener {
                override fun onUnlock() {
                    if (rewardedAds < 3) {
                        //继续播放激励视频
                        showAd()
                    } else {
                        //播放完毕
                        openChosenZone()
                    }
                }
            }
        // Example: after the first rewarded ad rewardedAds is 1 and progress is 50.0, after the
        // second it is 80.0, and after the third 100.0. The dialog's unlock then opens the zone.
        // For counts above 3, progress keeps its last value.
        if (rewardedAds == 1) {
            progress = 50.0
        }
        if (rewardedAds == 2) {
            progress = 80.0
        }
        if (rewardedAds == 3) {
            progress = 100.0
        }
        // The dialog receives the current progress and both listeners, so either path leads on to
        // the next ad or the zone.
        val unlockDialog =
            UnlockDialog(
                requireContext(),
                progress,
                onUnlockClickListener,
                onCountDownFinishListener
            )
        unlockDialog.show()
    }
}
