/*
 * Checked exception without a message, declared by JSONObject.put.
 */
package com.fr.json;

public class JSONException extends Exception {
}
