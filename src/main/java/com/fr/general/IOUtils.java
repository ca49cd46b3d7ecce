package com.fr.general;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Streams and files.
 */
public class IOUtils {
    private IOUtils() {
    }

    /**
     * Reads the stream to its end and closes it. A read error is logged and gives what was read.
     */
    public static String inputStream2String(InputStream in, String charset) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The caller's stream is closed here, even when reading fails.
        try (InputStream is = in) {
            transfer(is, out);
        } catch (IOException e) {
            // A read error is only logged, so the text returned may be only part of the stream.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        // An unknown charset name throws, after the stream has already been closed.
        return out.toString(charset);
    }

    /**
     * Writes the stream to a file in the folder, making the folder when missing, and closes it.
     */
    public static void copy(InputStream in, String fileName, File folder) throws IOException {
        folder.mkdirs();
        // Both streams are closed even when copying fails. An existing file of that name is
        // overwritten.
        try (InputStream is = in; OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            transfer(is, out);
        }
    }

    /**
     * Copies a folder with all that is in it.
     */
    public static void copyFilesInDirByPath(String from, String to) throws IOException {
        Path source = Paths.get(from);
        Path target = Paths.get(to);
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk gives the source folder first and each folder before what it holds, so
            // every folder exists before its files are copied.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path as a string lets the source and the target be on
                // different file systems.
                Path dest = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(dest);
                } else {
                    // Existing files are replaced. Files that are only in the target stay.
                    Files.copy(path, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void transfer(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
