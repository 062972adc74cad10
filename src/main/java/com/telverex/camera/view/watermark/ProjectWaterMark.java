/*
 * Builds a project-record watermark whose rows come from greenDAO WaterMarkItemBean records in the
 * TYPE_PROJECT group. onCreateView seeds those records and inflates the layout. onInitWidget then
 * runs initInfo, which shows, hides and fills each row, and afterwards starts a location request.
 * Location and POI callbacks fetch weather over HTTP and write weather, altitude, coordinates and
 * address both into their database rows and into the matching text views. A click opens
 * ProjectSettingsActivity, whose callback posts a refresh event; the view is registered with
 * EventBus only while attached, and on that event it rebuilds every row.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.utils.EventBusMessage;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.camera.ProjectSettingsActivity;
import com.telverex.camera.utils.DataProvider;
import com.telverex.camera.utils.Utils;
import com.telverex.greendao.bean.WaterMarkItemBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.WaterMarkItemBeanDao;
import com.telverex.model.WeatherBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程记录
 */

public class ProjectWaterMark extends WaterMark {

    /**
     * Placeholder for the free-text rows when their stored content is empty. The weather,
     * location, altitude and coordinate rows fall back to an empty string instead, because the
     * location and weather callbacks fill those rows.
     */
    private final String DEFAULT_TEXT = "点击编辑本条内容";

    public ProjectWaterMark(Context context) {
        super(context);
    }

    public ProjectWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {

        // Runs on every view creation, before inflation, so that the TYPE_PROJECT rows later
        // queried by initInfo have been set up through DataProvider.
        DataProvider.insertProjectBasicData();

        // Inflated with a null parent, so the layout params on the XML root are not applied at
        // this point; the base class receives the bare view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watermark_project, null);

        return view;
    }

    @Override
    public void onInitWidget() {

        // Rows are laid out first. initInfo also installs the location listener, so it is already
        // in place when requestLocation is called below.
        initInfo();

        setLocationSupport(true);
        requestLocation(true);

    }

