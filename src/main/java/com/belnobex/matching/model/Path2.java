package com.belnobex.matching.model;

import java.util.ArrayList;
import java.util.List;

/**
 * holds a list of points representing a path.
 */
public class Path2 {

	private ArrayList<Point> points = new ArrayList<>();

	public List<Point> getPoints() {
		return points;
	}

	/**
	 * pushes a point to the list. if the point is once in the list, then nothing will happen, but all points
	 * behind the point will be deleted!
	 */
	public void pushPoint(Point p) {
		int idx = points.indexOf(p);
		if (idx >= 0) {
			for (int k = points.size() - 1; k > idx; k--) {
				points.remove(k);
			}
		} else {
			points.add(p);
		}
	}

	public void clear() {
		if (points != null) {
			points.clear();
		}
	}

	/**
	 * Entfernt alle Punkte von Punkt p bis zum Ende des Pfads
	 */
	public void truncateFrom(Point p) {
		int idx = points.indexOf(p);
		if (idx >= 0) {
			for (int k = points.size() - 1; k >= idx; k--) {
				points.remove(k);
			}
		}
	}

	public int size() {
		return points.size();
	}

	public boolean contains(final Point p) {
		return points.indexOf(p) >= 0;
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}
}
