/*
 * Turns an object graph into a list of rows, each row a map from field name to value, reading
 * fields through their public getX getters by reflection. flatten starts flattenClass, which first
 * recurses up the superclass chain and then walks the declared fields. Requested value fields are
 * written into every row, nested objects are flattened by a fresh flattener and merged row by row,
 * and arrays spread their elements one per row. padList grows the row list by copying the first
 * row, so values already set carry into new rows. Only value fields are filtered by the requested
 * list; object and array fields are followed whatever it holds.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FieldFlattener
{
    private static final String TAG = FieldFlattener.class.getSimpleName();

    /**
     * Field names already handled by this instance, shared by its superclass recursion so each
     * name is read once. It is never cleared, so flattening a second object with the same instance
     * skips every name seen before.
     */
    protected Vector visitedFields = new Vector();

    /**
     * Entry point that flattens starting from the object's own runtime class. It returns null for
     * a null object or when flattenClass gives up. It returns an empty list when no field names
     * are requested.
     */
    public List flatten(Object object, List fields)
    {
        if (null == object)
        {
            LogEx.w(TAG, "Object is null.");
            return null;
        }

        return flattenClass(object.getClass(), object, fields);
    }

    private List flattenClass(Class clz, Object object, List fields)
    {
        if (null == object)
        {
            LogEx.w(TAG, "Object is null.");
            return null;
        }
        if (null == clz)
        {
            LogEx.w(TAG, "Class is null.");
            return null;
        }
        if (null == fields)
        {
            LogEx.w(TAG, "Fields is null.");
            return null;
        }

        // In internal use this check always holds: flatten passes the object's own class, and the
        // recursion only passes superclasses of it.
        Class objClz = object.getClass();
        if (!clz.isAssignableFrom(objClz))
        {
            LogEx.w(TAG, object + " is not " + clz.getName());
            return null;
        }

        // With no requested names there is nothing to key a row by, so no rows are built and no
        // superclass is visited.
        if (0 == fields.size())
        {
            return new ArrayList();
        }

        List result = new ArrayList();

        // Superclass fields are collected first and become the starting rows. The same
        // visitedFields instance is shared, so a superclass field name hides a subclass field with
        // the same name. A number is one value, not its superclass's.
        if (null != clz.getSuperclass() && Object.class != clz.getSuperclass()
                && !Number.class.isAssignableFrom(clz))
        {
            List parentResult = flattenClass(clz.getSuperclass(), object,
                    fields);
            if (null != parentResult)
            {
                for (Object tempObject : parentResult)
                {
                    result.add(tempObject);
                }

            }
        }

        // A bare value becomes a single row keyed by the first requested name. For example, an
        // Integer 5 with names ["id","x"] gives [{id:"5"}]. The value is stored as its toString
        // text, not as the object.
        if (clz.isPrimitive() || String.class == clz
                || Number.class.isAssignableFrom(clz))
        {
            // The parent is a primitive type
            Map parentMap = new HashMap();
            parentMap.put(fields.get(0), object.toString());
            result.add(parentMap);
            return result;
        }

        for (Field childField : clz.getDeclaredFields())
        {
            String sChildFieldName = childField.getName();

            // The superclass pass runs first, so a name it has taken is skipped here even when
            // this class declares its own field with that name.
            if (visitedFields.contains(sChildFieldName))
            {
                continue;
            }

            visitedFields.add(sChildFieldName);

            Class childClz = childField.getType();

            // Value fields are read only when their name is in the requested list; all other field
            // types go on to the getter lookup below.
            if (isValueType(childClz) && !fields.contains(sChildFieldName))
            {
                LogEx.d(TAG, "Field \"" + sChildFieldName
                        + "\" not need.Ignore.");
                continue;
            }

            // The getter name is "get" plus the field name with its first letter upper-cased, so a
            // field "title" needs getTitle(). getMethod finds only public methods, inherited ones
            // included. A boolean read through isX() is not found, and that field is skipped by
            // the NoSuchMethodException handler.
            String sCapFirst = sChildFieldName.substring(0, 1).toUpperCase()
                    + sChildFieldName.substring(1);

            try
            {
                Object childObject = clz.getMethod("get" + sCapFirst).invoke(
                        object);
                // A null value adds nothing and does not create any rows.
                if (null == childObject)
                {
                    continue;
                }
                if (!childClz.isArray())
                {// Not array
                    // A single value is copied into every existing row, and padList first makes
                    // sure there is at least one row. For example, rows [{a:1},{a:2}] plus field
                    // b=7 give [{a:1,b:7},{a:2,b:7}].
                    if (isValueType(childClz))
                    {
                        // Object is Primitive
                        padList(result, 1);
                        for (Map tempResultMap : (List<Map>) result)
                        {
                            tempResultMap.put(sChildFieldName, childObject);
                        }
                        continue;
                    }

                    // Object is not Primitive
                    FieldFlattener childFlattener = new FieldFlattener();

                    // A new flattener is used, so the nested object keeps its own visited names
                    // and cannot hide or be hidden by names in the outer object.
                    List childResult = childFlattener.flatten(childObject,
                            fields);

                    if (null == childResult)
                    {
                        continue;
                    }
                    // Child row i is merged into row i after padding to the child's row count. For
                    // example, [{a:1}] merged with child [{b:x},{b:y}] is padded to [{a:1},{a:1}]
                    // and becomes [{a:1,b:x},{a:1,b:y}]. When the outer list is longer than the
                    // child's, its extra rows are left as they are.
                    int iChildResultSize = childResult.size();
                    padList(result, iChildResultSize);

                    for (int i = 0; i < iChildResultSize; i++)
                    {
                        Map tempChildResultMap = (Map) childResult.get(i);

                        Map tempMap = (Map) result.get(i);

                        for (Object key : tempChildResultMap.keySet())
                        {
                            tempMap.put((String) key, tempChildResultMap.get(key));
                        }
                    }

                    continue;
                }

                // Array
                if (!childObject.getClass().isArray())
                {
                    LogEx.w(TAG, "Member \"" + sChildFieldName
                            + "\" must be array." + "Error.");
                    return null;
                }

                // An array of n elements makes sure there are at least n rows, with row i holding
                // element i; an empty array leaves the rows unchanged.
                int iSize = Array.getLength(childObject);
                if (result.size() < iSize)
                {
                    padList(result, iSize);
                }

                Class childItemClz = childClz.getComponentType();

                // For value elements, row i gets element i under the field's own name; the
                // requested list is not consulted here.
                if (isValueType(childItemClz))
                {
                    // Primitive Array
                    for (int i = 0; i < iSize; i++)
                    {
                        ((Map) result.get(i)).put(sChildFieldName,
                                Array.get(childObject, i));
                    }
                }
                else
                {
                    // Object Array
                    int iChildDimension = 0;
                    // Each element is flattened on its own; a null result for an element skips it
                    // and leaves that row without its keys.
                    for (int i = 0; i < iSize; i++)
                    {
                        FieldFlattener childFlattener = new FieldFlattener();
                        List childResult = childFlattener.flatten(
                                Array.get(childObject, i), fields);
                        if (null != childResult)
                        {
                            iChildDimension = childResult.size();
                            if (iChildDimension > 1)
                            {
                                LogEx.w(TAG,
                                        "Dimension > 1."
                                                + "Not Expected. Please check");
                            }
                            if (result.size() < iChildDimension)
                            {
                                padList(result, iSize);
                            }
                        }
                        else
                        {
                            continue;
                        }
                        Map tempMap = (Map) result.get(i);
                        // Every row the element produced is merged into the same row i, so when an
                        // element yields more than one row, later rows overwrite equal keys from
                        // earlier ones.
                        for (Map temp : (List<Map>) childResult)
                        {
                            for (Object key : temp.keySet())
                            {
                                tempMap.put((String) key, temp.get(key));
                            }
                        }
                    }
                }
            }
            catch (NoSuchMethodException e)
            {
                // Any reflection failure drops only this field; the rows built so far and the
                // remaining fields are kept.
                LogEx.w(TAG, "Miss getXXX() method." + e.getMessage());
                continue;
            }
            catch (IllegalArgumentException e)
            {
                LogEx.w(TAG, "Argument illegal." + e.getMessage());
                continue;
            }
            catch (IllegalAccessException e)
            {
                LogEx.w(TAG, "Method invisiable." + e.getMessage());
                continue;
            }
            catch (InvocationTargetException e)
            {
                LogEx.w(TAG, "Method invoke failed." + e.getMessage());
                continue;
            }
        }
        return result;
    }

    /**
     * A string, primitive, number, boolean or character: one value, not an object to flatten.
     */
    private static boolean isValueType(Class clz)
    {
        return String.class == clz || clz.isPrimitive() || Number.class.isAssignableFrom(clz)
                || Boolean.class == clz || Character.class == clz;
    }

    /**
     * Grows the list to toSize entries and never shrinks it; sizes at or below the current length
     * do nothing. For example, growing [{a:1}] to 3 gives three rows that each hold a:1, as
     * separate maps sharing the same value objects.
     */
    private void padList(List list, int toSize)
    {
        if (toSize <= 0)
        {
            return;
        }

        List tempList = list;

        if (null == tempList)
        {
            tempList = new ArrayList();
        }

        // iDest is the number of rows still missing; a list of 2 rows padded to 5 gives iDest = 3.
        int iDest = toSize - tempList.size();
        if (iDest <= 0)
        {
            return;
        }
        Map source = null;
        if (tempList.size() > 0)
        {
            source = (Map) tempList.get(0);
        }
        // An empty list has no row to copy, so it gets empty maps.
        if (null == source)
        {
            for (int i = 0; i < iDest; i++)
            {
                tempList.add(new HashMap());
            }
        }
        else
        {
            // New entries start as copies of the first entry
            for (int i = 0; i < iDest; i++)
            {
                Map dest = new HashMap();
                for (Object key : source.keySet())
                {
                    dest.put((String) key, source.get(key));
                }
                tempList.add(dest);
            }
        }
    }
}
