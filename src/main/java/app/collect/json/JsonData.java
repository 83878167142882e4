package app.collect.json;

import org.json.JSONObject;

/** The JSON object the anti-fraud snapshot is written into. */
public class JsonData extends JSONObject {
}
