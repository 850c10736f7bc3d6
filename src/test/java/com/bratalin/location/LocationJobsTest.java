/*
 * Exercises the location entities and FastLocationConfig directly against the "jobs" database. It
 * checks that every insert, update and delete rewrites the pca.json snapshot in the temporary
 * folder, and that refreshJsonFile follows its name, debug and auto-create settings. It also
 * checks that showList pages rows with their parent names added, and that lookups by name, code
 * and id find the same row. Folder and rows are made once for the class, so a test that adds rows
 * removes them again.
 */
package com.bratalin.location;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.location.entity.FinalAreaEntity;
import com.bratalin.location.entity.FinalCityEntity;
import com.bratalin.location.entity.FinalProvinceEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import static com.bratalin.location.LocationFixture.column;
import static com.bratalin.location.LocationFixture.save;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The entity and config jobs, called from Java code.
 */
class LocationJobsTest {
    @TempDir
    static Path attach;

    @BeforeAll
    static void rows() throws Exception {
        LocationFixture.create("jobs", attach);
    }

    /**
     * Dumps all provinces to JSON, the text a snapshot file must equal exactly.
     */
    private static String tree() {
        return BrataLin.getJson().toJson(FinalProvinceEntity.dao().getAllList());
    }

    private static String snapshot(String name) throws Exception {
        return Files.readString(attach.resolve(name));
    }

    @Test
    void eachWriteRebuildsTheSnapshot() throws Exception {
        FinalProvinceEntity province = save(new FinalProvinceEntity(), "provinceCode", "50");
        FinalCityEntity city = save(new FinalCityEntity(), "cityCode", "5001", "provinceCode", "50");
        FinalAreaEntity area = save(new FinalAreaEntity(), "areaCode", "500101", "areaName", "万州区", "cityCode", "5001");
        assertTrue(snapshot("pca.json").contains("万州区"));
        area.put("areaName", "渝中区");
        assertTrue(area.update());
        assertTrue(snapshot("pca.json").contains("渝中区"));
        // Deleting all three rows restores the fixture data that the other tests count. After the
        // last delete, the snapshot must equal a fresh dump of what remains.
        assertTrue(area.delete() && city.delete() && province.delete());
        assertEquals(tree(), snapshot("pca.json"));
    }

    @Test
    void refreshJsonFileFollowsItsSettings() throws Exception {
        // getConfig hands out one shared instance, so every setting changed here is put back in
        // finally.
        FastLocationConfig config = BrataLin.getConfig(FastLocationConfig.class);
        Logger logger = Logger.getLogger(FastLocationConfig.class.getName());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        logger.addHandler(handler);
        try {
            // The setters chain, and the returned URL is "/attach/" plus the file name.
            assertEquals("/attach/other.json", config.setJsonFileName("other.json").setDebug(true).refreshJsonFile());
            assertEquals(tree(), snapshot("other.json"));
            // StreamHandler buffers its output, so it is flushed before the log text is read.
            handler.flush();
            assertTrue(log.toString().contains("/attach/other.json"));
            // With auto-create off, the method gives null.
            assertNull(config.setAutoCreateJsonFile(false).refreshJsonFile());
        } finally {
            config.setJsonFileName("pca.json").setDebug(false).setAutoCreateJsonFile(true);
            logger.removeHandler(handler);
        }
    }

    @Test
    void showListPagesAndKeepsRowsWithoutParent() {
        // Page 2 of size 1 over two provinces gives totalRow 2 and totalPage 2, and its single row
        // is Beijing, "11".
        FastPage<FinalProvinceEntity> provinces = FinalProvinceEntity.dao().showList(2, 1);
        assertEquals(List.of(2, 2), List.of(provinces.getTotalRow(), provinces.getTotalPage()));
        assertEquals(List.of("11"), column(provinces.getList(), "provinceCode"));
        // City 9901 has no province, so its a__provinceName is null, yet the row is still listed
        // last.
        assertEquals(Arrays.asList("广东省", "广东省", "广东省", "北京市", null),
                column(FinalCityEntity.dao().showList(1, 10).getList(), "a__provinceName"));
        assertEquals(List.of("广州市", "广州市"), column(FinalAreaEntity.dao().showList(1, 2).getList(), "a__cityName"));
    }

    @Test
    void lookUps() {
        FinalProvinceEntity guangdong = FinalProvinceEntity.dao().getProvince("广东省");
        assertEquals(guangdong, FinalProvinceEntity.dao().getProvinceByCode("44"));
        // provinceId comes back as an Integer, which getDetails takes to find the same row.
        assertEquals(guangdong, FinalProvinceEntity.dao().getDetails((Integer) guangdong.get("provinceId")));
        FinalCityEntity guangzhou = FinalCityEntity.dao().getCity("广州市");
        assertEquals(guangzhou, FinalCityEntity.dao().getCityByCode("4401"));
        assertEquals(guangzhou, FinalCityEntity.dao().getDetails((Integer) guangzhou.get("cityId")));
        FinalAreaEntity tianhe = FinalAreaEntity.dao().getArea("天河区");
        assertEquals(tianhe, FinalAreaEntity.dao().getAreaByCode("440106"));
        assertEquals(tianhe, FinalAreaEntity.dao().getDetails((Integer) tianhe.get("areaId")));
        // No row has id -1, so the result is null rather than an exception.
        assertNull(FinalCityEntity.dao().getDetails(-1));

        // Province 44's cities come in letter order A, G, S, not in code order.
        assertEquals(List.of("4402", "4401", "4403"), column(FinalCityEntity.dao().getList("44"), "cityCode"));
        assertEquals(List.of("440103", "440106"), column(FinalAreaEntity.dao().getList("4401"), "areaCode"));
        // Two areas of 4401 plus one of 4403; 4402 has none.
        assertEquals(3, FinalAreaEntity.dao().getListByProvinceCode("44").size());
    }
}
