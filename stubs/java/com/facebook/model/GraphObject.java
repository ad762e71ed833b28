// Stand-in for the Facebook SDK's GraphObject: a wrapper around the JSON object a stand-in Request
// returns.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
