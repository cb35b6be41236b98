/*
 * Runnable that downloads one DownloadFile with a shared OkHttp client and writes the body to
 * destinationFolder/fileName. The body is decompressed first when isCompressed is set. Only
 * successful responses with a body length other than zero are saved. Every exception is caught in
 * run and logged as a warning, so a failed download never propagates to the thread that runs it.
 */
package com.syrivel.infrastructure.android.service.download;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class GenericDownloadProcess implements Runnable {

    private final DownloadFile fileToDownload;
    /**
     * The client is passed in by the caller so that many download tasks can share one client.
     */
    private final OkHttpClient sharedHttpClient;

    public GenericDownloadProcess(OkHttpClient sharedHttpClient, DownloadFile fileToDownload) {
        this.sharedHttpClient = sharedHttpClient;
        this.fileToDownload = fileToDownload;
    }

    @Override
    public void run() {
        try {

            Response response = HttpUtil.getResponse(sharedHttpClient, fileToDownload.downloadUrl);

            try {
                // OkHttp reports -1 when the length is unknown, so bodies of unknown length are
                // saved as well. Only a body declared as empty, or a response that was not
                // successful, is skipped.
                if (response.isSuccessful() && (response.body().contentLength() != 0)) {
                    saveFileInRequiredFolder(response);
                    Logger.getLogger().d(getClass(), "File downloaded " + fileToDownload.fileName + " - " + fileToDownload.downloadUrl);
                }
            } finally {
                // The body is closed in every case, including unsuccessful responses and failed
                // writes, so its connection is released back to the shared client.
                response.body().close();
            }

        } catch (Exception e) {
            Logger.getLogger().w(getClass(), "Unable to download file " + fileToDownload.fileName + "(" + fileToDownload.downloadUrl + "): ", e);
        }

    }

    private void saveFileInRequiredFolder(Response response) throws IOException, NoSuchAlgorithmException {
        if (fileToDownload.isCompressed) {
            saveResponseCompressedStreamToFile(response);
        } else {
            saveResponseStreamToFile(response);
        }
    }

    private void saveResponseCompressedStreamToFile(Response response) throws IOException, NoSuchAlgorithmException {

        InputStream fromServer = response.body().byteStream();
        // The server stream is wrapped by the decompressing stream, and the decompressed bytes are
        // what get written. Both streams are closed quietly after the copy.
        InputStream byteArrayInputStream = FileUtils.decompressFromStream(fromServer);
        saveStreamToFile(byteArrayInputStream);

        IOUtils.closeQuietly(byteArrayInputStream);
        IOUtils.closeQuietly(fromServer);
    }

    private void saveResponseStreamToFile(Response response) throws IOException {
        saveStreamToFile(response.body().byteStream());
    }

    private void saveStreamToFile(InputStream inputStream) throws IOException {
        FileOutputStream fileOutputStream = getFileOutputStreamForDownload();
        try {
            IOUtils.copy(inputStream, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    private FileOutputStream getFileOutputStreamForDownload() throws FileNotFoundException {
        // FileOutputStream truncates any existing file with this name. If the destination folder
        // does not exist, it throws FileNotFoundException, which run catches and logs.
        File downloadedFile = new File(fileToDownload.destinationFolder + File.separator + fileToDownload.fileName);
        return new FileOutputStream(downloadedFile);
    }

}
