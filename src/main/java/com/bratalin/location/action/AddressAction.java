/*
 * Serves region data as JSON under the /address route. show returns one level of the tree per
 * request, chosen by a depth parameter and a parent code; all returns the full nested tree;
 * allCity returns a flat city list; jsonFile returns the URL of the cached JSON file kept by
 * FastLocationConfig.
 */
package com.bratalin.location.action;

import com.bratalin.core.FastAction;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastFile;
import com.bratalin.location.FastLocationConfig;
import com.bratalin.location.entity.FinalAreaEntity;
import com.bratalin.location.entity.FinalCityEntity;
import com.bratalin.location.entity.FinalProvinceEntity;

import java.util.List;

public class AddressAction extends FastAction {
    @Override
    protected String getRoute() {
        return "/address";
    }


    /**
     * The node parameter is the parent code: depth 1 lists provinces and ignores node, depth 2
     * lists the cities of province node, depth 3 lists the areas of city node. Each record gains
     * id, text and leaf keys, and leaf is true when depth equals maxDepth. For example, with
     * maxDepth=2 and depth=2 every city is marked as a leaf. Depth defaults to 1 and maxDepth to
     * 3; any depth outside 1 to 3 sends no response from this method.
     */
    public void show() {
        String parentId = getParam("node");
        int maxDepth = getParamToInt("maxDepth", 3);
        int depth = getParamToInt("depth", 1);
        if (depth == 1) {
            List<FinalProvinceEntity> list = FinalProvinceEntity.dao().getList();
            for (FinalProvinceEntity entity : list) {
                entity.put("id", entity.getString("provinceCode"));
                entity.put("text", entity.getString("provinceName"));
                entity.put("leaf", maxDepth == depth);
            }
            responseJson(0, "获取成功！", list);
        } else if (depth == 2) {
            List<FinalCityEntity> list = FinalCityEntity.dao().getList(parentId);
            for (FinalCityEntity entity : list) {
                entity.put("id", entity.getString("cityCode"));
                entity.put("text", entity.getString("cityName"));
                entity.put("leaf", maxDepth == depth);
            }
            responseJson(0, "获取成功！", list);
        } else if (depth == 3) {
            List<FinalAreaEntity> list = FinalAreaEntity.dao().getList(parentId);
            for (FinalAreaEntity entity : list) {
                entity.put("id", entity.getString("areaCode"));
                entity.put("text", entity.getString("areaName"));
                entity.put("leaf", maxDepth == depth);
            }
            responseJson(0, "获取成功！", list);
        }

    }


    /**
     * Each province carries a "city" list, and each city carries an "area" list, built by the
     * entities' getAllList methods.
     */
    public void all() {
        List<FinalProvinceEntity> all = FinalProvinceEntity.dao().getAllList();
        responseJson(0, "获取成功！", all);
    }

    /**
     * Cities only, without their areas, ordered by cityLetter.
     */
    public void allCity() {
        List<FinalCityEntity> all = FinalCityEntity.dao().getAll();
        responseJson(0, "获取成功！", all);
    }

    /**
     * Reading the config can create the JSON file on first use through getJsonFile.
     */
    public void jsonFile() throws Exception {
        FastFile<?> jsonFastFile = BrataLin.getConfig(FastLocationConfig.class).getJsonFastFile();
        if (jsonFastFile != null) {
            responseText(jsonFastFile.getUrl());
        }
        responseText("获取失败！暂无json文件！");
    }

}
