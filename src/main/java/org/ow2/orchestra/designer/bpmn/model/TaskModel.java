/*
 * Describes a task for transformation to BPMN: its type and, for a service task, the operation it
 * calls, the input expression sent and the variable that keeps the reply.
 */
package org.ow2.orchestra.designer.bpmn.model;

/**
 * A task; a service task sends its input expression to an operation and stores the reply.
 */
public class TaskModel extends ShapeModel {

	/**
	 * A new task stays ABSTRACT until setTaskType changes it, so a task built without it becomes a
	 * plain task.
	 */
	private TaskType taskType = TaskType.ABSTRACT;
	private OperationModel operation;
	private String inputExpression;
	private String outputVariableName;

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(final TaskType taskType) {
		this.taskType = taskType;
	}

	public OperationModel getOperation() {
		return operation;
	}

	public void setOperation(final OperationModel operation) {
		this.operation = operation;
	}

	public String getInputExpression() {
		return inputExpression;
	}

	public void setInputExpression(final String inputExpression) {
		this.inputExpression = inputExpression;
	}

	public String getOutputVariableName() {
		return outputVariableName;
	}

	public void setOutputVariableName(final String outputVariableName) {
		this.outputVariableName = outputVariableName;
	}
}
