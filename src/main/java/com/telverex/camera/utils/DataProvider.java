package com.telverex.camera.utils;

import com.telverex.greendao.bean.WaterMarkItemBean;
import com.telverex.greendao.dao.GreenDaoUtils;
import com.telverex.greendao.gen.WaterMarkItemBeanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印项的初始数据
 * itemType: 0 可编辑文字, 1 拍摄时间, 2 天气, 3 地点, 4 经纬度, 5 海拔
 */
public class DataProvider {

    /**
     * 工程记录水印的各项, 库里还没有时写入一次
     */
    public static void insertProjectBasicData() {
        WaterMarkItemBeanDao dao = GreenDaoUtils.getSingleton().getDaoSession().getWaterMarkItemBeanDao();
        long count = dao.queryBuilder().where(WaterMarkItemBeanDao.Properties.Group.eq(WaterMarkItemBean.TYPE_PROJECT)).count();
        if (count > 0) return;
        List<WaterMarkItemBean> items = new ArrayList<>();
        items.add(item("项目名称", true, 0, 20));
        items.add(item("拍摄时间", true, 1, 0));
        items.add(item("施工区域", true, 0, 30));
        items.add(item("施工内容", true, 0, 50));
        items.add(item("施工责任人", false, 0, 20));
        items.add(item("监理责任人", false, 0, 20));
        items.add(item("天气", true, 2, 0));
        items.add(item("地点", true, 3, 0));
        items.add(item("海拔", false, 5, 0));
        items.add(item("经纬度", false, 4, 0));
        items.add(item("备注", false, 0, 50));
        items.add(item("建设单位", false, 0, 30));
        items.add(item("监理单位", false, 0, 30));
        items.add(item("施工单位", false, 0, 30));
        items.add(item("设计单位", false, 0, 30));
        items.add(item("勘察单位", false, 0, 30));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSort(i);
        }
        dao.insertInTx(items);
    }

    private static WaterMarkItemBean item(String name, boolean on, int type, int length) {
        return new WaterMarkItemBean(name, "", on, type, 0, WaterMarkItemBean.TYPE_PROJECT, length);
    }
}
