/*
 * Keeps app-wide settings in static fields: ltate starts at 2, distance at 0, and the two category
 * ids start null. Every caller shares each value for the life of the process, and the static
 * accessors and the public fields change the same storage.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * Jackson skips static fields, so this annotation binds nothing here.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class ParamsEntity {
	public static int ltate = 2;
	public static int distance = 0;
	public static String CatagoryId1;
	public static String CatagoryId2;
	public static int getLtate() {
		return ltate;
	}
	public static void setLtate(int ltate) {
		ParamsEntity.ltate = ltate;
	}
	public static int getDistance() {
		return distance;
	}
	public static void setDistance(int distance) {
		ParamsEntity.distance = distance;
	}
	public static String getCatagoryId1() {
		return CatagoryId1;
	}
	public static void setCatagoryId1(String catagoryId1) {
		CatagoryId1 = catagoryId1;
	}
	public static String getCatagoryId2() {
		return CatagoryId2;
	}
	public static void setCatagoryId2(String catagoryId2) {
		CatagoryId2 = catagoryId2;
	}
}
