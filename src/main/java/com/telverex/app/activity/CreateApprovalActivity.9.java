package com.telverex.app.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import com.telverex.model.WeatherBean;

import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for creating an approval: bottom-sheet actions for attachments and documents,
 * loading a work template and its columns, location-based weather lookup, address and time pickers.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView
        .Delegate, View.OnTouchListener, BottomDialogFragment
        .OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,
        FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    private String projectId;// 项目id
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private String mApprovalDocumentName = "";
    private RelativeLayout topRight4;

    /************************ 底部弹窗拍照 相册、文档 *************************************/

    @Override
    public void onBottomDialogItemsClick(int item) {
        switch (item) {
            case 0://相册
                // Caps the pick at the room left under 50 attachments, for example 12 attached
                // allows 38 more.
                PickerAlbumActivity.start(CreateApprovalActivity.this, true, false, attachmentBeen.isEmpty() ? 50 : ((50 -
                                attachmentBeen.size())),
                        1, true);
                break;
            case 1://拍照
                CaptureCenter.getInstance().startCapture(
                        CreateApprovalActivity.this, 255, mProjectName, (valid, path) -> {
                            if (!valid) {
                                return;
                            }
                            AttachmentBean attachmentBean = new AttachmentBean();
                            attachmentBean.setLocalPath(path); //本地图片路径
                            attachmentBean.setDisplayName(ImageUtils.getFileName(path)); //本地图片名称
                            attachmentBean.setUserId(Preferences.getUserID());
                            attachmentBean.setCustomFileType(1);
                            ArrayList<AttachmentBean> list = new ArrayList<>();
                            list.add(attachmentBean);
                            addAttachmentBeanList(list, false);
                        });
                break;
            case 7:
                WorkTemLabelUserListActivity.start(this, projectId, mProjectName, "3");
                break;
            case 6://文件
                FilePickerUtil.startFilePicker(CreateApprovalActivity.this);
                break;
            case 5:
                // Room left under the 50-attachment limit. The empty case gives the same 50 that
                // the subtraction would.
                int num_6;
                if (!attachmentBeen.isEmpty()) {
                    num_6 = 50 - attachmentBeen.size();
                } else {
                    num_6 = 50;
                }

                // Clears the shared marks and republishes the current attachments, so the document
                // screen marks exactly what is already attached.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "22", projectId,
                        false,
                        num_6);
                break;
            case 4:
                int num_5;
                if (!attachmentBeen.isEmpty()) {
                    num_5 = 50 - attachmentBeen.size();
                } else {
                    num_5 = 50;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "1", projectId,
                        false,
                        num_5);
                break;
            case 3:
                int num_4;
                if (!attachmentBeen.isEmpty()) {
                    num_4 = 50 - attachmentBeen.size();
                } else {
                    num_4 = 50;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "11", projectId,
                        false,
                        num_4);
                break;
            case 2://文档中心
                int num;
                if (!attachmentBeen.isEmpty()) {
                    num = 50 - attachmentBeen.size();
                } else {
                    num = 50;
                }

                // When mapRoles exists but its map is null, this check is skipped and the document
                // center opens. With a map present, either the "dygctz" or the "scgctz" key is
                // required.
                if (mapRoles != null && mapRoles.getMap() != null) {
                    boolean bDygctz = mapRoles.getMap().containsKey("dygctz");
                    boolean bScgctz = mapRoles.getMap().containsKey("scgctz");

                    if (!bDygctz && !bScgctz) {
                        Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // No role data at all means no access.
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "", projectId,
                        false, num);

                break;
        }
    }



    /************************ 获取项目信息 体系信息 *************************************/
    public void getSelectProject() {
        PostRequest request = (PostRequest) ((PostRequest) ((PostRequest) OkGo.<CommonResponse<SP>>post(Urls
                .SELECT_PROJECT).tag(this)).params("operatorId", Preferences.getUserID())).params("projectId",
                projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    // "INVALID" opens the invalid-session dialog, and any status other than
                    // "INVALID" or "SUCCESS" is ignored.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            SP sp = response.body().data;
                            Map<String, String> map = new HashMap<>();
                            for (RoleList roleList : sp.getRoleList()) {
                                map.put(roleList.getEnname(), roleList.getEnname());
                            }
                        }
                    }
                }
            }
        });
    }


    private MyScrollView mScrollView;
    private EditText ev_ct_nr_c;
    private InputMethodManager mInputMethodManager;
    private LinearLayout mContentView;

    private String mProjectName;


    public void showInput(final View v) {
        //获得焦点
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        // Waits 200 ms after the focus request before showing the keyboard and measuring the
        // window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                Rect rect = new Rect();
                // 获取当前页面窗口的显示范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                int[] location = new int[2];
                // 获取内容视图在窗体的坐标
                mContentView.getLocationInWindow(location);
                // Scroll distance is the content's window y minus its height minus the status bar.
                // For y 900, height 300 and status bar 60, that is a 540 px scroll.
                int ch = location[1] - mContentView.getMeasuredHeight() - statusBarHeight;

                mScrollView.smoothScrollBy(0, ch);

            }
        }, 200);
    }

    private void setLineVisible(View mBottomLine3, int lineViewsVisible) {
        // Only 0 hides the line and any other value shows it. View.VISIBLE is also 0, so callers
        // pass a count or flag here, not a visibility constant.
        if (lineViewsVisible == 0) {
            mBottomLine3.setVisibility(View.GONE);
        } else {
            mBottomLine3.setVisibility(View.VISIBLE);
        }
    }

    /****************************  天气 *************************************************/

    private void getWeather(String city) {
        // Closes the progress dialog before the weather request is sent.
        dismissCircleDialog();

        //天气接口
        PostRequest<String> postRequest = (PostRequest<String>) ((PostRequest<String>) ((PostRequest<String>)
                OkGo.<String>post(Urls.GET_WEATHER).tag(this))
                .params("operatorId", Preferences.getUserID()))
                .params("city", city)
                .params("version", "v6");
        postRequest.execute(new JsonDialogCallBack<String>(CreateApprovalActivity.this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // Stays empty when the body is not JSON or lacks "data" or "weatherInfo", and in
                // that case the method returns without replacing weatherBean.
                String data = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String data_ = jsonObject.getString("data");
                    JSONObject jsonObject_ = new JSONObject(data_);
                    data = jsonObject_.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                WeatherBean.DataBean bean = com.alibaba.fastjson.JSON.parseObject(data, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(bean);
                // Location updates stop only after a weather reply parses. A failed or empty reply
                // leaves the manager running.
                if (mNimLocationManager != null)
                    mNimLocationManager.deactive();

                // Redraws the columns so weather-dependent fields pick up the new weatherBean.
                if (mApprovalTemplate != null) {
                    //刷新字段
                    setApprovalColumn(mApprovalTemplate);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 天气定位
     */
    private NimLocationManager mNimLocationManager;
    private WeatherBean weatherBean;
    int count = 0;

    @Override
    public void onLocationChanged(final NimLocation location) {
        String city = location.getCityName();
        if (TextUtils.isEmpty(city)) {
            // Up to three empty city names trigger a new location attempt. The fourth one resets
            // the counter and falls back to the manual address picker.
            if (count < 3) {
                count++;
                mNimLocationManager.reSetLocation();
                return;
            } else {
                count = 0;
                //定位失败
                createAddressSelect();
                return;
            }
        }
        count = 0;
        // Drops every "市" from the name, so "XX市" becomes "XX" before it is sent as the city
        // parameter.
        if (city.contains("市")) {
            city = city.replace("市", "");
        }
        this.city = city;
        getWeather(city);
    }


    private String city = "";

    //Address
    private void createAddressSelect() {
        // Shows the picker through mAddressHandler with message 1 instead of directly from the
        // location callback.
        mAddressHandler.sendEmptyMessage(1);
    }

    private void showAddressPickerView() {
        //弹出地址选择框
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置，这里只取城市名
                String tx = "" + options2Items.get(options1).get(option2);
                city = tx.replace("市", "");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();

        // Needs initJsonData to have filled both lists first, otherwise the picker has no rows.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析数据


        ArrayList<JsonBean> jsonBean;

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(this, "province.json");//获取assets目录下的json文件数据

        jsonBean = parseData(JsonData);
        options1Items = jsonBean;
        // Adds one city row per province in the same order as options1Items. options2Items is
        // never cleared, so a second run would append duplicate rows.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {

                CityList.add(jsonBean.get(i).getCityList().get(c).getName());//添加城市
            }

            options2Items.add(CityList);
        }
        // Message 2 is sent only after both option lists are filled.
        mAddressHandler.sendEmptyMessage(2);
    }

    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the handler gets message 3, and the entries parsed before the
            // failure are still returned.
            mAddressHandler.sendEmptyMessage(3);
        }
        return detail;
    }


    private ImageView mStatisticsGroupIv;

    private CommonPopupWindow mPopupWindow;
    private TimePickerView mTimePickerView;
    private boolean isApprovalTemplate = false;
    private String mStatisticsGroupId;
    private ApprovalTemplateList mApprovalTemplate;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;

    public void showPop(View view) {
        // Ignores the tap while the popup is already showing, so popups never stack.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(this).setView(R.layout.popup_down_create_approval)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // Shifts the popup 20 px up so it overlaps the anchor view.
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    private int mColumnContentAddPosition;

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_create_approval:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }
    }

    private MapRoles mapRoles;
    private String mRandomCode = "";

    public void createWithLabel(LabelUserListBean labelUserListBean) {
        // Clears the random code left from a previously loaded template.
        mRandomCode = "";

        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);

        PostRequest<CommonResponse<GetCreateTemInfo>> request = (PostRequest<CommonResponse<GetCreateTemInfo>>) OkGo
                .<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW)
                .tag(this)
                .params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<GetCreateTemInfo>> response) {
                if (response == null) {
                    return;
                }
                // "INVALID" opens the invalid-session dialog, and any status other than "SUCCESS"
                // shows the server message as a toast.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(CreateApprovalActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if (response.body().data != null) {

                        mApprovalTemplate = response.body().data.getWorkTemplate();
                        templateAllInfo = response.body().data;
                        // Copies each summary value into every custom column with the same
                        // labelId, both as content and as dictionary value. Summaries with empty
                        // content or a value that parses to zero (for example "0.00") leave their
                        // columns unchanged.
                        Observable.fromIterable(templateAllInfo.getSumVoList())
                                .filter(sumVoListBean -> !TextUtils.isEmpty(sumVoListBean.getContent()))
                                .filter(sumVoListBean -> Double.parseDouble(sumVoListBean.getContent()) != 0)
                                .subscribe(sumVoListBean -> {
                                    Observable.fromIterable(templateAllInfo.getWorkTemplate()
                                            .getCustomColumnList())
                                            .filter(customColumnListBean -> customColumnListBean.getLabelId()
                                                    .equals(sumVoListBean.getLabelId()))
                                            .subscribe(customColumnListBean -> {
                                                customColumnListBean.setContent(sumVoListBean.getContent());
                                                customColumnListBean.setDictBasicValue(sumVoListBean.getContent());
                                            });
                                });
                        // Marks all template people as selected before the person view status and
                        // columns are drawn, so both see the selected counts.
                        setChildAllSelect(mApprovalTemplate, true);
                        isApprovalTemplate = true;
                        mApprovalDocumentName = mApprovalTemplate.getAttachmentDirTitle();
                        setApprovalPersonViewStatus(isApprovalTemplate);
                        if (mApprovalTemplate != null && mApprovalTemplate.getRelatedNodeList() != null) {
                            // Walks the list from the end so that removing entry i does not shift
                            // the entries still to be visited. Type "3" entries are always
                            // dropped, and type "2" entries are dropped unless their batch number
                            // is "1".
                            for (int i = mApprovalTemplate.getRelatedInfoVoList().size() - 1; i > -1; i--) {
                                RelatedInfo relatedInfo = mApprovalTemplate.getRelatedInfoVoList().get(i);

                                if ("3".equals(relatedInfo.getType())) {
                                    mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                } else if ("2".equals(relatedInfo.getType())) {
                                    if (!"1".equals(relatedInfo.getBatchNum())) {
                                        mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                    }
                                }
                            }
                        }

                        ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                        setApprovalColumn(mApprovalTemplate);

                        // The statistics icon is only ever shown here, never hidden, so it stays
                        // visible after loading a later template without a group id.
                        mStatisticsGroupId = response.body().data.getStatisticsGroupId();
                        if (!TextUtils.isEmpty(mStatisticsGroupId)) {
                            topRight4.setVisibility(View.VISIBLE);
                            mStatisticsGroupIv.setImageResource(R.drawable.ic_work_connect1);
                            mStatisticsGroupIv.setOnClickListener(CreateApprovalActivity.this);
                        }
                    }
                } else {
                    setToastText(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private GetCreateTemInfo templateAllInfo;

    private void setChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean isSelect) {
        //—— 默认过程人员
        for (int i = 0; i < approvalTemplateList.getRelatedInfoVoList().size(); i++) {
            RelatedInfo relatedInfo = approvalTemplateList.getRelatedInfoVoList().get(i);
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                // The delete flag is set to "0" only when selecting. Deselecting leaves it as it
                // was.
                relatedInfo.setDelFlag("0");
            }
            // "1" marks a person as coming from the template, and the empty string clears that
            // mark.
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
        }
        //—— 默认关联人员
        for (int i = 0; i < approvalTemplateList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean bean = approvalTemplateList.getRelatedNodeList().get(i);
            if (bean.getRelatedInfoVoList() == null) {
                // A node with a null list ends the loop, so the nodes after it are not marked.
                break;
            }
            for (int j = 0; j < bean.getRelatedInfoVoList().size(); j++) {
                RelatedInfo relatedInfo = bean.getRelatedInfoVoList().get(j);
                relatedInfo.setSelect(isSelect);
                relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
            }
        }
        //—— 默认过程人员
        if (isSelect) {
            // When selecting, the person count is taken from getChildrenCount rather than counted
            // in the loops above.
            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getChildrenCount());
        } else {
            approvalTemplateList.setPersonSelectNum(0);
        }

        //—— 默认抄送人员
        for (int i = 0; i < approvalTemplateList.getRelatedCCPeopleList().size(); i++) {
            RelatedInfo relatedInfo = approvalTemplateList.getRelatedCCPeopleList().get(i);
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");

        }
        //—— 默认抄送人员
        if (isSelect) {
            // A null CC list counts as zero selected.
            approvalTemplateList.setCcSelectNum(approvalTemplateList.getRelatedCCPeopleList() != null ?
                    approvalTemplateList.getRelatedCCPeopleList().size() : 0);
        } else {
            approvalTemplateList.setCcSelectNum(0);
        }
    }


    //初始化时间选择器
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();

        // Calendar months start at zero, so the range runs from 1 January 2000 to 31 December
        // 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                String time = "";
                // A null date stores empty content, which clears the field.
                if (date != null) {
                    time = getTime(date);
                }
                // mColumnContentAddPosition must point at the tapped row before the picker is
                // shown, because the result is written into that row.
                RelatedColumnListBean bean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                bean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // Re-queries the column dictionary with the new time so dependent values follow
                // the change.
                getColumnDictionary(bean.getLabelName(),
                        bean.getContent(),
                        bean.getChildWorkTemId(),
                        bean.getChildGroupId(),
                        mColumnContentAddPosition);

            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

}
