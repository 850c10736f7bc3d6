package com.bratalin.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in of the BrataLin framework's file helpers.
 */
public final class FastFileUtils {
    /**
     * Writes the text as UTF-8, making missing parent folders.
     */
    public static void writeStringToFile(File file, String text) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }
}
