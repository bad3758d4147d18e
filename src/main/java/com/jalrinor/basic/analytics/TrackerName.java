/*
 * Names three tracker kinds as enum constants with no fields or behavior of their own.
 */
package com.jalrinor.basic.analytics;

public enum TrackerName {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER
}
