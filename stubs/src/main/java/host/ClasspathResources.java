// Part of the host stand-in: finds files on the classpath, as the game's resource manager finds
// data and assets in mod jars and folders, and as the loader finds a mod's classes.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClasspathResources {
    public static List<String> entries() {
        return List.of(System.getProperty("java.class.path").split(File.pathSeparator));
    }

    /** The names of every file in one classpath entry, a folder or a jar. */
    public static List<String> names(String entry) {
        Path root = Paths.get(entry);
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root)) {
                    return walk.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
                }
            }
            if (Files.isRegularFile(root) && entry.endsWith(".jar")) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    return zip.stream().filter(e -> !e.isDirectory()).map(ZipEntry::getName).toList();
                }
            }
            return Collections.emptyList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String read(String entry, String name) {
        Path root = Paths.get(entry);
        try {
            if (Files.isDirectory(root)) return Files.readString(root.resolve(name));
            try (ZipFile zip = new ZipFile(root.toFile())) {
                return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every classpath file whose name starts with prefix and ends with suffix, by name, with its text. */
    public static Map<String, String> find(String prefix, String suffix) {
        Map<String, String> found = new TreeMap<>();
        for (String entry : entries()) {
            for (String name : names(entry)) {
                if (name.startsWith(prefix) && name.endsWith(suffix)) found.put(name, read(entry, name));
            }
        }
        return found;
    }

    /** The classpath entries that hold the named file. */
    public static List<String> entriesWith(String name) {
        List<String> found = new ArrayList<>();
        for (String entry : entries()) {
            if (names(entry).contains(name)) found.add(entry);
        }
        return found;
    }
}
