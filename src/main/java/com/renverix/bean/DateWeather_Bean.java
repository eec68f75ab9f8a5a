/*
 * Serializable holder for one day's forecast, with every value kept as a string exactly as passed
 * in. date, both picture URLs and temperature can be read back; weather and wind are stored
 * without getters.
 */
package com.renverix.bean;

import java.io.Serializable;

/**
 * 一天的天气
 */
public class DateWeather_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private String dayPictureUrl;
	private String nightPictureUrl;
	private String weather;
	private String wind;
	private String temperature;

	public DateWeather_Bean(String date, String dayPictureUrl, String nightPictureUrl, String weather, String wind,
			String temperature) {
		this.date = date;
		this.dayPictureUrl = dayPictureUrl;
		this.nightPictureUrl = nightPictureUrl;
		this.weather = weather;
		this.wind = wind;
		this.temperature = temperature;
	}

	public String getDate() {
		return date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public String getTemperature() {
		return temperature;
	}
}
