/*
 * Holds what transformers share while building one BPMN definitions document: the object factory,
 * the definitions, the single process and a map from each designer model to the element made from
 * it. The constructor sets the target namespace and puts the process first among the root
 * elements. Callers then add messages and interfaces, and setCollaboration appends the
 * collaboration after them. The getters hand out the live objects, so transformers write straight
 * into the document.
 */
package org.ow2.orchestra.designer.models.transformers.designer2bpmn;

import java.util.HashMap;
import java.util.Map;

import org.ow2.orchestra.designer.bpmn.model.ShapeModel;
import org.ow2.orchestra.jaxb.bpmn.Definitions;
import org.ow2.orchestra.jaxb.bpmn.ObjectFactory;
import org.ow2.orchestra.jaxb.bpmn.TBaseElement;
import org.ow2.orchestra.jaxb.bpmn.TCollaboration;
import org.ow2.orchestra.jaxb.bpmn.TProcess;

/**
 * What the transformers share: the definitions being built, and the element made from each model.
 */
public class Designer2BpmnContext {

	private final ObjectFactory bpmnObjectFactory = new ObjectFactory();
	private final Definitions definitions = new Definitions();
	private final TProcess tProcess = new TProcess();
	/**
	 * Keyed by model instance, since ShapeModel keeps Object's equals and hashCode; a lookup needs
	 * the very model that was transformed.
	 */
	private final Map<ShapeModel, TBaseElement> modelsMap = new HashMap<>();
	private TCollaboration collaboration;

	/** @param targetNamespace the target namespace of the definitions */
	public Designer2BpmnContext(final String targetNamespace) {
		definitions.setTargetNamespace(targetNamespace);
		definitions.getRootElements().add(bpmnObjectFactory.createProcess(tProcess));
	}

	public ObjectFactory getBpmnObjectFactory() {
		return bpmnObjectFactory;
	}

	public Definitions getDefinitions() {
		return definitions;
	}

	public TProcess getTProcess() {
		return tProcess;
	}

	/** @return the collaboration, or null while none is set */
	public TCollaboration getCollaboration() {
		return collaboration;
	}

	/** @param collaboration the collaboration, added to the definitions */
	public void setCollaboration(final TCollaboration collaboration) {
		this.collaboration = collaboration;
		// Appends rather than replaces, so root order follows call order: Example yields the
		// process, two messages and the interface, then the collaboration at index 4.
		definitions.getRootElements().add(bpmnObjectFactory.createCollaboration(collaboration));
	}

	/** @return each designer model to the BPMN element made from it */
	public Map<ShapeModel, TBaseElement> getModelsMap() {
		return modelsMap;
	}
}
