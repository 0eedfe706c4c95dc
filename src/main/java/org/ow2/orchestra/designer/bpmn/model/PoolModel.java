package org.ow2.orchestra.designer.bpmn.model;

/**
 * A pool: the participant that a service task talks to.
 */
public class PoolModel extends ShapeModel {
}
