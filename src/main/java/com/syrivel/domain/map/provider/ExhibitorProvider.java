package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.Exhibitor;

import java.util.List;

/**
 * Looks up exhibitors by booth.
 */
public interface ExhibitorProvider {

    /**
     * @return the exhibitors of the booth, empty when there are none
     */
    List<Exhibitor> getExhibitorsInBoothID(String boothForeignID);
}
