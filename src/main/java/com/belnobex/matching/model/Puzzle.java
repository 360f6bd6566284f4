/*
 * A serializable puzzle with an id, a grid size and a list of flows built from text by parseFlows.
 * It keeps a reference back to the challenge that contains it.
 */
package com.belnobex.matching.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Puzzle implements Serializable {

	private Challenge challenge;
	private int id;
	private int size;
	public ArrayList<Flow> flows;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setChallenge(Challenge chall) {
		this.challenge = chall;
	}

	public void parseFlows(String flowString) {
		// The list is reused, so a second call appends its flows to those already parsed.
		if (flows == null) {
			flows = new ArrayList<Flow>();
		}
		// Expects comma-separated groups such as "(0 0 4 4), (1 2 3 2)". Each group is trimmed and
		// loses its first and last character. Its four space-separated integers then give the two
		// endpoints (0,0) and (4,4).
		String[] points = flowString.split(",");
		int i = 0;
		for (String point : points) {
			String p = point.trim().substring(1, point.trim().length() - 1);
			String[] pts = p.trim().split(" ");
			Point x = new Point(Integer.parseInt(pts[0]), Integer.parseInt(pts[1]));
			Point y = new Point(Integer.parseInt(pts[2]), Integer.parseInt(pts[3]));
			// The i-th flow gets the colour at index i of the first row of Flow.colors, so a
			// flow's place in the string picks its colour.
			flows.add(new Flow(x, y, Flow.colors[0][i]));
			i++;
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ArrayList<Flow> getFlows() {
		return this.flows;
	}

	public Challenge getChallenge() {
		return this.challenge;
	}
}
