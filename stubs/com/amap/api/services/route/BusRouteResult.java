package com.amap.api.services.route;

/** Stand-in for the AMap route service's bus route answer (not served here): never produced, only the callback type. */
public class BusRouteResult {
}
