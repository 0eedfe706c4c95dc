/*
 * Names an operation and ties it to its interface model, which leads on to the pool serving the
 * operation.
 */
package org.ow2.orchestra.designer.bpmn.model;

/**
 * An operation of an interface.
 */
public class OperationModel {

	private String name;
	private InterfaceModel interfaceModel;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public InterfaceModel getInterfaceModel() {
		return interfaceModel;
	}

	public void setInterfaceModel(final InterfaceModel interfaceModel) {
		this.interfaceModel = interfaceModel;
	}
}
