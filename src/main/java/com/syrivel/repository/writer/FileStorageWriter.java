/*
 * Stores each named entry as a file below the root. It refuses names that resolve outside the
 * root, copies the stream into a ".part" file next to the target, and renames that file over the
 * target.
 */
package com.syrivel.repository.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes each entry to rootPath/name. The content goes to a temporary file first, which then
 * replaces the target, so a failed write leaves any earlier file in place.
 */
class FileStorageWriter implements StorageWriter {

    private static final String PART_SUFFIX = ".part";

    private final File root;

    FileStorageWriter(String rootPath) {
        this.root = new File(rootPath);
    }

    @Override
    public void write(String name, InputStream inputStream) throws IOException {
        File target = new File(root, name);

        // Canonical paths resolve ".." and links, so a name such as "../x" is refused. The root
        // itself fails too, because the prefix ends with a separator.
        if (!isInside(root, target)) {
            throw new IOException("Entry is outside the repository: " + name);
        }

        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }

        // Same folder as the target, so the rename only changes the name within one folder.
        File partFile = new File(folder, target.getName() + PART_SUFFIX);
        OutputStream outputStream = new FileOutputStream(partFile, false);
        try {
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            outputStream.close();
            partFile.delete();
            throw e;
        }
        outputStream.close();

        // If the rename fails, the part file is removed and any earlier target file is left as it
        // was.
        if (!partFile.renameTo(target)) {
            partFile.delete();
            throw new IOException("Cannot move " + partFile + " to " + target);
        }
    }

    private static boolean isInside(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // Appending the separator keeps "/data/repo2" from counting as inside "/data/repo".
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;

        return file.getCanonicalPath().startsWith(prefix);
    }
}
