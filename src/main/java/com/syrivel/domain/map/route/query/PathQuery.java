package com.syrivel.domain.map.route.query;

import com.syrivel.domain.map.route.PathQueryResult;

/**
 * A way to look for; execute runs the search.
 */
public interface PathQuery {

    PathQueryResult execute();
}
