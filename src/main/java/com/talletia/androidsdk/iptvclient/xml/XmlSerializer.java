package com.talletia.androidsdk.iptvclient.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The XML twin of JsonSerializer.toJson(Class, Map), in the form XmlObjectParser reads: the root
 * element is named after the class, each field becomes a child element named after the field,
 * filled from the map under the field name (an array field from a List of Maps, an object field
 * from a Map). Fields named "Tag_$$_attr" become attributes of element Tag; fields starting with
 * "_$_" are skipped.
 */
public class XmlSerializer
{
    public String serialize(Class objectType, Map valuesMap)
    {
        // A null type gives null rather than an empty document.
        if (null == objectType)
        {
            return null;
        }
        // The declaration names UTF-8, so the string must be sent as UTF-8 bytes.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        appendElement(xml, objectType.getSimpleName(), objectType, valuesMap);
        return xml.toString();
    }

    private void appendElement(StringBuilder xml, String name, Class objectType, Map valuesMap)
    {
        xml.append("<").append(name);
        // Built from the element name, not the class name: a field item of type Foo takes its
        // attributes from Foo's fields named item_$$_x.
        String attrPrefix = name + "_$$_";
        for (Field field : fieldsOf(objectType))
        {
            if (field.getName().startsWith(attrPrefix))
            {
                xml.append(" ").append(field.getName().substring(attrPrefix.length())).append("=\"")
                    .append(escape(valueOf(valuesMap, field.getName()))).append("\"");
            }
        }
        xml.append(">");
        if (String.class == objectType || objectType.isPrimitive() || Number.class.isAssignableFrom(objectType))
        {
            // For array items of scalar type, the value is looked up under the element's own name:
            // String[] tag with [{tag:a},{tag:b}] gives <tag>a</tag><tag>b</tag>.
            xml.append(escape(null == valuesMap ? "" : valueOf(valuesMap, name)));
        }
        else
        {
            for (Field field : fieldsOf(objectType))
            {
                String fieldName = field.getName();
                Class fieldType = field.getType();
                Object value = null == valuesMap ? null : valuesMap.get(fieldName);
                // Attribute fields of any element never become child elements.
                if (fieldName.startsWith("_$_") || -1 != fieldName.indexOf("_$$_"))
                {
                    continue;
                }
                if (fieldType.isArray())
                {
                    // A non-List value emits nothing; list items that are not Maps give elements
                    // without values.
                    if (value instanceof List)
                    {
                        for (Object item : (List) value)
                        {
                            appendElement(xml, fieldName, fieldType.getComponentType(),
                                item instanceof Map ? (Map) item : null);
                        }
                    }
                }
                else if (fieldType.isPrimitive() || String.class == fieldType
                    || Number.class.isAssignableFrom(fieldType))
                {
                    // A missing value still emits an empty element.
                    xml.append("<").append(fieldName).append(">").append(escape(valueOf(valuesMap, fieldName)))
                        .append("</").append(fieldName).append(">");
                }
                else
                {
                    appendElement(xml, fieldName, fieldType, value instanceof Map ? (Map) value : null);
                }
            }
        }
        xml.append("</").append(name).append(">");
    }

    /** Declared fields, superclass fields first, without static ones. */
    private static List<Field> fieldsOf(Class objectType)
    {
        List<Field> fields = new ArrayList<Field>();
        if (null != objectType.getSuperclass() && Object.class != objectType.getSuperclass())
        {
            fields.addAll(fieldsOf(objectType.getSuperclass()));
        }
        for (Field field : objectType.getDeclaredFields())
        {
            // Synthetic fields, such as an inner class's outer reference, are left out too.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic())
            {
                fields.add(field);
            }
        }
        return fields;
    }

    private static String valueOf(Map valuesMap, String key)
    {
        Object value = null == valuesMap ? null : valuesMap.get(key);
        return null == value ? "" : value.toString();
    }

    private static String escape(String text)
    {
        // & is replaced first so the entities added after it are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
