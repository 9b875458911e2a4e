/*
 * Pairs two string pairs: a primary key/value and a secondary name/value. Both nested classes have
 * the same shape and differ only in the name of their first field. Fields are package-private and
 * start as null until a setter is called.
 */
package com.talletia.iptvclient.android.androidsdk.operation.model3;

public class ParamPair
{
    KeyValue primary;
    NameValue secondary;

    public KeyValue getPrimary() {
        return primary;
    }

    public void setPrimary(KeyValue primary) {
        this.primary = primary;
    }

    public NameValue getSecondary() {
        return secondary;
    }

    public void setSecondary(NameValue secondary) {
        this.secondary = secondary;
    }

    /**
     * Mutable key and value strings, set by the constructor and changeable later through the
     * setters.
     */
    public static class KeyValue
    {
        String key;
        String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Same layout as KeyValue, with the first field called name; the two types cannot be swapped
     * for each other.
     */
    public static class NameValue
    {
        String name;
        String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
