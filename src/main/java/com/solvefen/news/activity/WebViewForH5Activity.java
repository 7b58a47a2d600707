/*
 * Shows a web page named by the launching intent in a WebView and layers app behaviour over it.
 * onCreate normalises the URL, configures the WebView and its clients, loads the page, then sets
 * up a draggable floating button that opens a share dialog when tapped. The WebViewClient shows a
 * loading dialog for each page and shows an error panel on failure. It also hands payment and
 * other non-web schemes to outside apps, and any download the page starts is passed to
 * ForceUpdateActivity. When the intent's type is 3, the activity also refreshes cached pictures in
 * the background, may open DialogPicActivity, and asks before exiting on back.
 */
package com.solvefen.news.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.MyActivity;
import com.solvefen.news.dialog.LoadDialog;
import com.solvefen.news.dialog.ShareDialog;
import com.solvefen.news.dialog.TipDialog;
import com.solvefen.news.model.MessageEvent;
import com.solvefen.news.myUtils.CommonUtils;
import com.solvefen.news.myUtils.Tools;
import com.solvefen.news.update.UpdateAppUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class WebViewForH5Activity extends MyActivity implements View.OnClickListener {

    private String title="",url="";
    private WebView webView;
    private LinearLayout lin_error;
    private ShareDialog shareDialog;
    private ImageView iv_touch;
    private LoadDialog loadDialog;
    /**
     * Written by each MOVE event and read on ACTION_UP to tell a drag from a tap. It reflects only
     * the latest MOVE, since a zero-distance move sets it back to false.
     */
    private boolean onMove = false;
    /**
     * Taken from the intent. A value of 3 enables the picture refresh and the exit prompt, and the
     * value is forwarded to ForceUpdateActivity on download.
     */
    private int type;
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_for_h5);
        type=getIntent().getIntExtra("type",0);
        loadDialog=new LoadDialog(this);
        title=getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        if (!url.startsWith("http")){
            url="http://"+url;
        }
        webView=findViewById(R.id.web_view);
        lin_error=findViewById(R.id.lin_error);
        lin_error.setOnClickListener(this);
        // setUpView runs before loadUrl so the settings, client and download listener already
        // apply to the first page.
        setUpView();
        webView.loadUrl(url);
        setTouch();
        if (type==3){
            showPicDialog();
        }
    }

    /**
     * right_max and bottom_max come from the default display rectangle and cap the button's right
     * and bottom edges during drags. The share dialog is created here once and reused for every
     * tap.
     */
    private void setTouch() {
        final Rect rect = new Rect();
        getWindowManager().getDefaultDisplay().getRectSize(rect);
        final int right_max = rect.right ;
        int bottom_max = rect.bottom ;

        iv_touch=findViewById(R.id.iv_touch);
        // The button shows only when the share setting is on; the touch listener is attached
        // either way.
        if (MainApplication.Preferences.readShare()){
            iv_touch.setVisibility(View.VISIBLE);
        }else{
            iv_touch.setVisibility(View.GONE);
        }
        shareDialog=new ShareDialog(context);
        // Returns true for every event so the view keeps receiving MOVE and UP after DOWN.
        iv_touch.setOnTouchListener(new View.OnTouchListener() {
            private int startX = 0;
            private int startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int l = iv_touch.getLeft();
                int t = iv_touch.getTop();
                switch(event.getAction()){

                    case MotionEvent.ACTION_DOWN:
                        // 获取TouchEvent的坐标
                        Log.e("打印操作：","按下了");
                        // 获取相对于屏幕的X，Y坐标
                        int x = (int)event.getRawX();
                        // Raw coordinates are screen-based, so the measured distance stays correct
                        // while the view itself is moving under the finger.
                        int y = (int)event.getRawY();

                        startX = x;
                        startY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 获取手指移动的距离
                        int stopX = (int) event.getRawX();
                        int stopY = (int) event.getRawY();
                        //通过偏移量来修改View控件的位置
                        int disX = stopX - startX;
                        int disY = stopY - startY;

                        Log.e("打印操作：", "\nX移动了" + disX + "\n" + "Y移动了" + disY);
                        // A MOVE with no displacement counts as no movement, so a steady finger
                        // still ends as a tap.
                        if (disX ==0 && disY==0){
                            onMove = false;
                        }else {
                            onMove =true;
                        }
                        // 获取加减偏移量(后的左、上、右、底)的值
                        l += disX;
                        t += disY;
                        if (l < 0){
                            l = 0;
                        }
                        if (t < 0){
                            t = 0;
                        }
                        int r = l + iv_touch.getWidth();
                        int b = t + iv_touch.getHeight();

                        if (r > right_max) {
                            r = right_max;
                            l = r - iv_touch.getWidth();
                        }
                        if (b > bottom_max ){
                            b = bottom_max ;
                            t = b - iv_touch.getHeight();
                        }
                        // 重新定义此View组件的位置（在父布局的位置）
                        iv_touch.layout(l,t,r,b);
                        startX = stopX;
                        startY = stopY;
                        break;
                    // An UP with no recorded movement is a tap: the icon switches to its "on"
                    // image and the share dialog opens. The "ShareDialog_Dismiss" event later
                    // restores the "off" image.
                    case MotionEvent.ACTION_UP:
                        if (onMove){
                            onMove = false;
                        }else{
                            iv_touch.setImageResource(R.mipmap.icon_touch_on);
                            shareDialog.show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Compares three remote pictures from MainApplication.picInfo (home, share and 5s) with the
     * URLs stored in Preferences, and downloads only those that differ. Each completion stores the
     * local path and the new URL, plus the mode for home and 5s. A failed download, whose error is
     * ignored, therefore keeps the old URL and is tried again on the next call.
     */
    private void showPicDialog(){
        final String pic_5smode=MainApplication.picInfo.getType_5s();
        final String pic_5surl=MainApplication.picInfo.getPic_5s();
        final String pic_mode=MainApplication.picInfo.getType_home();
        final String pic_url=MainApplication.picInfo.getPic_home();
        final String share_url=MainApplication.picInfo.getPic_share();
        String rootDirPath= Tools.getRootDirPath(getApplicationContext());
        final String dirName=rootDirPath+"/"+ CommonUtils.getCurrentProcessName(context);
        final File file =new File(dirName);
        // mkdir creates only the last directory level, so the root path must already exist for
        // this to succeed.
        if (!file.exists()){
            file.mkdir();
        }
        if (!pic_url.equals(MainApplication.Preferences.readHomePicUrl())){
            final String fileName;
            // Mode "1" saves as .png and any other mode as .gif. The millisecond timestamp gives
            // each download a new file name instead of overwriting the earlier one.
            if (pic_mode.equals("1")){
                fileName=System.currentTimeMillis()+".png";
            }else{
                fileName=System.currentTimeMillis()+".gif";
            }
            PRDownloader.download(pic_url, dirName,fileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            MainApplication.Preferences.saveHomePicUri(dirName+"/"+fileName);
                            MainApplication.Preferences.saveHomePicUrl(pic_url);
                            // pic_mode must be numeric text, since Integer.parseInt throws
                            // otherwise. The posted event tells subscribers that the stored home
                            // picture changed.
                            MainApplication.Preferences.saveHomeMode(Integer.parseInt(pic_mode));
                            EventBus.getDefault().post(new MessageEvent("change_pic_b"));
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                        }
                    });
        }
        if (!share_url.equals(MainApplication.Preferences.readSharePicUrl())){
            final String shareName=System.currentTimeMillis()+"_share.jpg";
            PRDownloader.download(share_url, dirName,shareName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            MainApplication.Preferences.saveSharePic(dirName+"/"+shareName);
                            MainApplication.Preferences.saveSharePicUrl(share_url);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                        }
                    });
        }
        if (!pic_5surl.equals(MainApplication.Preferences.read5SUrl())){
            final String fileName_5s;
            // Same naming rule as the home picture, but mode "1" saves as .jpg here.
            if (pic_5smode.equals("1")){
                fileName_5s=System.currentTimeMillis()+"_5s.jpg";
            }else{
                fileName_5s=System.currentTimeMillis()+"_5s.gif";
            }
            PRDownloader.download(pic_5surl, dirName,fileName_5s)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            MainApplication.Preferences.save5SUri(dirName+"/"+fileName_5s);
                            MainApplication.Preferences.save5SUrl(pic_5surl);
                            MainApplication.Preferences.save5SMode(Integer.parseInt(pic_5smode));
                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }
        // Checked right after the downloads are started, not after they finish, so
        // DialogPicActivity may still find the previously stored pictures.
        if (MainApplication.Preferences.readOpenHomePic()){
            startActivity(new Intent(context,DialogPicActivity.class));
        }
    }

    private void setUpView() {
        if (url.endsWith(".html")){
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }else{
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        WebSettings webSettings=webView.getSettings();
        //如果访问的页面中有Javascript，则webView必须设置支持Javascript。
        webSettings.setJavaScriptEnabled(true);
        //设置默认缩放密度
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        //设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置是否允许内容访问
        webSettings.setAllowContentAccess(true);
        //设置不使用离线缓存
        webSettings.setAppCacheEnabled(false);
        //不使用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //将网页按比例缩放小
        webSettings.setLoadWithOverviewMode(true);
        //关闭webView中缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置webView可以触发JavaScript打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //是否允许dom存储，默认是false
        webSettings.setDomStorageEnabled(true);

        //使用自己的浏览器打开网页，不使用系统浏览器
        webView.setWebViewClient(webClient);
        // A plain WebChromeClient lets the page's window.open calls and JavaScript dialogs go
        // through WebView's defaults.
        webView.setWebChromeClient(new WebChromeClient());

        // Any download the page starts ends this screen. The URL and type go to
        // ForceUpdateActivity and this activity finishes.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadUrl = url;
                Log.e("DownLoadUrl",downloadUrl);
                Log.e("TYPE",""+type);
                startActivity(new Intent(WebViewForH5Activity.this, ForceUpdateActivity.class)
                        .putExtra("type",type)
                        .putExtra("downLoadUrl",downloadUrl));
                finish();
            }
        });

    }

    /**
     * startUrl holds the URL of the last page that began loading, which shouldOverrideUrlLoading
     * compares against. The loading dialog is shown at each page start and dismissed at finish.
     */
    WebViewClient webClient=new WebViewClient(){
        private String startUrl;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startUrl=url;
            loadDialog.show();
        }

        // The framework's base implementation of this overload forwards main-frame errors to the
        // older overload below, which is where the error panel is shown.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            lin_error.setVisibility(View.VISIBLE);
        }

        /**
         * 网页加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            loadDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?")){
                final Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }else if (url.startsWith("alipays:") || url.startsWith("alipay")){
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                }catch (Exception e){
                    new AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            }else if (url.startsWith("http:") || url.startsWith("https:") ){
                if (startUrl != null){
                    if (startUrl.equals(url)){
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }else{
                // Any other scheme goes to whichever app handles ACTION_VIEW. If none exists and
                // startActivity throws, returning false leaves the WebView to try the URL.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch(Exception e){
                    return false;
                }
            }
        }
    };

    /**
     * Tapping the error panel hides it and reloads the current page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_error:
                lin_error.setVisibility(View.GONE);
                webView.reload();
                break;
        }
    }

    /**
     * Back first walks the WebView history. At the first page, type 3 shows the exit prompt and
     * returns false without the superclass call. Other types finish and still pass the key to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 在Activity中的onKeyDown中定义下面的规则
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }else{
                if (type==3){
                    TipDialog tipDialog=new TipDialog(context);
                    tipDialog.setTip("是否要退出APP？");
                    tipDialog.setType(1);
                    tipDialog.show();
                    return false;
                }else{
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning from the storage-permission settings screen restarts the update through
     * UpdateAppUtils, using this page's URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UpdateAppUtils.REQUEST_PERMISSION_SDCARD_SETTING){
            UpdateAppUtils.UpdateApp(this,null,666,"最新玩法","请下载安装包，体验最新玩法",url,true,true);
        }
    }

    /**
     * Permission results are passed on to UpdateAppUtils so its update flow can continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpdateAppUtils.onActRequestPermissionsResult(requestCode,permissions,grantResults,this,null);
    }


    @Override
    public void MessageEventBus(MessageEvent messageEvent){
        // "AppQuit" or "quit" finishes this activity and then System.exit(0) ends the whole
        // process, not just this screen.
        if (messageEvent.getMessage().equals("AppQuit") || messageEvent.getMessage().equals("quit")){
            finish();
            System.exit(0);
        }else if (messageEvent.getMessage().equals("DownLoadApp")){

        }else if (messageEvent.getMessage().equals("DownLoadAppFinish")){

        }else if(messageEvent.getMessage().equals("ShareDialog_Dismiss")){
            // Sent when the share dialog closes. Resets the floating button to its "off" image
            // after a tap switched it on.
            iv_touch.setImageResource(R.mipmap.icon_touch_off);
        }


    }

}
