package com.syrivel.android.updater.asset;

import com.syrivel.android.clientcomponents.http.LocalizedWebServiceFacadeFactory;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.remote.RemoteStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The asset files published on the web service for one locale, seen as a remote repository.
 */
class RepositoryWebService implements RemoteStorage {

    private final LocalizedWebServiceFacadeFactory webServiceFacadeFactory;

    RepositoryWebService(LocalizedWebServiceFacadeFactory webServiceFacadeFactory) {
        this.webServiceFacadeFactory = webServiceFacadeFactory;
    }

    /**
     * The whole index is downloaded, then split in lines.
     */
    @Override
    public List<String> read() throws IOException {
        ByteArrayOutputStream indexStream = new ByteArrayOutputStream();
        webServiceFacadeFactory.newWebServiceFacade().downloadFileIndex(indexStream);

        return FileUtil.readLines(new ByteArrayInputStream(indexStream.toByteArray()));
    }

    @Override
    public void download(String key, OutputStream destination) throws IOException {
        webServiceFacadeFactory.newWebServiceFacade().downloadFile(key, destination);
    }
}
