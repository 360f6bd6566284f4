package com.belnobex.matching.pack;

import java.io.Serializable;

/**
 * A pack of puzzles as listed in packs/packs.xml; file is the asset path of its challenges.
 */
public class Pack implements Serializable {

	private int id;
	private String name;
	private String description;
	private String file;

	public Pack(String name, String description, String file) {
		this.name = name;
		this.description = description;
		this.file = file;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getFile() {
		return this.file;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
