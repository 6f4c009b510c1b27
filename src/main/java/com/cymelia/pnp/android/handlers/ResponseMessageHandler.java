package com.cymelia.pnp.android.handlers;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the response strings returned for web service calls. Each builder assembles its result in
 * a StringBuilder and returns it as a String.
 */
public final class ResponseMessageHandler{
	
	/**
	 * @description method to create JSOn response for Success 
	 * @param jObject
	 * @param jObjectString
	 * @param pos
	 * @return String
	 */
	String webServiceSuccessResponse(JSONObject jObject, String jObjectString, int pos) throws JSONException, UnsupportedEncodingException {
		
		StringBuilder successResponse = new StringBuilder();
		return successResponse.toString();
	}
	
	/**
	 * @description 
	 * Method to build error message when application request fails
	 * 
	 * @param jObject
	 * @param pos
	 * @param context
	 * @param appsResourceId
	 * @return String
	 * 	error response string
	 */
	public static String buildErrorResponse(JSONObject jObject,
			int pos, Context context, int appsResourceId) {
		StringBuilder errorResponse = new StringBuilder();
		return errorResponse.toString();
	}
}
