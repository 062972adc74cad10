/*
 * Adds pinyin-aware autocomplete to an EditText. setPinyinList precomputes, for each bean, the
 * upper-case pinyin of every character, the joined full pinyin and the initials, and keeps the
 * beans as the search pool. into attaches a text watcher and a non-focusable dropdown popup backed
 * by SearchSpinnerAdapter. Each edit of the focused field runs searchData, which clears every pool
 * bean's match flag and refills the shared result list: digit, Chinese or other input is matched
 * as a substring of the raw text, and letter input goes through staged pinyin matching; both write
 * highlight ranges onto the matched beans. A non-empty result is pushed to the adapter and the
 * popup opens under the field, while empty input or no match closes it; choosing a row copies its
 * text into the field, and touching the popup hides the keyboard.
 */
package com.telverex.app.view.spinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.github.promeg.pinyinhelper.Pinyin;
import com.telverex.R;
import com.telverex.contact.utils.RegexChk;
import com.telverex.contact.utils.Util;
import com.telverex.model.AutoCompleteTextBean;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextUtils {

    /**
     * Source of resources, the input-method service and the current focus for the popup and
     * hintKbTwo.
     */
    private Activity mActivity;

    private EditText mContentEt;
    private SpinnerPopWindow mSpinnerPopWindow;
    private SearchSpinnerAdapter mSearchSpinnerAdapter;
    /**
     * Result list shown in the popup: cleared and refilled on every search, handed to the adapter
     * and indexed by row clicks.
     */
    private List<AutoCompleteTextBean> mCompleteTextBeanList = new ArrayList<>();
    /**
     * Search pool filled by setPinyinList. Its beans are the same objects placed in the result
     * list, so match flags and highlight ranges written during a search are stored on the pool
     * entries.
     */
    private List<AutoCompleteTextBean> mSearchList = new ArrayList<>();

    public AutoCompleteTextUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 绑定 EditText
     */
    public AutoCompleteTextUtils into(final EditText editText) {
        this.mContentEt = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus run a search, so text set while it is
                // unfocused does not open the popup.
                if (mContentEt.isFocused()) {
                    searchData(s);
                }
            }
        });
        // The result list is created with the object and never reassigned, so this block always
        // runs.
        if (mCompleteTextBeanList != null) {
            // 设置适配器
            mSearchSpinnerAdapter = new SearchSpinnerAdapter(mActivity);
            mSearchSpinnerAdapter.refreshData(mCompleteTextBeanList, 0);
            //初始化自动补全弹框
            mSpinnerPopWindow = new SpinnerPopWindow(mActivity);
            // Non-focusable, so keyboard focus stays in the EditText and typing continues while
            // the list is open.
            mSpinnerPopWindow.setFocusable(false);
            //点击弹框外部可关闭弹框
            mSpinnerPopWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
            mSpinnerPopWindow.setOutsideTouchable(true);
            // 弹框 键盘覆盖 布局适应键盘
            mSpinnerPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mSpinnerPopWindow.setAdapter(mSearchSpinnerAdapter);
            mSpinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    if (mCompleteTextBeanList != null) {
                        // pos is a row of the filtered result list, not of the pool. setText fires
                        // the watcher, which reruns the search with the chosen text while the
                        // field is focused, so the result list is rebuilt inside this call.
                        editText.setText(mCompleteTextBeanList.get(pos).getAutoCompleteText());
                        //光标移动至文末
                        editText.setSelection(editText.getText().length());
                        // Done after setText, so the popup is closed even when the rerun search
                        // found matches and left it open.
                        if (mSpinnerPopWindow.isShowing()) {
                            mSpinnerPopWindow.dismiss();
                        }
                    }
                }
            });
            mSpinnerPopWindow.setOntouchListener(new SpinnerAdapter.IOnTouchListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    // Any touch reported by the popup hides the soft keyboard through hintKbTwo.
                    hintKbTwo();
                }
            });
        }
        return this;
    }

    /**
     * 设置匹配数据列表
     */
    public AutoCompleteTextUtils setPinyinList(List<AutoCompleteTextBean> list) {
        // Precondition: every bean's text is non-null, since its length is read. Each call appends
        // to the pool and to each bean's syllable list, so passing the same beans twice duplicates
        // them. Example: syllables [LI, XIAO, MING] give full pinyin LIXIAOMING and initials LXM.
        for (AutoCompleteTextBean bean : list) {
            StringBuilder builder = new StringBuilder();
            StringBuilder stringBuilder = new StringBuilder();
            String str = bean.getAutoCompleteText();
            for (int i = 0; i < str.length(); i++) {
                StringBuilder itemBuilder = new StringBuilder();
                // name holds one char, so the inner loop runs once and each character adds exactly
                // one syllable and one initial; a syllable's index in the list therefore equals
                // its character's index in the text, which the pinyin search uses directly as
                // highlight positions.
                String name = str.charAt(i) + "";
                for (int j = 0; j < name.length(); j++) {
                    String pinyin = Pinyin.toPinyin(name.charAt(j)).toUpperCase();
                    itemBuilder.append(pinyin);
                    stringBuilder.append(pinyin.charAt(0));
                    builder.append(pinyin);
                }
                bean.getNamePinyinList().add(itemBuilder.toString());
            }
            bean.setNamePinYin(builder.toString());// 拼音全拼{ZHANGSAN}
            bean.setMatchPin(stringBuilder.toString());// 拼音简拼{ZS}
            mSearchList.add(bean);
        }
        return this;
    }

    /**
     * 查询数据
     */
    private void searchData(Editable s) {
        // Without setPinyinList there is nothing to match, and the popup is left as it is.
        if (mSearchList.size() == 0) {
            return;
        }
        final String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            // Empty input puts the whole pool in the result list with no highlights, but closes
            // the popup, so the list reappears only after further typing.
            resetSearchData();
            mCompleteTextBeanList.clear();
            mCompleteTextBeanList.addAll(mSearchList);
            onEmpty();
        } else {
            mCompleteTextBeanList.clear();
            resetSearchData();
            // Only input that RegexChk.isEnglishAlphabet accepts, and that neither earlier check
            // claims, takes the pinyin route; every other branch uses raw substring matching.
            if (RegexChk.isNumeric(keyword)) {
                //如果输入是 数字
                findDataByNumberOrCN(keyword);
            } else if (RegexChk.isContainChinese(keyword)) {
                //如果输入的是中文
                findDataByNumberOrCN(keyword);
            } else if (RegexChk.isEnglishAlphabet(keyword)) {
                //如果输入的是英文
                findDataByEN(keyword);
            } else {
                //如果输入的是特殊字符 或者是空格
                findDataByNumberOrCN(keyword);
            }

            //查询有结果
            if (mCompleteTextBeanList != null && !mCompleteTextBeanList.isEmpty()) {
                onRefreshData();
            } else {
                onEmpty();
            }
        }
    }

    /**
     * 重置数据的匹配标记
     */
    private void resetSearchData() {
        for (AutoCompleteTextBean bean : mSearchList) {
            // Match type 0 makes the adapter draw a row without highlighting; clearing it first
            // keeps highlights from the previous keyword off the full list shown for empty input.
            bean.setMatchType(0);
        }
    }

    /**
     * 通过数字/中文查询数据
     */
    private void findDataByNumberOrCN(String keyword) {
        for (AutoCompleteTextBean bean : mSearchList) {
            // The highlight covers the first occurrence only. Example: text 13812345678 and
            // keyword 234 give start 4 and end 7.
            if (!TextUtils.isEmpty(bean.getAutoCompleteText()) && bean.getAutoCompleteText().contains(keyword)) {
                bean.setMatchType(1);
                int start = bean.getAutoCompleteText().indexOf(keyword);
                int end = start + keyword.length();
                bean.setHighlightedStart(start);
                bean.setHighlightedEnd(end);
                mCompleteTextBeanList.add(bean);
            }
        }
    }

    /**
     * 通过拼音查询数据(简拼 全拼)
     */
    private void findDataByEN(String keyword) {
        // The keyword is replaced by the result of Util.transformPinYin, and length is taken after
        // that, so all highlight arithmetic below uses the transformed form.
        keyword = Util.transformPinYin(keyword);
        int length = keyword.length();
        for (AutoCompleteTextBean bean : mSearchList) {
            boolean isFind = false;
            // Every pool bean gets type 1 here, matched or not; only listed beans are drawn, and
            // the next search resets the rest.
            bean.setMatchType(1);
            // Stage 1, initials. One initial per character makes the index in the initials also
            // the character index, e.g. keyword XM in LXM highlights characters 1 to 3.
            if (bean.getMatchPin().contains(keyword)) {
                //简拼完全匹配
                int start = bean.getMatchPin().indexOf(keyword);
                int end = start + length;
                bean.setHighlightedStart(start);
                bean.setHighlightedEnd(end);
                isFind = true;
                mCompleteTextBeanList.add(bean);
            } else {
                // Stage 2: the first syllable that starts with the keyword is highlighted alone,
                // e.g. XIA matches XIAO and highlights character 1 only.
                for (int i = 0; i < bean.getNamePinyinList().size(); i++) {
                    String pinyin = bean.getNamePinyinList().get(i);
                    //如果此存在，并且匹配的 则默认是完全匹配
                    if (!TextUtils.isEmpty(pinyin) && pinyin.startsWith(keyword)) {
                        bean.setHighlightedStart(i);
                        bean.setHighlightedEnd(i + 1);
                        isFind = true;
                        mCompleteTextBeanList.add(bean);
                        break;
                    }
                }

                if (!isFind) {
                    // 如果全拼包含查询内容，从某个汉字的拼音开头开始匹配
                    if (!TextUtils.isEmpty(bean.getNamePinYin()) && bean.getNamePinYin().contains(keyword)) {
                        // Stage 3: the keyword must start at a syllable boundary. For each k, the
                        // syllables from k to the end are joined and tested; the loop does not
                        // stop at a hit, so the last matching k sets the range. Example: XIAOM
                        // against LIXIAOMING matches at k=1, and the running lengths 4 then 8
                        // reach 5 at the second syllable, giving range 1 to 3. A hit inside a
                        // syllable, such as IAOM, sets no k and leaves isFind false.
                        int start = 0;
                        for (int k = 0; k < bean.getNamePinyinList().size(); k++) {
                            StringBuilder builder = new StringBuilder();
                            for (int m = k; m < bean.getNamePinyinList().size(); m++) {
                                String py = bean.getNamePinyinList().get(m);
                                builder.append(py);
                            }
                            if (builder.toString().startsWith(keyword)) {
                                start = k;
                                bean.setHighlightedStart(start);
                                //从start节点, 向后面的有效节点进行拼音的累加，
                                int itemLent = 0;
                                // 判断查询的符合长度
                                for (int j = start; j < bean.getNamePinyinList().size(); j++) {
                                    String py = bean.getNamePinyinList().get(j);
                                    itemLent += py.length();
                                    if (itemLent >= length) {
                                        bean.setHighlightedEnd(j + 1);
                                        break;
                                    }
                                }
                                // Needed because the same bean can match at several k values.
                                if (!mCompleteTextBeanList.contains(bean)) {
                                    mCompleteTextBeanList.add(bean);
                                }
                                isFind = true;
                            }
                        }
                    }
                }

                if (!isFind) {
                    //如果存在两个汉字组合，则进行前缀模糊匹配操作（最少三个节点 两个汉字）
                    if (bean.getNamePinyinList().size() > 2) {
                        // 汉字前缀模糊匹配，
                        for (int i = 0; i < bean.getNamePinyinList().size(); i++) {
                            // 从第一个开始-最少两个汉字组合（-2）， 作为起始字符 如果 组合操作 已经匹配，则跳出循环
                            //匹配方式1：nameList (i) + nameMatchPin (i+1, length )-----用简拼组装前缀 查询
                            StringBuilder builder = new StringBuilder();
                            // Mode 1: syllable i plus the initials after it. Example: [LI, XIAO,
                            // MING] builds LIX, then LIXM, so keyword LIXM matches at i=0 with
                            // range 0 to 3.
                            builder.append(bean.getNamePinyinList().get(i));
                            // Each mode runs only while at least two characters follow i.
                            if (i < bean.getNamePinyinList().size() - 2) {
                                for (int j = i + 1; j < bean.getMatchPin().length(); j++) {
                                    char charValue = bean.getMatchPin().charAt(j);
                                    builder.append(charValue);
                                    if (builder.toString().equals(keyword)) {
                                        bean.setHighlightedStart(i);
                                        //去高亮节点位置所以需要+1
                                        bean.setHighlightedEnd(j + 1);
                                        isFind = true;
                                        mCompleteTextBeanList.add(bean);
                                        break;
                                    }
                                }
                            }
                            if (isFind) {
                                break;
                            }
                            //匹配方式2：nameList (0-i) + nameMatchPin (i+1, length )前缀 查询
                            StringBuilder builder2 = new StringBuilder();
                            // Mode 2: syllables 0 through i joined, then the initials after i; the
                            // highlight range starts at i.
                            for (int j = 0; j <= i; j++) {
                                String py = bean.getNamePinyinList().get(j);
                                builder2.append(py);
                            }

                            if (i < bean.getNamePinyinList().size() - 2) {
                                //得到前缀， 只需要匹配后面的字符串就可以, 从简拼的节点开始
                                for (int j = i + 1; j < bean.getMatchPin().length(); j++) {
                                    char charValue = bean.getMatchPin().charAt(j);
                                    builder2.append(charValue);
                                    if (builder2.toString().equals(keyword)) {
                                        bean.setHighlightedStart(i);
                                        bean.setHighlightedEnd(j + 1);
                                        isFind = true;
                                        mCompleteTextBeanList.add(bean);
                                        break;
                                    }
                                }
                            }
                            if (isFind) {
                                break;
                            }
                            if (i < bean.getNamePinyinList().size() - 2) {
                                //匹配方式3 nameList (i-k) + nameMatchPin( k+1, length )前缀动态字符匹配查询
                                StringBuilder builder3 = new StringBuilder();
                                builder3.append(bean.getNamePinyinList().get(i));
                                // Mode 3: syllable i, plus whole syllables up to k, plus the
                                // initials after k. Example: [OU, YANG, XIAO, MING] at i=0, k=1
                                // builds OUYANGX, then OUYANGXM, matching with range 0 to 4.
                                int startPostion = i + 1;

                                for (int k = startPostion; k < bean.getNamePinyinList().size(); k++) {
                                    builder3.append(bean.getNamePinyinList().get(k));
                                    StringBuilder builder4 = new StringBuilder();
                                    builder4.append(builder3.toString());
                                    if (i < bean.getNamePinyinList().size() - 2) {
                                        for (int j = k + 1; j < bean.getMatchPin().length(); j++) {
                                            char charValue = bean.getMatchPin().charAt(j);
                                            builder4.append(charValue);
                                            if (builder4.toString().equals(keyword)) {
                                                bean.setHighlightedStart(i);
                                                //去高亮节点位置所以需要+1
                                                bean.setHighlightedEnd(j + 1);
                                                isFind = true;
                                                mCompleteTextBeanList.add(bean);
                                                break;
                                            }
                                        }
                                    }
                                    if (isFind) {
                                        break;
                                    }
                                }
                                if (isFind) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 筛选结果
     */
    private void onEmpty() {
        // Only closes the popup; the adapter is not refreshed here.
        if (mSpinnerPopWindow != null && mSpinnerPopWindow.isShowing()) {
            mSpinnerPopWindow.dismiss();
        }
    }

    /**
     * 刷新数据列表
     */
    private void onRefreshData() {
        // Pushes the result list to the adapter and redraws it; the popup is opened only when
        // closed, so an open popup just updates in place.
        mSearchSpinnerAdapter.refreshData(mCompleteTextBeanList, 0);
        mSearchSpinnerAdapter.notifyDataSetChanged();
        if (mSpinnerPopWindow != null && !mSpinnerPopWindow.isShowing()) {
            selectDepartment();
        }
    }

    /**
     * 匹配输入框
     */
    private void selectDepartment() {
        // The popup width follows the field's current width, so the list lines up with the box.
        mSpinnerPopWindow.setWidth(mContentEt.getWidth());
        mSpinnerPopWindow.setAnimationStyle(R.style.AnimDown); //设置加载动画
        // Anchored under the field with no horizontal offset and a 2-pixel vertical gap.
        mSpinnerPopWindow.showAsDropDown(mContentEt, 0, 2);
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every link from the service to the focused view's window token is checked, so nothing is
        // hidden when no view has focus or the view is not attached to a window.
        if (imm != null && imm.isActive() && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
