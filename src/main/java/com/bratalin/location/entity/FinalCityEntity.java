/*
 * Entity and query methods for the final_city table, the middle level between provinces and areas.
 * dao() returns the single shared instance from the BrataLin overrides registry. Its save, update
 * and delete overrides call refreshJsonFile only after the inherited write succeeds. getList and
 * getAll order by cityLetter for display, while getAllList orders by cityCode and attaches each
 * city's areas to build part of the nested tree.
 */
package com.bratalin.location.entity;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.location.FastLocationConfig;
import com.bratalin.location.entity.getset.AbstractFinalCityEntity;

import java.util.List;

public class FinalCityEntity extends AbstractFinalCityEntity {


    public static FinalCityEntity dao() {
        return BrataLin.getOverrides().singleInstance(FinalCityEntity.class);
    }

    @Override
    public String getTableName() {
        return "final_city";
    }

    @Override
    public String getTableDetails() {
        return "城市管理";
    }

    @Override
    public String getEntityCode() {
        return this.getClass().getSimpleName();
    }


    /**
     * The left join keeps cities whose provinceCode matches no province, with a__provinceName
     * null.
     */
    public FastPage<FinalCityEntity> showList(int page, int pageSize) {
        String sqlStr = "select t.* , a.provinceName as a__provinceName  from final_city as t  left join final_province as a on t.provinceCode = a.provinceCode   ";
        FastSqlInfo sqlInfo = toSelectSql(sqlStr);


        return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
    }

    @Override
    public void setDefaultValue() {

    }

    @Override
    public boolean save() {
        // The JSON file is rewritten only after a successful write, once per call.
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

    public FinalCityEntity getDetails(int cityId) {
        String sqlStr = "select t.* from final_city as t where t.cityId = ?  ";
        return this.selectFirstBySql(sqlStr, cityId);
    }

    /**
     * There is no order by, so with duplicate names the row returned is up to the database.
     */
    public FinalCityEntity getCity(String cityName) {
        String sqlStr = "select t.* from final_city as t where t.cityName = ?  ";
        return this.selectFirstBySql(sqlStr, cityName);
    }

    public FinalCityEntity getCityByCode(String cityCode) {
        String sqlStr = "select t.* from final_city as t where t.cityCode = ?  ";
        return this.selectFirstBySql(sqlStr, cityCode);
    }

    /**
     * Used for depth 2 of AddressAction.show; sorted by cityLetter, not by code.
     */
    public List<FinalCityEntity> getList(String provinceCode) {
        String sqlStr = "select * from final_city where provinceCode = ? order by cityLetter asc  ";
        return  selectBySql(sqlStr, provinceCode);
    }

    /**
     * Used by AddressAction.allCity; the where 1=1 filters nothing.
     */
    public List<FinalCityEntity> getAll() {
        String sqlStr = "select * from final_city where 1=1 order by cityLetter asc  ";
        return  selectBySql(sqlStr);
    }

    /**
     * Runs one area query per city under the "area" key, so a province with 10 cities costs 11
     * queries. Called by FinalProvinceEntity.getAllList for each province.
     */
    public List<FinalCityEntity> getAllList(String provinceCode) {
        String sqlStr = "select * from final_city where provinceCode = ? order by cityCode asc  ";
        List<FinalCityEntity> finalCityEntities = selectBySql(sqlStr, provinceCode);
        for (FinalCityEntity finalCityEntity : finalCityEntities) {
            finalCityEntity.put("area",FinalAreaEntity.dao().getList(finalCityEntity.getCityCode()));
        }
        return  finalCityEntities;
    }



}
