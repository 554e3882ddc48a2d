// Bukkit API stand-in.
package org.bukkit.configuration.file;

import org.bukkit.configuration.*;

import java.io.*;
import java.nio.file.Files;

public abstract class FileConfiguration extends MemorySection implements Configuration {
    public void save(File file) throws IOException {
        File p = file.getAbsoluteFile().getParentFile();
        if (p != null) p.mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
