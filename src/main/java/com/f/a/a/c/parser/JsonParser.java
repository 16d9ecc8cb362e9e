package com.f.a.a.c.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser extends DatabaseTask{

	public JsonParser() {
		super(0);
	}

	public JsonParser(int i) {
		super(i);
	}

	/**
	 * check whether the JSONObject contains the key
	 * @param d
	 * @param key
	 * @return
	 */
	public boolean hasKey(JSONObject d, String key) {
		// A null object counts as lacking every key.
		if (d == null) {
			return false;
		}
		return d.has(key);
	}

	/**
	 * get Integer from JSONObject
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected int optInt(JSONObject jo, String key) throws JSONException {
		// Returns -1 when the key is absent, empty or "null", so a stored -1 cannot be told apart.
		// Non-numeric text throws NumberFormatException, and a null jo throws too.
		int result = -1;
		if (jo.has(key)) {
			String str = optString(jo, key);
			if (!TextUtils.isEmpty(str)) {
				result = Integer.parseInt(str);
			}
		}

		return result;
	}

	/**
	 * get Integer from JSONArray
	 * @throws JSONException 
	 * @throws NumberFormatException 
	 */
	protected int getIntAt(JSONArray ja, int index) throws JSONException {
		
		// -1 means empty or "null". An out-of-range index throws JSONException.
		int result = -1;
		
		String temp = getStringAt(ja, index);
		if (!TextUtils.isEmpty(temp)) {
			result = Integer.parseInt(temp);
		}
		
		return result;
	}

	/**
	 * get Long from JSONObject
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected long optLong(JSONObject jo, String key) throws JSONException {
		// Same -1 sentinel and NumberFormatException rules as optInt.
		long result = -1;
		if (jo.has(key)) {
			String str = optString(jo, key);
			if (!TextUtils.isEmpty(str)) {
				result = Long.parseLong(str);
			}
		}

		return result;
	}

	/**
	 * get Long from JSONArray
	 * @throws JSONException 
	 * @throws NumberFormatException 
	 */
	protected long getLongAt(JSONArray ja, int index) throws JSONException {
		
		long result = -1;
		
		String temp = getStringAt(ja, index);
		if (!TextUtils.isEmpty(temp)) {
			result = Long.parseLong(temp);
		}
		
		return result;
	}

	/**
	 * get Boolean from JSONObject
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected boolean optBoolean(JSONObject jo, String key) throws JSONException {
		// Returns false when the key is missing. A present non-boolean value throws JSONException.
		boolean result = false;
		if (jo.has(key)) {
			result = jo.getBoolean(key);
		}

		return result;
	}

	/**
	 * get Boolean from JSONArray
	 * @throws JSONException 
	 */
	protected boolean getBooleanAt(JSONArray ja, int index) throws JSONException {
		
		boolean result = false;
		
		result = ja.getBoolean(index);
		
		return result;
	}

	/**
	 * get Float from JSONObject
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected float optFloat(JSONObject jo, String key) throws JSONException {
		// Unlike optInt, parse failures are swallowed and leave -1.
		float result = -1;
		if (jo.has(key)) {
			String str = optString(jo, key);
			if (!TextUtils.isEmpty(str)) {
				try {
					result = Float.parseFloat(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * get Float from JSONArray
	 * @throws JSONException 
	 */
	protected float getFloatAt(JSONArray ja, int index) throws JSONException {
		
		float result = -1;
		
		String temp = getStringAt(ja, index);
		if (!TextUtils.isEmpty(temp)) {
			try {
				result = Float.parseFloat(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * get String from JSONObject
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected String optString(JSONObject jo, String key) throws JSONException {
		// A JSON null reads as the text "null", so any case of "null" becomes "". Absent keys also
		// give "".
		String result = "";
		if (jo.has(key)) {
			result = jo.getString(key);
			if ("null".equalsIgnoreCase(result)) {
				result = "";
			}
		}

		return result;
	}

	/**
	 * get String from JSONArray
	 * @throws JSONException 
	 */
	protected String getStringAt(JSONArray ja, int index) throws JSONException {
		
		// Throws JSONException when the index is out of range, rather than returning "".
		String result = ja.getString(index);
		if ("null".equalsIgnoreCase(result)) {
			result = "";
		}
		
		return result;
	}

	/**
	 * get JSONArray
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected JSONArray getJSONArray(JSONObject jo, String key) throws JSONException {
		
		// A null object becomes a JSONException instead of a NullPointerException, so callers need
		// to catch only one type.
		if (jo == null) {
			throw new JSONException("JSONObject is null");
		} else {
			return jo.getJSONArray(key);
		}
	}

	/**
	 * get JSONArray
	 * @throws JSONException 
	 */
	protected JSONArray getJSONArrayAt(JSONArray ja, int index) throws JSONException {
		
		if (ja == null) {
			throw new JSONException("JSONArray is null");
		} else {
			return ja.getJSONArray(index);
		}
	}

	/**
	 * get JSONObject
	 * @param jo
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	protected JSONObject getJSONObject(JSONObject jo, String key) throws JSONException {
		
		if (jo == null) {
			throw new JSONException("JSONObject is null");
		} else {
			return jo.getJSONObject(key);
		}
	}

	/**
	 * get JSONObject
	 * @throws JSONException 
	 */
	protected JSONObject getJSONObjectAt(JSONArray ja, int index) throws JSONException {
		
		if (ja == null) {
			throw new JSONException("JSONArray is null");
		} else {
			return ja.getJSONObject(index);
		}
	}
}
