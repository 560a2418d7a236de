package com.pelmezo.competition.config;

public class Global {

	

	/**
	 * Request endpoint; imgapi is the same host without the script path. The system property
	 * competition.server sets the host.
	 */
	public static final String imgapi = System.getProperty("competition.server", "http://203.0.113.10:81");
	public static final String addressapi = imgapi + "/index.php";
	public static String encoding="UTF-8";
	public static boolean loginStatus=false;
	public static String username="";
	public static String userpwd="";	
	public static String UserID="0";
	public static String jpush_register_id = "";
	

}
