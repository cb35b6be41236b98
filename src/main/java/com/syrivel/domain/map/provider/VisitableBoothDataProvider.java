package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.VisitableBooth;

import java.util.List;

/**
 * Booths the user shortlisted, with the flag telling whether each one was visited.
 */
public interface VisitableBoothDataProvider {

    List<VisitableBooth> pullAllBooths();

    boolean isBoothShortlisted(String boothForeignID);

    /**
     * @return the booth, or null when it is not a visitable booth
     */
    VisitableBooth getVisitableBoothByForeignID(String boothForeignID);

    void markBoothAsVisited(String boothForeignID);

    void markBoothAsUnvisited(String boothForeignID);

    void markExhibitorAsVisited(int exhibitorID);

    void markExhibitorAsNotVisited(int exhibitorID);
}
