/*
 * Shows an in-app web page in an AgentWeb view and, when the URL contains
 * Urls.FILE_PREVIEW_WEBVIEW, adds a menu to open, share or print a local copy of the previewed
 * file. Callers start it through startActivity with a URL and a title, plus the download URL for
 * file previews. Page scripts call the "android" JavaScript object, which hands raw JSON strings
 * to mHandler. The handler parses them and requests attachment lists from the server, then posts
 * each list as a sticky EventBus event before opening an attachment screen. Downloads go to the
 * app's external Downloads directory, named by the title, and openFileForCopy acts on "open",
 * "send" or "print".
 */
package com.telverex.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MimeUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetAttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.ui.utils.AttachmentFileUtils;
import com.telverex.rebuild.ui.view.BottomSheet;

import java.io.File;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于app内的h5页面。
 **/

public class CommonWebViewActivity extends BaseActivity {

    /**
     * Intent extra keys shared by both startActivity overloads and onCreate.
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";
    private static final String FILE_PREVIEW = "file_preview";

    /**
     * Page address from the URL extra; it is loaded into the web view and also tested for
     * Urls.FILE_PREVIEW_WEBVIEW to decide whether the file menu is shown.
     */
    private String mUrls;
    private LinearLayout mContainer;
    private AgentWeb mAgentWeb;
    private TextView titileTv;
    private ImageView finishIv;
    private ImageView backIv;
    private Handler mHandler;
    private PDFView pdfView;

