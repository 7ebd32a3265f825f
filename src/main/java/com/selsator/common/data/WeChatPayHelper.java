/*
 * Starts a WeChat app payment from an order's pay parameters. It first checks that WeChat is
 * installed and reports a high enough supported API level, reporting failure through the callback
 * otherwise. It then builds a PayReq, signing it either with the server's signature or with a
 * local MD5 signature, sends it through the WeChat SDK and keeps the callback in a shared static
 * list.
 */
package com.selsator.common.data;

import com.selsator.common.BaseApplication;
import com.selsator.common.entity.common.WXPayTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ResultCallback;
import com.blankj.utilcode.util.EncryptUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WeChatPayHelper {
    /**
     * Shared by all calls: pay appends one callback for each request it sends, and success is not
     * reported from this class; only failed availability checks call the callback directly.
     */
    public static List<ResultCallback<Boolean>> pendingCallbacks = new ArrayList<>();

    public static void pay(WXPayTO wxPayTO, boolean useWxArgs, ResultCallback<Boolean> callback) {
        // On failure, the callback (if any) has already received onFailure, so the request is not
        // built.
        if (!checkWeChatAvailable(callback)) {
            return;
        }

        PayReq payReq = new PayReq();
        payReq.appId = wxPayTO.appid;
        payReq.partnerId = wxPayTO.partnerid;
        payReq.prepayId = wxPayTO.prepayid;
        payReq.nonceStr = wxPayTO.noncestr;
        payReq.packageValue = "Sign=WXPay";
        // useWxArgs为true时直接使用服务端返回的签名，否则在本地计算签名
        payReq.sign = useWxArgs ? wxPayTO.sign : createSign(wxPayTO, "YOUR_WECHAT_PAY_API_KEY");
        payReq.timeStamp = wxPayTO.timestamp;
        payReq.extData = "app data";
        // The result of checkArgs is only logged; the request is sent whether it passes or not.
        boolean checkArgs = payReq.checkArgs();
        Logger.d("payReq==" + JsonHelper.getInstance().getGson().toJson(payReq) + "checkArgs=" + checkArgs);
        IWXAPI wXAPI = WXAPIFactory.createWXAPI(BaseApplication.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wXAPI.sendReq(payReq);
        pendingCallbacks.add(callback);
    }

    private static String createSign(WXPayTO args, String key) {
        StringBuilder sb = new StringBuilder();
        // Keys are appended in ascending order and joined with &, with the key appended last, e.g.
        // "appid=A&noncestr=N&package=P&partnerid=R&prepayid=Q&timestamp=T&key=K". The MD5 hex
        // digest of the UTF-8 bytes is then uppercased.
        sb.append("appid").append('=').append(args.appid).append('&')
                .append("noncestr").append('=').append(args.noncestr).append('&')
                .append("package").append('=').append(args.packageValue).append('&')
                .append("partnerid").append('=').append(args.partnerid).append('&')
                .append("prepayid").append('=').append(args.prepayid).append('&')
                .append("timestamp").append('=').append(args.timestamp).append('&')
                .append("key=").append(key);
        String sign;
        try {
            sign = EncryptUtils.encryptMD5ToString(sb.toString().getBytes("utf-8")).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java requires every platform to support UTF-8, so in practice this null path is not
            // reached.
            sign = null;
        }
        return sign;
    }

    private static boolean checkWeChatAvailable(ResultCallback<Boolean> callback) {
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(BaseApplication.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID");
        boolean installed = wxAPI.isWXAppInstalled();
        if (!installed) {
            // Both failures use PAY_UNAVAILABLE, and a null callback is allowed.
            if (callback != null) callback.onFailure(new ApiException(ErrorCodes.PAY_UNAVAILABLE, "没有安装微信!"));
            return false;
        }
        // Compares against a fixed minimum SDK support level; installs that report a lower level
        // are treated as unable to pay.
        if (wxAPI.getWXAppSupportAPI() < 0x22000001) {
            if (callback != null)
                callback.onFailure(new ApiException(ErrorCodes.PAY_UNAVAILABLE, "当前微信版本不支持支付功能!"));
            return false;
        }

        return true;
    }
}
