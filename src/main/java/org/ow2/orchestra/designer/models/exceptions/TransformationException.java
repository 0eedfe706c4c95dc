/*
 * Checked exception carrying only a message, thrown when a designer model cannot be turned into
 * BPMN.
 */
package org.ow2.orchestra.designer.models.exceptions;

/**
 * Thrown when a designer model cannot be transformed.
 */
public class TransformationException extends Exception {

	private static final long serialVersionUID = 1L;

	/** @param message what cannot be transformed */
	public TransformationException(final String message) {
		super(message);
	}
}
