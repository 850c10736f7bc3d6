package com.bratalin.core;

import com.bratalin.interfaces.IFastConfig;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Stand-in of the BrataLin framework's static entry point: its settings, JSON (handed on to Gson),
 * log and single instances, with only the members the location plug-in calls.
 */
public final class BrataLin {
    private static final FastConstant CONSTANT = new FastConstant();
    private static final Gson JSON = new Gson();
    private static final FastLog LOG = new FastLog();
    private static final FastOverrides OVERRIDES = new FastOverrides();

    public static FastConstant getConstant() {
        return CONSTANT;
    }

    public static Gson getJson() {
        return JSON;
    }

    public static FastLog getLog() {
        return LOG;
    }

    public static FastOverrides getOverrides() {
        return OVERRIDES;
    }

    /**
     * One instance per config class.
     */
    public static <T extends IFastConfig> T getConfig(Class<T> configClass) {
        return OVERRIDES.singleInstance(configClass);
    }

    /**
     * The attachment folder and the JDBC URL that entities use, both set by the host at start.
     */
    public static class FastConstant {
        private String attachDirectory = "attachments";
        private String jdbcUrl;

        public String getAttachDirectory() {
            return attachDirectory;
        }

        public void setAttachDirectory(String attachDirectory) {
            this.attachDirectory = attachDirectory;
        }

        public String getJdbcUrl() {
            return jdbcUrl;
        }

        public void setJdbcUrl(String jdbcUrl) {
            this.jdbcUrl = jdbcUrl;
        }
    }

    public static class FastLog {
        public void info(Class<?> source, String message) {
            Logger.getLogger(source.getName()).info(message);
        }
    }

    public static class FastOverrides {
        private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

        public <T> T singleInstance(Class<T> type) {
            return type.cast(instances.computeIfAbsent(type, key -> {
                try {
                    return key.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }
}
