package com.telverex.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalBasicInfoFragment,
 * ApprovalColumnAdapter, ApprovalColumnViewFragment and others.
 */
public class WeatherBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String humidity;
        private String tem;
        private String tem1;
        private String tem2;
        private String wea;
        private String win;
        private String win_speed;

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getTem() {
            return tem;
        }

        public void setTem(String tem) {
            this.tem = tem;
        }

        public String getTem1() {
            return tem1;
        }

        public void setTem1(String tem1) {
            this.tem1 = tem1;
        }

        public String getTem2() {
            return tem2;
        }

        public void setTem2(String tem2) {
            this.tem2 = tem2;
        }

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getWin() {
            return win;
        }

        public void setWin(String win) {
            this.win = win;
        }

        public String getWin_speed() {
            return win_speed;
        }

        public void setWin_speed(String win_speed) {
            this.win_speed = win_speed;
        }
    }

    /** 天气栏目：天气、风力、风向、最高温度、最低温度、湿度合成一行显示，提交时再按栏目拆开 */
    public static class FormatWeatherBean implements Serializable {
        private String[] ids = new String[6]; // 依次为天气、风力、风向、最高温度、最低温度、湿度栏目的id

        private String humidity;
        private String lowTem;
        private String topTem;
        private String wea;
        private String wind;
        private String windSpeed;

        public void setId(int index, String id) {
            ids[index] = id;
        }

        // 天气行（样例栏目"1"，标题"天气"）已合并其余天气栏目时，按栏目顺序展开
        private boolean isMergedWeather(RelatedColumnListBean bean) {
            return "1".equals(bean.getSampleColumnId()) && "天气".equals(bean.getTitle()) && ids[0] != null;
        }

        // 分组栏目不在这里提交，由 groupChildFields 单独提交
        private static boolean isChildColumn(RelatedColumnListBean bean) {
            return "child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType());
        }

        // 栏目id的JSON数组，天气行展开为六个天气栏目
        public String getIdJson(List<RelatedColumnListBean> list) {
            List<String> result = new ArrayList<>();
            for (RelatedColumnListBean bean : list) {
                if (isChildColumn(bean)) {
                    continue;
                }
                if (isMergedWeather(bean)) {
                    for (String id : ids) {
                        if (id != null) {
                            result.add(id);
                        }
                    }
                } else {
                    result.add(bean.getId());
                }
            }
            return JSONArray.toJSONString(result);
        }

        // 天气行的六个值（天气、风力、风向、最高温度、最低温度、湿度）的JSON数组
        public String getJson() {
            String[] values = {wea, windSpeed, wind, topTem, lowTem, humidity};
            List<String> result = new ArrayList<>();
            for (String value : values) {
                result.add(value == null ? "" : value);
            }
            return JSONArray.toJSONString(result);
        }

        // 栏目内容的JSON数组，与 getIdJson 的顺序一一对应
        public String getJson(List<RelatedColumnListBean> list) {
            String[] values = {wea, windSpeed, wind, topTem, lowTem, humidity};
            List<String> result = new ArrayList<>();
            for (RelatedColumnListBean bean : list) {
                if (isChildColumn(bean)) {
                    continue;
                }
                if (isMergedWeather(bean)) {
                    for (int i = 0; i < ids.length; i++) {
                        if (ids[i] != null) {
                            result.add(values[i] == null ? "" : values[i]);
                        }
                    }
                } else {
                    result.add(bean.getContent() == null ? "" : bean.getContent());
                }
            }
            return JSONArray.toJSONString(result);
        }

        public static String getChildColumnJson(List<RelatedColumnListBean> list) {
            return getChildColumnJson(list, null);
        }

        // 分组（子列模板）栏目的JSON数组，每个"child"栏目一项；没有分组栏目时返回""
        // selectedListMap 以栏目在 list 中的位置为键，选人栏目取所选人员的id（逗号分隔）作为 contentDetail
        public static String getChildColumnJson(List<RelatedColumnListBean> list, Map<Integer, List<RelatedInfo>> selectedListMap) {
            if (list == null) {
                return "";
            }
            JSONArray result = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                RelatedColumnListBean bean = list.get(i);
                if (!"child".equals(bean.getColumnType())) {
                    continue;
                }
                String detail = bean.getContentDetail();
                List<RelatedInfo> selected = selectedListMap == null ? null : selectedListMap.get(i);
                if (selected != null && !selected.isEmpty()) {
                    StringBuilder userIds = new StringBuilder();
                    for (RelatedInfo info : selected) {
                        if (userIds.length() > 0) {
                            userIds.append(",");
                        }
                        userIds.append(info.getUserId());
                    }
                    detail = userIds.toString();
                }
                JSONObject item = new JSONObject();
                item.put("childWorkTemId", bean.getChildWorkTemId());
                item.put("childGroupId", bean.getChildGroupId());
                item.put("columnId", bean.getId());
                item.put("title", bean.getTitle());
                item.put("content", bean.getContent() == null ? "" : bean.getContent());
                item.put("contentDetail", detail == null ? "" : detail);
                result.add(item);
            }
            return result.isEmpty() ? "" : result.toJSONString();
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getLowTem() {
            return lowTem;
        }

        public void setLowTem(String lowTem) {
            this.lowTem = lowTem;
        }

        public String getTopTem() {
            return topTem;
        }

        public void setTopTem(String topTem) {
            this.topTem = topTem;
        }

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getWind() {
            return wind;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }
    }
}
