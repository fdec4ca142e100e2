/*
 * Wraps the Play Billing client as a lazily created singleton that connects once, looks up one
 * in-app product, launches the purchase flow and reports outcomes through a PayListener. Purchase
 * results arrive in onPurchasesUpdated and pass to handlePurchase. Paid, unacknowledged purchases
 * are verified by the server through UserRequestApi and then consumed; acknowledged ones are
 * consumed directly; purchases without an order id go to a free-product endpoint before
 * consumption. The activity, listener and client are static and shared, so InitBillingClient must
 * run before any query, launch or consume, and each launch replaces the listener later callbacks
 * report to.
 */
package com.weldeno.moduel.google;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.VerifyOrderErrorDialog;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ViewUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with setListener(this) when the client is built, so the billing client delivers every
 * purchase result to onPurchasesUpdated on this single instance.
 */
public class GoogleProductMgr implements PurchasesUpdatedListener {
    private static final String TAG = "GoogleProductMgr";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to every thread.
     */
    private static volatile GoogleProductMgr instance = null;
    /**
     * confirmPurchase consumes only when given PRODUCT_INAPP; any other type makes it log the call
     * and do nothing else.
     */
    private static final int PRODUCT_INAPP = 1;
    private static final int PRODUCT_SUBS = 2;
    private static final int VERIFY_STATUS_ERROR = -10004;//服务器验证状态异常
    private static final int VERIFY_DATA_ERROR = -10004;//服务器验证返回数据异常
    private static final int JSON_ERROR = -10003;
    /**
     * Appears only in a log message; the retry path is chosen by the request layer's code -1, not
     * by this value.
     */
    private static final int NETWORK_ERROR = 10005;//网络不可用
    /**
     * Sent through payFail after a free product has been granted and consumed, so payFail handlers
     * must treat this code as a success.
     */
    private static final int FREE_PRODUCT_SUCCESS = 10006;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private GoogleProductMgr() {

    }

    /**
     * Static and overwritten by every InitBillingClient call; all callbacks use it for logs,
     * toasts, dialogs and runOnUiThread, so they act on whichever activity was registered last.
     */
    private static Activity mActivity;
    private String gameOrderNo;
    /**
     * Static and replaced on every launchGoogleFlow, so onPurchasesUpdated, the verification
     * success path and the free-product path report to the listener of the most recent launch.
     */
    private static PayListener mPayListener;
    /**
     * Null until InitBillingClient and again after destoryClient; the query, launch, consume and
     * queryPurchases methods call isReady on it without a null check, so they require a live
     * client.
     */
    private static BillingClient mBillingClient;
    /**
     * Counts network failures (code -1) across verification attempts and is reset to 0 only when a
     * server entry reports status "1". Example: failures one and two each retry on a timer; the
     * third makes it 3, which is over 2, so the retry dialog opens instead.
     */
    private int verifyCount;
    /**
     * Holds only the most recent retry timer; each new network retry overwrites the reference.
     */
    private CountDownTimer verifyCountTimer;

    /**
     * Double-checked locking: the unsynchronized null test avoids locking once the instance
     * exists, and the second test inside the lock stops two threads from both creating one.
     */
    public static GoogleProductMgr getInstance() {
        if (instance == null) {
            synchronized (GoogleProductMgr.class) {
                if (instance == null) {
                    instance = new GoogleProductMgr();
                }
            }
        }

        return instance;
    }

    /**
     * Always records the activity, but builds and connects a client only when none exists, either
     * on first call or after destoryClient. Pending purchases are enabled for one-time products so
     * PENDING purchases can be returned, and automatic service reconnection is enabled.
     */
    public void InitBillingClient(Activity context) {
        mActivity = context;
        if (mBillingClient == null) {
            PendingPurchasesParams.Builder pendingPurchasesParams = PendingPurchasesParams.newBuilder();
            pendingPurchasesParams.enableOneTimeProducts();
            mBillingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enableAutoServiceReconnection()
                    .enablePendingPurchases(pendingPurchasesParams.build())
                    .build();
            // Connection setup is asynchronous, so calls made before onBillingSetupFinished
            // reports OK see isReady false and take their "not ready" branches.
            startClientConnect();
        }
    }