    private void initInfo() {

        // Clears greenDAO's identity scope so the query reloads rows from the database instead of
        // returning cached entity objects, which picks up content saved since the last load.
        GreenDaoUtils.getSingleton().getDaoSession().clear();
        // The project group's rows, ordered by Sort. Each row's itemName selects the view it
        // controls, itemSwitch shows or hides that view, and itemContent supplies the text.
        List<WaterMarkItemBean> waterMarkItemBeanList = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao().queryBuilder().
                where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT)).orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().list();

        // Names are matched exactly with equals. A row whose name matches no branch changes
        // nothing, and a view with no matching row keeps the visibility set in the layout XML.
        for (WaterMarkItemBean bean: waterMarkItemBeanList) {
            if (bean.getItemName().equals("项目名称")) {
                if (bean.isItemSwitch()) {
                    // The project name and the settings icon share one switch. When the switch is
                    // on and the content is empty, the name keeps whatever text it already had.
                    getView(R.id.tvProjectName).setVisibility(View.VISIBLE);
                    getView(R.id.ivSetting).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.getItemContent()))
                        ((TextView)getView(R.id.tvProjectName)).setText(bean.getItemContent());
                } else {
                    getView(R.id.tvProjectName).setVisibility(View.GONE);
                    getView(R.id.ivSetting).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("拍摄时间")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.tvDate).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.tvDate).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("施工区域")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectArea).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectArea)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llProjectArea).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("施工内容")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectContent).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectContent)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llProjectContent).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("施工责任人")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectLeader).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectLeader)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llProjectLeader).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("监理责任人")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectManager).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectManager)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llProjectManager).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("天气")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectWeather).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectWeather)).setText(TextUtils.isEmpty(bean.getItemContent())? "":bean.getItemContent());
                } else {
                    getView(R.id.llProjectWeather).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("地点")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectLocation).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectLocation)).setText(TextUtils.isEmpty(bean.getItemContent())? "":bean.getItemContent());
                } else {
                    getView(R.id.llProjectLocation).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("海拔")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectAltitude).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectAltitude)).setText(TextUtils.isEmpty(bean.getItemContent())? "":bean.getItemContent());
                } else {
                    getView(R.id.llProjectAltitude).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("经纬度")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectLong).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectLong)).setText(TextUtils.isEmpty(bean.getItemContent())? "":bean.getItemContent());
                } else {
                    getView(R.id.llProjectLong).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("备注")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llProjectRemark).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvProjectRemark)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llProjectRemark).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("建设单位")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llOrganizationBuild).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvOrganizationBuild)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llOrganizationBuild).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("监理单位")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llOrganizationManage).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvOrganizationManage)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llOrganizationManage).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("施工单位")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llOrganizationWork).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvOrganizationWork)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llOrganizationWork).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("设计单位")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llOrganizationDesign).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvOrganizationDesign)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llOrganizationDesign).setVisibility(View.GONE);
                }

            } else if (bean.getItemName().equals("勘察单位")) {
                if (bean.isItemSwitch()) {
                    getView(R.id.llOrganizationSurVey).setVisibility(View.VISIBLE);
                    ((TextView)getView(R.id.tvOrganizationSurVey)).setText(TextUtils.isEmpty(bean.getItemContent())? DEFAULT_TEXT:bean.getItemContent());
                } else {
                    getView(R.id.llOrganizationSurVey).setVisibility(View.GONE);
                }
            }

            // The three container checks run after every row, not once after the loop, so only the
            // pass for the last row sets their final state. llTop hides only when both the name
            // and the date are GONE; for example, with the name switched off and the date on,
            // llTop stays visible.
            if (getView(R.id.tvProjectName).getVisibility() == View.GONE && getView(R.id.tvDate).getVisibility() == View.GONE)
                getView(R.id.llTop).setVisibility(View.GONE);
            else
                getView(R.id.llTop).setVisibility(View.VISIBLE);

            // llMiddle hides only when all nine middle rows are GONE. A single visible row, such
            // as weather, keeps the whole block shown.
            if (getView(R.id.llProjectArea).getVisibility() == View.GONE &&
                    getView(R.id.llProjectContent).getVisibility() == View.GONE &&
                    getView(R.id.llProjectLeader).getVisibility() == View.GONE &&
                    getView(R.id.llProjectManager).getVisibility() == View.GONE &&
                    getView(R.id.llProjectWeather).getVisibility() == View.GONE &&
                    getView(R.id.llProjectLocation).getVisibility() == View.GONE &&
                    getView(R.id.llProjectAltitude).getVisibility() == View.GONE &&
                    getView(R.id.llProjectLong).getVisibility() == View.GONE &&
                    getView(R.id.llProjectRemark).getVisibility() == View.GONE)
                getView(R.id.llMiddle).setVisibility(View.GONE);
            else
                getView(R.id.llMiddle).setVisibility(View.VISIBLE);

            // The same rule applies to the five organization rows: llBottom is hidden only if
            // every one of them is GONE.
            if (getView(R.id.llOrganizationBuild).getVisibility() == View.GONE &&
                    getView(R.id.llOrganizationManage).getVisibility() == View.GONE &&
                    getView(R.id.llOrganizationWork).getVisibility() == View.GONE &&
                    getView(R.id.llOrganizationDesign).getVisibility() == View.GONE &&
                    getView(R.id.llOrganizationSurVey).getVisibility() == View.GONE)
                getView(R.id.llBottom).setVisibility(View.GONE);
            else
                getView(R.id.llBottom).setVisibility(View.VISIBLE);

        }

        // A callback may deliver a location, a POI or both, and each non-null part is handled on
        // its own. The location starts a weather request for its city and stores altitude and
        // coordinates; the POI stores the address.
        setOnLocationListener((location, poiItem) -> {
            if (location != null) {
                loadWeather(location.getCityName());
                saveLocationInfo(location);
            }
            if (poiItem != null) {
                savePoiInfo(poiItem);
            }
        });

        // Clicking anywhere on the watermark opens the settings screen. Its callback posts
        // SELECTED_PROJECT_INFO_REFRESH, which onEvent answers by reloading every row from the
        // database.
        setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ProjectSettingsActivity.class);
            intent.putExtra(ProjectSettingsActivity.INTENT_KEY_CALLBACK, (ProjectSettingsActivity.CallBack) data ->
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.SELECTED_PROJECT_INFO_REFRESH)));
            getContext().startActivity(intent);
        });

        // Binds tvDate to the base class's date-with-time-and-week event, with no extra argument.
        initWidget(R.id.tvDate, EventType.EVENT_DATE_WITH_TIME_AND_WEEK, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the register call in onAttachedToWindow, so refresh events reach this view
        // only while it is in a window. Unregistering happens before super.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered after super so the view is attached before any event can touch it.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN thread mode makes initInfo change views on the UI thread even if the event was posted
     * from another thread. Only SELECTED_PROJECT_INFO_REFRESH triggers a rebuild. The REFRESH_ITEM
     * messages posted by the save methods below are ignored here, so a save does not start a full
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        if (message.getMsgType() == EventBusMessage.MsgType.SELECTED_PROJECT_INFO_REFRESH) {
            initInfo();
            adjustPosition();
        }
    }

    /**
     * Geocode results are not used by this watermark, so the method is left empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void setLocationPoi(PoiItem poiItem, String s) {
        // POIs delivered here go through the same save path as those from the location listener:
        // the database row, the text view and the refresh-item event.
        savePoiInfo(poiItem);
    }

    /**
     * Called with the city name from the location fix.
     */
    private void loadWeather(String city) {
        // Tagging the request with this view lets OkGo cancel it by tag. The body carries the
        // stored user ID, the city from the location fix and a fixed version value.
        OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6")
                .execute(new JsonDialogCallBack<String>(getContext(), false) {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // data stays empty if the body is not JSON or a key is missing.
                        // setupWeather(null) then returns at once, so the previous weather text
                        // and row content are kept.
                        String data = "";

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The response nests twice: the "data" value is read as a string and
                            // parsed again as JSON to reach "weatherInfo".
                            String dataJson = jsonObject.getString("data");
                            data = new JSONObject(dataJson).getString("weatherInfo");
                        } catch (JSONException e) {
                            // malformed response: treat as no weather info
                        }

                        if (TextUtils.isEmpty(data)) {
                            setupWeather(null);
                        } else {
                            // fastjson maps the weatherInfo text onto DataBean, whose wea and tem
                            // values form the displayed string.
                            WeatherBean.DataBean dataBean = JSON.parseObject(data, WeatherBean.DataBean.class);
                            setupWeather(dataBean);
                        }
                    }
                });
    }

    private void setupWeather(WeatherBean.DataBean dataBean) {

        // With no data, nothing is written to the database or shown.
        if (dataBean == null) return;

        WaterMarkItemBeanDao waterMarkItemBeanDao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();
        // The project-group row with ItemType 2 is the one this method writes weather into.
        // greenDAO's unique returns null when no row matches, hence the check; the text view is
        // updated either way. For example, wea "Sunny" and tem "25" produce "Sunny 25℃".
        WaterMarkItemBean waterMarkItemBean = waterMarkItemBeanDao.queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT)).
                where(WaterMarkItemBeanDao.Properties.ItemType.eq(2)).orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().unique();
        if (waterMarkItemBean != null) {
            waterMarkItemBean.setItemContent(dataBean.getWea() + " " + dataBean.getTem() + "℃");
            waterMarkItemBeanDao.save(waterMarkItemBean);
        }

        ((TextView)getView(R.id.tvProjectWeather)).setText(dataBean.getWea() + " " + dataBean.getTem() + "℃");

        // Tells other subscribers that a row's content has changed; this class's own onEvent
        // ignores this message type.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.SELECTED_PROJECT_INFO_REFRESH_ITEM));
    }

    private void saveLocationInfo(NimLocation location) {

        WaterMarkItemBeanDao waterMarkItemBeanDao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();
        //-- Set Altitude info
        WaterMarkItemBean waterMarkItemBean = waterMarkItemBeanDao.queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT)).
                where(WaterMarkItemBeanDao.Properties.ItemType.eq(5)).orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().unique();
        if (waterMarkItemBean != null) {
            // The altitude is concatenated straight into the text, so its printed form is kept: a
            // value that prints as 45.0 becomes "45.0米". The ItemType 5 row receives it.
            waterMarkItemBean.setItemContent(location.getAltitude() + "米");
            waterMarkItemBeanDao.save(waterMarkItemBean);
        }
        ((TextView)getView(R.id.tvProjectAltitude)).setText(location.getAltitude() + "米");

        //-- Set Longitude and Latitude info
        WaterMarkItemBean waterMarkItemBean1 = waterMarkItemBeanDao.queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT)).
                where(WaterMarkItemBeanDao.Properties.ItemType.eq(4)).orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().unique();
        // Hemisphere letters are picked by sign with a strict greater-than test, so a longitude of
        // -73.98 gets W and a value of exactly 0 gets W or S. The raw signed value, not its
        // absolute value, is passed to Utils.formatNumber with 2. The result goes into the
        // ItemType 4 row.
        String longitudeAndLatitude = Utils.formatNumber(location.getLongitude(), 2) + "°" + (location.getLongitude() > 0 ? "E" : "W") + "," +
                Utils.formatNumber(location.getLatitude(), 2) + "°" + (location.getLatitude() > 0 ? "N" : "S");
        if (waterMarkItemBean1 != null) {
            waterMarkItemBean1.setItemContent(longitudeAndLatitude);
            waterMarkItemBeanDao.save(waterMarkItemBean1);
        }
        ((TextView)getView(R.id.tvProjectLong)).setText(longitudeAndLatitude);

        // Posted once, after both the altitude row and the coordinate row are saved.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.SELECTED_PROJECT_INFO_REFRESH_ITEM));
    }

    private void savePoiInfo(PoiItem item) {

        WaterMarkItemBeanDao waterMarkItemBeanDao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();

        WaterMarkItemBean waterMarkItemBean = waterMarkItemBeanDao.queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT)).
                where(WaterMarkItemBeanDao.Properties.ItemType.eq(3)).orderAsc(WaterMarkItemBeanDao.Properties.Sort).build().unique();

        // City and POI title are joined with a middle dot: "Hangzhou" and "West Lake" give
        // "Hangzhou·West Lake", saved in the ItemType 3 row.
        String address = item.getCityName() + "·" + item.getTitle();

        if (waterMarkItemBean != null) {
            waterMarkItemBean.setItemContent(address);
            waterMarkItemBeanDao.save(waterMarkItemBean);
        }

        ((TextView)getView(R.id.tvProjectLocation)).setText(address);

        // Same refresh-item signal as in the other save methods, and likewise ignored by this
        // class's onEvent.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.MsgType.SELECTED_PROJECT_INFO_REFRESH_ITEM));
    }

    @Override
    public int onSetOriginPosition() {
        // Fixed value handed to the base class, which uses it as the origin position.
        return 10;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_project;
    }

    @Override
    public String getName() {
        return "工程记录";
    }
}
