package com.syrivel.repository.index;

import java.io.IOException;
import java.util.List;

/**
 * Source of a repository index: one line per entry, the entry name optionally followed by a tab
 * and the hash of its content.
 */
public interface IndexStream {

    List<String> read() throws IOException;
}
