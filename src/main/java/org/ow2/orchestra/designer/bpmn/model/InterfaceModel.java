/*
 * Names an interface and ties it to the pool offering it, so a service task's operation can be
 * traced to its pool.
 */
package org.ow2.orchestra.designer.bpmn.model;

/**
 * An interface offered by a pool.
 */
public class InterfaceModel {

	private String name;
	private PoolModel poolModel;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public PoolModel getPoolModel() {
		return poolModel;
	}

	public void setPoolModel(final PoolModel poolModel) {
		this.poolModel = poolModel;
	}
}
