package com.belnobex.matching.model;

import java.io.Serializable;

/**
 * Two endpoints of one colour and the path the player draws between them.
 */
public class Flow implements Serializable {

	/**
	 * colors[0] is the palette handed out by flow index, one colour for each of the at most 12
	 * flows of a puzzle.
	 */
	public static int[][] colors = {{0xFFFF0000, 0xFF2060FF, 0xFF00A000, 0xFFFFFF00, 0xFFFF8000, 0xFF00FFFF,
			0xFFFF00FF, 0xFFA52A2A, 0xFF9040FF, 0xFFFFFFFF, 0xFF808080, 0xFFFFC0CB}};

	private Point start;
	private Point end;
	private int color;
	private Path2 path;

	public Flow(Point start, Point end, int color) {
		this.start = start;
		this.end = end;
		this.color = color;
	}

	public Point getStart() {
		return this.start;
	}

	public Point getEnd() {
		return this.end;
	}

	public int getColor() {
		return this.color;
	}

	public Path2 getPath() {
		return this.path;
	}

	public void setPath(Path2 path) {
		this.path = path;
	}

	/**
	 * True when the path holds both endpoints.
	 */
	public boolean isConnected() {
		return this.path != null && this.path.contains(this.start) && this.path.contains(this.end);
	}
}
