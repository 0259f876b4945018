/*
 * A position in decimal degrees; western longitudes and southern latitudes are negative.
 */
package com.dalravia.adhan2

data class Coordinates(val latitude: Double, val longitude: Double)
