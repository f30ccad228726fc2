package com.solvovan.sgj.map;

/**
 * Holds the callback for a route's cost, distance and duration.
 */
public class RouteTask {

    public interface OnRouteCalculateListener {
        void onRouteCalculate(float cost, float distance, int duration);
    }
}
