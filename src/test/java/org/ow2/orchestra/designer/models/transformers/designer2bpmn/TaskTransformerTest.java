/*
 * Tests TaskTransformer against Example's context by checking what it adds to the process and the
 * collaboration. The tests cover message flows, data inputs and outputs, a shared output variable,
 * plain tasks, rejected models, shapes and marshalled references. JUnit makes a new instance for
 * each test, so each test starts from a fresh context.
 */
package org.ow2.orchestra.designer.models.transformers.designer2bpmn;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXB;
import javax.xml.namespace.QName;

import org.junit.Test;
import org.ow2.orchestra.designer.bpmn.model.TaskModel;
import org.ow2.orchestra.designer.models.exceptions.TransformationException;
import org.ow2.orchestra.jaxb.bpmn.TDataObject;
import org.ow2.orchestra.jaxb.bpmn.TInterface;
import org.ow2.orchestra.jaxb.bpmn.TServiceTask;
import org.ow2.orchestra.jaxb.bpmn.TTask;

public class TaskTransformerTest {

	private Designer2BpmnContext context = Example.createContext();

	/**
	 * Runs the transformer, then returns the element at the given index of the process flow
	 * elements; a service task with a reply sits at 1, after its output variable at 0.
	 */
	private Object transform(final TaskModel task, final int index) throws TransformationException {
		TaskTransformer.modelToBpmn(task, context);
		return context.getTProcess().getFlowElements().get(index).getValue();
	}

	private static QName q(final String id) {
		return new QName(Example.NS, id);
	}

	/**
	 * Flattens each message flow to id, message, source and target, so one equals call compares
	 * all flows in order.
	 */
	private List<List<Object>> flows() {
		return context.getCollaboration().getMessageFlows().stream()
				.map(f -> List.<Object>of(f.getId(), f.getMessageRef(), f.getSourceRef(), f.getTargetRef())).toList();
	}

	@Test
	public void serviceTaskCallsTheOperationAndStoresTheReply() throws Exception {
		var task = (TServiceTask) transform(Example.serviceTask("t1"), 1);
		assertEquals(q("order"), task.getOperationRef());
		// Expected: an inbound flow from t1 to shop carrying request and an outbound one back
		// carrying reply, with ids built from the task id.
		assertEquals(List.of(List.of("inMsgFlowt1", q("request"), q("t1"), q("shop")),
				List.of("outMsgFlowt1", q("reply"), q("shop"), q("t1"))), flows());
		var io = task.getIoSpecification();
		var input = io.getDataInputs().get(0);
		assertEquals(List.of("payload", q("requestItem")), List.of(input.getName(), input.getItemSubjectRef()));
		assertSame(input, io.getInputSets().get(0).getDataInputRefs().get(0).getValue());
		var dia = task.getDataInputAssociations().get(0);
		assertSame(input, dia.getTargetRef());
		assertEquals(List.of("cart"), dia.getAssignments().get(0).getFrom().getContent());
		assertEquals(List.of("getDataInput(\"payload\")"), dia.getAssignments().get(0).getTo().getContent());
		var output = io.getDataOutputs().get(0);
		assertEquals(List.of("payload", q("replyItem")), List.of(output.getName(), output.getItemSubjectRef()));
		assertSame(output, io.getOutputSets().get(0).getDataOutputRefs().get(0).getValue());
		// The variable takes its name from the model and its id from var plus the task id, here
		// vart1.
		var variable = (TDataObject) context.getTProcess().getFlowElements().get(0).getValue();
		assertEquals(List.of("receipt", "vart1", q("replyItem")),
				List.of(variable.getName(), variable.getId(), variable.getItemSubjectRef()));
		var doa = task.getDataOutputAssociations().get(0);
		assertSame(output, doa.getSourceReves().get(0).getValue());
		assertSame(variable, doa.getTargetRef());
	}

