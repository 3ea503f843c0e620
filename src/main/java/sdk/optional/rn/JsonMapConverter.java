/*
 * Converts org.json objects into plain Java maps and lists, recursing into nested objects. Callers
 * get HashMap, List, boxed primitives and String instead of JSON types.
 */
package sdk.optional.rn;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapConverter {
    /**
     * Walks every key. A JSONException on one key is logged and that key is skipped, while the
     * remaining keys still convert.
     */
    public static HashMap<String, Object> toHashMap(JSONObject object) {
        HashMap<String, Object> hashMap = new HashMap<>();
        Iterator iterator = object.keys();
        while(iterator.hasNext()){
            String key = (String) iterator.next();
            try{
                Object value = object.get(key);
                if(value instanceof  JSONArray){
                    // Array elements that are JSONObject become maps. Other elements, including
                    // nested JSONArray, are added unchanged.
                    List<Object> array = new ArrayList<Object>();
                    JSONArray jsonArray = (JSONArray)value;
                    for(int i = 0;i<jsonArray.length();i++){
                        Object item = jsonArray.get(i);
                        array.add(item instanceof JSONObject ? toHashMap((JSONObject) item) : item);
                    }
                    hashMap.put(key,array);
                }else if(value instanceof JSONObject){
                    hashMap.put(key, toHashMap((JSONObject)value));
                }else if(value instanceof Boolean ||value instanceof Byte||
                        value instanceof Character ||  value instanceof  Double  ||
                        value instanceof  Float|| value instanceof Integer  ||
                        value instanceof  Long ||value instanceof Short||
                        value instanceof String  ){
                    // Only these boxed types and String are copied. Any other value, such as
                    // JSONObject.NULL, leaves the key out of the map.
                    hashMap.put(key,value);
                }
            } catch (JSONException e) {
                Log.d("KV_Config", "parse to hashmap failed" + e.toString());
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Never returns null. Text that does not parse as an object, such as "[1,2]" or "abc", yields
     * an empty map.
     */
    public static HashMap<String, Object> parseJsonToHashMap(String jsonString) {
        JSONObject result = null;
        try {
            result = new JSONObject(jsonString);
        } catch (JSONException e) {
            Log.d("KV_Config", "parse exception happened" + e.toString());
            e.printStackTrace();
        }
        if (result == null) {
            Log.d("KV_Config", "parse exception happened, return empty map");
            return new HashMap<String, Object>();
        }
        return JsonMapConverter.toHashMap(result);
    }
}
