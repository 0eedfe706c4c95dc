/*
 * Holds the id, name and canvas bounds that pools and tasks share; setBounds sets all four bounds
 * in one call and nothing here checks them.
 */
package org.ow2.orchestra.designer.bpmn.model;

/**
 * A designer element drawn on the canvas: its id, its name and its bounds.
 */
public abstract class ShapeModel {

	/**
	 * The id becomes the BPMN element id; no equals or hashCode is overridden, so maps keyed by
	 * models compare by instance.
	 */
	private String id;
	private String name;
	private int x;
	private int y;
	private int width;
	private int height;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Sets the bounds on the canvas. */
	public void setBounds(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
