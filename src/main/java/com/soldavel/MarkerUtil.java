/*
 * Turns React Native marker maps into Baidu map markers. createMarkView picks a pin background and
 * an optional count badge from pointModel and specificationVoltage, then renders the view to a
 * bitmap icon. getLatLngFromOption converts the map's coordinates into the map's own system.
 * addMarker places one marker on the map, updateMarker changes an existing one, and MarkersArray
 * only builds MarkerOptions for the caller to add. All three attach the same click bundle, chosen
 * by the same pointModel branches.
 */
package com.soldavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Builds Baidu map marker icons, overlay options and click data from React Native marker maps.
 * addMarker, updateMarker and MarkersArray write the same bundle keys.
 */
public class MarkerUtil {
  /**
   * Inflates a fresh pin view for each call, so the returned view holds no state from earlier
   * markers.
   */
  public static View createMarkView(Activity context, ReadableMap markerInfo) {
    // With a null root, the layout is inflated without parent layout params; the view is only
    // drawn into a bitmap, not attached to a window.
    View markView = context.getLayoutInflater().inflate(R.layout.mark_view, null);
    TextView availableCount = markView.findViewById(R.id.mark_right_text);
    // pointModel 0, 2 and 3 each get a fixed background with no badge; any other value, including
    // 1, falls through to the voltage test.
    int pointModel = markerInfo.getInt("pointModel");
    if (pointModel == 0) {
      markView.setBackgroundResource(R.mipmap.map_pins);
      // INVISIBLE rather than GONE keeps the badge's space in the layout, so every pin bitmap
      // keeps the same size and anchor.
      availableCount.setVisibility(View.INVISIBLE);
    } else if (pointModel == 2) {
      markView.setBackgroundResource(R.mipmap.map_pins_under);
      availableCount.setVisibility(View.INVISIBLE);
    } else if (pointModel == 3) {
      markView.setBackgroundResource(R.mipmap.icon_gcoding_gray);
      availableCount.setVisibility(View.INVISIBLE);
    } else if (Float.parseFloat(markerInfo.getString("specificationVoltage") != null && !Objects.equals(markerInfo.getString("specificationVoltage"), "null") ? Objects.requireNonNull(markerInfo.getString("specificationVoltage")) : "0.0") == 48) {
      markView.setBackgroundResource(R.mipmap.icon_gcoding_purple);
      int number = markerInfo.getInt("availableCount");
      availableCount.setText(String.valueOf(number));
      // The count is written to the badge even when it is hidden. Example: availableCount 3 shows
      // "3"; 0 keeps the badge invisible.
      if (number > 0) {
        availableCount.setVisibility(View.VISIBLE);
        availableCount.setBackgroundResource(R.drawable.mark_text_bg_purple);
      } else {
        availableCount.setVisibility(View.INVISIBLE);
        availableCount.setBackgroundResource(R.drawable.mark_text_bg_purple);
      }
    } else {
      markView.setBackgroundResource(R.mipmap.icon_gcoding);
      int number = markerInfo.getInt("availableCount");
      availableCount.setText(String.valueOf(number));
      if (number > 0) {
        availableCount.setVisibility(View.VISIBLE);
        availableCount.setBackgroundResource(R.drawable.mark_text_bg);
      } else {
        availableCount.setVisibility(View.INVISIBLE);
        availableCount.setBackgroundResource(R.drawable.mark_text_bg);
      }
    }
    return  markView;
  }

