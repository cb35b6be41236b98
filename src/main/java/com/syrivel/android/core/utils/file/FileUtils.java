package com.syrivel.android.core.utils.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.DirUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Formatter;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class FileUtils {
    public static final String ASSET_FILE_NAME = "index.txt";
    private static final int ONE_MEGABYTE_IN_BYTE = 1024 * 1024;
    private static final String SPLASH_SCREEN_FOLDER = "splash_screen";
    private static final Logger LOGGER = Logger.getLogger();

    private static String readFileContent(String filename) {
        String content;
        InputStream stream = null;

        try {
            stream = new FileInputStream(filename);
            content = IOUtils.inputStreamToString(stream);
        } catch (Exception e) {
            LOGGER.e(FileUtils.class, "Cannot convert device file[" + filename + "] to String", e);
            // Any failure yields an empty string, so callers cannot tell a missing file from an
            // empty one.
            content = Constants.EMPTY_STRING;
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return content;
    }

    public static String readReleaseFileContent(final Context context, final String filename) {
        return readFileContent(getReleasedFilePath(context, filename));
    }

    public static String readLocalizedReleaseFileContent(final Context context, final String filename) {
        return readFileContent(localizedReleaseFilePath(context, filename));
    }

    public static File[] getFileWithNameRegex(final Context context, final String filename, final String extention) {
        final String dir = getLocalizedReleaseRootPath(context);
        File f = new File(dir);
        File[] ff = null;
        if (f.exists() && f.isDirectory()) {
            // filename and extention are inserted into the regex unescaped. The middle group can
            // match zero characters. For example, "menu" and "png" accept "menu.png",
            // "menu_fr.png" and also "menupng".
            final Pattern p = Pattern.compile(filename + ".*" + extention);
            ff = f.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return p.matcher(file.getName()).matches();
                }
            });
        }
        // This stays null when the localized release root is missing or is not a directory.
        return ff;
    }

    public static String convertStreamToString(InputStream is) {
        try {
            // The "\A" delimiter makes the whole stream a single token. An empty stream gives "".
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            String result = s.hasNext() ? s.next() : "";
            is.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readAssetFileContent(Context context, String assetFileName) {
        String content = "";
        InputStream stream = null;

        try {
            stream = context.getResources().getAssets().open(assetFileName);
            content = IOUtils.inputStreamToString(stream);
        } catch (IOException e) {
            LOGGER.e(FileUtils.class, "Cannot convert asset file[" + assetFileName + "] to String", e);
        } finally {
            IOUtils.closeQuietly(stream);
        }

        return content;
    }

    @Deprecated
    public static void copyFileFromAssetsToReleaseFolder2(Context context, String fileInAssets, String fileInReleaseFolder) {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = context.getAssets().open(fileInAssets);
            os = new FileOutputStream(fileInReleaseFolder);

            IOUtils.copy(is, os);
        } catch (Exception e) {
            LOGGER.e(FileUtils.class, "Cannot copy file " + fileInAssets + " to device.", e);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    @Deprecated
    public static void copyFileFromAssetsToReleaseFolder(Context context, String folderFromAssets, String fileInAssets) {
        final String separator = File.separator;
        // The separator is added only when a folder is given, so a null or empty folder reads from
        // the asset root.
        final String assetDir = StringUtils.isNullOrEmpty(folderFromAssets) ? "" : folderFromAssets + separator;
        // The asset name is reused as the path relative to the release root. The copy therefore
        // lands at the same relative path there.
        final String releaseFolder = fileInAssets;

        InputStream is = null;
        OutputStream os = null;


        try {
            is = context.getAssets().open(assetDir + releaseFolder);
            os = new FileOutputStream(getReleasedFilePath(context, fileInAssets));
            IOUtils.copy(is, os);
        } catch (Exception e) {
            LOGGER.e(FileUtils.class, "Cannot copy file " + folderFromAssets + " to device.", e);
            // Unlike copyFileFromAssetsToReleaseFolder2, a failure here is rethrown as an
            // unchecked exception after logging.
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    public static String[] listAssetsFile(final Context context, final String folder) throws IOException {
        return context.getAssets().list(folder);
    }

    /**
     * Return <code>true</code> if file exist in assets folder, false otherwise.
     * <p/>
     * For example isFileInAssets(context,"upgrade_id/locale/image.png") will check if image.png exist in locale folder.
     *
     * @param context  Application context
     * @param filePath Full path to the file in assets folder.
     * @return true if file exist in assets, false otherwise.
     */
    public static boolean isFileInAssets(Context context, String filePath) {
        String fullPath = filePath;
        String fileName = FileUtil.getBaseName(fullPath);
        String folderPath = DirUtil.getDirectoryPath(fullPath);

        return isFileInAssets(context, folderPath, fileName);
    }

    /**
     * Determine if <code>fileName</code> exist.
     * <p/>
     * It differentiate when the <code>filename</code> is available in the asset relative path
     * <code>folderName</code> of the loaded application. If <code>filename</code> is <code>null</code>,
     * verify that <code>folderName</code> exist.
     *
     * @param context    Application context. This is mandatory.
     * @param folderName Relative path to the asset folder
     * @param fileName   The file name to verify, if it not present in <code>folderName</code> then check the
     *                   existence of the folder.
     * @return <code>true</code> if the file or folder is present, otherwise <code>false</code>
     */
    public static boolean isFileInAssets(Context context, String folderName, String fileName) {
        boolean result = false;
        try {
            // With no file name, only the folder listing is checked. A non-empty listing counts as
            // present.
            if (StringUtils.isNotNullAndNotEmpty(fileName)) {
                AssetManager am = context.getResources().getAssets();
                String[] files = am.list(folderName);
                List<String> fileList = Arrays.asList(files);
                // The match is on the exact entry name, case-sensitive, among the direct children
                // of folderName.
                result = fileList.contains(fileName);
            } else {
                final String[] entries = context.getResources().getAssets().list(folderName);
                result = entries != null && entries.length > 0;
            }
        } catch (IOException e) {
            LOGGER.e(FileUtils.class, "Cannot check if file [" + folderName + "/" + fileName + "] exist in assets.", e);
        }

        return result;
    }

    /**
     * Converts a list of wildcards into a list of regular expressions.
     *
     * @param wildcards Wildcard arguments to convert.
     * @return Regular expression equivalent.
     */
    @Deprecated
    private static String[] wildcardToRegExp(String... wildcards) {
        final String[] regEx = new String[wildcards.length];

        for (int i = 0; i < wildcards.length; i++) {
            final String wildcard = wildcards[i];
            // Dots are escaped before '*' becomes ".*". Reversing the order would escape the dot
            // that '*' introduces. For example, "*.png" becomes ".*\.png". Other regex characters
            // pass through unchanged.
            regEx[i] = wildcard.replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*");
        }

        return regEx;
    }

    /**
     * Find an asset reference by wildcard references.
     *
     * @param context Mandatory, Context to retrieve asset in.
     * @param path    Mandatory, Path to the asset folder to filter by.
     * @param matches The wildcards an asset has to match.
     * @return The list of found assets.
     */
    public static List<String> findAssetsByWildCards(Context context, String path, String... matches) {
        ArrayList<String> paths = new ArrayList<String>();

        try {
            String[] regex = wildcardToRegExp(matches);
            AssetManager am = context.getResources().getAssets();
            String[] files = am.list(path);

            for (String file : files) {
                for (String aRegex : regex) {
                    // A file that matches several wildcards is added once for each wildcard it
                    // matches.
                    if (file.matches(aRegex)) {
                        String filename = FileUtil.concatFileName(path, file);
                        paths.add(filename);
                    }
                }
            }
            return paths;
        } catch (IOException e) {
            // A listing failure surfaces as an unchecked exception. When nothing matches, an empty
            // list is returned.
            throw new RuntimeException(e);
        }
    }

    public static String getLocalizedAssetDirPath(int pathResId, Context context) {
        final String path = context.getString(pathResId);
        return getLocalizedAssetDirPath(path, context);
    }

    public static String getLocalizedAssetDirPath(final String path, Context context) {
        // Every occurrence of each placeholder is replaced. The replacement values go through
        // replaceAll, so '$' and '\' in them keep their regex-replacement meaning.
        String localizedPath = path.replaceAll("@locale@", LocaleService.getUserCurrentLocaleAsString(context));
        return localizedPath.replaceAll("@show_package@", context.getString(R.string.show_code));
    }

    /**
     * Returns the absolute path of the file.
     * <p/>
     * For example, if you have a file located like this : /myfolder/mysubfolder/file.txt. If the release root path is /myfolder,
     * then calling getReleasedFilePath(context,"mysubfolder/file.txt") will return the full path to file.txt.
     *
     * @param context  The context for the application.
     * @param fileName The fileName to get.
     * @return The absolute path to the file.
     */
    public static String getReleasedFilePath(final Context context, final String fileName) {
        return FileUtil.concatFileName(getReleaseRootPath(context), fileName);
    }

    public static String getLocalizedReleaseRootPath(final Context context) {
        return FileUtil.concatFileName(getReleaseRootPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }

    public static String getSplashScreenFolderName(final Context context) {
        final String userCurrentLocaleAsString = LocaleService.getUserCurrentLocaleAsString(context);
        // A literal '/' is used here rather than concatFileName.
        return SPLASH_SCREEN_FOLDER + "/" + userCurrentLocaleAsString;
    }

    public static String getSplashScreenReleaseRootPath(final Context context) {
        return FileUtil.concatFileName(getReleaseRootPath(context), getSplashScreenFolderName(context));
    }

    /**
     * Returns the path of the release folder.
     * <p/>
     * In this release folder, store all assets and files string. This is where the applications try to retrieve assets
     *
     * @param context The context that the application is running in.
     * @return The location of the release folder.
     */
    public static String getReleaseRootPath(final Context context) {
        // The release root is the app's internal files directory plus the release_folder_name
        // resource.
        return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.release_folder_name));
    }

    public static String getAssetIndexRootPath(Context context) {
        return getRootFilePath(context, ASSET_FILE_NAME);
    }

    public static String getStagingRootPath(final Context context) {
        // This builds the same path as getDownloadFolderPath.
        return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.download_folder_name));
    }

    private static String getFileRootPath(final Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getRootFilePath(final Context context, String fileName) {
        return FileUtil.concatFileName(getFileRootPath(context), fileName);
    }

    /**
     * Find files that match the wildCards given in the localized release.
     *
     * @param context   Mandatory, the context in which search.
     * @param wildCards Mandatory, the wild card to apply.
     * @return Will always return a result.
     */
    public static String[] findLocalizedReleasedFileName(final Context context, final String wildCards) {
        return findLocalizedReleasedFile(context, wildCards, new FileNameExtractorStrategy());
    }

    /**
     * Find files that match the wildCards given in the localized release.
     *
     * @param context   Mandatory, the context in which search.
     * @param wildCards Mandatory, the wild card to apply.
     * @return Will always return a result.
     */
    public static String[] findLocalizedReleasedFilePath(final Context context, final String wildCards) {
        return findLocalizedReleasedFile(context, wildCards, new FileAbsolutePathExtractorStrategy());
    }

    private static String[] findLocalizedReleasedFile(final Context context, final String wildCards,
                                                      FileAttributeExtractorStrategy strategy) {
        final String localizedReleaseRootPath = getLocalizedReleaseRootPath(context);
        final Collection<File> files = FileUtil.findFileByWildCards(localizedReleaseRootPath, wildCards);
        final ArrayList<String> fileAttributes = new ArrayList<String>();
        for (File file : files) {
            fileAttributes.add(strategy.extract(file));
        }
        // No match gives an empty array, never null.
        return fileAttributes.toArray(new String[fileAttributes.size()]);
    }

    public static String getDownloadFolderPath(Context context) {
        return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.download_folder_name));
    }


    public static boolean hasReleaseFolderBeenModifiedSince(Context context, long time) {
        return FileUtil.hasFileBeenModifiedSince(getReleaseRootPath(context), time);
    }

    public static String localizedReleaseFilePath(final Context context, final String file) {
        final String dir = getLocalizedReleaseRootPath(context);
        return FileUtil.concatFileName(dir, file);
    }

    public static String splashScreenReleaseFilePath(final Context context, final String file) {
        final String dir = getSplashScreenReleaseRootPath(context);
        return FileUtil.concatFileName(dir, file);
    }

    /**
     * Copies a file that was split in multiple parts in the assets into a single file on the device.
     * <p/>
     * The parts must be named file.ext.0.part, file.ext.1.part, etc. The number in the extension gives the order
     * of the parts, and each part is appended in that order to the same output file.
     *
     * @param context          Used to retrieve the assets.
     * @param assetRootFolder  The asset folder in which the parts reside.
     * @param compressedEntity The name of the file whose parts are copied.
     * @param outputFilePath   The device absolute path where to copy the destination file.
     * @return Return true once the parts have been copied.
     */
    public static boolean copyChunkedFileFromAssetsToPath(Context context, String assetRootFolder, String compressedEntity, String outputFilePath) throws Exception {
        OutputStream os = null;
        InputStream inputStream = null;
        try {
            final String[] assets = context.getAssets().list(assetRootFolder);
            // Every asset in the folder named compressedEntity.N.part counts as one part.
            // Parts are then opened strictly as .0.part up to .(end-1).part. For example,
            // file.db.0.part, file.db.1.part and file.db.2.part give end = 3.
            int end = 0;
            for (final String asset : assets) {
                if (asset.matches(Pattern.quote(compressedEntity) + "\\.\\d+\\.part")) {
                    end++;
                }
            }
            final File file = new File(outputFilePath);
            // mkdir creates only the immediate parent directory, not missing ancestors.
            file.getParentFile().mkdir();
            os = new FileOutputStream(file);

            // An empty folder means the asset root, so no leading separator is added to the asset
            // name.
            final String filePath = TextUtils.isEmpty(assetRootFolder) ? "" : assetRootFolder + File.separator;
            final String fileAsset = filePath + compressedEntity;
            final AssetManager assetManager = context.getAssets();
            for (int chunk = 0; chunk < end; chunk++) {
                // Each part is appended to the same output stream, so the part index alone sets
                // the order of bytes in the output file.
                inputStream = assetManager.open(fileAsset + "." + chunk + ".part", AssetManager.ACCESS_BUFFER);
                IOUtils.copy(inputStream, os);
                IOUtils.closeQuietly(inputStream);
            }
            IOUtils.closeQuietly(os);
            return true;
        } catch (Exception e) {
            LOGGER.e(FileUtils.class, "ERROR while copying chunked file [" + assetRootFolder + "] to device", e);
            // The original exception is rethrown after logging, so callers see the real failure.
            throw e;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(os);
        }
    }

    public static InputStream decompressFromStream(final InputStream downloadFileInputStream) throws IOException, NoSuchAlgorithmException {
        // SHA-1 is computed over the decompressed bytes as they are read. The digest covers the
        // whole content only once the stream has been read to the end.
        return new DigestInputStream(new GZIPInputStream(downloadFileInputStream), MessageDigest.getInstance("SHA1"));
    }

    private static String bytesToSHA1Hash(final String filePath) {
        String sha1Hash;
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(filePath);
            // The whole file is loaded into memory before hashing.
            final byte[] bytes = IOUtils.inputStreamToBytes(inputStream);
            sha1Hash = hash(bytes, "SHA1");
        } catch (Exception e) {
            // Any failure, including a missing or unreadable file, is reported as this unchecked
            // exception.
            throw new RuntimeException("Cannot hash bytes array because of bad hash algorithm.", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return sha1Hash;
    }

    private static String hash(byte[] bytes, final String algorithm) {
        String hashedValue;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            hashedValue = byteArray2Hex(messageDigest.digest(bytes));
        } catch (Exception e) {
            throw new RuntimeException("Cannot hash bytes array because of bad hash algorithm.", e);
        }

        return hashedValue;
    }

    private static String byteArray2Hex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            // Each byte becomes two lowercase hex digits, and negative bytes print as their
            // unsigned value. A 20-byte SHA-1 gives 40 characters.
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    public static int resolveLocalSpaceAvailableInMB(final Context context) {
        // The 1L factor makes the block-count times block-size product a long before the division.
        // For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which would overflow
        // an int. Divided by 1,048,576 it gives 3906 MB, and only that result is cast back to int.
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());

        //noinspection deprecation
        return (int) ((1L * statFs.getAvailableBlocks() * statFs.getBlockSize()) / ONE_MEGABYTE_IN_BYTE);
    }

    public static boolean isFileInLocalisedRelease(final Context context, final String name) {
        final String filePath = localizedReleaseFilePath(context, name);
        final File file = new File(filePath);
        return file.exists();
    }

    /**
     * Each checksum is stored under the release-relative file name, hashed from the file currently
     * in the release folder.
     */
    public static void updateFilesChecksum(Context context, List<String> updateFiles) {
        SherpaPreferences prefs = SherpaPreferences.open(context);

        for (String updatedFileName : updateFiles) {
            final String checksum = bytesToSHA1Hash(getReleasedFilePath(context, updatedFileName));
            prefs.storeChecksum(updatedFileName, checksum);
        }
    }

    public static void updateFileChecksum(Context context, String updatedFileName) {
        final String checksum = bytesToSHA1Hash(getReleasedFilePath(context, updatedFileName));
        final SherpaPreferences prefs = SherpaPreferences.open(context);
        prefs.storeChecksum(updatedFileName, checksum);
    }

    public static boolean isReleaseFolderEmpty(Context context) {
        final File release = new File(getReleaseRootPath(context));
        // Short-circuiting means list() is only called once the path is known to be an existing
        // directory.
        return !release.exists() || !release.isDirectory() || release.list().length == 0;
    }

    public static void forceDelete(File file) {
        // Children are deleted first because File.delete cannot remove a non-empty directory. The
        // boolean result of delete is ignored, so entries that cannot be removed stay without any
        // signal.
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                forceDelete(item);
            }
        }
        file.delete();
    }

    public static void forceDelete(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                forceDelete(item);
            }
        }
        file.delete();
    }
}
