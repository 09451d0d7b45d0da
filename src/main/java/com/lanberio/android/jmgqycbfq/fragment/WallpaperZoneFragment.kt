/*
 * Shows wallpaper categories and puts four of them behind rewarded video ads. AdManager.adSwitch
 * chooses the layout: either only the free row is visible or only the four gated rows are. A gated
 * click stores its id in chosenZone and opens VideoUnlockDialog, and either of that dialog's
 * callbacks starts showAd. Each valid reward raises rewardedAds and opens UnlockDialog, which
 * either plays another ad or, once three rewards are counted, opens the stored category through
 * WallpaperZoneActivity.
 */
package com.lanberio.android.jmgqycbfq.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.bfq.WallpaperZoneActivity
import com.lanberio.android.jmgqycbfq.databinding.FragmentWallpaperZoneBinding
import com.lanberio.android.jmgqycbfq.widget.UnlockDialog
import com.lanberio.android.jmgqycbfq.widget.VideoUnlockDialog

class WallpaperZoneFragment : Fragment() {
    private lateinit var binding: FragmentWallpaperZoneBinding
    /**
     * Percent shown by UnlockDialog. It starts at 0.0 and is set only when rewardedAds is 1, 2 or
     * 3, giving 50, 80 or 100; any other count keeps the previous value.
     */
    private var progress = 0.0
    /**
     * Category picked by the last click, 1 to 4. openChosenZone reads it after the ads, so a later
     * click replaces it.
     */
    private var chosenZone = 0
    /**
     * Count of closed ads that reported a valid reward. It is shared by every gated category, and
     * showProgressDialog compares it with 3.
     */
    private var rewardedAds = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWallpaperZoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {

        // With adSwitch on, the free row is hidden and the four gated rows are shown; with it off,
        // only the free row can be reached from this view.
        if (AdManager.adSwitch) {
            binding.llFengjing.visibility = View.GONE
            binding.llRh.visibility = View.VISIBLE
            binding.llOume.visibility = View.VISIBLE
            binding.llQingchun.visibility = View.VISIBLE
            binding.llXinggan.visibility = View.VISIBLE
        } else {
            binding.llFengjing.visibility = View.VISIBLE
            binding.llRh.visibility = View.GONE
            binding.llOume.visibility = View.GONE
            binding.llQingchun.visibility = View.GONE
            binding.llXinggan.visibility = View.GONE
        }

        // The free category opens directly with id 0 and needs no ads.
        binding.llFengjing.setOnClickListener {
            WallpaperZoneActivity.startActivity(requireContext(), 0, "风景壁纸专区")
        }

        // The id must be stored before the dialog opens, because openChosenZone reads it only
        // after the ads finish.
        binding.llRh.setOnClickListener {
            chosenZone = 1
            showUnlockDialog()
        }

        binding.llOume.setOnClickListener {
            chosenZone = 2
            showUnlockDialog()
        }

        binding.llQingchun.setOnClickListener {
            chosenZone = 3
            showUnlockDialog()
        }

        binding.llXinggan.setOnClickListener {
            chosenZone = 4
            showUnlockDialog()
        }

    }

    /**
     * Opens the category stored in chosenZone. Any other value, including 0, opens nothing.
     */
    fun openChosenZone(){
        if(chosenZone == 1){
            WallpaperZoneActivity.startActivity(requireContext(), 1, "日韩壁纸专区")
        }
        if(chosenZone == 2){
            WallpaperZoneActivity.startActivity(requireContext(), 2, "欧美壁纸专区")
        }
        if(chosenZone == 3){
            WallpaperZoneActivity.startActivity(requireContext(), 3, "清纯壁纸专区")
        }
        if(chosenZone == 4){
            WallpaperZoneActivity.startActivity(requireContext(), 4, "性感壁纸专区")
        }
    }

    /**
     * The confirm button and the end of the countdown both call showAd, so waiting out the dialog
     * also starts an ad.
     */
    fun showUnlockDialog() {
        //视频提示
        VideoUnlockDialog.Builder(requireContext())
            .setOnConfirmClickListener {
                showAd()
            }
            .setOnCountDownFinishListener { // 倒计时结束后的回调逻辑
                showAd()
            }
            .build()
            .show()
    }

    /**
     * Only a close with isRewardValid true moves the flow on. An invalid close or onVideoComplete
     * changes nothing, and the user has to click a row again.
     */
    fun showAd() {
        AdManager.loadRewardVideoAd(activity, object : AdManager.RewardAdCallback {
            override fun onAdClosed(isRewardValid: Boolean) {

                if (isRewardValid) {
                    rewardedAds++
                    showProgressDialog()
                }
            }
            override fun onVideoComplete() {
            }
        })
    }

    // Each rewarded ad advances the progress; after three the category opens.
    fun showProgressDialog() {

        // With fewer than 3 rewards this plays another ad; at 3 or more it opens chosenZone.
        val onUnlockClickListener = object : UnlockDialog.OnUnlockClickListener {
            override fun onUnlock() {
                if(rewardedAds < 3){
                    showAd()
                }else{
                    openChosenZone()
                }
            }
        }

        // Same rule as the unlock button, so letting the countdown run out has the same effect as
        // tapping it.
        val onCountDownFinishListener = object : UnlockDialog.onCountDownFinishListener {
            override fun onUnlock() {
                if(rewardedAds < 3){
                    showAd()
                }else{
                    openChosenZone()
                }
            }
        }

        // Example: after the second valid reward, rewardedAds is 2 and the dialog shows 80.0.
        // Unlocking plays a third ad, and after that reward the count is 3, progress is 100.0 and
        // unlocking opens the category.
        if (rewardedAds == 1) {
            progress = 50.0
        }
        if (rewardedAds == 2) {
            progress = 80.0
        }
        if (rewardedAds == 3) {
            progress = 100.0
        }


        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the ad callback arrives.
        UnlockDialog(requireContext(),
            progress,
            onUnlockClickListener,
            onCountDownFinishListener
        ).show()

    }
}