	/**
	 * Root element 3 is the interface, after the process and the two messages; without a reply,
	 * the task lands at 0 with one flow and no output side.
	 */
	@Test
	public void operationWithoutReplyHasOnlyTheInputSide() throws Exception {
		((TInterface) context.getDefinitions().getRootElements().get(3).getValue()).getOperations().get(0)
				.setOutMessageRef(null);
		var task = (TTask) transform(Example.serviceTask("t1"), 0);
		var io = task.getIoSpecification();
		assertEquals(List.of(1, 1, 1, 1, 0, 0, 0), List.of(flows().size(), context.getTProcess().getFlowElements().size(),
				io.getInputSets().size(), task.getDataInputAssociations().size(), io.getDataOutputs().size(),
				io.getOutputSets().size(), task.getDataOutputAssociations().size()));
	}

	@Test
	public void secondTaskReusesTheOutputVariable() throws Exception {
		var variable = transform(Example.serviceTask("t1"), 0);
		// Both tasks store into receipt, so t1's variable is reused: the variable, t1 and t2,
		// three elements in all.
		var second = (TTask) transform(Example.serviceTask("t2"), 2);
		assertEquals(3, context.getTProcess().getFlowElements().size());
		assertSame(variable, second.getDataOutputAssociations().get(0).getTargetRef());
	}

	@Test
	public void plainTaskAndServiceTaskWithoutOperationHaveOnlyIdAndName() throws Exception {
		var plain = new TaskModel();
		plain.setId("t1");
		plain.setName("Pack");
		var task = (TTask) transform(plain, 0);
		var service = Example.serviceTask("t2");
		service.setOperation(null);
		// Without an operation the task keeps its service type but gets no operation reference,
		// input/output specification or message flow.
		var serviceTask = (TServiceTask) transform(service, 1);
		assertEquals(List.of(TTask.class, "t1", "Pack", "t2", "Order t2"),
				List.of(task.getClass(), task.getId(), task.getName(), serviceTask.getId(), serviceTask.getName()));
		assertNull(serviceTask.getOperationRef());
		assertNull(serviceTask.getIoSpecification());
		assertEquals(List.of(), flows());
	}

	@Test
	public void unresolvableTasksAreRejected() {
		assertRejected(Example.serviceTask(null));
		assertRejected(Example.serviceTask(""));
		// Null and empty ids are rejected before anything is added to the process.
		assertTrue(context.getTProcess().getFlowElements().isEmpty());
		var task = Example.serviceTask("t1");
		task.getOperation().getInterfaceModel().setName("Bank");
		assertRejected(task);
		task = Example.serviceTask("t1");
		task.getOperation().setName("refund");
		assertRejected(task);
		context.getCollaboration().getParticipants().get(0).getInterfaceReves().clear();
		assertRejected(Example.serviceTask("t1"));
		// Reassigning the field makes assertRejected use a context with messages and the interface
		// but no collaboration.
		context = new Designer2BpmnContext(Example.NS);
		Example.addService(context);
		assertRejected(Example.serviceTask("t1"));
	}

	private void assertRejected(final TaskModel task) {
		assertThrows(TransformationException.class, () -> TaskTransformer.modelToBpmn(task, context));
	}

	@Test
	public void taskGetsItsShape() throws Exception {
		TaskTransformer.modelToBpmn(Example.serviceTask("t1"), context);
		var shape = context.getDefinitions().getBPMNShapes().get(0);
		assertEquals(List.of(q("t1"), 10.0, 20.0, 100.0, 60.0),
				List.of(shape.getBpmnElement(), shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()));
	}

	@Test
	public void definitionsMarshalIdrefsAsIds() throws Exception {
		TaskTransformer.modelToBpmn(Example.serviceTask("t1"), context);
		var xml = new StringWriter();
		JAXB.marshal(context.getDefinitions(), xml);
		// The data input reference is written as the input's id, dataInput plus the task id.
		assertTrue(xml.toString(), xml.toString().contains("<dataInputRefs>dataInputt1</dataInputRefs>"));
	}
}
