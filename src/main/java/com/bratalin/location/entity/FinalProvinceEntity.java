/*
 * Entity and query methods for the final_province table, the top of the region tree. dao() returns
 * the single shared instance from the BrataLin overrides registry. Its save, update and delete
 * overrides call refreshJsonFile only after the inherited write succeeds. getAllList builds the
 * full nested tree that FastLocationConfig writes to the JSON file and AddressAction.all returns.
 */
package com.bratalin.location.entity;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.location.FastLocationConfig;
import com.bratalin.location.entity.getset.AbstractFinalProvinceEntity;

import java.util.List;

public class FinalProvinceEntity extends AbstractFinalProvinceEntity {


    public static FinalProvinceEntity dao() {
        return BrataLin.getOverrides().singleInstance(FinalProvinceEntity.class);
    }

    @Override
    public String getTableName() {
        return "final_province";
    }

    @Override
    public String getTableDetails() {
        return "省份管理";
    }

    @Override
    public String getEntityCode() {
        return this.getClass().getSimpleName();
    }


    /**
     * The base query goes through toSelectSql, and the page is run with the SQL and parameters it
     * yields.
     */
    public FastPage<FinalProvinceEntity> showList(int page, int pageSize) {
        String sqlStr = "select t.* from final_province as t ";
        FastSqlInfo sqlInfo = toSelectSql(sqlStr);


        return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
    }

    @Override
    public void setDefaultValue() {

    }

    @Override
    public boolean save() {
        // A successful write rewrites the JSON file, and that rewrite reads every province, city
        // and area again.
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

    /**
     * Used for depth 1 of AddressAction.show; sorted by provinceLetter.
     */
    public List<FinalProvinceEntity> getList() {
        String sqlStr = "select * from final_province order by provinceLetter asc ";
        return selectBySql(sqlStr);
    }

    public FinalProvinceEntity getDetails(int provinceId) {
        String sqlStr = "select t.* from final_province as t where t.provinceId = ?  ";
        return this.selectFirstBySql(sqlStr, provinceId);
    }

    /**
     * There is no order by, so with duplicate names the row returned is up to the database.
     */
    public FinalProvinceEntity getProvince(String provinceName) {
        String sqlStr = "select t.* from final_province as t where t.provinceName = ?  ";
        return this.selectFirstBySql(sqlStr, provinceName);
    }

    public FinalProvinceEntity getProvinceByCode(String provinceCode) {
        String sqlStr = "select t.* from final_province as t where t.provinceCode = ?  ";
        return this.selectFirstBySql(sqlStr, provinceCode);
    }

    /**
     * Provinces are ordered by code, and each gets its cities under "city", each carrying its
     * areas under "area". Queries grow with the data: 3 provinces with 2 cities each take 1 + 3 +
     * 6 = 10 queries.
     */
    public List<FinalProvinceEntity> getAllList() {
        String sqlStr = "select * from final_province order by provinceCode asc ";
        List<FinalProvinceEntity> finalProvinceEntities = selectBySql(sqlStr);
        for (FinalProvinceEntity finalProvinceEntity : finalProvinceEntities) {
            finalProvinceEntity.put("city",FinalCityEntity.dao().getAllList(finalProvinceEntity.getProvinceCode()));
        }
        return finalProvinceEntities;
    }
}
