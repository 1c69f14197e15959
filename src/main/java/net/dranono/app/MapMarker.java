/*
 * Gives the map a single waypoint whose position and tile index are held in static fields, so
 * every instance and every static call share one location. The position starts from the configured
 * latitude and longitude. Each constructor call or setter replaces it, and each constructor call
 * and each setter on a non-null position recomputes the tile index through MapHelper. The range
 * checks accept latitudes strictly between 23.3 and 45.56 and longitudes strictly between 122 and
 * 145.9.
 */
package net.dranono.app;

import net.dranono.map.MapHelper;

import org.jxmapviewer.beans.AbstractBean;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.Waypoint;

public class MapMarker extends AbstractBean implements Waypoint {
	private static GeoPosition position;
	/**
	 * Seeds the shared position from the configuration when the class loads, so getTileIndex has a
	 * value before any marker is built.
	 */
	private static int tileIndex = MapHelper.tileIndexOf(position = new GeoPosition(Settings.getConfig().getLatitude(), Settings.getConfig().getLongitude()));
	
	private boolean visible;
	
	public MapMarker(){
	
		visible = true;
		position = new GeoPosition(Settings.getConfig().getLatitude(),Settings.getConfig().getLongitude());
		tileIndex = MapHelper.tileIndexOf(position);
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	@Override
	public String toString() {
		return ((new StringBuilder()).append("MapMarker at ") 
				.append( position.getLatitude() ).append(' ')
				.append( position.getLongitude() )
				.toString());
	}
	
	
	/**
	 * Both bounds are exclusive: 23.3 returns false, 23.31 returns true.
	 */
	public static boolean isInJapanLatitude(double lat) {
		if(lat > 23.3 && lat < 45.56) {
			return true;
		}
		return false;
	}
	
	public static boolean isInJapanLongitude(double lon) {
		if(lon > 122 && lon < 145.9) {
			return true;
		}
		return false;
	}
	
	public static void setLatitude(double lat) {
		if(position == null) {
			position = new GeoPosition(lat, 0);
		} else {
			double currentLongitude = position.getLongitude();
			
			position = new GeoPosition(lat, currentLongitude);
			tileIndex = MapHelper.tileIndexOf(position);
		}
	}
	
	public static void setLongitude(double lon) {
		if(position == null) {
			position = new GeoPosition(0, lon);
		} else {
			double currentLatitude = position.getLatitude();
			
			position = new GeoPosition(currentLatitude,lon);
			
			tileIndex = MapHelper.tileIndexOf(position);
		}
	}
	
	public static int getTileIndex() {
		return tileIndex;
	}
	
	public static int getSiteCode() {
		return getTileIndex();
	}
	
	public static boolean isValidLatitude(double lat) {
		return isInJapanLatitude(lat);
	}
	
	public static boolean isValidLongitude(double lon) {
		return isInJapanLongitude(lon);
	}
}