  /**
   * Reuses an existing Marker in place: it re-renders the icon, moves the marker and replaces its
   * click bundle with one built from markerInfo.
   */
  public static void updateMarker(Activity context, Marker marker, ReadableMap markerInfo) {
    View markView = createMarkView(context, markerInfo);
    // The view is rendered to a bitmap at this point, so changing markView later would not change
    // the marker.
    BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(markView);
    LatLng lt = getLatLngFromOption(markerInfo);

    marker.setIcon(bmp);
    marker.setPosition(lt);
    marker.setTitle(markerInfo.getString("title"));
    // The bundle is built from scratch, so keys from the marker's previous info, such as name or
    // storeName, do not carry over.
    Bundle bundle = new Bundle();
    // Whenever markerInfo has a ueSn key, its value fills "code" in place of the map's own code
    // value.
    bundle.putString("code", markerInfo.hasKey("ueSn") ? markerInfo.getString("ueSn") : markerInfo.getString("code"));
    bundle.putInt("id",markerInfo.getInt("id"));
    bundle.putDouble("latitude",markerInfo.getDouble("latitude"));
    bundle.putDouble("longitude",markerInfo.getDouble("longitude"));
    bundle.putInt("pointModel", markerInfo.getInt("pointModel"));

    // pointModel 0 carries name, contact and address. Models 1 and 3 carry station counts and
    // voltage, so model 3 has station data even though it draws the gray icon. Model 2 and any
    // other value get only a placeholder "extra" entry.
    if (markerInfo.getInt("pointModel") == 0) {
      bundle.putString("name",markerInfo.getString("name"));
      bundle.putString("contact",markerInfo.getString("contact"));
      bundle.putString("address",markerInfo.getString("address"));
    } else if (markerInfo.getInt("pointModel") == 1 || markerInfo.getInt("pointModel") == 3) {
      bundle.putString("ueSn", markerInfo.getString("ueSn"));
      bundle.putString("storeName",markerInfo.getString("storeName"));
      bundle.putInt("availableCount", markerInfo.getInt("availableCount"));
      bundle.putInt("available60Count", markerInfo.getInt("available60Count"));
      bundle.putInt("available48Count", markerInfo.getInt("available48Count"));
      bundle.putString("address",markerInfo.getString("address"));
      bundle.putString("lastReportTime",markerInfo.getString("lastReportTime"));
      bundle.putString("specificationVoltage", markerInfo.getString("specificationVoltage"));
    } else {
      bundle.putString("extra", "nothing");
    }

    marker.setExtraInfo(bundle);
  }

  /**
   * Adds one marker straight to the map and returns it, so the caller can keep it for updateMarker
   * or removal.
   */
  public static Marker addMarker(Activity context, TextureMapView mapView, ReadableMap markerInfo) {
      View markView = createMarkView(context, markerInfo);
      BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(markView);
      LatLng lt = getLatLngFromOption(markerInfo);

      MarkerOptions markerOptions = new MarkerOptions()
              .icon(bmp)
              .position(lt)
              .title(markerInfo.getString("title"));

      // addOverlay returns a generic Overlay; the cast holds because the options passed are
      // MarkerOptions.
      Marker marker = (Marker) mapView.getMap().addOverlay(markerOptions);

      Bundle bundle = new Bundle();
      bundle.putString("code", markerInfo.hasKey("ueSn") ? markerInfo.getString("ueSn") : markerInfo.getString("code"));
      bundle.putInt("id",markerInfo.getInt("id"));
      bundle.putDouble("latitude",markerInfo.getDouble("latitude"));
      bundle.putDouble("longitude",markerInfo.getDouble("longitude"));
      bundle.putInt("pointModel", markerInfo.getInt("pointModel"));

      if (markerInfo.getInt("pointModel") == 0) {
        bundle.putString("name",markerInfo.getString("name"));
        bundle.putString("contact",markerInfo.getString("contact"));
        bundle.putString("address",markerInfo.getString("address"));
      } else if (markerInfo.getInt("pointModel") == 1 || markerInfo.getInt("pointModel") == 3) {
        bundle.putString("ueSn", markerInfo.getString("ueSn"));
        bundle.putString("storeName",markerInfo.getString("storeName"));
        bundle.putInt("availableCount", markerInfo.getInt("availableCount"));
        bundle.putInt("available60Count", markerInfo.getInt("available60Count"));
        bundle.putInt("available48Count", markerInfo.getInt("available48Count"));
        bundle.putString("address",markerInfo.getString("address"));
        bundle.putString("lastReportTime",markerInfo.getString("lastReportTime"));
        bundle.putString("specificationVoltage", markerInfo.getString("specificationVoltage"));
      } else {
        bundle.putString("extra", "nothing");
      }

      // The click bundle is set on the marker after it is added, whereas MarkersArray puts the
      // bundle into the options.
      marker.setExtraInfo(bundle);

      return  marker;
    }

