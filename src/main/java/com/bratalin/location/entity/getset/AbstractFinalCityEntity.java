package com.bratalin.location.entity.getset;

import com.bratalin.core.FastEntity;
import com.bratalin.location.entity.FinalCityEntity;

/**
 * Base of FinalCityEntity: the row of final_city, read as FinalCityEntity.
 */
public abstract class AbstractFinalCityEntity extends FastEntity<FinalCityEntity> {

    public String getCityCode() {
        return getString("cityCode");
    }
}
