/*
 * Heads a doubly linked chain with a sentinel cell whose item and links start null; the list is
 * empty exactly while the sentinel has no successor.
 */
package com.dorridex.utils.graphics;

public class LinkedList {

	LinkedListCell start;

	public LinkedList() {
		start = new LinkedListCell(null, null, null);
	}
	
	public boolean isEmpty() {
		return start.next == null;
	}

	private static class LinkedListCell {

		public LinkedListCell(Object item, LinkedListCell prev,
				LinkedListCell next) {
			this.item = item;
			this.next = next;
			this.prev = prev;
		}

		Object item;
		LinkedListCell next;
		LinkedListCell prev;

		public void setPrev(LinkedListCell prev) {
			this.prev = prev;
		}

		public void setNext(LinkedListCell next) {
			this.next = next;
		}
	}

}
