package com.dorvinor.dishanv3.testing;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Robolectric shadow of {@link DexFile}: on the JVM there is no dex file, so {@link #entries()} lists the
 * classes of the test class path instead (class path folders and jars, as dotted names). This lets code that
 * scans the app's dex for classes, such as ARouter's ClassUtils.getFileNameByPackageName, find them.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(DexFile.class)
public class ClassPathDexFile extends ShadowDexFile {
    private static List<String> classNames;

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames());
    }

    static synchronized List<String> classNames() {
        if (classNames == null) {
            List<String> names = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                File file = new File(entry);
                try {
                    if (file.isDirectory()) {
                        Path root = file.toPath();
                        try (Stream<Path> paths = Files.walk(root)) {
                            paths.filter(p -> p.toString().endsWith(".class"))
                                    .forEach(p -> names.add(toClassName(root.relativize(p).toString())));
                        }
                    } else if (file.isFile() && entry.endsWith(".jar")) {
                        try (ZipFile zip = new ZipFile(file)) {
                            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                                String name = e.nextElement().getName();
                                if (name.endsWith(".class")) names.add(toClassName(name));
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("cannot list classes of " + entry, e);
                }
            }
            classNames = Collections.unmodifiableList(names);
        }
        return classNames;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace(File.separatorChar, '.');
    }
}
