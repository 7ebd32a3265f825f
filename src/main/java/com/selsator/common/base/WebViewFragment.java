/*
 * Shows a web page in a fragment reachable through its ARouter path, reading the address and an
 * optional title from the load_url and page_title arguments. initViews reads the arguments,
 * creates the WebView inside emptyView, styles the progress bar, applies settings and only then
 * loads the address. Page events come back through ChromeClient, which drives the title, the
 * progress bar and the JavaScript dialogs, and through WebClient, which handles page start, finish
 * and errors. The handler hides the progress bar once loading completes. JavaScript is off between
 * onStop and onResume, and onDestroyView tears the WebView down and nulls it, which the lifecycle
 * methods and onPageFinished check.
 */
package com.selsator.common.base;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selsator.common.R;
import com.selsator.common.data.NetworkUtil;
import com.selsator.common.views.GxgjEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

@Route(path = "/common/frag_h5_common")
public class WebViewFragment extends BaseFragment {

    /**
     * Read once from the arguments; stays null when no arguments were given.
     */
    private String url;
    /**
     * An empty value here lets onReceivedTitle show the page's own title.
     */
    private String title;

    private QMUITopBar topBar;

    private ProgressBar progressBar;
    private GxgjEmptyView emptyView;
    /**
     * Created in code rather than from the layout; null after onDestroyView.
     */
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_base_webview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Re-enabled here because onStop turns JavaScript off; initWebSettings does the first
            // enable.
            webView.getSettings().setJavaScriptEnabled(true);
        }

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the WebView while the fragment is not in the foreground; onResume resumes it.
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            // Keeps scripts from running while the screen is not visible.
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (webView != null) {
            // Runs after super, so BaseFragment's dialog dismissal and EventBus unregister are
            // already done.
            webView.clearHistory();
            webView.clearCache(true);

            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                // Detached from its parent first, since a WebView should be removed from the view
                // hierarchy before destroy is called.
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
            // Nulling the field makes the lifecycle methods and onPageFinished skip the destroyed
            // instance.
            webView = null;
        }
    }

    @Override
    protected void initViews(View view) {
        // The order matters: url and title must be read before the top bar and loadUrl use them,
        // and the views must be bound before they are configured.
        initArguments();
        bindViews(view);

        initTopBar();
        initProgressBar();
        initWebSettings();

        webView.loadUrl(url);
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("load_url");
            title = arguments.getString("page_title");
        }
    }

    private void initTopBar() {
        // An empty string leaves the bar untitled until onReceivedTitle supplies the page title.
        topBar.setTitle(!TextUtils.isEmpty(title) ? title : "");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    private void bindViews(View view) {
        topBar = findView(view, R.id.topbar);
        progressBar = findView(view, R.id.pb_web_loading);
        emptyView = findView(view, R.id.layout_empty_or_error);

        // Built with the application context, so the WebView holds no reference to the activity.
        webView = new WebView(context.getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // emptyView acts as the WebView's container, and WebClient later calls its show method on
        // main-frame errors.
        emptyView.addView(webView, params);
        emptyView.hide();
    }

    protected void initProgressBar() {

        ColorDrawable progressStart = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable progressBackground = new ColorDrawable(Color.WHITE);
        // Only the width scales: scaleWidth 1 lets the level shrink the width to zero, and
        // scaleHeight -1 leaves the height unscaled. With max 100, progress 40 becomes level 4000
        // of 10000, so the fill covers 40% of the width from the left.
        ScaleDrawable progress = new ScaleDrawable(new ColorDrawable(0xFF01C46D), Gravity.LEFT, 1, -1);
        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[]{progressStart,
                progressBackground, progress});

        // The ids tell ProgressBar which layer is which: the transparent layer is the background,
        // the white layer the secondary progress, and the scaled fill the progress.
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.secondaryProgress);
        progressDrawable.setId(2, android.R.id.progress);

        // The old drawable's bounds are copied to the new one so it draws in the same area before
        // the next layout pass.
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getProgressDrawable().setBounds(bounds);

        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // Uses a hardware layer from KitKat up and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存
        // Connectivity is checked once, when settings are applied; later network changes do not
        // update the cache mode.
        if (NetworkUtil.isNetworkAvailable(context)) {
            //根据cache-control决定是否从网络上取数据。
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //没网，则从本地获取，即离线加载
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, blocks HTTP resources on HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Before KitKat images start off and onPageFinished switches them on, so page text
            // appears before images load.
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        // The clients are attached after all settings, just before initViews calls loadUrl.
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
    }

    /**
     * Any message on this main-thread handler hides the progress bar if the fragment is still
     * attached. onProgressChanged sends one when loading reaches 100.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressBar != null && !isDetached()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * ChromeClient
     */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when no page_title argument was given, so an explicit
            // title always wins.
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(WebViewFragment.this.title)) {
                topBar.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null && !isDetached()) {
                // newProgress runs from 0 to 100 and maps directly onto the bar's max of 100.
                progressBar.setProgress(newProgress);
                if (progressBar.getProgress() >= 100) {
                    if (handler != null) {
                        handler.sendEmptyMessageAtTime(0, 200);
                    }
                }
            }
        }

        /**
         * The alert dialog uses the fragment's context; its 确定 action confirms the result and
         * closes the dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //使用qmui库的弹窗
            new QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("JsAlert")
                    .setMessage(message)
                    .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .show().setOnCancelListener(d -> result.cancel());
            // Returning true means the dialog handles the result, so it must always confirm or
            // cancel it, also when the back key closes it.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // 确定 makes JavaScript's confirm return true; 取消, or cancelling the dialog, makes it
            // return false.
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
            builder.setTitle("JsConfirm")
                    .setMessage(message)
                    .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    })
                    .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .show().setOnCancelListener(d -> result.cancel());

            // Returning true tells the WebView that the dialog above settles the result.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            //使用qmui库的弹窗
            final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
            // defaultValue is shown as placeholder text, not as an entered value, so the user must
            // type something to confirm.
            builder
                    .setTitle(message)
                    .setPlaceholder(defaultValue)
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    })
                    .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            CharSequence text = builder.getEditText().getText();
                            // Input is trimmed, for example "  ab " is returned as "ab". Blank
                            // input shows a toast and keeps the dialog open with the result still
                            // pending.
                            String trim = text.toString().trim();
                            if (null != trim && trim.length() > 0) {
                                result.confirm(trim);
                                dialog.dismiss();
                            } else {
                                showToast("你还没有输入任何信息！");
                            }
                        }
                    })
                    .show().setOnCancelListener(d -> result.cancel());
            // Cancelling with back or an outside tap reaches result.cancel through the listener
            // above, so the page's prompt returns null.
            return true;
        }
    }

    /**
     * WebClient
     */
    class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar hides when a page finishes; each new page shows it again.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skipped after detach or once onDestroyView has nulled the WebView.
            if (!isDetached() && webView != null) {
                // True only before KitKat, where initWebSettings left image loading off; images
                // then load after the page itself.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failed main page is an error; a failed image or script leaves the page shown.
            if (emptyView != null && request.isForMainFrame()) {
                // No retry action is passed, so the error view shows only the message.
                emptyView.show(false, "加载出错,请稍后重试！", null, null, null);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // 证书校验失败时不继续加载
            handler.cancel();
            error.getCertificate();
        }
    }

}
