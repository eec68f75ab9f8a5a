/*
 * Empty serializable type with no fields or methods.
 */
package com.renverix.bean;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
