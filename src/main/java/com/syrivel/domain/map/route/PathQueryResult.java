package com.syrivel.domain.map.route;

/**
 * Outcome of a path query. An unresolved result still holds a path collection, which is empty.
 */
public class PathQueryResult {

    private final PathCollection resultPath;

    /**
     * @param resultPath the way found; null or empty when there is none
     */
    public PathQueryResult(PathCollection resultPath) {
        this.resultPath = resultPath == null ? new PathCollection() : resultPath;
    }

    public boolean isResolved() {
        return !resultPath.isEmpty();
    }

    public PathCollection getResultPath() {
        return resultPath;
    }
}
