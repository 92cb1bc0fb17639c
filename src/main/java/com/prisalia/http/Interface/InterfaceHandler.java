/*
 * Implementers name a request, supply its form fields and the files to send keyed by name, and
 * receive a JSONObject back.
 */
package com.prisalia.http.Interface;

import android.content.ContentValues;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface InterfaceHandler {
    String InterfaceName();

    ContentValues BuildParams();

    Map<String, File> BuildFiles();

    void SuccCallBack(JSONObject SuccObj);
}
