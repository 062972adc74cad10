/*
 * Shows a help-center screen whose rows open web pages or a video list, and offers a bottom sheet
 * for sharing an app download link through the UMeng share SDK. It also lists sample office
 * documents that open in a web view, and can ask the server for an editable document URL.
 * onViewCreated wires every row and builds the document list. onClick is the one handler for both
 * the screen rows and the share-sheet buttons, so sheet cases rely on mBottomDialog having been
 * built by showBottomDialog. mContext from onAttach and mShareListener from onActivityCreated
 * serve every share and toast path.
 */
package com.telverex.app.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.telverex.R;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.GuideVideoListActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingHelpCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for every toast, dialog, adapter and activity launch, so none of
     * those paths may run before the fragment is attached.
     */
    private Context mContext;
    /**
     * Created anew on each showBottomDialog call; the share-sheet branches of onClick dismiss
     * whichever instance was built last.
     */
    private Dialog mBottomDialog;
    /**
     * Passed as the callback to every ShareAction built here; it is null until onActivityCreated
     * runs.
     */
    private UMShareListener mShareListener;
    private ShareAction mShareAction;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_helper_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every row found here gets this fragment as its click listener, so each id must have a
        // matching case in onClick or the tap does nothing.
        RelativeLayout telveRexIntroRl = view.findViewById(R.id.telverex_intro_layout);
        RelativeLayout basicKnowledgeRl = view.findViewById(R.id.basic_knowledge_layout);
        RelativeLayout functionRl = view.findViewById(R.id.function_layout);
        RelativeLayout guideVideoRl = view.findViewById(R.id.guide_video_layout);
        RelativeLayout problemRl = view.findViewById(R.id.problem_layout);
        RelativeLayout shareRl = view.findViewById(R.id.share_layout);
        RelativeLayout connectUsRl = view.findViewById(R.id.connect_us_layout);
        RelativeLayout office_edit = view.findViewById(R.id.office_edit);
        ListView mListview = view.findViewById(R.id.office_lv);
        // These two rows are looked up and wired inline because they need no local reference.
        view.findViewById(R.id.service_agreement_rl).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_rl).setOnClickListener(this);
        telveRexIntroRl.setOnClickListener(this);
        basicKnowledgeRl.setOnClickListener(this);
        functionRl.setOnClickListener(this);
        guideVideoRl.setOnClickListener(this);
        problemRl.setOnClickListener(this);
        shareRl.setOnClickListener(this);
        connectUsRl.setOnClickListener(this);
        office_edit.setOnClickListener(this);
        // Each entry pairs a label with the URL a tap opens; the order of add calls is the display
        // order: doc, docx, ppt, pdf, xls.
        List<ADD> list = new ArrayList<>();
        ADD add = new ADD();
        add.setName("doc");
        // Four entries wrap the file address in an embedded viewer page, while the pdf entry below
        // points at the file itself.
        add.setUrl("https://view.officeapps.live.com/op/embed.aspx?src=https://docstore.example/3ab3b2dc-6252-47e2-a9f8-ead4aea5d6f9.doc");

        list.add(add);
        ADD add1 = new ADD();
        add1.setName("docx");
        add1.setUrl("https://view.officeapps.live.com/op/embed.aspx?src=https://docstore.example/907e8329-767f-41c2-807c-f750b81353c6.docx");
        list.add(add1);

        ADD add3 = new ADD();
        add3.setName("ppt");
        add3.setUrl("https://view.officeapps.live.com/op/embed.aspx?src=https://docstore.example/20193006988c-60b7-4e17-8f2e-da6bb220f1cb.ppt");
        list.add(add3);


        ADD add4 = new ADD();
        add4.setName("pdf");
        add4.setUrl("https://docstore.example/2019f7fc41da-d1e5-4f75-b7a1-73ffb6aa63a5.pdf");
        list.add(add4);


        ADD add2 = new ADD();
        add2.setName("xls");
        add2.setUrl("https://view.officeapps.live.com/op/embed.aspx?src=https://docstore.example/20193551322e-a01b-4cbc-98b8-0944cf9ec3be.xls");
        list.add(add2);


        ADD add5 = new ADD();
        // Binds each row's text to the entry name and gives the row its own listener capturing
        // that entry, so a tap opens exactly that entry's URL with a fixed title.
        QuickAdapter<ADD> datadapter = new QuickAdapter<ADD>(mContext, R.layout.item_base_text) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ADD item) {
                helper.setText(R.id.text_tv, item.getName());
                helper.setOnClickListener(R.id.text_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWebViewActivity.startActivity(SlidingHelpCenterFragment.this.mContext, item.getUrl(), "在线看office");
                    }
                });
            }
        };
        mListview.setAdapter(datadapter);
        // The adapter is attached before the data is filled in; notifyDataSetChanged then makes
        // the list redraw with all five rows.
        datadapter.replaceAll(list);
        datadapter.notifyDataSetChanged();
        // Called only after the adapter holds its rows, so the height is worked out from the
        // filled list rather than an empty one.
        InvitedCompanyFragment.setListViewHeightBasedOnChildren(mListview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than at attach time; a share started before this point would pass a
        // null callback.
        mShareListener = new CustomShareListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.we_chat_tv:

                // The installed-client check runs before sharing so a missing client gives a toast
                // instead of a failed share; the sheet is dismissed in both branches.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN);
                }
                mBottomDialog.dismiss();
                break;

            case R.id.wx_circle_tv:
                // WEIXIN_CIRCLE is reached through the same client as WEIXIN, so the check tests
                // for the WEIXIN client.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                mBottomDialog.dismiss();
                break;

            case R.id.sina_tv:
                // SINA goes through showSinaAction, which sends text plus an image instead of the
                // web-link card the other platforms get.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.SINA)) {
                    Toast.makeText(mContext, "未安装新浪客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showSinaAction(SHARE_MEDIA.SINA);
                }
                mBottomDialog.dismiss();
                break;

            case R.id.fav_tv:
                // WEIXIN_FAVORITE also needs the WEIXIN client; its success is reported by
                // onResult with a separate message.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.WEIXIN_FAVORITE);
                }
                mBottomDialog.dismiss();

                break;

            case R.id.qq_tv:
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(mContext, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.QQ);
                }
                mBottomDialog.dismiss();
                break;

            case R.id.qzone_tv:
                // QZONE is reached through the QQ client, so the check tests for QQ.
                if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(mContext, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    showShareAction(SHARE_MEDIA.QZONE);
                }
                mBottomDialog.dismiss();
                break;
            case R.id.copy_url_tv:
                // Copying needs no installed client, so the sheet closes right after the clip is
                // set.
                putTextIntoClip(mContext);
                mBottomDialog.dismiss();
                break;

            case R.id.cancel_tv:
                mBottomDialog.dismiss();
                break;

            case R.id.telverex_intro_layout:
                CommonWebViewActivity.startActivity(mContext, Urls.HELP_INTRODUCE, getString(R.string.telverex_intro));
                break;

            case R.id.basic_knowledge_layout:
                CommonWebViewActivity.startActivity(mContext, Urls.HELP_KNOWLEDGE, getString(R.string.basic_knowledge));
                break;

            case R.id.function_layout:
                CommonWebViewActivity.startActivity(mContext, Urls.HELP_FUNCTION, getString(R.string.function));
                break;

            case R.id.guide_video_layout:
                GuideVideoListActivity.startActivity(mContext);
                break;

            case R.id.problem_layout:
                CommonWebViewActivity.startActivity(mContext, Urls.HELP_QUESTION, getString(R.string.problem));
                break;

            case R.id.share_layout:
                // The root view of the tapped row serves as the parent for inflating the sheet
                // layout.
                ViewGroup viewGroup = (ViewGroup) v.getRootView();
                showBottomDialog(viewGroup);
                break;

            case R.id.connect_us_layout:
                CommonWebViewActivity.startActivity(mContext, Urls.HELP_CONTACT_US, getString(R.string.connect_us));
                break;
            case R.id.office_edit:
                // Unlike the other rows, this starts a network request; any page opens only when
                // the server reply succeeds.
                setData();
                break;

            case R.id.service_agreement_rl:
                CommonWebViewActivity.startActivity(getContext(), "https://helpcenter.example/bak/terms.html", "服务协议");
                break;

            case R.id.privacy_policy_rl:
                CommonWebViewActivity.startActivity(getContext(), "https://helpcenter.example/mobile/privacy.html", "隐私政策");
                break;

        }
    }

    /**
     * 复制链接到剪切板
     */
    public void putTextIntoClip(Context context) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("TelveRexURL", "http://a.app.qq.com/o/simple.jsp?pkgname=com.telverex");
        // With no clipboard service nothing is copied and no success toast appears.
        if (cm != null) {
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            setToastText("复制成功");
        }
    }


    /**
     * 新浪
     *
     * @param share_media 分享平台
     */
    private void showSinaAction(SHARE_MEDIA share_media) {
        // Text and image are sent as separate parts, with the download link appended to the end of
        // the text.
        new ShareAction(getActivity()).setPlatform(share_media)
                .withText("#誉实集#－信息化工作平台\n" +
                        "服务于业主、总包、施工、监理、设计等，提供即时通信、信息记载、工作管理等功能。" + "http://a.app.qq.com/o/simple.jsp?pkgname=com.telverex")
                .withMedia(new UMImage(mContext, R.mipmap.ic_logo_umeng))
                .setCallback(mShareListener)
                .share();
    }

    /**
     * 分享网页链接
     *
     * @param share_media 分享平台
     */
    private void showShareAction(SHARE_MEDIA share_media) {
        // The share is a link card: title, thumbnail and description are attached to the same link
        // that putTextIntoClip copies.
        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.telverex");
        web.setTitle("誉实集－信息化工作平台");//标题
        web.setThumb(new UMImage(mContext, R.mipmap.ic_logo_umeng));  //缩略图
        web.setDescription("服务于业主、总包、施工、监理、设计等，提供即时通信、信息记载、工作管理等功能。");//描述
        new ShareAction(getActivity()).setPlatform(share_media)
                .withMedia(web)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * 自定义分享结果监听器
     */
    private class CustomShareListener implements UMShareListener {

        /**
         * Nothing is shown when a share starts; only the three outcome methods below give
         * feedback.
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // The platform is matched by enum name, so WEIXIN_FAVORITE gets a saved message
            // instead of the shared message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this list get no success toast; every other platform shows its name
                // followed by a success message.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same platform list as onResult suppresses failure feedback; for the rest a toast
            // shows and the throwable's message is logged only when t is non-null.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike success and failure, cancellation shows a toast for every platform.
            Toast.makeText(mContext, platform + " 取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    private void showBottomDialog(ViewGroup parentView) {
        // The style passed here decides the sheet's look; the window gravity and size are set
        // further down, after show.
        mBottomDialog = new Dialog(mContext, R.style.position_dialog_theme);

        // Inflating against the parent with attachToRoot false gives the root layout params that
        // fit the parent without adding it to the screen tree; the dialog hosts it instead.
        View contentView = LayoutInflater.from(mContext).
                inflate(R.layout.dialog_bottom_share_menu, parentView, false);

        ImageView weChatIv = contentView.findViewById(R.id.we_chat_tv);
        ImageView wxCircleIv = contentView.findViewById(R.id.wx_circle_tv);
        ImageView favIv = contentView.findViewById(R.id.fav_tv);
        ImageView sinaIv = contentView.findViewById(R.id.sina_tv);
        ImageView qqIv = contentView.findViewById(R.id.qq_tv);
        ImageView qzoneIv = contentView.findViewById(R.id.qzone_tv);
        ImageView copyUrlIv = contentView.findViewById(R.id.copy_url_tv);

        TextView cancleTv = contentView.findViewById(R.id.cancel_tv);

        // Every sheet button shares the fragment's onClick, where each case ends by dismissing
        // this dialog.
        weChatIv.setOnClickListener(this);
        wxCircleIv.setOnClickListener(this);
        favIv.setOnClickListener(this);
        sinaIv.setOnClickListener(this);
        qqIv.setOnClickListener(this);
        qzoneIv.setOnClickListener(this);
        copyUrlIv.setOnClickListener(this);

        cancleTv.setOnClickListener(this);

        // The content view and window attributes are set after show(), so size and gravity are
        // applied to a window that already exists.
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
        mBottomDialog.setContentView(contentView);
        Window dialogWindow = mBottomDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding lets the sheet reach both screen edges once its width is
            // set to the full screen width below.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0); //消除边距
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is the screen width in pixels, for example 1080 on a 1080-pixel-wide screen,
            // and height wraps the menu, so the sheet sits full-width at the bottom.
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());  //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes a share action held in mShareAction; when none is held, a configuration change
        // does nothing extra here.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this context when the fragment goes away.
        UMShareAPI.get(mContext).release();


    }

    private void setData() {
        // The request body is a fixed JSON object with method 3 and a params object naming a
        // read-only mobile view of demo.docx that is not saved.
        String json = "{\"method\":3," +
                "\"params\":{\"fileId\" : \"1\"," +
                "\"readOnly\":true," +
                "\"mobileFlag\":true," +
                "\"userId\":\"1\"," +
                "\"saveFlag\":false," +
                "\"filePath\":\"demo.docx\"}" +
                "}";
        String enUrl = "";
        try {
            // The JSON is URL-encoded before sending, so `{"method":3` becomes
            // `%7B%22method%22%3A3`. UTF-8 is always supported by Java, so in practice the catch
            // is not reached and enUrl never stays empty.
            enUrl = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The endpoint is the telverex.office system property when set, otherwise
        // Urls.SERVER_BASE, with "api.do" appended. Tagging with this fragment lets requests be
        // found by tag, and the encoded JSON travels in a single jsonParams field.
        PostRequest mRequest = OkGo.post(System.getProperty("telverex.office", Urls.SERVER_BASE) + "api.do")//
                .tag(this)//
                .params("jsonParams", enUrl);
        // The true flag is passed to the callback together with the context.
        mRequest.execute(new JsonDialogCallBack<String>(mContext, true) {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        // Only an errorCode of "0" leads on; the result field is itself a JSON
                        // string, parsed again to reach urls, which then opens in the web view.
                        if ("0".equals(jsonObject.getString("errorCode"))) {
                            String result = jsonObject.getString("result");
                            JSONObject object = new JSONObject(result);
                            String urls = object.getString("urls");
                            CommonWebViewActivity.startActivity(SlidingHelpCenterFragment.this.mContext, urls, "修改office");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    setToastText(response.body());
                }
            }
        });
    }

    /**
     * Holds one document entry's label and URL for the list adapter; as a non-static inner class
     * each instance keeps a reference to the fragment.
     */
    public class ADD {
        String name;
        String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
