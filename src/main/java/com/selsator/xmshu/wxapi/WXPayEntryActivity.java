/*
 * Receives the result of a WeChat payment. On create it builds the WeChat API with the app ID
 * string, registers it, and passes the launching intent to handleIntent with this activity as
 * handler; later intents arrive the same way through onNewIntent. onResp maps the error code to a
 * message, reports success or an ApiException with PAY_ERROR to every pending callback held in
 * WeChatPayHelper, clears that list and finishes.
 */
package com.selsator.xmshu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.selsator.common.data.WeChatPayHelper;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ResultCallback;
import com.selsator.xmshu.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 去除标题栏，全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent delivered to this running activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.d("WXPayEntryActivityonPayFinish, errCode = " + resp.errCode);
		boolean isSuccess = false;
		int msgResId;
		// Only ERR_OK counts as success; every other code, including unknown ones, is reported as
		// a failure with its own message.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_COMM:
				msgResId = R.string.error_code_fail;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				msgResId = R.string.error_code_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				msgResId = R.string.error_code_deny;
				break;
			case BaseResp.ErrCode.ERR_OK:
				msgResId = R.string.error_code_success;
				isSuccess = true;
				break;
			default:
				msgResId = R.string.error_code_unknown;
				break;
		}
		// Null entries in the list are skipped. Success passes the message and true.
		for (ResultCallback<Boolean> callback : WeChatPayHelper.pendingCallbacks) {
			if (isSuccess) {
				if (callback != null) callback.onSuccess(getString(msgResId), true);
			} else {
				if (callback != null)
					callback.onFailure(new ApiException(ErrorCodes.PAY_ERROR, getString(msgResId)));
			}
		}
		// Cleared after notifying, so each waiting callback hears one result and a later payment
		// must add its callbacks again.
		WeChatPayHelper.pendingCallbacks.clear();
		// No content view is set, so the activity closes as soon as the result is passed on.
		finish();
	}
}
