/*
 * Shows one company's screen: a title bar, a tab row and a pager of staff, project and, when the
 * hasOfficeProject extra is "1", all-company fragments, plus a search bar, an add button and a
 * share button. onCreate reads the company name, headquarters and operator extras, wires every
 * view and builds the pager. The radio group and the pager's page listener keep each other in step
 * and decide which toolbar buttons show. The static permission flag, changed through
 * setPermission, gates the add and share buttons throughout. Search text goes out to one
 * SearchEditChangeListener and to the staff fragment, child-screen results are routed back into
 * the pager's fragments, and sharing fetches a link from the server before handing it to the UMeng
 * share API for WeChat.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.AllCompanyFragment;
import com.telverex.app.fragment.HeadOfficeStaffsFragment;
import com.telverex.app.fragment.MyCompanyProjectListFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.NoScrollViewPager;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.VChatInventBean;

/**
 * Hosts the pager fragments and exposes setTitle, setPermission, setSearchEditChangeListener and
 * refreshSearchLayout so those fragments can drive the shared title bar and search bar.
 */
public class MyCompanyInfoActivity extends BaseActivity {

    private ImageView topLeftButton;
    private TextView mTitleTv;
    private ImageView mAddIv;
    private EditText mSearchEt;
    private ImageView mClearIv;
    private ImageView mSearchIv;
    private TextView mCancelSearchTv;

    /**
     * The single receiver of search text; it stays null until setSearchEditChangeListener is
     * called, and while it is null, edits only toggle the clear and search icons.
     */
    private SearchEditChangeListener mSearchEditChangeListener;
    private RelativeLayout radioGroupBgRl;

    /**
     * Receives the full current text after every edit in the search box, and an empty string when
     * the clear or cancel control is used.
     */
    public interface SearchEditChangeListener {
        void onEditTextChangeListener(String text);
    }


    private RadioGroup mRadioGroup;
    private RadioButton mProjectBtn;
    private RadioButton mStaffBtn;
    private RadioButton mAllCompanyBtn;
    private View mAllCompanyLine;

    private NoScrollViewPager pager;
    /**
     * Read once from the intent and passed unchanged to every fragment, both add screens, the edit
     * screen and the share request.
     */
    private String headquarters;
    private MyPagerAdapter adapter;
    /**
     * These three are set by the adapter in getItem or instantiateItem and stay null until the
     * pager creates that page, so every use checks for null first.
     */
    private HeadOfficeStaffsFragment headOfficeStaffsFragment;
    private MyCompanyProjectListFragment myCompanyProjectListFragment;
    private AllCompanyFragment mAllCompanyFragment;
    /**
     * Starts false. Because it is static, a value set by one instance stays in place for later
     * instances in the same process. It decides whether the add and share buttons may appear.
     */
    public static boolean permission = false;

    private String mMyCompanyName;
    private String operatorId;
    private String operatorName;