    /**
     * Ends the connection and drops the client so the next InitBillingClient builds a fresh one;
     * other calls made in between would dereference a null client.
     */
    public void destoryClient() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
            FileUtil.saveLogToDevice(mActivity, "Google_Release_Success");
            LogUtil.debugLog("Google_Release_Success");
        }
    }

    /**
     * Connects only when the client is not ready. The setup result and later disconnects are only
     * logged; nothing here retries, and reconnection is left to the automatic reconnection enabled
     * at build time.
     */
    private void startClientConnect() {
        FileUtil.saveLogToDevice(mActivity, "Start_Connect_Google");
        if (!mBillingClient.isReady()) {
            FileUtil.saveLogToDevice(mActivity, "Connecting.......");
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    FileUtil.saveLogToDevice(mActivity, "onBillingServiceDisconnected");
                    LogUtil.debugLog(TAG, "google service disconnect");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    String message = billingResult.getDebugMessage();
                    LogUtil.debugLog("onBillingSetupFinished:" + code);
                    FileUtil.saveLogToDevice(mActivity, "startClientConnect:" + code + "_" + message);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.debugLog(TAG, "google service connect success");
                    } else {
                        LogUtil.debugLog(TAG, "google service connect failed__:" + code + ";;;" + message);
                    }
                }
            });
        } else {
            // Reached when the client is already ready; only a log line is written.
            FileUtil.saveLogToDevice(mActivity, "startClientConnect No Ready ");

        }

    }

    /**
     * Public entry that delegates to querySkuInfo; every callback it triggers is posted to the UI
     * thread.
     */
    public void getProductInfo(String skuId, QueryProductCallBack callBack) {
        querySkuInfo(skuId, callBack);

    }

    /**
     * Requests details for exactly one product id, typed INAPP. Outcomes: success with the first
     * details entry; failed(30005) when the result is OK but the list is empty or the callback is
     * null; failed with the billing code for any other response. If the client is not ready the
     * loading dialog is stopped, a toast is shown and the callback is never invoked.
     */
    private void querySkuInfo(final String skuId, final QueryProductCallBack callBack) {
        LogUtil.debugLog(TAG, "__google查询商品id__:" + skuId);
        FileUtil.saveLogToDevice(mActivity, "|  Google product query Id__:" + skuId + "__" + (mBillingClient != null));
        if (mBillingClient.isReady()) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            ProductDetailsResponseListener skuDetailsResponseListener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                    LogUtil.debugLog(TAG, "__google查询商品回调__:" + billingResult.getResponseCode() + ";;" + billingResult.getDebugMessage());
                    FileUtil.saveLogToDevice(mActivity, "|  Google product query callback__:" + billingResult.getResponseCode() + "__" + billingResult.getDebugMessage());
                    // Products the store could not return are logged only; they show up here as an
                    // empty details list.
                    for (UnfetchedProduct product : queryProductDetailsResult.getUnfetchedProductList()) {
                        LogUtil.debugLog("UnfetchedProduct_List:" + new Gson().toJson(product));
                    }
                    List<ProductDetails> skuDetailsList = queryProductDetailsResult.getProductDetailsList();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only the first entry is passed on, matching the single product in the
                        // request.
                        if (callBack != null && skuDetailsList != null && skuDetailsList.size() > 0) {
                            LogUtil.debugLog(TAG, "__google查询商品结果__:" + billingResult.getResponseCode() + ";;;" + getProductDetailInfo(skuDetailsList.get(0)));
                            FileUtil.saveLogToDevice(mActivity, "|  Google product query success__:" + getProductDetailInfo(skuDetailsList.get(0)));
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(skuDetailsList.get(0));
                                }
                            });
                        } else {
                            FileUtil.saveLogToDevice(mActivity, "|  Google product query failed__:" + (callBack != null) + "__" + (skuDetailsList != null));
                            if (callBack != null && mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: an unknown product id yields response OK with
                                        // that id unfetched and an empty details list, so the
                                        // caller receives failed(30005, ...).
                                        callBack.failed(30005, "query purchases list empty");
                                    }
                                });
                            }

                        }
                    } else {
                        // Non-OK billing results are passed through unchanged, code and debug
                        // message, to the caller.
                        if (callBack != null && mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            });
                        }

                    }
                }
            };
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, skuDetailsResponseListener);
        } else {
            // In this branch the callback is not called, so callers waiting on it are not notified
            // beyond the toast.
            FileUtil.saveLogToDevice(mActivity, "|  BilliClient:querySkuInfo is not ready");
            LogUtil.debugLog("BilliClient:querySkuInfo is not ready");
            LoadingDialog.stop();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            });
        }


    }

    /**
     * Stores the order number and listener before anything else, then checks the given feature
     * string with isFeatureSupported and launches the flow with one product. Only launch-time
     * problems are reported here; the purchase itself arrives later in onPurchasesUpdated, which
     * reports to the listener stored here.
     */
    public void launchGoogleFlow(Activity mContext, String gameOrderNo, ProductDetails skuDetails, final PayListener payListener) {
        FileUtil.saveLogToDevice(mContext, "|  launchGoogleFlow");
        this.gameOrderNo = gameOrderNo;
        mPayListener = payListener;
        if (mBillingClient.isReady()) {
            // The response code and the debug message come from two separate isFeatureSupported
            // calls with the same feature string.
            int responseCode = mBillingClient.isFeatureSupported("bbb").getResponseCode();
            String debugMessage = mBillingClient.isFeatureSupported("bbb").getDebugMessage();
            FileUtil.saveLogToDevice(mContext, "|  Google_Support:" + responseCode + "__" + debugMessage);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtil.debugLog(TAG, "device is Support");
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                // offerToken is only required for Subscriptions
                                .build()
                );
                // The account id is the MD5 of the current user id and the profile id is the game
                // order number; both are attached to the resulting purchase.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()))
                        .setObfuscatedProfileId(gameOrderNo)
                        .build();
                BillingResult billingResult = mBillingClient.launchBillingFlow(mContext, billingFlowParams);
                FileUtil.saveLogToDevice(mContext, "|  LaunchGoogleFlow_CallBack:" + billingResult.getResponseCode());
                // An OK result only means the purchase screen opened; any other code is sent to
                // payFail on the UI thread.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (payListener != null && payListener != null && mContext != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payListener.payFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        });
                    }
                }
            } else {
                // When the feature check is not OK, its code and message are reported through
                // payFail and no flow is launched.
                if (payListener != null && mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payListener.payFail(responseCode, debugMessage);
                        }
                    });
                }
            }

        } else {
            // With the client not ready, the loading dialog is stopped and a toast shown; the
            // listener is not notified.
            FileUtil.saveLogToDevice(mActivity, "|  BilliClient:launchGoogleFlow is not ready");
            LogUtil.debugLog("BilliClient:launchGoogleFlow is not ready");
            LoadingDialog.stop();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            });
        }


    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        LogUtil.debugLog(TAG, "onPurchasesUpdated_____:" + billingResult.getResponseCode() + ";;" + list);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        FileUtil.saveLogToDevice(mActivity, "|  onPurchasesUpdated__" + responseCode + "__" + debugMessage + "__" + (list != null));

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                if (mPayListener != null)
                    mPayListener.payFail(30001, "purchases is null");
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) { //返回Error_code：7,查询未消耗商品
            // Owned items go through handlePurchase exactly like fresh purchases, so once consumed
            // the same product can be bought again.
            queryPurchases();
        } else {
            LoadingDialog.stop();
            if (mPayListener != null)
                mPayListener.payFail(responseCode, debugMessage);
        }
    }

    /**
     * Acts only on PURCHASED purchases. PENDING and UNSPECIFIED_STATE are only logged and nothing
     * is consumed, so such a purchase is handled only when a later update or queryPurchases
     * reports it as PURCHASED.
     */
    void handlePurchase(Purchase purchase) {
        FileUtil.saveLogToDevice(mActivity, "|  handlePurchase__" + purchase.getPurchaseState() + "_" + purchase.isAcknowledged() + "_" + purchase.getOrderId());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtil.debugLog(TAG, "handlePurchase_PURCHASED：" + purchase.getOrderId());
            if (purchase.getOrderId() == null || TextUtils.isEmpty(purchase.getOrderId())) {
                //没有订单号：免费商品，交由服务器发放后再消耗
                onlyConfirmPurchase(purchase);
                // Returning here keeps free purchases out of paid-order verification.
                return;
            }
            //已确认的购买直接消耗
            if (purchase.isAcknowledged()) {
                confirmPurchase(PRODUCT_INAPP, purchase);
            } else {
                // The verification API takes a list, so the single purchase is wrapped; the
                // listener passed is whichever mPayListener is current at this moment.
                List<Purchase> purchaseList = new ArrayList<>();
                purchaseList.add(purchase);
                verifyPayOrder(purchaseList, mPayListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            LogUtil.debugLog(TAG, "handlePurchase_UNSPECIFIED_STATE");
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            LogUtil.debugLog(TAG, "handlePurchase_PENDING");
        }
    }

    /**
     * Shows the loading dialog and sends the purchases for server verification. On a response,
     * each entry with status "1" resets verifyCount, reports revenue to AdjustMgr and FirebaseMgr,
     * calls paySuccess on mPayListener and consumes the matching purchase; other statuses, an
     * empty array or a JSON error go to payFail on the payListener argument. Network failures
     * retry on a timer, other failures open the retry dialog.
     */
    private void verifyPayOrder(List<Purchase> purchaseList, PayListener payListener) {
        LoadingDialog.start(mActivity);
        FileUtil.saveLogToDevice(mActivity, "|  Send_Verify_Request");
        UserRequestApi.verifyPayOrder(purchaseList, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                LogUtil.debugLog(TAG, "verify_order_success");
                FileUtil.saveLogToDevice(mActivity, "|  Verify_Order_Success");
                try {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString throws JSONException for a missing key, which skips every
                            // remaining entry and jumps to the catch below.
                            String status = object.getString("status");
                            String unit = object.getString("unit");
                            String order = object.getString("order");
                            String price = object.getString("price");
                            String cproleid = object.getString("cp_roleid");
                            if (TextUtils.equals("1", status)) {
                                verifyCount = 0;
                                //成功
                                AdjustMgr.getInstance().recharge(mActivity, Float.valueOf(price), unit, cproleid);
                                FirebaseMgr.getInstance().rechargeEvent(Float.valueOf(price), unit);
                                if (mPayListener != null)
                                    mPayListener.paySuccess(order);

                                // Response entry i is paired with purchase i, so the server array
                                // must follow the request order; consumption happens only after
                                // paySuccess has been sent.
                                confirmPurchase(PRODUCT_INAPP, purchaseList.get(i));
                            } else {
                                if (payListener != null) {
                                    payListener.payFail(VERIFY_STATUS_ERROR, "verifyPayOrder is error");
                                }
                            }
                        }
                    } else {
                        if (payListener != null) {
                            payListener.payFail(VERIFY_DATA_ERROR, "verifyPayOrder data empty");
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.debugLog(TAG, "verify_order__:" + e.getMessage());
                    if (payListener != null) {
                        payListener.payFail(JSON_ERROR, e.getMessage());
                    }
                }
            }

            @Override
            public void failed(int code, String message) {
                FileUtil.saveLogToDevice(mActivity, "|  Verify_Order_Failed__:" + code + "__" + message);
                // Code -1 counts as a network failure. Counts 1 and 2 schedule a silent resend
                // after 3 s while the loading dialog stays up; count 3 stops the dialog and opens
                // the retry dialog. Since the count is not reset there, each further -1 failure
                // goes straight to the dialog until a verified status "1" resets it.
                if (code == -1) {
                    verifyCount++;
                    LogUtil.debugLog(TAG, "verify_order_failed:" + NETWORK_ERROR + ";;" + "Network unavailable" + ";;;" + verifyCount);
                    if (verifyCount > 2) {
                        LoadingDialog.stop();
                        retryVerify(code, message, payListener, new Runnable() {
                            @Override
                            public void run() {
                                verifyPayOrder(purchaseList, payListener);
                            }
                        });
                    } else {
                        //网络问题，重启延迟3秒钟再次访问接口
                        // Each retry gets its own timer, so it resends this purchase list to this
                        // listener. The timer runs 3000 ms in total and ignores its ticks. Only
                        // onFinish, which resends the verification, matters.
                        verifyCountTimer = new CountDownTimer(3000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                verifyPayOrder(purchaseList, payListener);
                            }
                        };
                        verifyCountTimer.start();
                    }
                } else {
                    // Any other failure code is not counted and opens the retry dialog at once.
                    LoadingDialog.stop();
                    LogUtil.debugLog(TAG, "verify_order_failed:" + code + ";;" + message);
                    retryVerify(code, message, payListener, new Runnable() {
                        @Override
                        public void run() {
                            verifyPayOrder(purchaseList, payListener);
                        }
                    });
                }

            }
        });
    }

    /**
     * Kept in a field so the dialog's own click listener can dismiss it; each retryVerify call
     * replaces it.
     */
    private VerifyOrderErrorDialog errorDialog;

    /**
     * Retry dismisses the dialog and runs the supplied runnable, which resends the same purchases
     * for verification; cancel dismisses it and reports the original code and message through
     * payFail. After cancel the purchase stays unconsumed, so a later queryPurchases hands it to
     * handlePurchase again.
     */
    private void retryVerify(int code, String message, PayListener payListener, Runnable run) {
        errorDialog = new VerifyOrderErrorDialog(mActivity, code, message, new VerifyOrderErrorDialog.OnVerifyOrderClickListener() {
            @Override
            public void retry() {
                errorDialog.dismiss();
                if (run != null) {
                    run.run();
                }
            }

            @Override
            public void cancel() {
                errorDialog.dismiss();
                if (payListener != null) {
                    payListener.payFail(code, message);
                }
            }

        });
        errorDialog.show();
    }


    /**
     * Consumes the purchase, showing the loading dialog on the UI thread and stopping it when the
     * consume response arrives. The result is only logged and no listener is called, since success
     * was already reported before consumption. If the client is not ready only a toast is shown,
     * and the purchase stays unconsumed until queryPurchases finds it.
     */
    private void confirmPurchase(int type, Purchase purchase) {
        FileUtil.saveLogToDevice(mActivity, "|  Start_ConfirmPurchase__:" + type + "__" + purchase);
        LogUtil.debugLog(TAG, "confirmPurchase:" + type + ";;;;" + purchase.getOriginalJson());
        if (type == PRODUCT_INAPP) {
            if (mBillingClient.isReady()) {
                if (mActivity != null)
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.start(mActivity);
                        }
                    });
                // Consuming, rather than only acknowledging, also acknowledges the purchase and
                // lets the same product be bought again.
                ConsumeParams acknowledgePurchaseParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.consumeAsync(acknowledgePurchaseParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        FileUtil.saveLogToDevice(mActivity, "|  ConfirmPurchase_Result:" + billingResult.getResponseCode() + "_" + billingResult.getDebugMessage());
                        if (mActivity != null)
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.stop();
                                }
                            });
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtil.debugLog(TAG, "ConsumeParams_confirm_Success");
                        } else {
                            LogUtil.debugLog(TAG, "ConsumeParams_confirm_Failed:" + billingResult.getResponseCode() + "__" + billingResult.getDebugMessage());
                        }
                        FileUtil.saveLogToDevice(mActivity, "-----------------End Pay-----------------");
                    }


                });
            } else {
                FileUtil.saveLogToDevice(mActivity, "|  Billiclient:confirmPurchase is not ready");
                if (mActivity != null)
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                        }
                    });
            }


        }
    }

    /**
     * Free purchases are first sent to the server with verifyFreeProduct and consumed only after
     * it succeeds, so a failed grant leaves the purchase owned for a later retry. A consume OK is
     * reported as payFail(FREE_PRODUCT_SUCCESS); a consume error or a server failure goes to
     * payFail with its own code.
     */
    private void onlyConfirmPurchase(final Purchase purchase) {
        LogUtil.debugLog(TAG, "only_confirmPurchase:" + purchase.getOriginalJson());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.start(mActivity);
            }
        });
        FileUtil.saveLogToDevice(mActivity, "|  onlyConfirmPurchase_Request");
        UserRequestApi.verifyFreeProduct(purchase, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                FileUtil.saveLogToDevice(mActivity, "|  onlyConfirmPurchase_Success");
                if (mBillingClient.isReady()) {
                    ConsumeParams acknowledgePurchaseParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.consumeAsync(acknowledgePurchaseParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            LogUtil.debugLog(TAG, "ConsumeParams_only_confirm:" + billingResult.getResponseCode() + ";;" + billingResult.getDebugMessage() + ";;" + purchaseToken);
                            LoadingDialog.stop();
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                //免费商品发放成功也通过payFail回调
                                if (mPayListener != null)
                                    mPayListener.payFail(FREE_PRODUCT_SUCCESS, "free product send success");
                            } else {
                                if (mPayListener != null)
                                    mPayListener.payFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        }
                    });
                } else {
                    // A client that is not ready after a successful grant leaves the purchase
                    // unconsumed and notifies no listener.
                    LoadingDialog.stop();
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            }

            @Override
            public void failed(int code, String message) {
                FileUtil.saveLogToDevice(mActivity, "|  onlyConfirmPurchase_Failed:" + code + "__" + message);
                LoadingDialog.stop();
                if (mPayListener != null)
                    mPayListener.payFail(code, message);
            }
        });
    }

    /**
     * Lists owned, unconsumed in-app purchases and passes each to handlePurchase, so it both
     * recovers ITEM_ALREADY_OWNED and finishes purchases left over from earlier runs. Non-OK or
     * empty results are only logged and no listener is called; a client that is not ready gets a
     * toast.
     */
    public void queryPurchases() {
        FileUtil.saveLogToDevice(mActivity, "-----------------Start_Query_Order-----------------" + (mBillingClient != null));
        if (mBillingClient.isReady()) {
            //查询未消耗item
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (list != null) {
                        FileUtil.saveLogToDevice(mActivity, "|  Query_List:" + list.size());
                        LogUtil.debugLog(TAG, "查询购买_List:" + list.size());
                    }

                    FileUtil.saveLogToDevice(mActivity, "|  Query_List_Code:" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Purchases are handled one by one, so several unverified purchases each
                        // send their own verification request and all share verifyCount.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                FileUtil.saveLogToDevice(mActivity, "|  Query_Order_Info:" + list.get(i).getOriginalJson());
                                LogUtil.debugLog(TAG, "queryPurchases Info:" + list.get(i).getOriginalJson());
                                handlePurchase(list.get(i));
                            }
                        }
                    }
                }
            });


        } else {
            FileUtil.saveLogToDevice(mActivity, "queryPurchases: BillingClient is not ready");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            });
        }
    }

    /**
     * Builds a log line from title, name, product id and type; returns the empty string for null
     * details.
     */
    private String getProductDetailInfo(ProductDetails productDetails) {
        String info = "";
        if (productDetails != null) {
            info = "标题:" + productDetails.getTitle()
                    + "_名称:" + productDetails.getName()
                    + "_计费点:" + productDetails.getProductId()
                    + "_类型:" + productDetails.getProductType();
        }
        return info;
    }
}
