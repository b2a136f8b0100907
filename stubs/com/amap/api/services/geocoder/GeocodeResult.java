// Stand-in for AMap's GeocodeResult (address to coordinate); no caller asks for one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
