package com.syrivel.repository.remote;

import com.syrivel.repository.index.IndexStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Server side of a remote repository: its index, and the content of each entry it lists.
 */
public interface RemoteStorage extends IndexStream {

    void download(String key, OutputStream destination) throws IOException;
}
