/*
 * Copies values from a JSONObject into the public fields of an existing object by reflection and
 * returns that same object. Each key is matched case-insensitively against the object's public
 * fields, and the runtime type of the JSON value decides how it is written. Nested objects recurse
 * into a new instance of the field's type. Keys with no matching field, and values of other types
 * such as JSON null, leave fields untouched.
 */
package com.zenrito.androidapp.Networks;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to parse and map json to object dynamically using reflection
 */

public class JsonParser {


    /**
     * map json to given object dynamically
     *
     * @param _jsnobject - json object
     * @param _obj       - to map
     * @return the mapped object, or null on error
     */
    public static Object parseJson(JSONObject _jsnobject, Object _obj) {
        // A null JSONObject returns _obj unchanged. Otherwise a null return means a failure, but
        // any fields set before it stay set on _obj.
        if (_jsnobject != null) {
            try {

                Iterator<String> keys = _jsnobject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        /**
                         *   - this line reads the Field of invoking Class
                         */
                        java.lang.reflect.Field[] fields = Class.forName(_obj.getClass().getCanonicalName(), false, _obj.getClass().getClassLoader()).getFields();
                        // The runtime type of the JSON value picks the branch. A number for a String
                        // field is stored as its text. Any other type mismatch in the Integer,
                        // Double, Boolean or array branches ends the whole parse with null. In the
                        // String branch it is printed and that key is skipped.
                        if (_jsnobject.get(key) instanceof Integer) {
                            for (java.lang.reflect.Field field : fields) {
                                // A key like "rider_id" fills a field named Rider_Id, and if
                                // several fields match when case is ignored, each of them is set.
                                if (field.getName().equalsIgnoreCase(key)) {
                                    if (_jsnobject.get(key) != null) {
                                        // For example, {"Distance": 5} stores "5" into a String
                                        // field and 5 into an int field.
                                        field.set(_obj, field.getType() == String.class ? _jsnobject.getString(key) : _jsnobject.getInt(key));
                                    } else {
                                        field.set(_obj, 0);
                                    }
                                }
                            }
                        } else if (_jsnobject.get(key) instanceof Double) {
                            for (java.lang.reflect.Field field : fields) {
                                if (field.getName().equalsIgnoreCase(key)) {
                                    if (_jsnobject.get(key) != null) {
                                        field.set(_obj, field.getType() == String.class ? _jsnobject.getString(key) : _jsnobject.getDouble(key));
                                    } else {
                                        field.set(_obj, 0.0);
                                    }
                                }
                            }
                        } else if (_jsnobject.get(key) instanceof String) {
                            for (java.lang.reflect.Field field : fields) {
                                if (field.getName().equalsIgnoreCase(key)) {
                                    try {
                                        field.set(_obj, _jsnobject.getString(key));
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (_jsnobject.get(key) instanceof Boolean) {
                            for (java.lang.reflect.Field field : fields) {
                                if (field.getName().equalsIgnoreCase(key)) {
                                    field.set(_obj, _jsnobject.getBoolean(key));
                                }
                            }
                        } else if (_jsnobject.get(key) instanceof JSONArray) {

                            JSONArray job_array = _jsnobject.getJSONArray(key);
                            // Only non-empty arrays whose first element is an Integer are copied,
                            // into an ArrayList<Integer>. Empty arrays and arrays starting with
                            // strings or objects are skipped. A later element that cannot be read
                            // as an int throws and ends the parse with null.
                            if (job_array.length() > 0) {
                                if (job_array.get(0) instanceof Integer) {
                                    ArrayList<Integer> arr = new ArrayList<Integer>();
                                    for (int j = 0; j < job_array.length(); j++) {
                                        arr.add(job_array.getInt(j));
                                    }
                                    for (java.lang.reflect.Field field : fields) {
                                        if (field.getName().equalsIgnoreCase(key)) {
                                            field.set(_obj, arr);
                                        }
                                    }
                                }
                            }
                        } else if (_jsnobject.get(key) instanceof JSONObject) {

                            for (java.lang.reflect.Field field : fields) {
                                if (field.getName().equalsIgnoreCase(key)) {
                                    // The field's type needs an accessible no-argument
                                    // constructor. If the nested parse fails it returns null, so
                                    // this field becomes null while the outer parse carries on.
                                    field.set(_obj, parseJson(_jsnobject.getJSONObject(key), field.getType().newInstance()));
                                }
                            }
                        }

                    } catch (Exception e) {
                        // An exception while handling one key abandons all the remaining keys.
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }

        }
        return _obj;
    }

}
