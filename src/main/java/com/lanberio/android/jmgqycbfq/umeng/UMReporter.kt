/*
 * Sends Umeng analytics events through MobclickAgent.onEventObject, with one method per event name
 * and a new HashMap of attributes for every call. Ad lifecycle events carry ad_type, plus eCPM or
 * duration where the method takes them. Attribution and upload events carry a channel and an oAid
 * that is always MyAPP.CHANNEL joined with an id. The object keeps no state of its own, so the
 * methods can be called in any order.
 */
package com.lanberio.android.jmgqycbfq.umeng

import android.content.Context

import com.lanberio.android.jmgqycbfq.MyAPP
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

object UMReporter {

    /**
     * The three init events send an empty attribute map.
     */
    fun reportInitAdSDK(context: Context){
        MobclickAgent.onEventObject(context, "INIT_AD_SDK", HashMap())
    }

    fun reportInitAdSDKSuccess(context: Context){
        MobclickAgent.onEventObject(context, "INIT_AD_SDK_SUCCESS", HashMap())
    }


    fun reportInitAdSDKFail(context: Context){
        MobclickAgent.onEventObject(context, "INIT_AD_SDK_FAIL", HashMap())
    }


    fun reportLoadAdEvent(context: Context,adType : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        MobclickAgent.onEventObject(context, "LOAD_AD", map)
    }

    fun reportLoadAdSuccess(context: Context,adType : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        MobclickAgent.onEventObject(context, "LOAD_AD_SUCCESS", map)
    }

    fun reportLoadAdFail(context: Context,adType : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        MobclickAgent.onEventObject(context, "LOAD_AD_FAIL", map)
    }


    /**
     * eCPM is passed on as the given String and is not parsed.
     */
    fun reportAdShow(context: Context, adType : String,eCPM : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        map["eCPM"] = eCPM
        MobclickAgent.onEventObject(context, "AD_SHOW", map)
    }

    fun reportAdClick(context: Context, adType : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        MobclickAgent.onEventObject(context, "AD_CLICK", map)
    }

    fun reportAdClose(context: Context,adType : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        MobclickAgent.onEventObject(context, "AD_CLOSE", map)
    }

    fun reportAdSkip(context: Context,adType : String){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        MobclickAgent.onEventObject(context, "AD_SKIP", map)
    }

    /**
     * duration is stored as a Long; this method sets no unit for it.
     */
    fun reportAdDuration(context: Context, adType : String,duration : Long){
        val map = HashMap<String, Any>()
        map["ad_type"] = adType
        map["duration"] = duration
        MobclickAgent.onEventObject(context, "AD_DURATION", map)
    }


    /**
     * The oAid attribute is the channel prefix plus the id: a CHANNEL of "abc" and an oAid of
     * "123" send "abc123". The channel attribute comes from the parameter, which may differ from
     * MyAPP.CHANNEL.
     */
    fun reportHIGH_QUALITY_USERS(context: Context,oAid:String,channel : String){
        val map = HashMap<String, Any>()
        map["oAid"] = MyAPP.CHANNEL + oAid
        map["channel"] = channel
        MobclickAgent.onEventObject(context, "HIGH_QUALITY_USERS", map)
    }

    /**
     * This method and the next two read both channel and oaid from MyAPP, so they report whatever
     * MyAPP holds at the moment of the call.
     */
    fun reportAscribe_fail(context: Context,error:String){
        val map = HashMap<String, Any>()
        map["channel"] = MyAPP.CHANNEL
        map["oAid"] = MyAPP.CHANNEL + MyAPP.oaid
        map["error"] = error
        MobclickAgent.onEventObject(context, "ASCRIBE_FAIL", map)
    }

    fun reportAscribe_success(context: Context) {
        val map = HashMap<String, Any>()
        map["channel"] = MyAPP.CHANNEL
        map["oAid"] = MyAPP.CHANNEL + MyAPP.oaid
        MobclickAgent.onEventObject(context, "ASCRIBE_SUCCESS", map)
    }

    fun reportAscribenotenough(context: Context){
        val map = HashMap<String, Any>()
        map["channel"] = MyAPP.CHANNEL
        map["oAid"] = MyAPP.CHANNEL + MyAPP.oaid
        MobclickAgent.onEventObject(context, "ASCRIBE_NOT_ENOUGH", map)
    }

    /**
     * The channel attribute and the id come from the parameters, but the oAid prefix is still
     * MyAPP.CHANNEL.
     */
    fun reportAscribeTotal(context: Context,oAid:String,channel: String) {
        val map = HashMap<String, Any>()
        map["channel"] = channel
        map["oAid"] = MyAPP.CHANNEL + oAid
        MobclickAgent.onEventObject(context, "ASCRIBE_TOTAL", map)
    }

    fun reportRlyUpSuccess(context: Context,oAid:String,channel: String) {
        val map = HashMap<String, Any>()
        map["channel"] = channel
        map["oAid"] = MyAPP.CHANNEL + oAid
        MobclickAgent.onEventObject(context, "RLY_UP_SUCCESS", map)
    }

    /**
     * The failure code is stored as an Int under errorCode, next to the same channel and oAid
     * attributes that the success event sends.
     */
    fun reportRlyUpFail(context: Context,oAid:String,channel: String,code:Int) {
        val map = HashMap<String, Any>()
        map["channel"] = channel
        map["oAid"] = MyAPP.CHANNEL + oAid
        map["errorCode"] = code
        MobclickAgent.onEventObject(context, "RLY_UP_FAIL", map)
    }


}
