/*
 * Mutable holder for three strings set together in the constructor and changeable one at a time
 * through the setters. Any of the three may be null, and no field is checked.
 */
package com.talletia.iptvclient.android.androidsdk.operation.model3;

public class TripleHolder
{
    String first;
    String second;
    String third;

    public TripleHolder(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
