/*
 * Static request client for account, gift, mall, coupon, log and payment endpoints. Each public
 * method builds a new Params, sets an endpoint path with setPassportUrl or setPayUrl, calls
 * setTokenID, adds any extra keys, then passes it to HttpClient. The reply reaches the caller's
 * listener as a Map through postGetMap or as a JSONArray through postGetJsonArray. No state is
 * kept between calls; user name and game info are read from the SdkSession singleton when a
 * request is built. getPayOrder is the only method that wraps the caller's listener, turning the
 * reply map into an order number and amount.
 */
package com.weldeno.moduel.account;

import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UserRequestApi {
    private static final String TAG = "LoginRequestApi";


    /**
     * Sends only the path and token; the map reply goes straight to the caller's listener without
     * any checking here.
     */
    public static void userSignIn(IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/signIn");
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }


    /**
     * The new password is sent under both np and rp, so the confirmation value always equals the
     * new one; the old password goes as pw.
     */
    public static void modifyPwd(String oldPwd, String newPwd, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/modifyUserPassword");
        params.setKV("pw", oldPwd);
        params.setKV("np", newPwd);
        params.setKV("rp", newPwd);
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    /**
     * Mobile variant of updateAccount: it sends the number as m and the prefix as cc instead of
     * the address key e, and keeps the same pw and ac keys.
     */
    public static void updateMobileAccount(String phone, String phonePrefix, String password, String accountName, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/accountMobileUpgrade");
        params.setKV("m", phone);
        params.setKV("cc", phonePrefix);
        params.setKV("pw", password);
        params.setKV("ac", accountName);
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    public static void updateAccount(String address, String password, String accountName, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/accountUpgrade");
        params.setKV("e", address);
        params.setKV("pw", password);
        params.setKV("ac", accountName);
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    /**
     * Uses the same e key as updateAccount for the address, and sends nothing else besides the
     * token.
     */
    public static void sendAccountUpdateCode(String address, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/sendUpgradeCode");
        params.setKV("e", address);
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    public static void upVideoInfo(String adInfo, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setKV("adi", adInfo);
        params.setPassportUrl("sdk/upvideoinfo");
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    /**
     * Unlike most account calls, the banner reply is read as a JSONArray through postGetJsonArray.
     */
    public static void getBannerInfo(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("sdk/banner");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    /**
     * Sends the verification code as ac, phone as m, name as rna, birthday as bd and sex as the
     * int key gd; cc is a fixed value here rather than a parameter, unlike updateMobileAccount.
     */
    public static void realName(String realName, int sex, String birthday, String age, String phone, String code, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/realName");
        params.setTokenID();
        params.setGameInfo();
        params.setKV("ac", code);
        params.setKV("m", phone);
        params.setKV("cc", "84");
        params.setKV("rna", realName);
        params.setKV("bd", birthday);
        params.setKV("gd", sex);
        HttpClient.postGetJsonArray(params, listener);
    }

    public static void accountDelete(IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/cancelAccount");
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    public static void platformCoinRecordList(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/coinDetail");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    public static void getRechargeRecord(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/rechargeRecord");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    public static void openLogin(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("stat/openLoginInterface");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    /**
     * uploadGameLog and uploadGameEventLog post to different paths and share the en key for the
     * event name, but send the record under re and cr respectively.
     */
    public static void uploadGameLog(String eventName, String record, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("sdk/gameLog");
        params.setTokenID();
        params.setKV("en", eventName);
        params.setKV("re", record);
        HttpClient.postGetJsonArray(params, listener);
    }

    public static void uploadGameEventLog(String eventName, String record, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("sdk/gameEventLog");
        params.setTokenID();
        params.setKV("en", eventName);
        params.setKV("cr", record);
        HttpClient.postGetJsonArray(params, listener);
    }

    /**
     * Sends no caller data, only the token and whatever setGameInfo adds, and returns the reply as
     * a map.
     */
    public static void tutorialComplete(IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("sdk/newbieTask");
        params.setTokenID();
        params.setGameInfo();
        HttpClient.postGetMap(params, listener);
    }

    public static void getUserRoleInfo(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/roleInfo");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }


    /**
     * Payment verification goes through setPayUrl and adds platform, device, server and source
     * fields. All purchases travel in one request as the JSON array text from listConvertString
     * under oi, so list must not be null.
     */
    public static void verifyPayOrder(List<Purchase> list, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPayUrl("pay/verifyOrder");
        params.setTokenID();
        params.setPlatformId();
        params.setDeviceNo();
        params.setServerId();
        params.setSourceInfo(true, false);
        params.setKV("un", SdkSession.getInstance().getUserName());
        params.setKV("oi", listConvertString(list));
        HttpClient.postGetJsonArray(params, listener);
    }

    //验证免费商品
    public static void verifyFreeProduct(Purchase purchase, IRequestListener<JSONArray> listener) {
        // Sends one purchase as its raw original JSON under fpi with its signature under fpi_sign,
        // and fon always empty, instead of the array that verifyPayOrder builds.
        Params params = new Params();
        params.setPayUrl("pay/verifyFreeProduct");
        params.setTokenID();
        params.setPlatformId();
        params.setDeviceNo();
        params.setServerId();
        params.setSourceInfo(true, false);
        params.setKV("un", SdkSession.getInstance().getUserName());
        params.setGameInfo();
        params.setKV("fon", "");
        params.setKV("fpi", purchase.getOriginalJson());
        params.setKV("fpi_sign", purchase.getSignature());
        HttpClient.postGetJsonArray(params, listener);
    }

    //领取VIP等级奖励
    public static void receiveVipGift(String roleId, String serviceId, IRequestListener<JSONArray> listener) {
        // Role and server ids come from the caller; VipGiftDialog takes them from the server and
        // role picked in its list.
        Params params = new Params();
        params.setPassportUrl("user/exchangeGift");
        params.setTokenID();
        params.setKV("cr", roleId);
        params.setKV("ps", serviceId);
        HttpClient.postGetJsonArray(params, listener);
    }


    /**
     * Builds the JSON array text by hand, one object per purchase with sign, mg_orderid and data
     * keys. A comma goes before every element after the first, so two purchases give [{...},{...}]
     * and an empty list gives []. list must not be null, since list.size() is read before any
     * check.
     */
    private static String listConvertString(List<Purchase> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < list.size(); ++i) {
            Purchase info = list.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append("{");
            sb.append("\"sign\":\"" + info.getSignature() + "\"");
            sb.append(",");
            if (list != null && list.size() > 0) {
                sb.append("\"mg_orderid\":\"" + list.get(0).getAccountIdentifiers().getObfuscatedProfileId() + "\"");
            }
            sb.append(",");
            // The original JSON is appended without quotes, so on the server data is a nested
            // object and not a string.
            sb.append("\"data\":" + info.getOriginalJson());
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    //绑定手机奖励
    public static void getBindReward(String roleId, String serviceId, IRequestListener<JSONArray> listener) {
        // Same cr and ps keys as receiveVipGift, with both ids supplied by the caller.
        Params params = new Params();
        params.setPassportUrl("user/bindMobileGift");
        params.setTokenID();
        params.setKV("cr", roleId);
        params.setKV("ps", serviceId);
        HttpClient.postGetJsonArray(params, listener);
    }

    /**
     * Unlike getBindReward and receiveVipGift, the role and server come from the session's
     * GameInfo, so the session must hold one before this call or the field reads throw.
     */
    public static void clickRecharge(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/rechargeGift");
        GameInfo gameInfo = SdkSession.getInstance().getGameInfo();
        String roleId = gameInfo.roleId;
        String serverId = gameInfo.serverNo;
        params.setKV("cr", roleId);
        params.setKV("ps", serverId);
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);

    }

    /**
     * Delivery name, phone and address are sent together with the session's user name under un.
     */
    public static void exchangeGoods(String goodId, String name, String phone, String address, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("point/exchange");
        params.setTokenID();
        params.setKV("gi", goodId);
        params.setKV("rn", name);
        params.setKV("m", phone);
        params.setKV("ad", address);
        params.setKV("un", SdkSession.getInstance().getUserName());
        HttpClient.postGetMap(params, listener);
    }

    //兑换商品类型页签
    public static void getMallType(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("point/goodsType");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    //带1个参数
    public static void getGoodsTypeList(int pillType, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("point/goodsList");
        params.setTokenID();
        // The int argument is sent under gt.
        params.setKV("gt", pillType);
        HttpClient.postGetJsonArray(params, listener);
    }

    //兑换记录
    public static void getPointExchangeRecord(int page, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("point/orderList");
        params.setTokenID();
        // page is sent under p unchanged.
        params.setKV("p", page);
        HttpClient.postGetJsonArray(params, listener);
    }

    /**
     * Creates the server order for a product before purchase; the caller receives a two-item list
     * and not the raw reply map.
     */
    public static void getPayOrder(String cpOrderId, int goodsCount, String goodsName, String goodsDesc, ProductDetails productInfo, IRequestListener<List<String>> listener) {
        Params params = new Params();
        params.setPayUrl("pay/orderInfo");
        params.setTokenID();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setGameInfo();
        params.setDeviceNo();
        params.setKV("un", SdkSession.getInstance().getUserName());
        params.setKV("co", cpOrderId);
        // pt is always 1 in this request.
        params.setKV("pt", 1);
        params.setKV("pi", productInfo.getProductId());
        params.setKV("ge", goodsName);
        params.setKV("gm", goodsCount);
        params.setKV("gp", goodsDesc);
        // getPriceAmountMicros is the price times one million, so dividing by 1000000 gives the
        // unit price: 1990000 micros becomes 1.99. productInfo must have one-time purchase offer
        // details, because both the price and the currency code are read from them.
        double priceBitmicros = (double) productInfo.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        double price = priceBitmicros / 1000000;
        LogUtil.debugLog("getOrder_Pa_Value:" + priceBitmicros + "__" + price);
        params.setKV("pa", price);
        // The currency code from the same offer is sent as u, next to the price in pa.
        params.setKV("u", productInfo.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.failed(errorCode, errorMsg);
                }
            }

            @Override
            public void success(Map<String, String> data) {
                // A reply counts as success only with a non-empty sdk_orderno. The list is then
                // [orderNo, money], and money falls back to "1" when missing or empty, so
                // sdk_orderno A12 with an empty money gives [A12, 1].
                if (data != null) {
                    String orderNo = data.get("sdk_orderno");
                    String money = data.get("money");
                    if (!TextUtils.isEmpty(orderNo)) {
                        if (listener != null) {
                            List<String> list = new ArrayList<>();
                            list.add(orderNo);
                            list.add(TextUtils.isEmpty(money) ? "1" : money);
                            listener.success(list);
                        }
                        // Returns even when listener is null, so a valid order never reaches the
                        // error call below.
                        return;
                    }
                }
                // A null map or a missing order number goes through this wrapper's own failed,
                // which passes code 0 and the message on to the caller's listener if there is one.
                failed(0, "Unknown response error(1005)");

            }
        });
    }

    //个人信息
    public static void getUserInfo(IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("user/getUserInfo");
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    public static void getServiceInfo(IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        params.setPassportUrl("game/serviceInfo");
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }

    //优惠券列表
    public static void getCouponList(int listType, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/couponList");
        params.setTokenID();
        // The list type int is sent under lt.
        params.setKV("lt", listType);
        HttpClient.postGetJsonArray(params, listener);
    }

    //领取优惠卷
    public static void receiveCoupon(String couponInfId, IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/saveUserCoupon");
        params.setTokenID();
        // The coupon id is sent under ci, and the reply is read as an array.
        params.setKV("ci", couponInfId);
        HttpClient.postGetJsonArray(params, listener);
    }

    //任务列表
    public static void taskList(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("user/taskList");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    //福利礼包列表
    public static void getAllGiftInfo(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("gift/allGiftsInfo");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    //我的礼包列表
    public static void getMyGiftInfo(IRequestListener<JSONArray> listener) {
        Params params = new Params();
        params.setPassportUrl("gift/myGiftsInfo");
        params.setTokenID();
        HttpClient.postGetJsonArray(params, listener);
    }

    //获取礼包兑换码
    public static void collectGift(String gid, IRequestListener<Map<String, String>> listener) {
        Params params = new Params();
        // The gift id is sent under gi, the same key exchangeGoods uses for the goods id.
        params.setKV("gi", gid);
        params.setPassportUrl("gift/getGift");
        params.setTokenID();
        HttpClient.postGetMap(params, listener);
    }


}
