package com.solvovan.sgj.bean;

import java.util.HashMap;

/**
 * One geofences entry as the server sends it (see CarModel's sample): a single key, the fence's
 * name, with its fence id, e.g. {"NO":4}.
 */
public class GeofencesInfo extends HashMap<String, Integer> {
}