    /**
     * Plain page launch; FILE_PREVIEW is not set, so onCreate reads it as null.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Preview launch; filePreview is the address the menu downloads from when there is no fresh
     * local copy.
     */
    public static void startActivity(Context context, String url, String title, String filePreview) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(FILE_PREVIEW, filePreview);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        final String title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        titileTv = ((TextView) findViewById(R.id.titile_tv));
        titileTv.setText(title);
        backIv = ((ImageView) findViewById(R.id.back_iv));
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() returns true when the web view had history to go back through, so the
                // activity closes only once there is none.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });
        // initView must run first because initData attaches the web view to mContainer.
        initView();
        initData();
        if (mUrls.contains(Urls.FILE_PREVIEW_WEBVIEW)) {//如果是文件预览
            String filePreview = getIntent().getStringExtra(FILE_PREVIEW);
            ImageView iv = (ImageView) findViewById(R.id.right_iv);
            iv.setImageResource(R.drawable.ic_more_blue);
            iv.setOnClickListener(view -> {
                // Only URLs ending in ".pdf", compared case-insensitively, get the third item "打印"
                // (print), so index 2 can only be chosen for PDFs.
                BottomSheet bottomSheet = new BottomSheet(this)
                        .setItemTextColor(getResources().getColor(R.color.theme_blue))
                        .setItem(mUrls.toLowerCase().endsWith(".pdf")?new String[]{"用其他应用打开", "分享","打印"}:new String[]{"用其他应用打开", "分享"});
                bottomSheet.setOnItemClickListener((index, data) -> {
                    // Index 0, 1 and 2 map to the "open", "send" and "print" actions of
                    // openFileForCopy; the "open" default covers any other index.
                    String type = "open";
                    switch (index) {
                        case 0:
                            type = "open";
                            break;
                        case 1:
                            type = "send";
                            break;
                        case 2:
                            type = "print";
                            break;
                    }
                    // The local copy is named by the page title, so two previews with the same
                    // title share one file.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title);
                    if (file.exists()) {
                        long lastModifedTime = file.lastModified();   //获取文件的上次修改时间
                        // 72 * 3600 * 1000 = 259,200,000 ms, 72 hours, which still fits in an int.
                        // A copy younger than that is reused; an older one is deleted and
                        // downloaded again.
                        if (System.currentTimeMillis() - lastModifedTime < 72 * 3600 * 1000) {
                            openFileForCopy(file.getAbsolutePath(), type);
                        } else {
                            file.delete();
                            downloadAttachment(filePreview, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), title, type);
                        }
                    } else {
                        downloadAttachment(filePreview, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), title, type);
                    }
                }).show();
            });
        }
    }

    private void initView() {

        mContainer = ((LinearLayout) findViewById(R.id.container));
    }

    /**
     * Renders the stream from page 0 with vertical swiping, antialiasing on and annotation
     * rendering off.
     */
    private void loadPdf(InputStream is) {
        pdfView.fromStream(is)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableSwipe(true)//是否允许滑动
                .enableAnnotationRendering(false)//是否允许渲染
                .password(null)//设置密码
                .scrollHandle(null)//设置滚动句柄
                .enableAntialiasing(true)//设置抗锯齿
                .load();
    }

    private void initData() {
        // Built during onCreate, so it handles messages on the main thread; the JavaScript bridge
        // methods only post here, and parsing and network calls run on that thread. what 1 asks
        // for related attachments by group, what 2 for a group list opened at one attachment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The empty defaults are what get sent if the JSON fails to parse, because the
                // request below runs after the catch either way.
                String groupId = "";
                String typeFlag = "";
                String ids = "";
                String id = "";
                switch (msg.what) {
                    case 1:
                        try {
                            String obj = (String) msg.obj;
                            JSONObject jsonObject = new JSONObject(obj);
                            // groupId must arrive as a JSON integer and typeFlag as a string. For
                            // example, {"groupId":12,"typeFlag":"x"} yields "12" and "x".
                            groupId = "" + (Integer) jsonObject.get("groupId");//获取groupId
                            typeFlag = (String) jsonObject.get("typeFlag");//获取typeFlag
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //根据groupId，展示相关附件
                        findRelatedAttachmentByGroupId(groupId, typeFlag);

                        break;
                    case 2:
                        try {
                            String obj = (String) msg.obj;
                            JSONObject jsonObject = new JSONObject(obj);
                            // Both values must be JSON strings. ids is comma-separated, for
                            // example "7,9,12", and id is the one to show first.
                            id = (String) jsonObject.get("id");//打开那个附件
                            ids = (String) jsonObject.get("ids");//获取相关统计附件id
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //根据点击的附件id和相关统计ids展示查看相关按钮，并定位到对应viewpager页面
                        showGroupAttList(id, ids);
                        break;
                }
                switch (msg.what){
                    case 1:
                        break;
                }
            }
        };
        // go() starts loading mUrls before the settings and the "android" JavaScript object below
        // are applied. The progress bar is 2 dp high.
        mAgentWeb = AgentWeb.with(this)//传入AgentWeb的父控件。
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .setIndicatorColorWithHeight(ContextCompat.getColor(this, R.color.theme_blue), 2) //设置进度条颜色与高度，高度为2，单位为dp。
                .createAgentWeb()
                .ready()
                .go(mUrls);
        // Page behaviour is configured after go(), as the comment above notes. Wide viewport plus
        // overview mode start the page fitted to the screen width, and pinch zoom works with the
        // on-screen zoom buttons hidden.
        WebSettings settings = mAgentWeb.getAgentWebSettings().getWebSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // Previews that are not PDFs are requested with a fixed mobile Chrome user-agent string.
        // This suffix test is case-sensitive, unlike the one that builds the menu.
        if(mUrls.contains(Urls.FILE_PREVIEW_WEBVIEW)&&!(mUrls.endsWith(".pdf"))){
            settings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; SM-G975F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.101 Mobile Safari/537.36");
        }
        //增加拦截
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

    }

    /**
     * Exposed to page scripts as window.android. Each method only wraps the raw string in a
     * Message with its own what code, since WebView calls these methods off the main thread.
     */
    public class AndroidInterface {

        @JavascriptInterface
        public void showRelatedAttachment(String data) {
            //groupId  typeflag
            Message msg = new Message();
            msg.what = 1;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void showGroupAttList(String data) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

    }

    //根据点击的附件id和相关统计ids展示查看相关附件按钮，并定位到对应viewpager页面
    private void showGroupAttList(final String id, final String ids) {
        // Posts the comma-separated ids. On SUCCESS it publishes the returned list and opens
        // ImageViewGlideActivity at the clicked attachment's position.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("ids", ids);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_GROUP_LIST).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {

                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        // The body is assumed non-null once a response exists; "INVALID" shows the
                        // InvalidUtil dialog and any other non-SUCCESS status shows the server
                        // message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CommonWebViewActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getAttachmentList() != null) {
                                        // Posted sticky so that a subscriber which registers later
                                        // still receives the list.
                                        EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                    }
                                    // The position is id's index within ids. For example, ids
                                    // "7,9,12" and id "9" give 1; if id is absent the index stays
                                    // 0, and with duplicates the last match wins.
                                    String[] split = ids.split(",");
                                    int index = 0;
                                    for (int i = 0; i < split.length; i++) {
                                        if (id.equals(split[i])) {
                                            index = i;
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(CommonWebViewActivity.this, ImageViewGlideActivity.class);
                                    intent.putExtra("position", index);
                                    intent.putExtra("edit", false);
                                    intent.putExtra("isSelect", false);
                                    intent.putExtra("isSingle", false);
                                    intent.putExtra("previewTag", 1);
                                    intent.putExtra("isReceipt", false);
                                    startActivity(intent);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    //根据groupId，展示关联图片附件
    private void findRelatedAttachmentByGroupId(String groupId, String typeFlag) {
        // Same flow as showGroupAttList, keyed by groupId and typeFlag. On SUCCESS it opens
        // AttachmentGridShowActivity with no extras after posting the sticky list.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);
        params.put("typeFlag", typeFlag);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_BY_GROUP_ID).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {

                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CommonWebViewActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getAttachmentList() != null) {
                                        EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                    }
                                    Intent intent = new Intent(CommonWebViewActivity.this, AttachmentGridShowActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    /**
     * Downloads to localDir/fileName, then opens the file with the requested action; the path
     * joined here must match where ToolUtils writes it. Progress updates are ignored.
     */
    protected void downloadAttachment(final String url, final String localDir, final String fileName, final String type) {
        ToolUtils.downloadFile(this, url, fileName, localDir, new ToolUtils.OnFileLoaded() {
            @Override
            public void onSuccess() {
                openFileForCopy(localDir + "/" + fileName, type);
            }

            @Override
            public void progress(int p) {

            }

        }, true);
    }

    /**
     * 打开文件
     *
     * @param loc  文件路径
     * @param type open / send / print
     */
    private void openFileForCopy(String loc, String type) {
        final File file = new File(loc);
        final String fileName = file.getName();
        if ("send".equals(type)) {//分享
            // The suffix of the path picks the MIME type for sharing.
            String fileApp = ToolUtils.getFileSuffix(loc);
            thirdAppSendFile(new File(loc), fileApp);
        } else if ("open".equals(type)) {//打开
            //通过Intent打开其它的应用程序
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.fromFile(new File(loc)), MimeUtils.guessMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1)));
                try {
                    // The inner catch covers a missing viewer app; the outer one covers failures
                    // while building the intent. Both show the same toast.
                    startActivity(intent);
                } catch (Exception e) {
                    setToastText("请下载相关应用打开文件");
                }
            } catch (Exception e) {
                setToastText("请下载相关应用打开文件");
            }
        } else if ("print".equals(type)) {
            // Printing is handed to AttachmentFileUtils with the local path.
            AttachmentFileUtils.printAttachment(this, loc);
        }
    }

    //分享文件
    private void thirdAppSendFile(File file, String fileApp) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(MimeUtils.guessMimeTypeFromExtension(fileApp));
            startActivity(Intent.createChooser(intent, "发送到"));
        } catch (ActivityNotFoundException ex) {
            setToastText("分享失败");
        }
    }

}
