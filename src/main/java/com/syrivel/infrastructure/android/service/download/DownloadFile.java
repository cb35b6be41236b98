package com.syrivel.infrastructure.android.service.download;

/**
 * One file to download: the response body of downloadUrl is saved as destinationFolder/fileName,
 * gunzipped first when isCompressed is set.
 */
public class DownloadFile {

    public String downloadUrl;
    public String fileName;
    public String destinationFolder;
    public boolean isCompressed;
}
