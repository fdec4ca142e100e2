/*
 * Chooses one ad-network implementation from the app's "DodAdType" meta-data value and forwards
 * the game's ad calls and activity lifecycle calls to it. Init must run first. It calls
 * InitChannel, which replaces the single IDodAD held in mDodAd, and then initializes that
 * implementation with the activity and the name of the Unity object that receives results. Until
 * then, each forwarding method finds mDodAd null and does nothing.
 */
package com.galrodex.ad;

import android.app.Activity;

import com.galrodex.ad.impl.AppLovinAdImpl;
import com.galrodex.ad.impl.IronSourceAdImpl;
import com.galrodex.ad.impl.JinLiAdImp;
import com.galrodex.ad.impl.M4399AdImp;
import com.galrodex.ad.impl.MeiZuAdImp;
import com.galrodex.ad.impl.MuYouAdImp;
import com.galrodex.ad.impl.NuBiYaAdImpl;
import com.galrodex.ad.impl.OppoAdImp;
import com.galrodex.ad.impl.QiHuAdImp;
import com.galrodex.ad.impl.TTAdImpl;
import com.galrodex.ad.impl.TradplusAdImpl;
import com.galrodex.ad.impl.U8SDKAdImpl;
import com.galrodex.ad.impl.UcAdImp;
import com.galrodex.ad.impl.VivoAdImp;
import com.galrodex.ad.impl.XiaoMiAdImp;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;

public class DodADHelper {
    /**
     * Each constant is a value accepted in the "DodAdType" meta-data entry, and the switch in
     * InitChannel compares against these exact strings.
     */
    public interface IConstants{
        String DodUcAdType = "DodUcAdType";//uc广告
        String DodM4399AdType = "DodM4399AdType";//4399广告
        String DodMeiZuAdType= "DodMeiZuAdType";//魅族广告
        String DodQiHuAdType = "DodQiHuAdType";//奇虎360广告
        String DodTradplusAdType = "DodTradplusAdType";  //tradplus广告
        String  DodU8SDKAdType = "DodU8SDKAdType";//u8sdk广告
        String DodVivoAdType = "DodVivoAdType";//vivo广告
        String DodMuYouAdType = "DodMuYouAdType"; //木游广告
        String DodNuBiYaType = "DodNuBiYaType"; //努比亚广告
        String DodTTAdType = "DodTTAdType";//头条tt广告
        String DodJinLiAdType = "DodJinLiAdType";//金立广告
        /**
         * The value is "DodOppoType", not "DodOppoAdType", so the meta-data must hold
         * "DodOppoType" to select OppoAdImp.
         */
        String DodOppoAdType = "DodOppoType";//OPPO广告
        String DodIronSourceType = "DodIronSourceType";//IronSource广告
        String DodXiaoMiType = "DodXiaoMiType";//小米广告
        String DodAppLovinMax = "DodAppLovinMax";//AppLovinMax广告
    }
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DodADHelper _instance;

    public static DodADHelper getInstance(){
        if(_instance == null){
            _instance = new DodADHelper();
        }
        return _instance;
    }

    /**
     * The one active implementation. It is null until InitChannel runs, and every case of
     * InitChannel assigns it, so it is non-null afterwards.
     */
    private IDodAD mDodAd;
    /**
     * callbackGoName is passed through to the implementation, which sends its JSON results to the
     * Unity object of that name. Calling Init again builds a new implementation and drops the old
     * one without calling its onDestroy.
     */
    public void Init(Activity activity, String callbackGoName){
        InitChannel();
        if(mDodAd != null){
            mDodAd.Init(activity,callbackGoName);
        }
    }

    public void InitChannel(){
        // A String switch compares with equals. An unknown value such as "DodFooType" falls to the
        // default, while a null value would throw NullPointerException.
        String v = PlatformInterface.readMetaString(PlatformConfig.GetMetaData(),"DodAdType");
        switch (v){
            case IConstants.DodUcAdType:
                mDodAd = new UcAdImp();
                break;
            case IConstants.DodM4399AdType:
                mDodAd = new M4399AdImp();
                break;
            case IConstants.DodMeiZuAdType:
                mDodAd = new MeiZuAdImp();
                break;
            case IConstants.DodQiHuAdType:
                mDodAd = new QiHuAdImp();
                break;
            case IConstants.DodTradplusAdType:
                mDodAd = new TradplusAdImpl();
                break;
            case IConstants.DodU8SDKAdType:
                mDodAd = new U8SDKAdImpl();
                break;
            case IConstants.DodVivoAdType:
                mDodAd = new VivoAdImp();
                break;
            case IConstants.DodMuYouAdType:
                mDodAd = new MuYouAdImp();
                break;
            case IConstants.DodNuBiYaType:
                mDodAd = new NuBiYaAdImpl();
                break;
            case IConstants.DodJinLiAdType:
                mDodAd =new JinLiAdImp();
                break;
            case IConstants.DodIronSourceType:
                mDodAd = new IronSourceAdImpl();
                break;
            case IConstants.DodXiaoMiType:
                mDodAd = new XiaoMiAdImp();
                break;
            case IConstants.DodOppoAdType:
                mDodAd = new OppoAdImp();
                break;
            case IConstants.DodTTAdType:
                mDodAd = new TTAdImpl();
                break;
            case IConstants.DodAppLovinMax:
                mDodAd = new AppLovinAdImpl();
                break;
            // Any unmatched value selects TTAdImpl, the same class as the DodTTAdType case.
            default:
                mDodAd = new TTAdImpl();
                break;
        }
    }
    /**
     * Like the other forwarders below, this is silently ignored when Init or InitChannel has not
     * run yet.
     */
    public void LoadAdReadyEvent(String param) {
        if(mDodAd != null) {
            mDodAd.LoadAdReadyEvent(param);
        }
    }

    public void ShowVideoAD(String param) {
        if(mDodAd != null){
            mDodAd.ShowVideoAD(param);
        }
    }

    public void onDestroy() {
        if(mDodAd != null) {
            mDodAd.onDestroy();
        }
    }

    public void onPause() {
        if(mDodAd != null) {
            mDodAd.onPause();
        }
    }

    public void onResume() {
        if(mDodAd != null) {
            mDodAd.onResume();
        }
    }
}
