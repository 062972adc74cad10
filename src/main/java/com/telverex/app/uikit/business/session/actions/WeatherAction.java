/*
 * Sends the current weather for the city from getLocalCity as a text message into a chat session.
 * Choosing the action posts the user id and city to the weather endpoint, unwraps the nested
 * weatherInfo JSON from the reply, formats five readings into labelled lines, and passes the text
 * to PushManager with the session and project details fixed at construction.
 */
package com.telverex.app.uikit.business.session.actions;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.WeatherBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAction extends BaseAction {

    /**
     * Session, message type and project/title details are stored once here and forwarded unchanged
     * with every weather message.
     */
    private final String msgType;
    private final String sessionId;
    private final String sendMessageProjectName;
    private final String projectId;
    private final String sendTitlePartTwo;
    private final String sendTitlePartThree;

    public WeatherAction(String sessionId, String msgType, String projectId, String sendMessageProjectName, String sendTitlePartTwo, String sendTitlePartThree) {
        super(R.drawable.ic_weather_ic, R.string.input_panel_weather);
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.projectId = projectId;
        this.sendMessageProjectName = sendMessageProjectName;
        this.sendTitlePartTwo = sendTitlePartTwo;
        this.sendTitlePartThree = sendTitlePartThree;
    }

    @Override
    public void onClick() {
    }

    /**
     * An empty or null city stops here, so no request is sent and nothing is posted.
     */
    @Override
    public void onChose(int index) {
        //获取天气
        if (TextUtils.isEmpty(getLocalCity())) {
            return;
        }
        getWeather(getLocalCity());
    }


    /**
     * Tagging the request with this action lets OkGo cancel it by that tag; the version is always
     * sent as "v6".
     */
    private void getWeather(final String city) {
        OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6")
                .execute(new JsonDialogCallBack<String>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String weatherInfo = "";
                        try {
                            // The body's "data" value is read as a string and parsed again to
                            // reach weatherInfo; any JSONException leaves weatherInfo empty.
                            JSONObject data = new JSONObject(response.body());
                            weatherInfo = new JSONObject(data.getString("data")).getString("weatherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing field or parse failure ends the callback here without sending
                        // a message.
                        if (TextUtils.isEmpty(weatherInfo)) {
                            return;
                        }

                        // weatherInfo is itself JSON, mapped by fastjson onto DataBean; for
                        // example a tem of 25 becomes the line 当前温度：25℃.
                        WeatherBean.DataBean dataBean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);

                        WeatherBean weatherBean = new WeatherBean();
                        weatherBean.setData(dataBean);
                        String content = "天气：" + weatherBean.getData().getWea() + "\n风力：" + weatherBean.getData().getWin_speed()
                                + "\n风向：" + weatherBean.getData().getWin() + "\n当前温度：" + weatherBean.getData().getTem()
                                + "℃\n湿度：" + weatherBean.getData().getHumidity();

                        // Sending uses the activity still attached to this action, so it must be
                        // available when the reply arrives.
                        PushManager.getInstance().sendTextMessage(WeatherAction.this.getActivity(), content, sessionId, msgType, projectId, sendMessageProjectName, sendTitlePartTwo, sendTitlePartThree, true);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors are left entirely to JsonDialogCallBack's own handling.
                        super.onError(response);
                    }
                });
    }
}
