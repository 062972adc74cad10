/*
 * Hosts a two-page pager for one project, with a staff page at position 0 and a company page at
 * position 1, plus a search bar, a radio bar and a "more" popup. Arguments from the host supply
 * the project id, name, view type and a role map whose keys decide which tabs and popup rows are
 * enabled. The radio group and pager mirror each other, and search text goes to a registered
 * listener and to the staff page fragment. The popup's WeChat row runs a dialog, a server check,
 * an invite-info request and finally a UMeng share to WeChat. onCreateView must run first, because
 * every other method reads the views and fields it fills in.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.telverex.R;
import com.telverex.app.activity.AddAccreditActivity;
import com.telverex.app.activity.AddAccreditStaffActivity;
import com.telverex.app.activity.SelectImportPersonListActivity;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.NoScrollViewPager;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.Tips;
import com.telverex.model.VChatInventBean;

/**
 * Views are built once and kept in a field, so arguments are re-read on each creation while
 * listeners stay wired to the first inflated view.
 */
public class ParticipantFragment extends BaseFragment {

    /**
     * Argument key whose value is copied into mFromType; an absent key yields an empty string, not
     * the field's initial "1".
     */
    public static final String FROM_TYPE = "fromType";
    /**
     * mViewType defaults to "1" when absent. It picks the company tab label ("2" gives the first
     * label) and gates the import row in showMore ("1" only).
     */
    private String mProjectId,mProjectName, mViewType;
    private View view;
    private NoScrollViewPager pager;
    private MyPagerAdapter adapter;
    private LinearLayout participantLayout;
    private RelativeLayout topRight1, topRight2, topRight3, topRight4;
    private ImageView topRight3Iv, topRight4Iv;
    private MapRoles mapRoles;
    private CommonPopupWindow mPopupWindow;
    private Context mContext;
    private Dialog mDialog;
    private EditText mSearchEt;
    private RelativeLayout mSearchRl, mSearchRbRl;
    private ImageView mSearchIv, mClearIv, mMyCompanySearchIv, mCompanySearchIv;
    private TextView cancelSearchTv;
    private InputMethodManager inputMethodManager;
    /**
     * isSecondUser and isHaveLevelStaff are copied from the staff page just before launching an
     * activity, and isSecondUser is also handed to the company page when the adapter creates it.
     */
    private String isSecondUser;
    private boolean isHaveLevelStaff = false;
    private RadioGroup mRadioGroup;
    private RadioButton mCompanyBtn;
    private RadioButton mCompanyStallBtn;
    private String mFromType = "1";
    /**
     * Assigned only when the adapter builds page 0, and replaced each time that page is rebuilt;
     * it stays null until then, so every use checks for null.
     */
    private InvitedStaffFragment mInviteStaffFragment;
    private SearchEditTextChangeListener mSearchEditTextChangeListener;
    /**
     * Passed as the callback of every share action built in showShareAction.
     */
    private CustomShareListener mShareListener;

