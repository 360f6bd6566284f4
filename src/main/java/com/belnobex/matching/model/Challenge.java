/*
 * A serializable, named group of puzzles that belongs to one pack. The puzzle list is created on
 * the first addPuzzle, so getPuzzles returns null until a puzzle has been added.
 */
package com.belnobex.matching.model;

import com.belnobex.matching.pack.Pack;

import java.io.Serializable;
import java.util.ArrayList;

public class Challenge implements Serializable {

	private Pack pack;
	private String name;
	private ArrayList<Puzzle> puzzles;

	public String getName() {
		return this.name;
	}

	public void addPuzzle(Puzzle puzzle) {
		if (this.puzzles == null) {
			this.puzzles = new ArrayList<Puzzle>();
		}
		this.puzzles.add(puzzle);
	}

	public void setPack(Pack pack) {
		this.pack = pack;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Pack getPack() {
		return pack;
	}

	public ArrayList<Puzzle> getPuzzles() {
		return this.puzzles;
	}
}
