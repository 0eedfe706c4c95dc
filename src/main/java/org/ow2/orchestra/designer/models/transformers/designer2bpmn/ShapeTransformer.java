/*
 * Adds a diagram shape for a model that is already transformed: it finds the model's BPMN element
 * in the context map, names the shape "shape" plus that element's id and copies the model's
 * bounds.
 */
package org.ow2.orchestra.designer.models.transformers.designer2bpmn;

import javax.xml.namespace.QName;

import org.ow2.orchestra.designer.bpmn.model.ShapeModel;
import org.ow2.orchestra.jaxb.bpmn.BPMNShape;
import org.ow2.orchestra.jaxb.bpmn.TBaseElement;

/**
 * Transforms the bounds of a model in the shape of its BPMN element.
 */
public final class ShapeTransformer {

	/**
	 * This is a util class.
	 */
	private ShapeTransformer() {
	}

	/**
	 * @param model the model, already in the models map
	 * @param context the context to update
	 */
	public static void modelToBpmn(final ShapeModel model, final Designer2BpmnContext context) {
		// A model missing from the map gives null here and the next line throws, so the element
		// must be made first.
		TBaseElement element = context.getModelsMap().get(model);
		BPMNShape shape = new BPMNShape();
		shape.setId("shape" + element.getId());
		shape.setBpmnElement(new QName(context.getDefinitions().getTargetNamespace(), element.getId()));
		shape.setX(model.getX());
		shape.setY(model.getY());
		shape.setWidth(model.getWidth());
		shape.setHeight(model.getHeight());
		context.getDefinitions().getBPMNShapes().add(shape);
	}
}
