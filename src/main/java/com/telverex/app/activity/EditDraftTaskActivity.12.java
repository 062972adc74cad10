package com.telverex.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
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
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import com.telverex.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    /**
     * Static, so one value is shared by every instance. showPop and case 7 read it from here.
     */
    public static String infoType;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private MapRoles mMapRoles;
    private NimLocationManager mNimLocationManager;
    private String city = "";
    private String projectId;
    private WeatherBean weatherBean;
    private String mGroupId;
    private String mProjectName;
    private ImageView mMoreIv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo info : photos) {
                String path = info.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(info.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeanList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                // Remaining slots out of 50. For example, 12 attached gives 38, and none attached
                // gives 50.
                int pickNum = attachmentBeen.isEmpty() ? 50 : (50 - attachmentBeen.size());
                PickerAlbumActivity.start(this, true, false, pickNum, 1, true);
                break;
            case 1:
                CaptureCenter.getInstance().startCapture(this, 255, mProjectName, (isSuccess, path) -> {
                    // A failed capture clears mGroupId and adds nothing.
                    if (!isSuccess) {
                        mGroupId = "";
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    attachmentBeanList.add(attachmentBean);
                    addAttachmentBeanList(attachmentBeanList, false);
                });
                break;
            case 2:
                int num;
                if (!attachmentBeen.isEmpty()) {
                    num = 50 - attachmentBeen.size();
                } else {
                    num = 50;
                }


                // Denies only when roles are loaded and hold neither "dygctz" nor "scgctz". A
                // non-null MapRoles with a null map passes this check.
                if (mMapRoles != null && mMapRoles.getMap() != null && (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz"))) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                // mMapRoles stays null until getSelectProject succeeds, so the document picker is
                // refused until the role list has arrived.
                if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The mark list is cleared and then refilled with the current attachments before
                // DocumentActivity opens, for every document case.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", projectId, false, num);
                break;
            case 3:
                int num1;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num1 = 50 - attachmentBeen.size();
                } else {
                    num1 = 50;
                }
                DocumentActivity.start(this, "11", projectId, false, num1);
                break;
            case 4:
                int num2;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num2 = 50 - attachmentBeen.size();
                } else {
                    num2 = 50;
                }
                DocumentActivity.start(this, "1", projectId, false, num2);
                break;
            case 5:
                int num3;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num3 = 50 - attachmentBeen.size();
                } else {
                    num3 = 50;
                }
                DocumentActivity.start(this, "22", projectId, false, num3);
                break;
            case 6:
                FilePickerUtil.startFilePicker(EditDraftTaskActivity.this);
                break;

            case 7:
                String type = "";
                // Maps infoType to the label-user list type: "7"/"3" give "3", "2"/"6" give "2",
                // and anything else passes "".
                if ("7".equals(infoType) || "3".equals(infoType)) {
                    type = "3";
                } else if ("2".equals(infoType) || "6".equals(infoType)) {
                    type = "2";
                }
                WorkTemLabelUserListActivity.start(this, projectId, mProjectName, type);
                break;
            default:
        }
    }

    public void getSelectProject() {

        PostRequest<CommonResponse<SP>> request = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    // "INVALID" shows the InvalidUtil dialog. Roles are set only on "SUCCESS" with
                    // non-null data, and any other status leaves mMapRoles unchanged.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {

                            SP projectInfoDetail = response.body().data;
                            List<RoleList> roleLists = projectInfoDetail.getRoleList();
                            Map<String, String> map = new HashMap<>();
                            // Keys and values are both the role ennames, so duplicates collapse
                            // into one entry. Only key presence is tested in the document case.
                            for (RoleList role : roleLists) {
                                map.put(role.getEnname(), role.getEnname());
                            }
                            mMapRoles = new MapRoles();
                            mMapRoles.setMap(map);
                        }

                    }
                }
            }
        });
    }


    private void setLineVisible(View view, int number) {
        // Only exactly zero hides the view. Any other value, including a negative one, shows it.
        if (number == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();

    private WeatherBean.FormatWeatherBean formatRelatedColumnList() {
        // Walks backwards so that remove(i) only shifts entries already visited. A forward loop
        // would skip the row after each removal.
        for (int i = mRelatedColumnList.size() - 1; i > -1; i--) {
            if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                String title = mRelatedColumnList.get(i).getTitle();
                // This first title keeps its row in the list. The other five weather titles are
                // folded into mFormatWeatherBean and their rows removed, so one row stands for the
                // whole group. The setId slots 0 to 5 keep each source row's id.
                if ("\u5929\u6c14".equals(title)) {
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                } else if ("\u98ce\u529b".equals(title)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u98ce\u5411".equals(title)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u9ad8\u6e29\u5ea6".equals(title)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u4f4e\u6e29\u5ea6".equals(title)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6e7f\u5ea6".equals(title)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }

        return mFormatWeatherBean;
    }

    @Override
    public void onLocationChanged(NimLocation location) {
        String cityName = location.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            // Up to three re-locations are attempted after the first empty city, so a fourth empty
            // result resets count and falls back to manual address selection.
            if (count < 3) {
                count++;
                mNimLocationManager.reSetLocation();
            } else {
                count = 0;
                createAddressSelect();
            }
        } else {
            count = 0;
            // The escaped suffix character is stripped before the weather query. The picker path
            // strips the same character.
            if (cityName.contains("\u5e02"))
                cityName = cityName.replace("\u5e02", "");
            city = cityName;
            getWeather(cityName);
        }
    }

    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(1);
    }

    private void showAddressPickerView() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String city_ = "" + options2Items.get(options1).get(option2);
                city = city_.replace("\u5e02", "");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xFFF5F5F5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))

                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
            }
            options2Items.add(CityList);
        }
        // Message 2 is sent only after both picker lists are filled. It still goes out when
        // parsing failed and the lists are empty.
        mAddressHandler.sendEmptyMessage(2);
    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            org.json.JSONArray data = new org.json.JSONArray(result);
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

    boolean needRefreshList = false;
    private void getWeather(String city) {
        dismissCircleDialog();
        PostRequest<String> request = OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6");
        request.execute(new JsonDialogCallBack<String>(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                if (weatherBean == null) {
                    weatherBean = new WeatherBean();
                }
                String data = "";
                String result = "";
                try {
                    // The body's "data" field is itself parsed as a JSON object, and its
                    // "weatherInfo" string is parsed again with fastjson below. Any JSONException
                    // leaves result empty.
                    JSONObject json = new JSONObject(response.body());
                    data = json.getString("data");
                    JSONObject object = new JSONObject(data);
                    result = object.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a missing weatherInfo the previous weatherBean is kept, and location updates
                // stay active because deactive() is not reached.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                WeatherBean.DataBean dataBean = JSON.parseObject(result, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(dataBean);


                // One refresh per request that set the flag. The flag is cleared before the
                // adapter is touched.
                if (needRefreshList) {

                    needRefreshList = false;
                    mApprovalColumnAdapter.setWeatherBean(weatherBean);
                    int n = 0;
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                            // Keeps the last row whose sampleColumnId is "1". If there is none, n
                            // stays 0 and row 0 is refreshed.
                            n = i;
                        }
                    }
                    mApprovalColumnAdapter.refreshNotifyItemChanged(n);
                }

                if (mNimLocationManager != null) {
                    // Location is stopped only after a usable weather result, so failed lookups
                    // keep receiving location updates.
                    mNimLocationManager.deactive();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    ArrayList<String> mSelectPlanIdList;
    private CommonPopupWindow mPopupWindow;

    /**
     * 页面头部更多功能
     *
     * @param top
     */
    public void showPop(View top) {
        int pop = 0;
        // Record types ("6"/"2") build the popup from an inflated view so the selected-plan count
        // can be shown. That popup is then showing, so the isShowing check below returns and the
        // layout-id builder runs only for the other types.
        if ("6".equals(EditDraftTaskActivity.infoType) || "2".equals(EditDraftTaskActivity.infoType)) {
            pop = R.layout.popup_down_create_record;
            View bottom = LayoutInflater.from(this).inflate(R.layout.popup_down_create_record, null, false);
            TextView works_nums_tv = (TextView) bottom.findViewById(R.id.works_nums_tv);
            // mSelectPlanIdList must be non-null for record types. With zero entries the count
            // text is left as it is.
            if (mSelectPlanIdList.size() > 0) {
                works_nums_tv.setText("(" + mSelectPlanIdList.size() + ")");
            }
            bottom.findViewById(R.id.works_ll).setOnClickListener(this);
            bottom.findViewById(R.id.temp_ll).setOnClickListener(this);
            bottom.findViewById(R.id.help_ll).setOnClickListener(this);
            mPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(bottom)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            mPopupWindow.showAsDropDown(top, 0, -20);
        } else if ("5".equals(EditDraftTaskActivity.infoType) || "1".equals(EditDraftTaskActivity.infoType)) {
            pop = R.layout.popup_down_create_task;
        } else if ("7".equals(EditDraftTaskActivity.infoType) || "3".equals(EditDraftTaskActivity.infoType)) {//审批
            pop = R.layout.popup_down_create_approval;
        }
        // A tap while the popup is open does not stack a second one. An infoType matching no
        // branch leaves pop at 0.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(pop)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(top, 0, -20);
    }

    int count = 0;

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            // Only the record layout has the works entry. The task and approval layouts wire the
            // template and help entries alone.
            case R.layout.popup_down_create_record:
                view.findViewById(R.id.works_ll).setOnClickListener(this);
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            case R.layout.popup_down_create_task:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            case R.layout.popup_down_create_approval:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    public void setImage(boolean hasWork) {
        if (hasWork) {
            mMoreIv.setImageResource(R.drawable.ic_has_work);
        } else {
            mMoreIv.setImageResource(R.drawable.ic_more_blue);
        }
    }

    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;

    private void formatColumnReceiptAmount(List<String> deletelist, String groupId, String childGroupId) {

        HashMap<String, String> labelMap = new HashMap<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean model = mApprovalColumnAdapter.getData().get(i);
            // Only non-"pre" columns of the given child template and child group take part in both
            // passes.
            if (!"pre".equals(model.getColumnType()) && groupId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) {
                // Amounts from the first matching "1010" column are combined per fileVersionName.
                // Receipts without a version name are ignored. The break stops after that first
                // column.
                if ("1010".equals(model.getLabelType())) {
                    List<AttachmentBean> receiptAttachmentList = model.getChildReceiptAttachmentList();
                    for (int k = 0; k < receiptAttachmentList.size(); k++) {
                        AttachmentBean attachmentBean = receiptAttachmentList.get(k);
                        String fileVersionName = attachmentBean.getFileVersionName();
                        String amount = attachmentBean.getAmount();
                        if (!TextUtils.isEmpty(fileVersionName)) {
                            if (labelMap.get(fileVersionName) == null) {
                                labelMap.put(fileVersionName, amount);
                            } else {
                                // A repeated version name adds the new amount to the running total
                                // through ComputeUtil.addString, passing 2 as the last argument.
                                labelMap.put(fileVersionName, ComputeUtil.addString(amount, labelMap.get(fileVersionName), 2));
                            }
                        }
                    }
                    break;
                }
            }
        }

        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();

        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean model = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(model.getColumnType()) && groupId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) {

                boolean isFormat = false;
                if (!TextUtils.isEmpty(model.getLabelType())) {
                    // Only label types "1", "2" and "4" receive totals. An empty or other label
                    // type is never changed.
                    switch (model.getLabelType()) {
                        case "1":
                        case "2":
                        case "4":
                            isFormat = true;
                            break;
                        default:
                            isFormat = false;
                            break;
                    }
                } else {
                    isFormat = false;
                }

                if (!TextUtils.isEmpty(model.getLabelName()) && (labelMap.containsKey(model.getLabelName()) || deletelist.contains(model.getLabelName())) && isFormat) {
                    // A label in deletelist is cleared even if it also has a total, because
                    // deletion takes priority.
                    if (deletelist.contains(model.getLabelName())) {
                        model.setContent("");
                    } else {
                        model.setContent(labelMap.get(model.getLabelName()));
                    }
                    // The changed models and their adapter positions are recorded in the same
                    // order, so index k of both lists refers to one row.
                    mFormatColumnReceiptColumnList.add(model);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }

}
