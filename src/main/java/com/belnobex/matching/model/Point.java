package com.belnobex.matching.model;

import java.io.Serializable;

/**
 * A cell of the grid: x is the column and y the row. Equal by value.
 */
public class Point implements Serializable {

	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).x == this.x && ((Point) o).y == this.y;
	}

	@Override
	public int hashCode() {
		return 31 * this.x + this.y;
	}
}
