/*
 * Mutable holder of three untyped Object references, each readable and replaceable on its own;
 * nulls are allowed, and toString prints them as "null".
 */
package com.dorridex.utils;

public class Triple {

    private Object m_a;
    private Object m_b;
    private Object m_c;

    /**
     * Creates an empty triple.
     */
    public Triple() {
        m_a = null;
        m_b = null;
        m_c = null;
    }

    public Triple(Object first, Object second, Object third) {
        m_a = first;
        m_b = second;
        m_c = third;

    }

    /**
     * Copies only the three references, so both triples share the referenced objects; a null
     * argument throws NullPointerException.
     */
    public Triple(Triple tripleToCopy) {
        this(tripleToCopy.m_a, tripleToCopy.m_b, tripleToCopy.m_c);
    }

    public Object first() {
        return m_a;
    }

    public Object second() {
        return m_b;
    }

    public Object third() {
        return m_c;
    }

    public void setFirst(Object first) {
        m_a = first;
    }

    public void setSecond(Object second) {
        m_b = second;
    }

    public void setThird(Object third) {
        m_c = third;
    }

    @Override
    public String toString() {
        return "first:" + m_a + ", second:" + m_b + ", third:" + m_c;

    }

}
