package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.Booth;

/**
 * Looks up booths.
 */
public interface IBoothDataProvider {

    /**
     * @return the booth, or null when no booth has this foreign ID
     */
    Booth getBoothByForeignID(String boothForeignID);
}
