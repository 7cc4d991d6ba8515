// Stand-in for the Baidu search SDK's ReverseGeoCodeResult. The stand-in GeoCoder makes none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
