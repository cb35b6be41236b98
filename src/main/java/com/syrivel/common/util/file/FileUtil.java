package com.syrivel.common.util.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.StringUtil;

/**
 * File system helpers that do not depend on Android.
 */
public class FileUtil {

    private static final String SEPARATOR = "/";

    private FileUtil() {
    }

    /**
     * Joins a folder and a file name with exactly one "/" between them. An empty folder gives the
     * file name alone; for example ("a/", "/b.txt") gives "a/b.txt".
     */
    public static String concatFileName(String folder, String fileName) {
        if (StringUtil.isNullOrEmpty(folder)) {
            return fileName == null ? StringUtil.EMPTY_STRING : fileName;
        }
        if (StringUtil.isNullOrEmpty(fileName)) {
            return folder;
        }
        String head = folder.endsWith(SEPARATOR) ? folder.substring(0, folder.length() - 1) : folder;
        String tail = fileName.startsWith(SEPARATOR) ? fileName.substring(1) : fileName;
        return head + SEPARATOR + tail;
    }

    public static boolean fileExist(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Returns the last segment of the path, for example "image.png" for "a/b/image.png".
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return StringUtil.EMPTY_STRING;
        }
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    /**
     * Tells if the file name matches the wildcard pattern, where "*" stands for any run of
     * characters and "?" for one character. For example "*_*.AppDriver.xml.tar" matches
     * "en_US.AppDriver.xml.tar". The match is case-sensitive.
     */
    public static boolean fileNameMatch(String fileName, String pattern) {
        if (fileName == null || pattern == null) {
            return false;
        }
        return wildcardToPattern(pattern).matcher(fileName).matches();
    }

    /**
     * Tells if the file name matches at least one of the wildcard patterns.
     */
    public static boolean fileNameMatch(String fileName, String[] patterns) {
        if (patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (fileNameMatch(fileName, pattern)) {
                return true;
            }
        }
        return false;
    }

    private static Pattern wildcardToPattern(String wildcard) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : wildcard.toCharArray()) {
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    /**
     * Lists the files directly inside the folder whose names match the wildcard pattern. A missing
     * folder gives an empty collection.
     */
    public static Collection<File> findFileByWildCards(String folderPath, String wildCard) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && fileNameMatch(file.getName(), wildCard)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Lists the files directly in the folder whose extension is one of the given ones, ignoring
     * case: "png" finds "a.PNG" but not "b/c.png", so each file's name is its path in the folder.
     */
    public static Collection<File> findFileByExtensions(String folderPath, String... extensions) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile() && hasExtension(file.getName(), extensions)) {
                result.add(file);
            }
        }
        return result;
    }

    private static boolean hasExtension(String fileName, String[] extensions) {
        String lowerName = fileName.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lowerName.endsWith("." + extension.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells if the file, or any file below it when it is a folder, was modified after the given
     * time (milliseconds since the epoch). A missing file gives false.
     */
    public static boolean hasFileBeenModifiedSince(String filePath, long time) {
        return hasBeenModifiedSince(new File(filePath), time);
    }

    private static boolean hasBeenModifiedSince(File file, long time) {
        if (!file.exists()) {
            return false;
        }
        if (file.lastModified() > time) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (hasBeenModifiedSince(child, time)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves everything inside the source folder into the destination folder. Folders are merged,
     * files already present in the destination are replaced. The source folder stays, empty.
     */
    public static void moveDirectoryContent(String sourceFolderPath, String destinationFolderPath) throws IOException {
        File source = new File(sourceFolderPath);
        File destination = new File(destinationFolderPath);
        if (!source.isDirectory()) {
            return;
        }
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("Cannot create folder " + destinationFolderPath);
        }
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            moveFile(child, new File(destination, child.getName()));
        }
    }

    private static void moveFile(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            moveDirectoryContent(source.getAbsolutePath(), destination.getAbsolutePath());
            source.delete();
            return;
        }
        if (destination.isDirectory()) {
            deleteRecursively(destination);
        } else if (destination.exists() && !destination.delete()) {
            throw new IOException("Cannot replace " + destination.getAbsolutePath());
        }
        if (!source.renameTo(destination)) {
            copyFile(source, destination);
            if (!source.delete()) {
                throw new IOException("Cannot remove " + source.getAbsolutePath());
            }
        }
    }

    private static void copyFile(File source, File destination) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(destination);
            IOUtils.copy(input, output);
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Reads the stream as UTF-8 text and returns its lines, trimmed, without the empty ones. The
     * stream is not closed.
     */
    public static List<String> readLines(InputStream inputStream) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.length() > 0) {
                lines.add(trimmed);
            }
        }
        return lines;
    }
}
