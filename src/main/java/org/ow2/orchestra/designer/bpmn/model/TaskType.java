package org.ow2.orchestra.designer.bpmn.model;

/**
 * The kinds of task.
 */
public enum TaskType {
	/** A plain task. */
	ABSTRACT,
	/** A task calling an operation. */
	SERVICE
}
