/*
 * Create fills a model by reflection. It makes an instance and keeps the source object, then walks
 * the public fields. Each annotated field is read by its type, with recursion for nested models
 * and model arrays. getString later gives access to keys that no field covers.
 */
package com.renmelor.ajp.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Base of the response models. Create fills the public fields marked with JsonResponseParam:
 * int, double, boolean, String, a nested Model and arrays of Model. A missing or null key, or a
 * value that doesn't fit the field, leaves the field's default, as org.json's opt calls do.
 */
public class Model {

    /** The object this model was read from; null for a model rebuilt from a Parcel. */
    private JSONObject json;

    public static <T extends Model> T Create(Class<T> type, JSONObject json) {
        try {
            // Needs an accessible no-argument constructor; otherwise the reflection error is
            // rethrown as a RuntimeException.
            T model = type.newInstance();
            ((Model) model).json = json;
            // getFields lists public fields only, inherited ones included, so private or package
            // fields are never filled even when annotated.
            for (Field field : type.getFields()) {
                JsonResponseParam param = field.getAnnotation(JsonResponseParam.class);
                if (param == null || json.isNull(param.Name()))
                    continue;
                String name = param.Name();
                Class<?> fieldType = field.getType();
                // Primitive fields pass their current value as the fallback, so an initializer
                // survives a value that can't be converted. A numeric string such as "12" still
                // becomes 12, and 3.7 becomes 3.
                if (fieldType == int.class)
                    field.setInt(model, json.optInt(name, field.getInt(model)));
                else if (fieldType == double.class)
                    field.setDouble(model, json.optDouble(name, field.getDouble(model)));
                else if (fieldType == boolean.class)
                    field.setBoolean(model, json.optBoolean(name, field.getBoolean(model)));
                else if (fieldType == String.class)
                    field.set(model, json.optString(name));
                else if (Model.class.isAssignableFrom(fieldType) && json.optJSONObject(name) != null)
                    field.set(model, Create(fieldType.asSubclass(Model.class), json.optJSONObject(name)));
                else if (fieldType.isArray() && Model.class.isAssignableFrom(fieldType.getComponentType()) && json.optJSONArray(name) != null) {
                    JSONArray items = json.optJSONArray(name);
                    Class<? extends Model> itemType = fieldType.getComponentType().asSubclass(Model.class);
                    // The array length follows the JSON, and an element that isn't an object
                    // leaves null in its slot. For example, [{...}, 5] gives a two-slot array
                    // whose second entry is null.
                    Object array = Array.newInstance(itemType, items.length());
                    for (int i = 0; i < items.length(); i++)
                        if (items.optJSONObject(i) != null)
                            Array.set(array, i, Create(itemType, items.optJSONObject(i)));
                    field.set(model, array);
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The raw value of the key in the object this model was read from, or null when it isn't there.
     */
    public String getString(String key) {
        return json == null ? null : json.optString(key, null);
    }
}
