/*
 * Shows a weather watermark anchored bottom-left with a location line restored from and saved
 * under one key. Each location fix sends its city to a weather endpoint, and the reply fills the
 * weather, temperature and wind texts.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.geocoder.GeocodeResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.WeatherBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherMark extends WaterMark {
    /**
     * Storage key under which the location text is restored and saved.
     */
    private final String keyLocation = "location";

    public WeatherMark(Context context) {
        super(context);
    }

    public WeatherMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent; the WaterMark constructor adds it to the widget.
        return LayoutInflater.from(getContext()).inflate(R.layout.view_watermark_wather, null);
    }

    @Override
    public void onInitWidget() {
        // Only callbacks carrying a location trigger a request; POI-only callbacks are ignored.
        // Each fix sends its own request.
        setOnLocationListener((location, poi) -> {
            if (location != null) {
                loadWeather(location.getCityName());
            }
        });
        initWidget(R.id.tvLocation, EventType.EVENT_LOCATION, keyLocation);
    }


    private void loadWeather(String city) {
        // Tagged with this widget so OkGo can cancel its requests by tag.
        PostRequest postRequet = OkGo.<String>post(Urls.GET_WEATHER).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city",city)
                .params("version","v6");
        postRequet.execute(new JsonDialogCallBack<String>(getContext(), false) {
            @Override
            public void onSuccess(Response<String> response) {
                String weatherInfo ="";
                try {
                    // The body holds a data field that is itself a JSON string, and inside it
                    // weatherInfo is another JSON string. Any JSONException leaves weatherInfo
                    // empty, which leads to the no-data display.
                    JSONObject jsonObject = new JSONObject(response.body());
                    String wrapMsg = jsonObject.getString("data");
                    JSONObject data = new JSONObject(wrapMsg);
                    weatherInfo = data.getString("weatherInfo");
                } catch (JSONException e) {
                }

                if(TextUtils.isEmpty(weatherInfo)){
                    setupWeather(null);
                }else{
                    WeatherBean.DataBean bean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);
                    setupWeather(bean);
                }
            }
        });
    }

    private void setupWeather(WeatherBean.DataBean data){
        TextView tvWeather = (TextView) getView(R.id.tvWeather);
        TextView tvTemp = (TextView) getView(R.id.tvTemp);
        TextView tvWind = (TextView) getView(R.id.tvWind);
        // With no data, only the weather text changes; temperature and wind keep whatever they
        // showed before.
        if(data==null){
            tvWeather.setText("无");
        }else{
            tvWeather.setText(data.getWea());
            // Two spaces after the unit keep the wind text apart.
            tvTemp.setText(data.getTem()+"℃  ");
            tvWind.setText(data.getWin()+data.getWin_speed());
        }
    }

    @Override
    public int onSetOriginPosition() {
        // 8 | 2 is 10, which gives ALIGN_PARENT_LEFT and ALIGN_PARENT_BOTTOM with no centering.
        return WaterMark.LEFT | WaterMark.BOTTOM;
    }

    @Override
    public String getName() {
        return "天气水印";
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_weather;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}
}
