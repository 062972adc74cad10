package com.telverex.app.activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.WeatherBean;
import org.json.JSONArray;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate
        , BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    private ImageView mMoreIv;
    private NimLocationManager mNimLocationManager;
    private ApprovalTemplateList mApprovalTemplate;
    private CustomBean mGetOperaterInfoData;
    private boolean isApprovalTemplate = false;
    private TimePickerView mTimePickerView;
    private ArrayList<String> mSelectPlanIdList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * Index into mRelatedColumnListBeanList of the column the time picker writes to.
     */
    private int mColumnContentAddPosition;
    private CommonPopupWindow mPopupWindow;

    /**
     * An empty string means no city has been picked or located yet; afterGetOperaterInfo checks
     * for it.
     */
    private String city = "";
    private List<JsonBean> options1Items = new ArrayList<>();//省份列表
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//城市列表
    private String projectId;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private WeatherBean weatherBean;


    private String mApprovalTypeName;


    // 用户可以选择地址
    //城市选择器显示
    private void showAddressPickerView() {
        //条件选择器初始化
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(CreateRecordActivity.this, (options1, options2, options3, v) -> {
            // options2Items is indexed by the province position, so it must hold one city list per
            // entry of options1Items, in the same order; initJsonData builds both from the same
            // parsed list.
            String tx = "" + options2Items.get(options1).get(options2);
            // Every occurrence of 市 is removed, not only a trailing one, before the name is used
            // for the weather lookup.
            city = tx.replace("市", "");
            getWeather(city);
        }).setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")//取消按钮文字
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private void initJsonData() {
        //读取省市json数据
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(CreateRecordActivity.this, "province.json");
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        // options1Items is replaced but options2Items is only appended to, so this must run once
        // per activity; a second run would leave the two lists out of step and shift every city
        // index.
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(cityName);

            }
            options2Items.add(CityList);
        }

        // If parsing fails, the handler gets 3 from parseData first and then 2 from here, with
        // both option lists empty.
        mAddressHandler.sendEmptyMessage(2);
    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        // Any exception, including a null or malformed string or an array element that is not an
        // object, is caught here; the result then holds only the entries parsed before the
        // failure.
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAddressHandler.sendEmptyMessage(3);

        }
        return detail;
    }

    /**
     * 在anchor下方显示下拉菜单
     */
    public void showPop(View anchor) {
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_down_create_record, null, false);
        TextView mWorkNums = popView.findViewById(R.id.works_nums_tv);
        // mSelectPlanIdList must be non-null here; the count is shown only when at least one plan
        // is selected.
        if (mSelectPlanIdList.size() > 0) {
            mWorkNums.setText("(" + mSelectPlanIdList.size() + ")");
        }
        popView.findViewById(R.id.works_ll).setOnClickListener(this);
        popView.findViewById(R.id.temp_ll).setOnClickListener(this);
        popView.findViewById(R.id.help_ll).setOnClickListener(this);
        // The view is inflated and wired before this check, but nothing new is shown while a popup
        // is already open.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(popView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The negative offset lifts the menu 20 pixels so it overlaps the anchor's bottom edge.
        mPopupWindow.showAsDropDown(anchor, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_create_record:
                // Setting a listener again replaces the earlier one, so binding the same rows here
                // as in showPop does not stack clicks.
                view.findViewById(R.id.works_ll).setOnClickListener(this);
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }

    }

    public void setImage(boolean isGoHasWork) {
        if (isGoHasWork) {
            mMoreIv.setImageResource(R.drawable.ic_has_work);
        } else {
            mMoreIv.setImageResource(R.drawable.ic_more_blue);
        }
    }

    /**
     * 按标签获取模板，创建与标签相同的记录
     */
    public void createWithLabel(LabelUserListBean labelUserListBean) {
        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);

        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(CreateRecordActivity.this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                if (response.body().data != null) {
                                    mApprovalTemplate = response.body().data.getWorkTemplate();
                                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedNodeList() != null) {
                                        //去除类型为"3"的人员
                                        for (int i = mApprovalTemplate.getRelatedInfoVoList().size() - 1; i > -1; i--) {
                                            if ("3".equals(mApprovalTemplate.getRelatedInfoVoList().get(i).getType())) {
                                                mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                            }
                                        }
                                    }


                                    // Selection is applied after the type "3" people are removed,
                                    // so the selected-person count covers only those who remain.
                                    setChildAllSelect(mApprovalTemplate, true);
                                    isApprovalTemplate = true;
                                    mApprovalTypeName = mApprovalTemplate.getAttachmentDirTitle();
                                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                                    setApprovalColumn(mApprovalTemplate);

                                    // If no related person is left, the current operator is
                                    // fetched and becomes the only one.
                                    if (mApprovalTemplate.getRelatedInfoVoList() == null || mApprovalTemplate.getRelatedInfoVoList().size() == 0) {
                                        getOperaterInfo();
                                    }


                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void setChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean isSelect) {
        for (RelatedInfo relatedInfo : approvalTemplateList.getRelatedInfoVoList()) {
            relatedInfo.setSelect(isSelect);
            // Only the top-level and CC lists have delFlag reset to "0" on selection; node members
            // keep their delFlag, and deselecting never changes it.
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser((isSelect ? "1" : ""));
        }

        for (int i = 0; i < approvalTemplateList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBean = approvalTemplateList.getRelatedNodeList().get(i);
            for (int j = 0; j < relatedNodeListBean.getRelatedInfoVoList().size(); j++) {
                RelatedInfo relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(j);
                relatedInfo.setSelect(isSelect);
                relatedInfo.setIsTemplateUser((isSelect ? "1" : ""));
            }

        }
        if (isSelect) {
            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getChildrenCount());
        } else {
            approvalTemplateList.setPersonSelectNum(0);
        }

        int relatedCCPeopleList = 0;
        List<RelatedInfo> mRelatedCCPeopleList1 = approvalTemplateList.getRelatedCCPeopleList();
        for (RelatedInfo relatedInfo : mRelatedCCPeopleList1) {
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
        }

        // When selecting, ccSelectNum becomes the CC list size, so three CC people give 3; when
        // deselecting it is 0.
        if (isSelect) {
            approvalTemplateList.setCcSelectNum(approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList().size()
                    : relatedCCPeopleList);
        } else {
            approvalTemplateList.setCcSelectNum(0);
        }
    }

    private void initTimePicker() {
        Calendar nowDate = Calendar.getInstance();
        // Calendar的月份从0开始
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A null date is stored as an empty string, which clears the column's content.
                String time = date == null ? "" : getTime(date);
                // mColumnContentAddPosition must point at the column being edited before the
                // picker is shown; the same index is used to store, refresh and look up the
                // dictionary.
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                columnListBean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // The dictionary lookup runs after the content is set, so it receives the newly
                // chosen time.
                getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(), columnListBean.getChildWorkTemId(), columnListBean.getChildGroupId(), mColumnContentAddPosition);
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否显示为对齐样式
                .setDividerColor(0xFF444444)
                .setContentSize(21).isCyclic(true)//是否循环滚动
                .setDate(nowDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        // Formats to minute precision in the device's default time zone, with no seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    private void getOperaterInfo() {
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)

                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(CreateRecordActivity.this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                mGetOperaterInfoData = response.body().data;
                                afterGetOperaterInfo();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 获取用户信息后
     */
    private void afterGetOperaterInfo() {
        if (mGetOperaterInfoData != null) {
            // The operator becomes the only related person, replacing any list the template
            // already had.
            List<RelatedInfo> relatedInfoList = new ArrayList<>();
            RelatedInfo relatedInfo = new RelatedInfo();
            relatedInfo.setCompanyName(mGetOperaterInfoData.getCompanyName());
            relatedInfo.setUserId(mGetOperaterInfoData.getUserId());
            relatedInfo.setUserName(mGetOperaterInfoData.getUserName());
            relatedInfo.setSelect(true);
            relatedInfo.setDelFlag("0");
            relatedInfo.setNoPerson(true);
            relatedInfoList.add(relatedInfo);
            if (mApprovalTemplate == null) {
                mApprovalTemplate = new ApprovalTemplateList();
                mApprovalTemplate.setId("-99");//没有模板时以-99标记
            }
            // Must be set before formatDefaultCreateUserContent, which runs on the template's
            // related people.
            mApprovalTemplate.setRelatedInfoVoList(relatedInfoList);

            ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
            setApprovalColumn(mApprovalTemplate);


            // Weather is requested only once; after 500 ms, an empty city means no city is known
            // yet, so location is restarted instead.
            if (weatherBean == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("".equals(city)) {
                            mNimLocationManager.reSetLocation();

                        } else {
                            getWeather(city);
                        }
                    }
                }, 500);
            }
        }
    }

}
