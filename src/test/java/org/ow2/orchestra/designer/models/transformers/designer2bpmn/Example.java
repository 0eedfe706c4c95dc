/*
 * Builds by hand what a caller supplies before task transformation: request and reply messages, an
 * interface with one operation, and a collaboration with one participant. It then transforms a
 * service task and a plain task and prints the definitions as XML. The test class reuses
 * createContext, addService and serviceTask, so their ids and names are what its assertions
 * expect.
 */
package org.ow2.orchestra.designer.models.transformers.designer2bpmn;

import javax.xml.bind.JAXB;
import javax.xml.namespace.QName;

import org.ow2.orchestra.designer.bpmn.model.InterfaceModel;
import org.ow2.orchestra.designer.bpmn.model.OperationModel;
import org.ow2.orchestra.designer.bpmn.model.PoolModel;
import org.ow2.orchestra.designer.bpmn.model.TaskModel;
import org.ow2.orchestra.designer.bpmn.model.TaskType;
import org.ow2.orchestra.jaxb.bpmn.Operation;
import org.ow2.orchestra.jaxb.bpmn.Participant;
import org.ow2.orchestra.jaxb.bpmn.TCollaboration;
import org.ow2.orchestra.jaxb.bpmn.TInterface;
import org.ow2.orchestra.jaxb.bpmn.TMessage;

/**
 * Does the caller's part, and prints the BPMN XML of a service task and a plain task.
 */
public final class Example {

	/** The target namespace. */
	static final String NS = "http://example.org/shop";

	/**
	 * This is a util class.
	 */
	private Example() {
	}

	/** Adds the shop's request and reply messages, and its interface. */
	static void addService(final Designer2BpmnContext context) {
		// Each message's item is its id plus Item, so request refers to requestItem and reply to
		// replyItem; the tests expect these as the item types of the task's data input and output.
		for (String id : new String[] {"request", "reply"}) {
			TMessage message = new TMessage();
			message.setId(id);
			message.setItemRef(new QName(NS, id + "Item"));
			context.getDefinitions().getRootElements().add(context.getBpmnObjectFactory().createMessage(message));
		}
		Operation operation = new Operation();
		operation.setId("order");
		operation.setName("order");
		// The operation sends request and expects reply; the tests show that with a null reply
		// only the input side is built.
		operation.setInMessageRef(new QName(NS, "request"));
		operation.setOutMessageRef(new QName(NS, "reply"));
		TInterface shop = new TInterface();
		shop.setId("shopInterface");
		shop.setName("Shop");
		shop.getOperations().add(operation);
		context.getDefinitions().getRootElements().add(context.getBpmnObjectFactory().createInterface(shop));
	}

	/** @return a context with the shop's service and participant */
	static Designer2BpmnContext createContext() {
		Designer2BpmnContext context = new Designer2BpmnContext(NS);
		addService(context);
		Participant participant = new Participant();
		// The participant id matches the pool id set in serviceTask, and it lists the interface by
		// the id given in addService.
		participant.setId("shop");
		participant.getInterfaceReves().add(new QName(NS, "shopInterface"));
		TCollaboration collaboration = new TCollaboration();
		collaboration.getParticipants().add(participant);
		context.setCollaboration(collaboration);
		return context;
	}

	/** @return a service task calling the shop's operation */
	static TaskModel serviceTask(final String id) {
		// The model names mirror the BPMN side: interface Shop, operation order, pool shop; the
		// tests show that changing the interface or operation name gets the task rejected.
		PoolModel pool = new PoolModel();
		pool.setId("shop");
		InterfaceModel interfaceModel = new InterfaceModel();
		interfaceModel.setName("Shop");
		interfaceModel.setPoolModel(pool);
		OperationModel operation = new OperationModel();
		operation.setName("order");
		operation.setInterfaceModel(interfaceModel);
		TaskModel task = new TaskModel();
		task.setId(id);
		task.setName("Order " + id);
		task.setBounds(10, 20, 100, 60);
		task.setTaskType(TaskType.SERVICE);
		task.setOperation(operation);
		task.setInputExpression("cart");
		task.setOutputVariableName("receipt");
		return task;
	}

	/** Transforms a service task and a plain task, and prints the BPMN XML. */
	public static void main(final String[] args) throws Exception {
		Designer2BpmnContext context = createContext();
		TaskTransformer.modelToBpmn(serviceTask("order1"), context);
		// No task type is set, so this task stays ABSTRACT.
		TaskModel pack = new TaskModel();
		pack.setId("pack1");
		pack.setName("Pack the goods");
		pack.setBounds(150, 20, 100, 60);
		TaskTransformer.modelToBpmn(pack, context);
		JAXB.marshal(context.getDefinitions(), System.out);
	}
}
