/*
 * Entity and query methods for the final_area table, the lowest level under cities. dao() returns
 * the single shared instance from the BrataLin overrides registry, and the query methods are
 * called on it. save, update and delete first run the inherited write and then, only when it
 * succeeds, call refreshJsonFile, so each successful write rewrites the whole JSON file.
 */
package com.bratalin.location.entity;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.location.FastLocationConfig;
import com.bratalin.location.entity.getset.AbstractFinalAreaEntity;

import java.util.List;

public class FinalAreaEntity extends AbstractFinalAreaEntity {


    public static FinalAreaEntity dao() {
        return BrataLin.getOverrides().singleInstance(FinalAreaEntity.class);
    }

    @Override
    public String getTableName() {
        return "final_area";
    }

    @Override
    public String getTableDetails() {
        return "区管理";
    }

    @Override
    public String getEntityCode() {
        return this.getClass().getSimpleName();
    }


    /**
     * The left join keeps areas whose cityCode matches no city, with a__cityName left null. The
     * base query goes through toSelectSql, and the page is run with the SQL and parameters it
     * yields.
     */
    public FastPage<FinalAreaEntity> showList(int page, int pageSize) {
        String sqlStr = "select t.* ,a.cityName as a__cityName  from final_area as t  left join final_city as a on t.cityCode = a.cityCode   ";
        FastSqlInfo sqlInfo = this.toSelectSql(sqlStr);


        return this.selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
    }

    @Override
    public void setDefaultValue() {

    }

    @Override
    public boolean save() {
        // The file is rebuilt once per successful write, so changing many rows one by one rewrites
        // it each time.
        boolean save = super.save();
        if (save) {
            BrataLin.getConfig(FastLocationConfig.class).refreshJsonFile();
        }
        return save;
    }

    @Override
    public boolean update() {
        boolean update = super.update();
        if (update) {
            BrataLin.getConfig(FastLocationConfig.class).refreshJsonFile();
        }
        return update;
    }

    @Override
    public boolean delete() {
        boolean delete = super.delete();
        if (delete) {
            BrataLin.getConfig(FastLocationConfig.class).refreshJsonFile();
        }
        return delete;
    }

    public FinalAreaEntity getDetails(int areaId) {
        String sqlStr = "select t.* from final_area as t where t.areaId = ?  ";
        return this.selectFirstBySql(sqlStr, areaId);
    }

    /**
     * The query has no order by, so when names repeat, which row comes first is up to the
     * database.
     */
    public FinalAreaEntity getArea(String areaName) {
        String sqlStr = "select t.* from final_area as t where t.areaName = ?  ";
        return this.selectFirstBySql(sqlStr, areaName);
    }

    public FinalAreaEntity getAreaByCode(String areaCode) {
        String sqlStr = "select t.* from final_area as t where t.areaCode = ?  ";
        return this.selectFirstBySql(sqlStr, areaCode);
    }

    /**
     * Used for depth 3 of AddressAction.show and for the "area" lists in
     * FinalCityEntity.getAllList.
     */
    public List<FinalAreaEntity> getList(String cityCode) {
        String sqlStr = "select * from final_area where cityCode = ? order by areaCode asc  ";
        return selectBySql(sqlStr, cityCode);
    }

    /**
     * Matches areas through a subquery on the province's cities; the rows are not ordered.
     */
    public List<FinalAreaEntity> getListByProvinceCode(String provinceCode) {
        String sqlStr = "select * from final_area where cityCode in (select cityCode from final_city where provinceCode = ? ) ";
        return selectBySql(sqlStr, provinceCode);
    }

}
