/*
 * Mutable holder for two objects of any type, either of which may be null.
 */
package com.dorridex.utils;

public class Pair {
	private Object m_a;
	private Object m_b;
	
	public Pair() {
		m_a = null;
		m_b = null;
	}
	public Pair(Object a,Object b) {
		m_a = a;
		m_b = b;
	}
	/**
	 * Copies the two references, not the objects they point to.
	 */
	public Pair(Pair p) {
		this(p.m_a,p.m_b);
	}
	public Object first() {
		return m_a;
	}
	public Object second() {
		return m_b;
	}
	public void setFirst(Object a) {
		m_a = a;
	}
	public void setSecond(Object b) {
		m_b = b;
	}
	public String toString() {
		return "first:" + m_a + ", second:" + m_b;
	}
}
