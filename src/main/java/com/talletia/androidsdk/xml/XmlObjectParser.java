/*
 * Builds a Java object from a DOM element by reflection. The element's tag must equal the target
 * class's simple name, and each attribute is passed to a String setter for a field named
 * tag_$$_attribute. Each child tag name is matched to a field whose value is parsed recursively by
 * a fresh parser, into an array when the field has an array type. Setters are looked up as "set"
 * plus the field name, with one retry that upper-cases its first letter. Mismatches, missing
 * members and failed calls are logged and skipped, so a partly filled object comes back rather
 * than an error.
 */
package com.talletia.androidsdk.xml;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlObjectParser {

    private final static String LOG_TAG = XmlObjectParser.class.getSimpleName();

    /**
     * Holds the child tag names gathered by parseElement. It lives on the instance and is not
     * cleared, so a second parse on the same parser also visits names found earlier. Nested
     * elements are parsed by new instances, each with its own set.
     */
    Set childTagNames = new HashSet();

    /**
     * Returns null for null input, for a tag that differs from the class's simple name (case
     * counts), or for a class that cannot be created through its no-argument constructor. For
     * String.class it returns the element's text, which lets String array fields collect child
     * text.
     */
    protected Object parseElement(Element element, Class clazz) {

        if (null == element || null == clazz) {
            return null;
        }

        if (String.class == clazz) {
            return element.getTextContent();
        }

        String element_name = element.getNodeName();

        if (!element_name.equals(clazz.getSimpleName())) {
            LogEx.w(LOG_TAG, "Node \"" + element_name + "\" not pair class \"" + clazz.getName() + "\". Skip.");
            return null;
        }

        Object object = null;
        try {
            object = clazz.newInstance();
        } catch (InstantiationException e) {
            LogEx.w(LOG_TAG, "New " + clazz.getName() + " Instance failed. " + e.getMessage());
            return null;
        } catch (IllegalAccessException e) {
            LogEx.w(LOG_TAG, "New " + clazz.getName() + " Instance failed. " + e.getMessage());
            return null;
        }

        NamedNodeMap namedNodeMap = element.getAttributes();
        int count = namedNodeMap.getLength();

        for (int i = 0; i < count; i++) {
            Node node = namedNodeMap.item(i);
            // Attribute fields are named after both tag and attribute: attribute id on <Channel>
            // maps to field Channel_$$_id, set through setChannel_$$_id.
            String key = element_name + "_$$_" + node.getNodeName();

            Field field = this.findField(clazz, key);

            if (null == field) {
                LogEx.w(LOG_TAG, clazz.getName() + " has no member \"" + key + "\". Ignore.");
                continue;// skip
            } else {
                // Attribute values are always Strings, so only String fields are filled; fields of
                // any other type are skipped rather than handed a mismatched argument.
                if (String.class != field.getType()) {
                    LogEx.w(LOG_TAG, clazz.getName() + " member \"" + key + "\". is " + field.getType()
                            + ". Expected java.lang.String. Ignore.");
                    continue;// skip
                }
            }

            Method method = null;
            try {
                method = clazz.getMethod("set" + key, field.getType());
            } catch (NoSuchMethodException e) {
                // No exact setter was found. If the key starts in lower case, the lookup is
                // retried with it capitalized, so field channel_$$_id may use setChannel_$$_id. A
                // key that already starts upper-case gets no second try.
                String prefix = key.substring(0, 1);

                if (prefix.equals(prefix.toUpperCase())) {
                    LogEx.w(LOG_TAG, "Set " + key + " failed! Ignore." + e.getMessage());
                } else {
                    String p = prefix.toUpperCase();
                    String s = p + key.substring(1);

                    try {
                        method = clazz.getMethod("set" + s, field.getType());
                    } catch (NoSuchMethodException e2) {
                        LogEx.w(LOG_TAG, "Set " + key + " failed! Ignore." + e2.getMessage());
                    }
                }
            }

            if (null != method) {
                try {
                    method.invoke(object, new Object[] { node.getNodeValue() });
                } catch (SecurityException e) {
                    LogEx.w(LOG_TAG, "Set " + key + " failed! Ignore." + e.getMessage());
                } catch (IllegalArgumentException e) {
                    LogEx.w(LOG_TAG, "Set " + key + " failed! Ignore." + e.getMessage());
                } catch (IllegalAccessException e) {
                    LogEx.w(LOG_TAG, "Set " + key + " failed! Ignore." + e.getMessage());
                } catch (InvocationTargetException e) {
                    LogEx.w(LOG_TAG, "Set " + key + " failed! Ignore." + e.getMessage());
                }
            }

        }

        // Collects the distinct tag names of element children; text, comment and other node kinds
        // are left out.
        NodeList children = element.getChildNodes();
        count = children.getLength();
        for (int i = 0; i < count; i++) {
            Node child = children.item(i);
            if (Node.ELEMENT_NODE == child.getNodeType()) {
                childTagNames.add(child.getNodeName());
            }
        }

        Iterator iterator = childTagNames.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            // A child tag needs a field with exactly its name, searched up the superclass chain.
            Field field = this.findField(clazz, name);
            if (null == field) {
                LogEx.w(LOG_TAG, clazz.getName() + " has no member \"" + name + "\". Ignore.");
                continue;// skip
            }

            // Only the element's own children with this tag count; deeper ones belong to them.
            List nodeList = new ArrayList();
            for (Node node = element.getFirstChild(); null != node; node = node.getNextSibling()) {
                if (name.equals(node.getNodeName())) {
                    nodeList.add(node);
                }
            }

            count = nodeList.size();

            Object child_object = null;

            // Several children with one tag fit only an array field. Each child becomes one slot
            // parsed as the component type, so three <Item> children into an Item[] field give an
            // array of length 3. A slot whose parse returns null stays null, and a non-array field
            // is left unset.
            if (count > 1) {
                if (field.getType().isArray()) {
                    Class object_class = field.getType().getComponentType();
                    child_object = Array.newInstance(object_class, count);

                    for (int i = 0; i < count; i++) {
                        Node node = (Node) nodeList.get(i);

                        if (Node.ELEMENT_NODE == node.getNodeType()) {
                            Element childElement = (Element) node;

                            Object o = (new XmlObjectParser()).parseElement(childElement, object_class);
                            Array.set(child_object, i, o);
                        }
                    }
                    
                } else {
                    LogEx.w(LOG_TAG, clazz.getName() + " is not array. Ignore.");
                    continue;
                }
            } else {
                // A single child still fills an array field, as a one-element array; for any other
                // field it is parsed as the field's own type.
                if (field.getType().isArray()) {
                    Class object_class = field.getType().getComponentType();
                    child_object = Array.newInstance(object_class, 1);

                    Node node = (Node) nodeList.get(0);

                    if (Node.ELEMENT_NODE == node.getNodeType()) {
                        Element childElement = (Element) node;

                        Object o = (new XmlObjectParser()).parseElement(childElement, object_class);
                        Array.set(child_object, 0, o);
                    }
                    
                } else {
                    Node node = (Node) nodeList.get(0);

                    if (Node.ELEMENT_NODE == node.getNodeType()) {
                        Element childElement = (Element) node;

                        child_object = (new XmlObjectParser()).parseElement(childElement, field.getType());
                    } else if (Node.TEXT_NODE == node.getNodeType()) {
                        // This branch cannot run, since only elements carry a tag name.
                        child_object = node.getNodeValue();
                    }
                }
            }

            // Uses the same setter lookup as for attributes, with the child tag name as the field
            // name.
            Method method = null;
            try {
                method = clazz.getMethod("set" + name, field.getType());
            } catch (NoSuchMethodException e) {
                String prefix = name.substring(0, 1);

                if (prefix.equals(prefix.toUpperCase())) {
                    LogEx.w(LOG_TAG, "Set " + name + " failed! Ignore." + e.getMessage());
                } else {
                    String p = prefix.toUpperCase();
                    String s = p + name.substring(1);
                    try {
                        method = clazz.getMethod("set" + s, field.getType());
                    } catch (NoSuchMethodException e2) {
                        LogEx.w(LOG_TAG, "Set " + name + " failed! Ignore." + e2.getMessage());
                    }
                }
            }

            if (null != method) {
                try {
                    // child_object is null when the child could not be parsed, and the setter then
                    // receives null.
                    method.invoke(object, new Object[] { child_object });
                } catch (SecurityException e) {
                    LogEx.w(LOG_TAG, "Set " + name + " failed! Ignore." + e.getMessage());
                } catch (IllegalArgumentException e) {
                    LogEx.w(LOG_TAG, "Set " + name + " failed! Ignore." + e.getMessage());
                } catch (IllegalAccessException e) {
                    LogEx.w(LOG_TAG, "Set " + name + " failed! Ignore." + e.getMessage());
                } catch (InvocationTargetException e) {
                    LogEx.w(LOG_TAG, "Set " + name + " failed! Ignore." + e.getMessage());
                }
            }

        }

        return object;
    }

    /**
     * Searches clazz and then each superclass for a declared field of any visibility. It stops
     * once the superclass is Object, so Object itself is never searched. Blank names give null.
     */
    protected Field findField(Class clazz, String name) {
        if (null == clazz || null == name || "".equals(name.trim())) {
            return null;
        }

        try {
            return clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            if (Object.class == clazz.getSuperclass()) {
                return null;
            }
            return this.findField(clazz.getSuperclass(), name);
        }
    }
}
