/*
 * Downloads every scheduled file that has a URL in parallel on a pool of twenty threads, then
 * blocks until all finish or ten minutes pass. The pool and the HTTP client are static, so all
 * instances share them, and each execute replaces both.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.service.download.DownloadFile;
import com.syrivel.infrastructure.android.service.download.DownloadFileBuilder;
import com.syrivel.infrastructure.android.service.download.GenericDownloadProcess;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Web client download system.
 */
public class LegacyDownloadCommand implements DownloadCommand {

    private static final int THREAD_NUMBER = 20;
    private static ExecutorService executor;
    private static OkHttpClient httpClient;

    private Context context;

    public LegacyDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        setupConnection();
        List<DownloadFile> scheduledDownloads = DownloadFileBuilder.buildDownloadList(context);
        File downloadFolder = new File(FileUtils.getDownloadFolderPath(context));
        // If the folder is absent and cannot be created, no task is submitted, but the pool is
        // still shut down below.
        if (downloadFolder.exists() || downloadFolder.mkdirs()) {
            for (DownloadFile fileToDownload : scheduledDownloads) {
                if (fileToDownload.downloadUrl != null) {
                    executor.submit(new GenericDownloadProcess(httpClient, fileToDownload));
                }
            }
        }
        // shutdown lets the submitted tasks finish but accepts no new ones. The wait of 600000 ms
        // is ten minutes, and its result is not read, so execute returns after that time even if
        // downloads are still running.
        executor.shutdown();
        try {
            executor.awaitTermination(600000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void setupConnection() {
        executor = Executors.newFixedThreadPool(THREAD_NUMBER);
        httpClient = HttpUtil.newHttpClient();
    }
}
