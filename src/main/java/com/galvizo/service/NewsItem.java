/*
 * Holds one alert entry parsed by Push. The owner argument is not stored, and only the time can be
 * read from outside.
 */
package com.galvizo.service;

public final class NewsItem{
	private String name;
	private String code;
	private String message;
	private String param;
	private String time;
	public NewsItem(Push owner,String _name,String _code,
						String _msg,String _param,String _time){
		super();
		name = _name;
		code = _code;
		message = _msg;
		param = _param;
		time = _time;

	}
	
	/**
	 * 获取预警时间
	 */
	public final String getTime() {
		return time;
	}

}
