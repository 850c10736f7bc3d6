/*
 * Builds shared test data: a fresh H2 in-memory database named by the caller, an attachment
 * folder, the location schema, and rows inserted through the entities' own save. The data is two
 * provinces with their cities, areas in Guangzhou and Shenzhen, and one city without a province.
 */
package com.bratalin.location;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastEntity;
import com.bratalin.example.LocationServer;
import com.bratalin.location.entity.FinalAreaEntity;
import com.bratalin.location.entity.FinalCityEntity;
import com.bratalin.location.entity.FinalProvinceEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A new in-memory database and attachment folder, with two provinces, their cities and areas, and
 * a city with no province.
 */
public final class LocationFixture {

    public static void create(String database, Path attachDirectory) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each connection closes. A
        // different name per test class keeps the classes' rows apart.
        BrataLin.getConstant().setJdbcUrl("jdbc:h2:mem:" + database + ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1");
        BrataLin.getConstant().setAttachDirectory(attachDirectory.toString());
        LocationServer.createTables();
        save(new FinalProvinceEntity(), "provinceCode", "44", "provinceName", "广东省", "provinceLetter", "G");
        save(new FinalProvinceEntity(), "provinceCode", "11", "provinceName", "北京市", "provinceLetter", "B");
        save(new FinalCityEntity(), "cityCode", "4401", "cityName", "广州市", "cityLetter", "G", "provinceCode", "44");
        save(new FinalCityEntity(), "cityCode", "4403", "cityName", "深圳市", "cityLetter", "S", "provinceCode", "44");
        // Letter "A" puts 4402 first in letter order, although its code lies between 4401 and
        // 4403.
        save(new FinalCityEntity(), "cityCode", "4402", "cityName", "韶关市", "cityLetter", "A", "provinceCode", "44");
        save(new FinalCityEntity(), "cityCode", "1101", "cityName", "北京城区", "cityLetter", "B", "provinceCode", "11");
        // City 9901 has no name, and its province 99 is never inserted, so it has no parent.
        save(new FinalCityEntity(), "cityCode", "9901", "cityLetter", "Z", "provinceCode", "99");
        save(new FinalAreaEntity(), "areaCode", "440106", "areaName", "天河区", "cityCode", "4401");
        save(new FinalAreaEntity(), "areaCode", "440103", "areaName", "荔湾区", "cityCode", "4401");
        save(new FinalAreaEntity(), "areaCode", "440305", "areaName", "南山区", "cityCode", "4403");
    }

    /**
     * Arguments alternate column name and value, so "areaCode", "440106" puts areaCode=440106. An
     * odd count throws ArrayIndexOutOfBoundsException, and a false save fails the test.
     */
    public static <E extends FastEntity<E>> E save(E entity, String... columnValues) {
        for (int i = 0; i < columnValues.length; i += 2) {
            entity.put(columnValues[i], columnValues[i + 1]);
        }
        assertTrue(entity.save());
        return entity;
    }

    /**
     * A row without the key gives null, so the result always has one entry per row.
     */
    public static List<Object> column(List<? extends Map<String, Object>> rows, String key) {
        return rows.stream().map(row -> row.get(key)).collect(Collectors.toList());
    }
}
