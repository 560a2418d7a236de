/* Stand-in for a Baidu map SDK search result type; the app reads none of its fields. */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
