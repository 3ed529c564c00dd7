/*
 * Holds one app category's name, id, brand id, key and app list, with Lombok @Data generating
 * accessors, equals, hashCode and toString.
 */
package com.melvenix.android.ui.entity.app;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AppCategoryEntity {
    private String tagName;//分类名称
    private int tagId;//分类id
    private String brandId;//品牌id
    private String key;//分类对应的key
    private List<PortalModel> appList = new ArrayList<>();//该分类下的应用数据

    public void setAppList(List<PortalModel> appList) {
        this.appList = appList;
    }
}