    /**
     * The stored context is used for toasts, inflation and dialogs, and is cast to Activity for
     * keyboard and window work, so the host must be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null here. These values are refreshed on every call, even
        // when the cached view below is reused.
        mProjectId = getArguments().getString("projectId");
        mProjectName = getArguments().getString("projectName");
        mapRoles = ((MapRoles) getArguments().getSerializable("map"));
        mFromType = getArguments().getString(FROM_TYPE, "");
        mViewType = getArguments().getString("viewType", "1");
        // When the fragment's view is recreated, the view inflated earlier is detached from its
        // old parent so it can be returned again; all setup below runs only on the first inflate.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_participant, container, false);
            pager = (NoScrollViewPager) view.findViewById(R.id.pager1);
            ImageView topLeftIv = (ImageView) view.findViewById(R.id.topLeftButton);
            topLeftIv.setImageResource(R.drawable.ic_back_to_menu);
            // Child fragment manager ties both pages' lifetime to this fragment rather than to the
            // activity.
            adapter = new MyPagerAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(0);
            // 4dp converted to pixels for the gap between pages; at a density of 3.0 this is 12px.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            RelativeLayout return_layout = (RelativeLayout) view.findViewById(R.id.return_layout);
            return_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getActivity().finish();
                }
            });
            TextView topTv = (TextView) view.findViewById(R.id.topTv);
            // 透明度
            topTv.setAlpha(0.0f);
            topRight1 = (RelativeLayout) view.findViewById(R.id.topRight1);
            topRight2 = (RelativeLayout) view.findViewById(R.id.topRight2);
            topRight3 = (RelativeLayout) view.findViewById(R.id.topRight3);
            topRight3Iv = (ImageView) view.findViewById(R.id.topRight3Iv);
            topRight4Iv = (ImageView) view.findViewById(R.id.topRight4Iv);
            // Only the fourth top-right slot is shown; it opens the role-gated popup built by
            // showMore.
            topRight3.setVisibility(View.GONE);
            topRight4 = (RelativeLayout) view.findViewById(R.id.topRight4);
            topRight4.setVisibility(View.VISIBLE);
            topRight4Iv.setImageResource(R.drawable.ic_more_blue);
            topRight4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMore();
                }
            });
            mSearchEt = (EditText) view.findViewById(R.id.search_et);
            mSearchRbRl = (RelativeLayout) view.findViewById(R.id.radio_bg_rl);
            mSearchRl = (RelativeLayout) view.findViewById(R.id.search_layout);
            mSearchIv = (ImageView) view.findViewById(R.id.search_iv);
            mClearIv = (ImageView) view.findViewById(R.id.clear_iv);
            mMyCompanySearchIv = (ImageView) view.findViewById(R.id.my_company_search_iv);
            mCompanySearchIv = (ImageView) view.findViewById(R.id.company_search_iv);
            cancelSearchTv = (TextView) view.findViewById(R.id.cancel_search_tv);

            // Only the keyboard's search action is handled and consumed (returns true); any other
            // action returns false so the default handling still runs.
            mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean result = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                            if (mInviteStaffFragment != null) {
                                // The staff page receives trimmed text, e.g. "  Li " becomes "Li";
                                // the company page is not searched here, only through the text
                                // listener.
                                mInviteStaffFragment.searchTextByBeyBoard(mSearchEt.getText().toString().trim());
                            }
                            /*隐藏软键盘*/
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The decor view's window token is used so the keyboard is hidden
                            // regardless of which view holds focus.
                            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            result = true;
                            break;
                    }
                    return result;
                }
            });
            mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the search field locks swiping so the visible page cannot change
                    // under an active search; losing focus does not unlock it.
                    if (hasFocus) {
                        pager.setNoScroll(true);
                    }
                }
            });
            // Both search icons open the same search bar in place of the radio bar and lock
            // paging; only one icon is visible at a time, matching the current page.
            mMyCompanySearchIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchRl.setVisibility(View.VISIBLE);
                    mSearchRbRl.setVisibility(View.GONE);
                    pager.setNoScroll(true);
                }
            });
            mCompanySearchIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchRl.setVisibility(View.VISIBLE);
                    mSearchRbRl.setVisibility(View.GONE);
                    pager.setNoScroll(true);
                }
            });
            // setText("") also fires afterTextChanged, so the listener receives "" from there as
            // well as from the explicit call; the staff page is reset with an empty query.
            mClearIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchEt.setText("");
                    if (mSearchEditTextChangeListener != null) {
                        mSearchEditTextChangeListener.onSearchEditTextChange("");
                    }
                    if (mInviteStaffFragment != null) {
                        mInviteStaffFragment.searchTextByBeyBoard("");
                    }
                }
            });
            cancelSearchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchRl.setVisibility(View.GONE);
                    mSearchRbRl.setVisibility(View.VISIBLE);
                    mSearchEt.setText("");
                    if (mSearchEditTextChangeListener != null) {
                        mSearchEditTextChangeListener.onSearchEditTextChange("");
                    }
                    pager.setNoScroll(false);
                    if (mInviteStaffFragment != null) {
                        mInviteStaffFragment.searchTextByBeyBoard("");
                    }
                }
            });
            mSearchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable.toString())) {
                        mClearIv.setVisibility(View.GONE);
                        mSearchIv.setVisibility(View.VISIBLE);
                    } else {
                        mClearIv.setVisibility(View.VISIBLE);
                        mSearchIv.setVisibility(View.GONE);
                    }
                    if (mSearchEditTextChangeListener != null) {
                        mSearchEditTextChangeListener.onSearchEditTextChange(editable.toString());
                    }
                }
            });
            mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            mCompanyBtn = (RadioButton) view.findViewById(R.id.company_btn);
            mCompanyStallBtn = (RadioButton) view.findViewById(R.id.company_staff_btn);

            // An empty view type falls back to the flag from ManageCompanyUtils; "2" selects the
            // first label. MyPagerAdapter repeats this expression for its titles, so both must
            // change together.
            String CompanyManageFlag = TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
            String type = "2".equals(CompanyManageFlag) ? "全公司" : "参与公司";
            mCompanyBtn.setText(type);
            // A missing map, an empty map or a map without the "ckcygs" key greys out the company
            // tab and locks swiping, which keeps the user on page 0.
            if (mapRoles == null || mapRoles.getMap() == null || mapRoles.getMap().isEmpty() || !mapRoles.getMap().containsKey("ckcygs")) {
                pager.setNoScroll(true);
                mCompanyBtn.setClickable(false);
                mCompanyBtn.setTextColor(getResources().getColor(R.color.default_grey_color));
            } else {
                mCompanyBtn.setClickable(true);
                pager.setNoScroll(false);
            }

            // Radio selection drives the pager; the page listener below drives the radio back. The
            // echo stops because each side is asked for the state it already has.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == mCompanyStallBtn.getId()) {
                        pager.setCurrentItem(0);
                        mMyCompanySearchIv.setVisibility(View.VISIBLE);
                        mCompanySearchIv.setVisibility(View.GONE);
                    } else if (i == mCompanyBtn.getId()) {
                        pager.setCurrentItem(1);
                        mMyCompanySearchIv.setVisibility(View.GONE);
                        mCompanySearchIv.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Keeps the radio buttons and search icons in step when the page changes by swiping
            // rather than by tapping.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 1) {
                        mCompanyBtn.setChecked(true);
                        mCompanySearchIv.setVisibility(View.VISIBLE);
                        mMyCompanySearchIv.setVisibility(View.GONE);
                    } else if (position == 0) {
                        mCompanyStallBtn.setChecked(true);
                        mCompanySearchIv.setVisibility(View.GONE);
                        mMyCompanySearchIv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // participantLayout is the view whose window token hides the keyboard after the dialog
        // closes, and the view the layout listener is attached to.
        participantLayout = (LinearLayout) view.findViewById(R.id.participant_layout_ll);
    }

    /**
     * Kept in fields so the layout listener can unregister itself from the same observer it was
     * added to.
     */
    ViewTreeObserver.OnGlobalLayoutListener mListener;

    ViewTreeObserver mTreeObserver;

    /**
     * Two fixed pages. TITLES is computed when the adapter is constructed, so a later change to
     * mViewType does not rename the tabs.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = {"本公司",
                "2".equals(TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType) ? "全公司" : "参与公司"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page. That is how
         * result code 3 rebuilds both lists, and each rebuild of page 0 replaces
         * mInviteStaffFragment.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // The company page gets isSecondUser as it stands at creation, which is null until a
            // popup action copies it from the staff page.
            if (position == 1) {
                return InvitedCompanyFragment.newInstance(position, mProjectId, mProjectName, mapRoles,isSecondUser);
            } else if (position == 0) {
                mInviteStaffFragment = InvitedStaffFragment.newInstance(mProjectId, mapRoles, mProjectName, mViewType);
                return mInviteStaffFragment;
            }
            return null;
        }
    }

    /**
     * Reports share outcomes as toasts; several platforms are excluded from success and failure
     * toasts, but cancel always shows one.
     */
    private class CustomShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by enum name and gets its own toast; any other platform
            // not in the exclusion list gets the generic success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult; for the remaining platforms the error
            // message is logged when a throwable is given.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sharing targets WeChat only; if the client is not installed the user gets a toast and
     * nothing is sent.
     */
    private void share(String url, String title, String content) {
        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
        boolean wxInstall = umShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
        if (!wxInstall) {
            Toast.makeText(mContext, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        showShareAction(SHARE_MEDIA.WEIXIN, url, title, content);
    }

    /**
     * Builds a web link card with title, description and the app logo as thumbnail, then starts
     * the share with mShareListener as callback.
     */
    private void showShareAction(SHARE_MEDIA platform, String url, String title, String content) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(mContext, R.mipmap.ic_logo_umeng));
        web.setDescription(content);
        new ShareAction(getActivity()).setPlatform(platform).withMedia(web).setCallback(mShareListener).share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 rebuilds both pages whatever the request code was. REFRESH_PERSON_LIST only
        // refreshes the list of the current staff page.
        if (resultCode == 3) {
            adapter.notifyDataSetChanged();
        }
        if (requestCode == RequestCode.REFRESH_PERSON_LIST && mInviteStaffFragment != null) {
            mInviteStaffFragment.refreshListData();
        }
    }

    public void isShowTip() {// 设置小红点
        // The setting is compared as a string; values other than "true" or "false" leave both
        // views unchanged.
        if ("true".equals(Preferences.getUserSetting())) {
            topRight1.setVisibility(View.VISIBLE);
            topRight2.setVisibility(View.GONE);
        } else if ("false".equals(Preferences.getUserSetting())) {
            topRight1.setVisibility(View.INVISIBLE);
            topRight2.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of isShowTip used when the invite rows are hidden: "true" shows topRight2
     * instead of topRight1, and "false" hides both.
     */
    public void isAllShowTip() {
        if ("true".equals(Preferences.getUserSetting())) {
            topRight2.setVisibility(View.VISIBLE);
            topRight1.setVisibility(View.INVISIBLE);
        } else if ("false".equals(Preferences.getUserSetting())) {
            topRight2.setVisibility(View.INVISIBLE);
            topRight1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses a feedback layout, hiding its text views and showing only the input. The hint and
     * title depend on the current page: 0 for staff, otherwise company.
     */
    private void addCompanyName() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_update_feedback_status, null);
        TextView remark_tv = (TextView) view.findViewById(R.id.remark_tv);
        TextView prompt_tv = (TextView) view.findViewById(R.id.prompt_tv);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_select_named);
        prompt_tv.setVisibility(View.GONE);
        remark_tv.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
        if (pager.getCurrentItem() == 0) {
            editText.setHint("输入邀请人员姓名");
        } else {
            editText.setHint("请输入被邀请公司名称");
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(pager.getCurrentItem() == 0 ? "邀请员工" : "邀请公司")
                .addView(view)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hides the keyboard only when the activity has a focused view, and also
                        // sets the window's soft input state to hidden before dismissing.
                        final Activity activity = (Activity) mContext;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) mContext
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (activity.getCurrentFocus() != null) {
                                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    activity.getWindow().setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                }
                            }
                        });
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a zero length is rejected; whitespace such as "  " (length
                                // 2) passes to checkData untrimmed.
                                if (editText.getText().toString().length() == 0) {
                                    ToastUtils.showToast(mContext, "公司名称不能为空");
                                    return;
                                }
                                // The dialog stays open here; checkData dismisses it only after
                                // the server answers SUCCESS.
                                checkData(editText.getText().toString());
                            }
                        });

        mDialog = builder.create();
        // On the staff page the dialog is built but not shown; the invite request runs straight
        // away with the field's current, still empty, text.
        if (pager.getCurrentItem() == 0) {
            getVchatInventInfo(editText.getText().toString());
        } else {
            mDialog.show();
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A background thread waits 200ms so the dialog window can appear before the keyboard
            // is forced open.
            new Thread() {// 延迟弹出软键盘
                @Override
                public void run() {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputMethodManager != null) {
                            inputMethodManager.toggleSoftInput(
                                    InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                }
            }.start();
        }

        // Registered after create and show; on every dismissal the keyboard is hidden 200ms later
        // using participantLayout and whatever inputMethodManager currently holds.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Thread() {// 延迟隐藏软键盘
                    @Override
                    public void run() {
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            hideInputBoard(participantLayout, inputMethodManager);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Requests invite link data. INVALID shows the InvalidUtil dialog, SUCCESS passes url, title
     * and content to share, and any other status shows the server message.
     */
    private void getVchatInventInfo(String companyName) {
        OkGo.<CommonResponse<VChatInventBean>>post(Urls.PARTICIPANT_GET_Vchat_INVENT_INFO).tag(this)
                .params("type", pager.getCurrentItem() + 1 + "") // 1 邀请人员,2 邀请公司
                .params("projectId", mProjectId)
                .params("companyName", companyName)// 公司名称填写
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<VChatInventBean>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<VChatInventBean>> response) {
                        if (response != null) {
                            // response.body() is dereferenced without a null check; only the
                            // response itself is checked.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil((Activity) mContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                VChatInventBean inventBean = response.body().data;
                                share(inventBean.getUrl(), inventBean.getTitle(), inventBean.getContent());
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
    }

    /**
     * Validates a company name on the server. SUCCESS fetches the invite info with the same name
     * and closes the dialog; otherwise the message is shown and the dialog stays open for editing.
     */
    private void checkData(final String companyName) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());// 操作人ID
        params.put("projectId", mProjectId);// 项目ID

        params.put("companyName", companyName);
        OkGo.<CommonResponse<Tips>>post(Urls.CHECK_CREATE_INVITE_COMPANY).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil((Activity) mContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                getVchatInventInfo(companyName);
                                mDialog.dismiss();
                            } else {
                                CommonResponse<Tips> bean = response.body();
                                if (bean.data != null) {
                                    Tips data = bean.data;
                                    if ("1".equals(data.getRoleFlag())) {
                                    } else if ("2".equals(data.getRoleFlag())) {
                                    }
                                }
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * On every global layout, the gap between BaseApplication.screenHeight and the visible frame's
     * bottom is treated as the keyboard height: 1920 - 1100 = 820 > 100 counts as shown. The
     * listener removes itself only when inputMethodManager is non-null.
     */
    private void buttonBeyondKeyboardLayout(final View participantLayout) {// 软键盘显示监听
        mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mButtonHeight;

            /*
             * 布局变化时调用，用于判断软键盘是否弹出。
             */

            @Override
            public void onGlobalLayout() {
                // 此处为测量方法。
                Log.e("测试", "-------统计测量------");
                Log.d(mContext.getClass().getSimpleName(), "BaseApplication.screenHeight:" + BaseApplication.screenHeight);
                Rect r = new Rect();
                ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if ((BaseApplication.screenHeight - r.bottom) > 100) {
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        mTreeObserver.removeOnGlobalLayoutListener(mListener);
                    }
                }

            }
        };
        mTreeObserver = participantLayout.getViewTreeObserver();
        mTreeObserver.addOnGlobalLayoutListener(mListener);
    }

    /**
     * Holds a single listener; a new call replaces the previous one, and null stops forwarding.
     */
    public void setSearchListener(SearchEditTextChangeListener searchEditTextChangeListener) {
        mSearchEditTextChangeListener = searchEditTextChangeListener;
    }

    /**
     * true opens the search bar; false clears the text, which also fires afterTextChanged so the
     * listener gets "", and restores the radio bar. The pager lock is left unchanged.
     */
    public void refreshSearchLayout(boolean mIsInviteCom) {
        if (mIsInviteCom) {
            mSearchRl.setVisibility(View.VISIBLE);
            mSearchRbRl.setVisibility(View.GONE);
        } else {
            mSearchEt.setText("");
            mSearchRl.setVisibility(View.GONE);
            mSearchRbRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the raw, untrimmed search text on each edit, and "" on clear or cancel.
     */
    public interface SearchEditTextChangeListener {
        void onSearchEditTextChange(String search);
    }

    /**
     * Returns early while a popup is showing; otherwise it inflates a fresh popup each time and
     * re-syncs the radio button and search icons with the current page first.
     */
    private void showMore() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        View upView = LayoutInflater.from(mContext).inflate(R.layout.popup_down_particpant_fragment, null);
        LinearLayout wechat_invite_ll = (LinearLayout) upView.findViewById(R.id.wechat_invite_ll);
        View view1 = upView.findViewById(R.id.view1);
        LinearLayout import_ll = (LinearLayout) upView.findViewById(R.id.import_ll);
        View view2 = upView.findViewById(R.id.view2);
        LinearLayout invite_ll = (LinearLayout) upView.findViewById(R.id.invite_ll);

        TextView invite_tv = (TextView) upView.findViewById(R.id.invite_tv);
        if (pager.getCurrentItem() == 1) {
            mCompanyBtn.setChecked(true);
            mCompanySearchIv.setVisibility(View.VISIBLE);
            mMyCompanySearchIv.setVisibility(View.GONE);
            invite_tv.setText("邀请公司");
            // Company page: the invite rows (divider, invite, WeChat) need the "bjcygs" key, and
            // the red-dot variant follows whether they are shown.
            if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().isEmpty() && mapRoles.getMap().containsKey("bjcygs")) {
                view2.setVisibility(View.VISIBLE);
                invite_ll.setVisibility(View.VISIBLE);
                wechat_invite_ll.setVisibility(View.VISIBLE);
                isShowTip();
            } else {
                view2.setVisibility(View.GONE);
                invite_ll.setVisibility(View.GONE);
                wechat_invite_ll.setVisibility(View.GONE);
                isAllShowTip();
            }
        } else if (pager.getCurrentItem() == 0) {

            mCompanyStallBtn.setChecked(true);
            mCompanySearchIv.setVisibility(View.GONE);
            mMyCompanySearchIv.setVisibility(View.VISIBLE);
            invite_tv.setText("邀请员工");
            // Staff page: either "bjcygs" or "bjcyyg" enables the same three rows.
            if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().isEmpty() &&
                    (mapRoles.getMap().containsKey("bjcygs") || mapRoles.getMap().containsKey("bjcyyg"))) {
                view2.setVisibility(View.VISIBLE);
                invite_ll.setVisibility(View.VISIBLE);
                wechat_invite_ll.setVisibility(View.VISIBLE);
                isShowTip();
            } else {
                view2.setVisibility(View.GONE);
                invite_ll.setVisibility(View.GONE);
                wechat_invite_ll.setVisibility(View.GONE);
                isAllShowTip();
            }
        }

        // The import row depends only on mViewType being "1" and the "yqgsgly" key, whichever page
        // is current.
        if ("1".equals(mViewType) && mapRoles != null && mapRoles.getMap() != null && mapRoles.getMap().containsKey("yqgsgly")) {
            view1.setVisibility(View.VISIBLE);
            import_ll.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
            import_ll.setVisibility(View.GONE);
        }

        wechat_invite_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCompanyName();
                mPopupWindow.dismiss();
            }
        });

        // Refreshes isSecondUser from the staff page when it exists, then launches the import
        // screen with this fragment so its result returns to onActivityResult.
        import_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInviteStaffFragment != null) {
                    isSecondUser=mInviteStaffFragment.isSecondUser();
                }
                SelectImportPersonListActivity.newInstance(ParticipantFragment.this, mProjectId,isSecondUser);
                mPopupWindow.dismiss();
            }
        });

        invite_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company invite uses request code 3 and the staff invite request code 4. Both
                // pages are rebuilt on return only when the result code is 3, as handled in
                // onActivityResult.
                if (pager.getCurrentItem() == 1) {// 邀请公司
                    Intent intent0 = new Intent(getActivity(), AddAccreditActivity.class);
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("projectId", mProjectId);// 项目ID
                    bundle0.putString("title", "邀请公司");
                    intent0.putExtras(bundle0);
                    startActivityForResult(intent0, 3);
                } else if (pager.getCurrentItem() == 0) {
                    // Flags are read from the staff page at click time so the staff invite screen
                    // sees its latest state; without the page, the last copied values are sent.
                    if (mInviteStaffFragment!=null){
                        isSecondUser=mInviteStaffFragment.isSecondUser();
                        isHaveLevelStaff=mInviteStaffFragment.isHaveLevelStaff();
                    }
                    Intent intent1 = new Intent(getActivity(), AddAccreditStaffActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("projectId", mProjectId);// 项目ID
                    bundle1.putString("title", "邀请员工");
                    bundle1.putString("isSecondUser", isSecondUser);
                    bundle1.putBoolean("isHaveLevelStaff", isHaveLevelStaff);
                    bundle1.putString("projectName", mProjectName);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 4);
                }
                mPopupWindow.dismiss();

            }
        });

        // The background is dimmed to 0.5 and an outside touch dismisses the popup; it is anchored
        // under the more button and raised by 20px.
        mPopupWindow = new CommonPopupWindow.Builder(mContext).setView(upView).setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f).setOutsideTouchable(true).create();
        mPopupWindow.showAsDropDown(topRight4, 0, -20);
    }

}