    /**
     * Only the exact string "1" turns on the all-company tab and the third pager page; null or any
     * other value gives two pages.
     */
    private String mHasOfficeProject;
    private RelativeLayout mSearchLayout;
    private ImageView vChatShare;
    /**
     * The callback handed to ShareAction in showShareAction; it reports the share result with
     * toasts.
     */
    private CustomShareListener mShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_company_info);

        // getStringExtra returns null for any missing extra, and that null is what the title, the
        // fragments and the requests then receive.
        operatorId = getIntent().getStringExtra("operatorId");
        operatorName = getIntent().getStringExtra("operatorName");
        headquarters = getIntent().getStringExtra("headquarters");
        mHasOfficeProject = getIntent().getStringExtra("hasOfficeProject");
        mMyCompanyName = getIntent().getStringExtra("myCompanyName");

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(mMyCompanyName);

        topLeftButton = (ImageView) findViewById(R.id.topLeftButton);
        vChatShare = (ImageView) findViewById(R.id.vchat_share_iv);
        // Reads mMyCompanyName at click time, so a rename through setTitle or the edit screen is
        // used by the next share request.
        vChatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVchatInventInfo(mMyCompanyName);
            }
        });

        mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        ImageView mCompanySearchIv = (ImageView) findViewById(R.id.my_company_search_iv);
        mClearIv = (ImageView) findViewById(R.id.clear_iv);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mCancelSearchTv = (TextView) findViewById(R.id.cancel_search_tv);

        radioGroupBgRl = (RelativeLayout) findViewById(R.id.radio_group_bg_rl);
        // Opening search swaps the tab row for the search bar and calls setNoScroll(true) on the
        // pager; the cancel control reverses both.
        mCompanySearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchLayout.setVisibility(View.VISIBLE);
                radioGroupBgRl.setVisibility(View.GONE);
                // pager is only assigned further down in onCreate. This works because clicks are
                // delivered only after onCreate has returned.
                pager.setNoScroll(true);
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the search icon and hides the clear icon; any text does the
                // reverse, so exactly one of the two is visible.
                if (TextUtils.isEmpty(s.toString())) {
                    mClearIv.setVisibility(View.GONE);
                    mSearchIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.VISIBLE);
                    mSearchIv.setVisibility(View.GONE);
                }
                // Fires on every edit, including the programmatic setText("") calls below, so the
                // listener also sees the box being emptied.
                if (mSearchEditChangeListener != null) {
                    mSearchEditChangeListener.onEditTextChangeListener(s.toString());
                }
            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reaches the staff fragment, with surrounding
                // spaces trimmed. Plain typing goes just to mSearchEditChangeListener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (headOfficeStaffsFragment != null) {
                        headOfficeStaffsFragment.searchTextByBeyBoard(mSearchEt.getText().toString().trim());
                    }
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Returning true consumes the search action. Returning false for any other
                    // action leaves it to the default editor handling.
                    return true;
                }
                return false;
            }
        });
        // Notifies both receivers of an empty query before clearing the box. setText("") then
        // fires afterTextChanged, so the listener receives an empty string a second time.
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchEditChangeListener != null) {
                    mSearchEditChangeListener.onEditTextChangeListener("");
                }
                if (headOfficeStaffsFragment != null) {
                    headOfficeStaffsFragment.searchTextByBeyBoard("");
                }
                mSearchEt.setText("");
            }
        });
        // Undoes the search icon's click: resets the query everywhere, hides the search bar,
        // restores the tab row and calls setNoScroll(false).
        mCancelSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchEditChangeListener != null) {
                    mSearchEditChangeListener.onEditTextChangeListener("");
                }
                mSearchLayout.setVisibility(View.GONE);
                radioGroupBgRl.setVisibility(View.VISIBLE);
                mSearchEt.setText("");
                pager.setNoScroll(false);
                if (headOfficeStaffsFragment != null) {
                    headOfficeStaffsFragment.searchTextByBeyBoard("");
                }
            }
        });

        mAddIv = (ImageView) findViewById(R.id.add_iv);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mProjectBtn = (RadioButton) findViewById(R.id.my_project_btn);
        mStaffBtn = (RadioButton) findViewById(R.id.my_staff_btn);
        mAllCompanyBtn = (RadioButton) findViewById(R.id.all_company_btn);
        mAllCompanyLine = findViewById(R.id.all_company_line);

        // The all-company button and its divider only become visible here; otherwise they keep
        // their layout visibility, which matches the two-page adapter.
        if ("1".equals(mHasOfficeProject)) {
            mAllCompanyBtn.setVisibility(View.VISIBLE);
            mAllCompanyLine.setVisibility(View.VISIBLE);
        }

        // 编辑公司资料的监听
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current name, the headquarters and the static permission.
                // onActivityResult has an EDIT_MY_OFFICE branch that reads a returned
                // myCompanyName.
                EditMyOfficeActivity.startActivity(MyCompanyInfoActivity.this, mMyCompanyName, headquarters, permission);
            }
        });

        // Maps each tab button to a page: staff to 0, projects to 1, all companies to 2. The
        // all-company tab always hides the add and share buttons.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.my_staff_btn:
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0) {
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        pager.setCurrentItem(0);
                        break;
                    case R.id.my_project_btn:
                        pager.setCurrentItem(1);
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0) {
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.all_company_btn:
                        mAddIv.setVisibility(View.GONE);
                        vChatShare.setVisibility(View.GONE);
                        pager.setCurrentItem(2);
                        break;
                }

            }
        });

        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add action depends on the current page. Page 1 opens AddProjectActivity with request
        // code 3, and page 0 opens AddStaffActivity with request code 4. Page 2 does nothing.
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() == 1) {
                    Intent intent = new Intent(MyCompanyInfoActivity.this, AddProjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("headquarters", headquarters);
                    bundle.putString("companyName", mMyCompanyName);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                } else if (pager.getCurrentItem() == 0) {
                    Intent intent = new Intent(MyCompanyInfoActivity.this, AddStaffActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("operatorId", operatorId);
                    bundle.putString("operatorName", operatorName);
                    bundle.putString("headquarters", headquarters);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4);
                }
            }
        });
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        // The page count matches the tab row: 3 when hasOfficeProject is "1", otherwise 2.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), "1".equals(mHasOfficeProject) ? 3 : 2);
        pager.setAdapter(adapter);
        // A limit of two pages on each side keeps all three pages alive, so the fragment fields
        // stay attached while the user switches tabs.
        pager.setOffscreenPageLimit(2);
        // Converts 4 dp to pixels for the current screen. For example, at a density of 2.0 this
        // gives 8.0, cast to 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Runs on every swipe or setCurrentItem. It shows the company search icon only on page
            // 0 and sets the add and share buttons for the page.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mCompanySearchIv.setVisibility(View.VISIBLE);
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0) {
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        // Checking the matching button keeps the tab row in step with swipes. Its
                        // change listener then asks the pager for the page it is already on.
                        mStaffBtn.setChecked(true);
                        if (headOfficeStaffsFragment != null) {
                            // The staff fragment re-reads the permission each time its page is
                            // selected.
                            headOfficeStaffsFragment.upDatePermission();
                        }
                        break;
                    case 1:
                        mCompanySearchIv.setVisibility(View.GONE);
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0) {
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        mProjectBtn.setChecked(true);
                        // Runs after the permission block, so the share button is always hidden on
                        // the project page whatever the permission.
                        vChatShare.setVisibility(View.GONE);
                        break;
                    case 2:
                        mCompanySearchIv.setVisibility(View.GONE);
                        // With hasOfficeProject "1" this is the all-company page, so adding and
                        // sharing are hidden and the all-company button is checked.
                        if ("1".equals(mHasOfficeProject)) {
                            mAddIv.setVisibility(View.GONE);
                            vChatShare.setVisibility(View.GONE);
                            mAllCompanyBtn.setChecked(true);
                        } else {
                            if (permission) {
                                mAddIv.setVisibility(View.VISIBLE);
                                if (pager.getCurrentItem() == 0) {
                                    vChatShare.setVisibility(View.VISIBLE);
                                }
                            }
                            mProjectBtn.setChecked(true);
                        }
                        vChatShare.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }

    /**
     * Overloads Activity.setTitle with a String parameter. It updates both the visible title and
     * the cached name, which later share requests and add-project extras use.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
        mMyCompanyName = title;
    }

    /**
     * Writes the static flag first, so the staff fragment's upDatePermission reads the new value.
     * True shows the add button on every page except 2 and the share button only on page 0.
     */
    public void setPermission(boolean perm) {
        MyCompanyInfoActivity.permission = perm;
        if (headOfficeStaffsFragment != null) {
            headOfficeStaffsFragment.upDatePermission();
        }
        if (perm) {
            if (pager.getCurrentItem() != 2) {
                mAddIv.setVisibility(View.VISIBLE);
            }
            if (pager.getCurrentItem() == 0) {
                vChatShare.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE hides the buttons but keeps the space they take in the layout, unlike the
            // GONE used elsewhere.
            vChatShare.setVisibility(View.INVISIBLE);
            mAddIv.setVisibility(View.INVISIBLE);
        }
    }

    // 将结果转发给对应的碎片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except result codes 1 and 3 goes straight to the project fragment. Codes 1
        // and 3 are delivered to the page-1 fragment by the switch below, so skipping them here
        // means it does not get them twice.
        if (myCompanyProjectListFragment != null && resultCode != 1 && resultCode != 3){
            myCompanyProjectListFragment.onActivityResult(requestCode,resultCode,data);
        }
        // RequestCode.EDIT_MY_OFFICE with RESULT_OK carries a new "myCompanyName". If data is null
        // the old name is kept. The return skips the result-code dispatch below.
        if (requestCode == RequestCode.EDIT_MY_OFFICE && resultCode == RESULT_OK) {
            if (data != null)
                mMyCompanyName = data.getStringExtra("myCompanyName");
            if (headOfficeStaffsFragment != null) {
                headOfficeStaffsFragment.setMyCompanyName(mMyCompanyName);
            }
            if (mAllCompanyFragment != null) {
                mAllCompanyFragment.getData();
            }
            mTitleTv.setText(mMyCompanyName);
            return;
        }
        // Result codes 1 and 3 go to the page-1 fragment, and codes 2 and 4 to the page-0
        // fragment; any other code gets no further dispatch.
        switch (resultCode) {
            case 1:
                // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" plus the
                // pager id plus ":" plus the position. Here ":1" finds the project page and ":0"
                // the staff page.
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a share-info request of type "3" with an empty projectId, the given company name, the
     * stored user id and the headquarters. It is tagged with this activity so it can be cancelled
     * by tag.
     */
    private void getVchatInventInfo(final String companyName) {
        OkGo
                .<CommonResponse<VChatInventBean>>post(Urls.PARTICIPANT_GET_Vchat_INVENT_INFO)
                .tag(this)
                .params("type", "3")
                .params("projectId", "")
                .params("companyName", companyName)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", headquarters)
                .execute(new JsonDialogCallBack<CommonResponse<VChatInventBean>>(MyCompanyInfoActivity.this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<VChatInventBean>> response) {
                        // A null response does nothing. Otherwise the body's status chooses the
                        // path: "INVALID" shows the InvalidUtil dialog, "SUCCESS" shares the
                        // returned url, title and content, and any other status shows the server
                        // message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(MyCompanyInfoActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                share(response.body().data.getUrl(), response.body().data.getTitle(), response.body().data.getContent());
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private void share(String url, String title, String content) {
        // When WeChat (SHARE_MEDIA.WEIXIN) is not installed, this shows a "WeChat client not
        // installed" toast and returns without opening the share sheet.
        boolean installed = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
        if (!installed) {
            Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        showShareAction(SHARE_MEDIA.WEIXIN, url, title, content);
    }

    private void showShareAction(SHARE_MEDIA shareMedia, String url, String title, String content) {
        // Builds a web card: the url is the link, the title and content become its heading and
        // description, and the app logo mipmap becomes the thumbnail.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(this, R.mipmap.ic_logo_umeng));  //缩略图
        web.setDescription(content);
        new ShareAction(this).setPlatform(shareMedia).withMedia(web).setCallback(mShareListener).share();
    }

    /**
     * Creates the pager's fragments and records each one in the activity's fields, so the activity
     * can call them directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed by the constructor to 2 or 3. getCount returns it, and getItem uses it to decide
         * which fragment position 1 and position 2 get.
         */
        private int TabSize = 2;

        public MyPagerAdapter(FragmentManager fm, int tabSize) {
            super(fm);
            this.TabSize = tabSize;
        }

        @Override
        public int getCount() {
            return TabSize;
        }

        /**
         * Position 0 is always the staff fragment and position 1 the project list. Position 2
         * exists only when TabSize is 3 and holds the all-company fragment. Every fragment gets
         * the headquarters, and the staff fragment also gets the company name.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                headOfficeStaffsFragment = HeadOfficeStaffsFragment.newInstance(headquarters, mMyCompanyName);
                return headOfficeStaffsFragment;
            }
            if (TabSize == 2) {
                if (position == 1) {
                    myCompanyProjectListFragment = MyCompanyProjectListFragment.newInstance(headquarters);
                    return myCompanyProjectListFragment;
                }
            } else if (TabSize == 3) {
                if (position == 2) {
                    mAllCompanyFragment = AllCompanyFragment.newInstance(headquarters);
                    return mAllCompanyFragment;
                }
                if (position == 1) {
                    myCompanyProjectListFragment = MyCompanyProjectListFragment.newInstance(headquarters);
                    return myCompanyProjectListFragment;
                }
            }
            return null;
        }

        /**
         * The instanceof checks place each fragment in its field whatever its position. The same
         * object is returned, so the pager's own bookkeeping is unchanged.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments skip getItem, so the fields are also set here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof HeadOfficeStaffsFragment) {
                headOfficeStaffsFragment = (HeadOfficeStaffsFragment) fragment;
            } else if (fragment instanceof MyCompanyProjectListFragment) {
                myCompanyProjectListFragment = (MyCompanyProjectListFragment) fragment;
            } else if (fragment instanceof AllCompanyFragment) {
                mAllCompanyFragment = (AllCompanyFragment) fragment;
            }
            return fragment;
        }
    }

    /**
     * Reports the outcome of a share as a toast. It compares against the UMeng SHARE_MEDIA values.
     */
    private class CustomShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA media) {
            // Compared by enum name, so only the favorite target gets the "favorited" toast; every
            // other platform falls through to the success check.
            if (media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(MyCompanyInfoActivity.this, media + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // Shows a success toast for every platform except the twelve listed here, which
                // produce no toast at all.
                if (media != SHARE_MEDIA.MORE && media != SHARE_MEDIA.SMS
                        && media != SHARE_MEDIA.EMAIL
                        && media != SHARE_MEDIA.FLICKR
                        && media != SHARE_MEDIA.FOURSQUARE
                        && media != SHARE_MEDIA.TUMBLR
                        && media != SHARE_MEDIA.POCKET
                        && media != SHARE_MEDIA.PINTEREST

                        && media != SHARE_MEDIA.INSTAGRAM
                        && media != SHARE_MEDIA.GOOGLEPLUS
                        && media != SHARE_MEDIA.YNOTE
                        && media != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(MyCompanyInfoActivity.this, media + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            // Uses the same exclusion list as onResult. For any other platform it shows a failure
            // toast and logs the throwable's message when one is given.
            if (media != SHARE_MEDIA.MORE && media != SHARE_MEDIA.SMS
                    && media != SHARE_MEDIA.EMAIL
                    && media != SHARE_MEDIA.FLICKR
                    && media != SHARE_MEDIA.FOURSQUARE
                    && media != SHARE_MEDIA.TUMBLR
                    && media != SHARE_MEDIA.POCKET
                    && media != SHARE_MEDIA.PINTEREST

                    && media != SHARE_MEDIA.INSTAGRAM
                    && media != SHARE_MEDIA.GOOGLEPLUS
                    && media != SHARE_MEDIA.YNOTE
                    && media != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(MyCompanyInfoActivity.this, media + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            // Unlike success and failure, cancellation shows a toast for every platform, including
            // those in the exclusion list.
            Toast.makeText(MyCompanyInfoActivity.this, media + " 取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

    /**
     * Holds one listener only; each call replaces the previous one, and passing null stops text
     * notifications.
     */
    public void setSearchEditChangeListener(SearchEditChangeListener searchEditChangeListener) {
        mSearchEditChangeListener = searchEditChangeListener;
    }

    /**
     * Lets a fragment show or hide the search bar. True opens it over the tab row. False clears
     * the box, which fires afterTextChanged with an empty string, and brings the tab row back.
     */
    public void refreshSearchLayout(boolean isFromHeadStaffer) {
        if (isFromHeadStaffer) {
            mSearchLayout.setVisibility(View.VISIBLE);
            radioGroupBgRl.setVisibility(View.GONE);
        } else {
            mSearchEt.setText("");
            mSearchLayout.setVisibility(View.GONE);
            radioGroupBgRl.setVisibility(View.VISIBLE);
        }
    }
}
