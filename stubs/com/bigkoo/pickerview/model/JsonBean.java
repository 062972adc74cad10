// Stand-in for Android-PickerView's sample JsonBean: a province with its cities, as read from province.json.
package com.bigkoo.pickerview.model;

import java.util.List;

public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