    /**
     * Builds one MarkerOptions per entry, in list order, without adding anything to the map; an
     * empty array gives an empty list.
     */
    public static ArrayList<OverlayOptions> MarkersArray(Activity context, TextureMapView mapView, ReadableArray infoList) {
      ArrayList<OverlayOptions> markerArray = new ArrayList<>();

      for(int i = 0;i < infoList.size();i++) {
        ReadableMap markerInfo = infoList.getMap(i);
        View markView = createMarkView(context, markerInfo);
        BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(markView);

        LatLng lt = getLatLngFromOption(markerInfo);

        Bundle bundle = new Bundle();
        bundle.putString("code", markerInfo.hasKey("ueSn") ? markerInfo.getString("ueSn") : markerInfo.getString("code"));
        bundle.putInt("id",markerInfo.getInt("id"));
        bundle.putDouble("latitude",markerInfo.getDouble("latitude"));
        bundle.putDouble("longitude",markerInfo.getDouble("longitude"));
        bundle.putInt("pointModel", markerInfo.getInt("pointModel"));

        if (markerInfo.getInt("pointModel") == 0) {
          bundle.putString("name",markerInfo.getString("name"));
          bundle.putString("contact",markerInfo.getString("contact"));
          bundle.putString("address",markerInfo.getString("address"));
        } else if (markerInfo.getInt("pointModel") == 1 || markerInfo.getInt("pointModel") == 3) {
          bundle.putString("ueSn", markerInfo.getString("ueSn"));
          bundle.putString("storeName",markerInfo.getString("storeName"));
          bundle.putInt("availableCount", markerInfo.getInt("availableCount"));
          bundle.putInt("available60Count", markerInfo.getInt("available60Count"));
          bundle.putInt("available48Count", markerInfo.getInt("available48Count"));
          bundle.putString("address",markerInfo.getString("address"));
          bundle.putString("lastReportTime",markerInfo.getString("lastReportTime"));
          bundle.putString("specificationVoltage", markerInfo.getString("specificationVoltage"));
        } else {
          bundle.putString("extra", "nothing");
        }

        // Unlike addMarker, the bundle travels inside the options through extraInfo, so markers
        // added from this list already carry it.
        MarkerOptions option = new MarkerOptions().icon(bmp).position(lt).extraInfo(bundle).title(markerInfo.getString("title"));

        markerArray.add(option);
      }

      return  markerArray;
  }

  /**
   * Reads latitude and longitude and converts them by coordType: "wgs84" is treated as GPS input
   * and "gcj02" as COMMON input. Any other value is used unchanged as if already in the map's own
   * coordinates. The comparison is exact and case-sensitive, so "WGS84" is not converted.
   */
  public static LatLng getLatLngFromOption(ReadableMap markerInfo) {
    double latitude = markerInfo.getDouble("latitude");
    double longitude = markerInfo.getDouble("longitude");
    LatLng lt;
    if(markerInfo.getString("coordType").equals("wgs84")) {
      // A new converter is made per call, so conversions never share state between markers.
      CoordinateConverter converter  = new CoordinateConverter();
      converter.from(CoordinateConverter.CoordType.GPS);
      converter.coord(new LatLng(latitude, longitude));
      lt = converter.convert();
    } else if(markerInfo.getString("coordType").equals("gcj02")) {
      CoordinateConverter converter  = new CoordinateConverter();
      converter.from(CoordinateConverter.CoordType.COMMON);
      converter.coord(new LatLng(latitude, longitude));
      lt = converter.convert();
    } else {
      lt = new LatLng(latitude, longitude);
    }
    return  lt;
  }
}
