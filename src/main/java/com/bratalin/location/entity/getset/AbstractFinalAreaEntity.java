package com.bratalin.location.entity.getset;

import com.bratalin.core.FastEntity;
import com.bratalin.location.entity.FinalAreaEntity;

/**
 * Base of FinalAreaEntity: the row of final_area, read as FinalAreaEntity.
 */
public abstract class AbstractFinalAreaEntity extends FastEntity<FinalAreaEntity> {
}
