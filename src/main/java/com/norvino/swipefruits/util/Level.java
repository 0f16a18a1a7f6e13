/*
 * Level record. The fields marked @Expose (number, target score and object counts, fruit, time)
 * are read from JSON; star, score and bestScore hold progress and are skipped by a Gson that
 * requires @Expose.
 */
package com.norvino.swipefruits.util;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Level implements Serializable {
	@Expose
	public Integer level;
	@Expose
	public Target target;
	@Expose
	public String fruit;
	@Expose
	public Integer time;
	// -1 means no star earned yet
	public int star = -1;
	public int score = 0;
	public int bestScore = 0;

	/**
	 * Obj and Target are inner classes, so each instance belongs to an enclosing Level.
	 */
	public class Obj implements Serializable {
		@Expose
		public String obj;
		@Expose
		public Integer count;
	}

	public class Target implements Serializable {
		@Expose
		public Integer score;
		@Expose
		public List<Obj> objects;
	}

	public static class LevelWrapper {
		public List<Level> levels;
	}

}
