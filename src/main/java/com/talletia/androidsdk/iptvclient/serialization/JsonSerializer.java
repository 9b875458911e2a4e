/*
 * Builds JSON-like text by reflection in two ways. One reads a live object, taking each declared
 * field through its public getter; the other takes a class plus a map of values and fills each of
 * the class's declared fields from the map by name. Both public toJson methods clear visitedNames,
 * wrap the fragment from valueToJson or fieldsToJson in braces and cut its last comma; every
 * helper fragment ends in a comma for that reason. Superclass fields come before subclass fields,
 * on the same instance, while nested values are rendered by a new JsonSerializer with its own
 * empty list. Arrays, collections and maps are written inside braces.
 */
package com.talletia.androidsdk.iptvclient.serialization;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class JsonSerializer
{
    private static final String TAG = JsonSerializer.class.getSimpleName();

    /**
     * Field names and the simple type names of arrays, Iterables and Maps share this one list. An
     * entry blocks any later field or container of the same name on this instance until the next
     * toJson clears it.
     */
    protected Vector visitedNames = new Vector();

    /**
     *  将对象所有字段，转化为json串
     *  
     * @param object 需要转换为json串的对象
     * @return object的json串
     */
    public String toJson(Object object)
    {
        // A null object gives null, not "{}".
        if (null == object)
        {
            return null;
        }
        // Names seen by an earlier call on this instance must not hide this object's fields.
        visitedNames.clear();
        StringBuilder jsonBuilder = new StringBuilder();

        jsonBuilder.append("{");
        // For a String "x", valueToJson returns "String":"x", and cutting the trailing comma gives
        // {"String":"x"}.
        jsonBuilder.append(valueToJson(object));
        // The check looks at the whole builder, so an empty fragment leaves "{" untouched and the
        // result is {}.
        if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
        {
            jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
        }
        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }

    /**
     * 将对象根据valuesMap值设置所有字段的值，并格式化为其json串
     * 
     * @param objectType 对象类型
     * @param valuesMap  对象各字段的值 （key：字段名； value：字段值或者其内部map或者其他可支持类型）
     * @return 对象根据valuesMap值设置所有字段的值，并格式化为其json串
     */
    public String toJson(Class objectType, Map valuesMap)
    {
        if (null == objectType)
        {
            return null;
        }
        visitedNames.clear();
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        // A null valuesMap still lists every field, with empty strings and empty braces as the
        // values.
        jsonBuilder.append(fieldsToJson(objectType, valuesMap));
        if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
        {
            jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
        }
        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }

    /**
     * 将对象各字段转换为json串
     * 
     * @param objectType 对象类型
     * @param valuesMap  对象各字段的值
     * @return 对象各字段的json串
     */
    protected String fieldsToJson(Class objectType, Map valuesMap)
    {
        if (null == objectType)
        {
            return "";
        }
        StringBuilder jsonBuilder = new StringBuilder();
        // This branch is reached for array component types, such as String from a String[] field.
        // The map's non-null values are written as bare quoted strings with no keys, so {k=a}
        // gives "a",; a null map writes a single empty string.
        if (Object.class == objectType 
                || String.class == objectType 
                || objectType.isPrimitive() 
                || Number.class.isAssignableFrom(objectType))
        {
            if (null != valuesMap)
            {
                Set valuesKeySet = valuesMap.keySet();
                Object value = null;
                for (String name : (Set<String>) valuesKeySet)
                {
                    value = valuesMap.get(name);
                    if (null != value)
                    {
                        jsonBuilder.append("\"").append(escape(value)).append("\",");
                    }
                }
            }
            else
            {
                jsonBuilder.append("\"\",");
            }
        }
        else
        {
            // The superclass is walked first on this same instance, so its field names enter
            // visitedNames before this class's fields are checked, and a subclass field with the
            // same name is skipped.
            if (null != objectType.getSuperclass() && Object.class != objectType.getSuperclass())//首先尝试添加父类字段
            {
                jsonBuilder.append(fieldsToJson(objectType.getSuperclass(), valuesMap));
            }
            // getDeclaredFields includes private and static fields and promises no order, so the
            // key order is not fixed.
            Field[] fields = objectType.getDeclaredFields();
            String fieldName = null;
            Class fieldType = null;
            for (Field field : fields)
            {
                fieldName = field.getName();
                // visitedNames is shared by the calls of one toJson on this instance, so a name
                // seen in any nested class is written only once.
                if (visitedNames.contains(fieldName))//如果字段在已添加的字段列表中，则略过本字段
                {
                    continue;
                }
                // The name is recorded before the _$_ test, so a skipped _$_ field still blocks a
                // later field of the same name.
                visitedNames.add(fieldName);
                
                if (fieldName.startsWith("_$_"))//略过以_$_开头的字段
                {
                    continue;
                }
                jsonBuilder.append("\"").append(fieldName).append("\":");
                fieldType = field.getType();
                // An array field expects its map value to be a List of Maps, one per element. Each
                // element's fields are appended inside the same pair of braces: two maps for an
                // Item[] with a field code give "items":{"code":"1","code":"2"}.
                if (fieldType.isArray() && null != valuesMap)
                {
                    jsonBuilder.append("{");
                    Object value = valuesMap.get(fieldName);
                    if (null != value)
                    {
                        if (value instanceof List)
                        {
                            List valuesList = (List) valuesMap.get(fieldName);
                            boolean failed = false;
                            for (Object obj : valuesList)
                            {
                                if (obj instanceof Map)
                                {
                                    Map subValues = (Map) obj;
                                    // A fresh serializer per element keeps one element's field
                                    // names from suppressing the next element's.
                                    jsonBuilder.append(new JsonSerializer().fieldsToJson(fieldType.getComponentType(), subValues));
                                }
                                else
                                {
                                    // A non-Map element stops the loop, and elements already
                                    // written stay in the output.
                                    failed = true;
                                    break;
                                }
                            }
                            if (failed)
                            {
                                LogEx.w(TAG, "ValuesMap is not expected Instances of List<Map<String, Object>>");
                            }
                        }
                        else
                        {
                            LogEx.w(TAG, "ValuesMap is not expected Instances of List<Map<String, Object>>");
                        }
                    }

                    if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
                    {
                        jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
                    }
                    jsonBuilder.append("},");
                }
                else if (fieldType.isPrimitive() || String.class == fieldType || Number.class.isAssignableFrom(fieldType))
                {
                    jsonBuilder.append("\"");
                    if (null != valuesMap)
                    {
                        Object value = valuesMap.get(fieldName);
                        if (null != value)
                        {
                            jsonBuilder.append(escape(value));
                        }
                    }
                    jsonBuilder.append("\",");
                }
                else
                {
                    // Any other field type becomes a nested object. A Map value is rendered
                    // against the field's declared type, and a missing value gives that type's
                    // fields with empty values. A present value of any other kind gives empty
                    // braces.
                    jsonBuilder.append("{");
                    if (null != valuesMap)
                    {
                        Object value = valuesMap.get(fieldName);
                        if (null != value)
                        {
                            if (value instanceof Map)
                            {
                                try
                                {
                                    Map subMap = (Map) valuesMap.get(fieldName);
                                    jsonBuilder.append(new JsonSerializer().fieldsToJson(fieldType, subMap));
                                }
                                catch (ClassCastException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            jsonBuilder.append(new JsonSerializer().fieldsToJson(fieldType, null));
                        }
                    }
                    else
                    {
                        jsonBuilder.append(new JsonSerializer().fieldsToJson(fieldType, null));
                    }
                    if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
                    {
                        jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
                    }
                    jsonBuilder.append("},");
                }
            }
        }
        return jsonBuilder.toString();
    }

    /**
     * 将对象里的基本类型字段、String、内部对象字段转换为json串
     * 
     * @param object 需要转换为json串的对象
     * @return object里的基本类型字段、String、内部对象字段的json串
     */
    protected String valueToJson(Object object)
    {
        if (null == object)
        {
            return "";
        }
        Class<? extends Object> objectType = object.getClass();

        StringBuilder jsonBuilder = new StringBuilder();
        // Only values whose class is a Number, a String or exactly Object take this path, keyed by
        // the simple class name: 42 gives "Integer":"42",.
        if (objectType.isPrimitive() 
                || Number.class.isAssignableFrom(objectType)
                || String.class == objectType 
                || Object.class == objectType)
        {
            jsonBuilder.append("\"").append(objectType.getSimpleName())
            .append("\":\"").append(escape(object)).append("\",");
            return jsonBuilder.toString();
        }
        // Other values, including arrays, Iterables and Maps, go to objectToJson with their
        // runtime class.
        return objectToJson(objectType, object);
    }
    
    /**
     * 将对象object转换为json串
     * 
     * @param objectType 对象的类型
     * @param object 需要转换为json串的对象
     * @return 返回对象object的json串
     */
    protected String objectToJson(Class objectType, Object object)
    {
        // The type check lets the superclass pass reuse the same object; a null or mismatched pair
        // yields an empty fragment.
        if (null == object || null == objectType || !objectType.isAssignableFrom(object.getClass()))
        {
            return "";
        }
        StringBuilder jsonBuilder = new StringBuilder();
        if (objectType.isArray())
        {
            // Arrays, Iterables and Maps are keyed by simple type name, so a second one of the
            // same type in one toJson is dropped.
            if (visitedNames.contains(objectType.getSimpleName()))//如果已添加过该类型，则略过
            {
                return "";
            }
            visitedNames.add(objectType.getSimpleName());

            // A String[] holding "a" and "b" comes out as "String[]":{"a","b"},.
            jsonBuilder.append("\"").append(objectType.getSimpleName()).append("\":{");
            Class fieldType = objectType.getComponentType();//数组元素
            Object obj = null;
            int len = Array.getLength(object);//数组长度
            // Simple elements are written without keys and null ones are left out. Other elements
            // each go through a new serializer and so keep their own keys.
            if (fieldType.isPrimitive() 
                    || Number.class.isAssignableFrom(fieldType)
                    || String.class == fieldType
                    || Object.class == fieldType)
            {
                for (int i = 0; i < len; i++)
                {
                    obj = Array.get(object, i);
                    if (null != obj)
                    {
                        jsonBuilder.append("\"").append(escape(obj)).append("\",");
                    }
                }
            }
            else
            {
                for (int i = 0; i < len; i++)
                {
                    // valueToJson returns an empty fragment for a null element, so null elements
                    // leave no trace.
                    jsonBuilder.append(new JsonSerializer().valueToJson(Array.get(object, i)));
                }
            }
            if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
            {
                jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
            }
            jsonBuilder.append("},");
        }
        else if (Iterable.class.isAssignableFrom(objectType))
        {
            if (visitedNames.contains(objectType.getSimpleName()))//如果已添加过该类型，则略过
            {
                return "";
            }
            visitedNames.add(objectType.getSimpleName());
            // Iterable contents sit under the collection's simple class name: an ArrayList holding
            // "a" and "b" gives "ArrayList":{"String":"a","String":"b"},.
            jsonBuilder.append("\"").append(objectType.getSimpleName()).append("\":{");
            Iterable iterObject = (Iterable) object;
            Iterator iter = iterObject.iterator();
            Object obj = null;
            while (iter.hasNext())
            {
                obj = iter.next();
                jsonBuilder.append(new JsonSerializer().valueToJson(obj));
            }
            if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
            {
                jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
            }
            jsonBuilder.append("},");
        }
        else if (Map.class.isAssignableFrom(objectType))
        {
            if (visitedNames.contains(objectType.getSimpleName()))//如果已添加过该类型，则略过
            {
                return "";
            }
            visitedNames.add(objectType.getSimpleName());
            try
            {
                Map mapObject = (Map) object;
                jsonBuilder.append("\"").append(objectType.getSimpleName()).append("\":{");
                Set keySet = mapObject.keySet();
                Iterator iter = keySet.iterator();
                Object key = null;
                Object value = null;
                while (iter.hasNext())
                {
                    key = iter.next();
                    value = mapObject.get(key);
                    // Entries with a null key or a null value are left out.
                    if (null == key || null == value)
                    {
                        continue;
                    }
                    Class<? extends Object> valueClass = value.getClass();
                    if (valueClass.isPrimitive() 
                            || Number.class.isAssignableFrom(valueClass) 
                            || String.class == valueClass
                            || Object.class == valueClass)
                    {
                        // Simple values are written under their key's text. A non-simple value is
                        // written under its own type name instead, so its map key does not appear.
                        jsonBuilder.append("\"").append(escape(key))
                        .append("\":\"").append(escape(value)).append("\",");
                    }
                    else
                    {
                        jsonBuilder.append(new JsonSerializer().valueToJson(value));
                    }
                }
                if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
                {
                    jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
                }
                jsonBuilder.append("},");

            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // For plain objects, the superclass's fields are written first, on this same instance
            // and with the same object.
            if (null != objectType.getSuperclass() && Object.class != objectType.getSuperclass())//首先尝试添加父类字段
            {
                jsonBuilder.append(objectToJson(objectType.getSuperclass(), object));
            }
            Field[] fields = objectType.getDeclaredFields();
            String fieldName = null;
            Object returnResult = null;
            String capitalizedName = null;
            Class fieldType = null;
            
            for (Field field : fields)
            {
                fieldName = field.getName();
                if (visitedNames.contains(fieldName))//如果字段在已添加的字段列表中，则略过本字段
                {
                    continue;
                }
                visitedNames.add(fieldName);
                if (fieldName.startsWith("_$_"))//略过以_$_开头的字段
                {
                    continue;
                }
                fieldType = field.getType();//本字段类型

                try
                {
                    // Getters are found with public getMethod, first as get plus the exact field
                    // name, so a field URL finds getURL, then with the first letter upper-cased,
                    // so a field name finds getName. A field with neither getter, such as one read
                    // only through isX, is left out.
                    Method method = objectType.getMethod("get" + fieldName);
                    returnResult = method.invoke(object);
                }
                catch (NoSuchMethodException e)
                {
                    capitalizedName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                    try
                    {
                        Method method = objectType.getMethod("get" + capitalizedName);
                        returnResult = method.invoke(object);
                    }
                    catch (NoSuchMethodException ex)
                    {
                        ex.printStackTrace();
                        LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + ex.getMessage());
                        continue;
                    }
                    catch (SecurityException ex)
                    {
                        ex.printStackTrace();
                        LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + ex.getMessage());
                        continue;
                    }
                    catch (IllegalAccessException ex)
                    {
                        ex.printStackTrace();
                        LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + ex.getMessage());
                        continue;
                    }
                    catch (IllegalArgumentException ex)
                    {
                        ex.printStackTrace();
                        LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + ex.getMessage());
                        continue;
                    }
                    catch (InvocationTargetException ex)
                    {
                        ex.printStackTrace();
                        LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + ex.getMessage());
                        continue;
                    }
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                    LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + e.getMessage());
                    continue;
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                    LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + e.getMessage());
                    continue;
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + e.getMessage());
                    continue;
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                    LogEx.w(TAG, "Ignore field \"" + fieldName + "\" for " + e.getMessage());
                    continue;
                }

                // The key is written only once its getter is found.
                jsonBuilder.append("\"").append(fieldName).append("\":");
                // The declared field type, not the runtime value, picks the format: a field
                // declared as Object that holds a list is written as its toString text in quotes.
                if (fieldType.isPrimitive() 
                        || Number.class.isAssignableFrom(fieldType)
                        || String.class == fieldType
                        || Object.class == fieldType)
                {
                    if (null == returnResult)
                    {
                        jsonBuilder.append("\"\",");
                    }
                    else
                    {
                        jsonBuilder.append("\"").append(escape(returnResult)).append("\",");
                    }
                }
                else
                {
                    if (null == returnResult)
                    {
                        // A null nested value still writes its key, with empty braces.
                        jsonBuilder.append("{},");
                    }
                    else
                    {
                        // The nested fragment keeps its own key: a List field items holding an
                        // ArrayList gives "items":{"ArrayList":{...}}, while a nested bean field
                        // child gives "child":{"a":"1"}.
                        jsonBuilder.append("{").append(new JsonSerializer().valueToJson(returnResult));
                        if (",".equals(jsonBuilder.substring(jsonBuilder.length() - 1)))
                        {
                            jsonBuilder.replace(jsonBuilder.length() - 1, jsonBuilder.length(), "");
                        }
                        jsonBuilder.append("},");
                    }
                }
            }
        }
        return jsonBuilder.toString();
    }

    /**
     * The value's text as the inside of a JSON string: quotes, backslashes and control characters
     * are escaped.
     */
    private static String escape(Object value)
    {
        // value must be non-null; every caller in this class checks it first.
        String text = value.toString();
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ('"' == c || '\\' == c)
            {
                escaped.append('\\').append(c);
            }
            else if (c < 0x20)
            {
                escaped.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
