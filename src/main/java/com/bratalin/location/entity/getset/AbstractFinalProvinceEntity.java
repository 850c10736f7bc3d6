package com.bratalin.location.entity.getset;

import com.bratalin.core.FastEntity;
import com.bratalin.location.entity.FinalProvinceEntity;

/**
 * Base of FinalProvinceEntity: the row of final_province, read as FinalProvinceEntity.
 */
public abstract class AbstractFinalProvinceEntity extends FastEntity<FinalProvinceEntity> {

    public String getProvinceCode() {
        return getString("provinceCode");
    }
}
