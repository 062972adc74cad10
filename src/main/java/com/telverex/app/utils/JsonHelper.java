package com.telverex.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表格数据（JSON 数组）的转换与展开、收起子行
 */
public class JsonHelper {

    /**
     * JSON 数组文本转为每行一个 Map 的列表（表格数据用）；解析失败时为空列表
     */
    public static List<Object> jsonToMapList(String json) {
        List<Object> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> map = new LinkedHashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = object.opt(key);
                    map.put(key, value == JSONObject.NULL ? null : value);
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 把 children 插到 array 第 index 行之后，返回新数组
     */
    public static JSONArray insertJSONArray(int index, JSONArray array, JSONArray children) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            result.put(array.get(i));
            if (i == index) {
                for (int j = 0; j < children.length(); j++) {
                    result.put(children.get(j));
                }
            }
        }
        return result;
    }

    /**
     * 移除第 index 行之后的 childCounts 行子数据，并把该行标为收起（opened = "f"）
     */
    public static JSONArray removeChild(int index, String childCounts, String json) {
        JSONArray result = new JSONArray();
        try {
            JSONArray array = new JSONArray(json);
            int count = childCounts == null || childCounts.isEmpty() ? 0 : Integer.parseInt(childCounts);
            for (int i = 0; i < array.length(); i++) {
                if (i > index && i <= index + count) {
                    continue;
                }
                Object row = array.get(i);
                if (i == index && row instanceof JSONObject) {
                    ((JSONObject) row).put("opened", "f");
                }
                result.put(row);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
