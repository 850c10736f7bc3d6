/*
 * Builds and keeps a JSON file of the whole province, city and area tree in the framework's attach
 * directory, and holds the settings for it. getJsonFile writes the file from
 * FinalProvinceEntity.dao().getAllList() only when it is missing; getJsonFastFile wraps that file
 * as a FastFile keyed by the file name; refreshJsonFile deletes and rewrites it and returns its
 * URL. The save, update and delete overrides of the three location entities call refreshJsonFile,
 * so the file tracks database writes. Setters return this so calls can be chained.
 */
package com.bratalin.location;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastFile;
import com.bratalin.interfaces.IFastConfig;
import com.bratalin.location.entity.FinalProvinceEntity;
import com.bratalin.utils.FastFileUtils;

import java.io.File;
import java.util.List;

public class FastLocationConfig implements IFastConfig {

    /**
     * When false, getJsonFile only resolves the path and writes nothing, and refreshJsonFile
     * returns null at once.
     */
    private boolean autoCreateJsonFile = true;
    /**
     * Also used as the FastFile key in getJsonFastFile.
     */
    private String jsonFileName = "pca.json";
    /**
     * Only turns on the info log line in refreshJsonFile.
     */
    private boolean debug;

    public String getJsonFileName() {
        return jsonFileName;
    }

    public FastLocationConfig setJsonFileName(String jsonFileName) {
        this.jsonFileName = jsonFileName;
        return this;
    }

    public boolean isAutoCreateJsonFile() {
        return autoCreateJsonFile;
    }

    public FastLocationConfig setAutoCreateJsonFile(boolean autoCreateJsonFile) {
        this.autoCreateJsonFile = autoCreateJsonFile;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public FastLocationConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Returns the File even when it does not exist or the write threw, since exceptions are
     * printed and swallowed. An existing file is never compared with the database, so only
     * refreshJsonFile brings a stale file up to date.
     */
    public File getJsonFile() {
        File jsonFile = new File(BrataLin.getConstant().getAttachDirectory(), jsonFileName);
        if (isAutoCreateJsonFile()) {
            try {
                if (!jsonFile.exists()) {
                    List<FinalProvinceEntity> all = FinalProvinceEntity.dao().getAllList();
                    String toJson = BrataLin.getJson().toJson(all);
                    FastFileUtils.writeStringToFile(jsonFile, toJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonFile;
    }

    /**
     * Goes through getJsonFile, so the first call can create the file as a side effect.
     */
    public FastFile<?> getJsonFastFile() {
        File jsonFile = getJsonFile();
        FastFile<?> fastFile = FastFile.newInstance(jsonFile);
        fastFile.setKey(jsonFileName);
        return fastFile;
    }

    /**
     * Returns the new file's URL, or null when auto-creation is off or any step throws.
     */
    public String refreshJsonFile() {
        if (isAutoCreateJsonFile()) {
            try {
                FastFile<?> jsonFastFile = getJsonFastFile();
                if (jsonFastFile != null) {
                    jsonFastFile.delete();
                }
                // Writes unconditionally here, unlike getJsonFile, which would skip a file that
                // still exists.
                File jsonFile = new File(BrataLin.getConstant().getAttachDirectory(), jsonFileName);
                List<FinalProvinceEntity> all = FinalProvinceEntity.dao().getAllList();
                String toJson = BrataLin.getJson().toJson(all);
                FastFileUtils.writeStringToFile(jsonFile, toJson);
                // Wrapping again runs getJsonFile, which now finds the file present and does not
                // write it a second time.
                FastFile<?> newJsonFile = getJsonFastFile();
                if (newJsonFile == null) {
                    return null;
                }
                String url = newJsonFile.getUrl();
                if (isDebug()) {
                    BrataLin.getLog().info(getClass(), "刷新地区json文件！json文件路径：" + url);
                }
                return url;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
