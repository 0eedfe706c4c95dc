/*
 * Converts one designer task model into a BPMN task and adds it to the shared transformation
 * context. A plain model becomes a TTask. A service model with an operation becomes a TServiceTask
 * tied to an operation that is looked up by interface name and operation name. It also gets
 * message flows between the task and the operation's pool, and an I/O specification with a
 * "payload" data input fed by the model's input expression. When an output message is resolved, a
 * "payload" data output is written into a process data object. The context must already hold the
 * interfaces and messages among its root elements, plus the collaboration and the process, because
 * these are searched and extended in place.
 */
package org.ow2.orchestra.designer.models.transformers.designer2bpmn;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.ow2.orchestra.designer.bpmn.model.TaskModel;
import org.ow2.orchestra.designer.bpmn.model.TaskType;
import org.ow2.orchestra.designer.models.exceptions.TransformationException;
import org.ow2.orchestra.jaxb.bpmn.Assignment;
import org.ow2.orchestra.jaxb.bpmn.DataInput;
import org.ow2.orchestra.jaxb.bpmn.DataInputAssociation;
import org.ow2.orchestra.jaxb.bpmn.DataOutput;
import org.ow2.orchestra.jaxb.bpmn.DataOutputAssociation;
import org.ow2.orchestra.jaxb.bpmn.InputSet;
import org.ow2.orchestra.jaxb.bpmn.IoSpecification;
import org.ow2.orchestra.jaxb.bpmn.MessageFlow;
import org.ow2.orchestra.jaxb.bpmn.Operation;
import org.ow2.orchestra.jaxb.bpmn.OutputSet;
import org.ow2.orchestra.jaxb.bpmn.Participant;
import org.ow2.orchestra.jaxb.bpmn.TCollaboration;
import org.ow2.orchestra.jaxb.bpmn.TDataObject;
import org.ow2.orchestra.jaxb.bpmn.TExpression;
import org.ow2.orchestra.jaxb.bpmn.TFlowElement;
import org.ow2.orchestra.jaxb.bpmn.TFormalExpression;
import org.ow2.orchestra.jaxb.bpmn.TInterface;
import org.ow2.orchestra.jaxb.bpmn.TMessage;
import org.ow2.orchestra.jaxb.bpmn.TRootElement;
import org.ow2.orchestra.jaxb.bpmn.TServiceTask;
import org.ow2.orchestra.jaxb.bpmn.TTask;

/**
 * Transforms a task model in:
 *
 *   - task
 *     - service task
 *       - message flow (in)
 *       - message flow (out)
 *       - output variable
 *       - input set
 *       - output set
 *       - data input association
 *       - assignment (from input expression to data input)
 *       - data output association
 *
 */
public final class TaskTransformer {

	/**
	 * This is a util class.
	 */
	private TaskTransformer() {
	}

	/**
	 * @param taskModel the model to transform
	 * @param context the context to update
	 * @throws TransformationException if the task cannot be transformed
	 */
	public static void modelToBpmn(final TaskModel taskModel,
								   final Designer2BpmnContext context) throws TransformationException {
		TTask task;
		JAXBElement<? extends TTask> jaxbTask;
		// A null or empty id fails at the else branch. The id is also the suffix of every derived
		// id: for id "t1" this gives "inMsgFlowt1", "outMsgFlowt1", "dataInputt1", "dataOutputt1"
		// and "vart1".
		if (taskModel.getId() != null && !taskModel.getId().equals("")) {
			if (taskModel.getTaskType().equals(TaskType.SERVICE)) {
				task = new TServiceTask();
				jaxbTask = context.getBpmnObjectFactory().createServiceTask((TServiceTask) task);
				// A service task without an operation gets no operation reference, message flows
				// or I/O specification, but is still registered below as a service task.
				if (taskModel.getOperation() != null) {
					// Find in and out messages of the operation
					TMessage outMessage = null;
					TMessage inMessage = null;
					// The helper throws if the interface, collaboration, participant or operation
					// cannot be found, so everything after this line works with a resolved
					// operation.
					Operation operation = modelToBpmnOperation(taskModel, context);
					((TServiceTask) task).setOperationRef(
							new QName(context.getDefinitions().getTargetNamespace(), operation.getId())
					);
					// Messages are matched by comparing their id with the local part of the
					// operation's message references. A later match overwrites an earlier one. The
					// outgoing message is only looked for when the operation declares an out
					// message reference.
					for (JAXBElement<? extends TRootElement> jaxbRootElement :
							context.getDefinitions().getRootElements()) {
						if (jaxbRootElement.getValue() instanceof TMessage) {
							if (((TMessage) jaxbRootElement.getValue()).getId()
									.equals(operation.getInMessageRef().getLocalPart())) {
								inMessage = (TMessage) jaxbRootElement.getValue();
							}
							if (operation.getOutMessageRef() != null) {
								if (((TMessage) jaxbRootElement.getValue()).getId()
										.equals(operation.getOutMessageRef().getLocalPart())) {
									outMessage = (TMessage) jaxbRootElement.getValue();
								}
							}
						}
					}

					// Create message flows
					QName taskQName = new QName(
							context.getDefinitions().getTargetNamespace(),
							taskModel.getId()
					);
					// The pool id comes from the designer interface's pool model, not from the
					// participant checked in modelToBpmnOperation.
					QName poolQName = new QName(
							context.getDefinitions().getTargetNamespace(),
							taskModel.getOperation().getInterfaceModel().getPoolModel().getId()
					);

					// The request flow goes from the task to the pool and carries the operation's
					// in message. The response flow below goes the other way.
					MessageFlow inMsgFlow = new MessageFlow();
					inMsgFlow.setId("inMsgFlow" + taskModel.getId());
					inMsgFlow.setMessageRef(operation.getInMessageRef());
					inMsgFlow.setSourceRef(taskQName);
					inMsgFlow.setTargetRef(poolQName);
					context.getCollaboration().getMessageFlows().add(inMsgFlow);

					// The response flow depends on the out message having been found among the
					// root elements, not merely on the operation declaring an out message
					// reference.
					if (outMessage != null) {
						MessageFlow outMsgFlow = new MessageFlow();
						outMsgFlow.setId("outMsgFlow" + taskModel.getId());
						outMsgFlow.setMessageRef(operation.getOutMessageRef());
						outMsgFlow.setSourceRef(poolQName);
						outMsgFlow.setTargetRef(taskQName);
						context.getCollaboration().getMessageFlows().add(outMsgFlow);
					}
					// I/O specification
					IoSpecification bpmnSpecification = new IoSpecification();
					task.setIoSpecification(bpmnSpecification);

					// Add data inputs
					String inputExpression = taskModel.getInputExpression();
					// The data input is typed by the in message's item reference. Its name
					// "payload" is reused by the assignment's target expression.
					final DataInput dataInput = new DataInput();
					dataInput.setItemSubjectRef(inMessage.getItemRef());
					dataInput.setName("payload");
					dataInput.setId("dataInput" + taskModel.getId());
					bpmnSpecification.getDataInputs().add(dataInput);

					// Add input set
					InputSet inputSet = new InputSet();
					inputSet.getDataInputRefs().add(context.getBpmnObjectFactory().createInputSetDataInputRefs(dataInput));
					bpmnSpecification.getInputSets().add(inputSet);

					// Add assignment
					Assignment assignment = new Assignment();

					// The model's input expression string is placed unchanged as the content of
					// the source expression.
					TExpression from = new TFormalExpression();
					from.getContent().add(inputExpression);
					assignment.setFrom(from);
					TExpression to = new TFormalExpression();
					// The target expression is built from the data input name, giving
					// getDataInput("payload").
					to.getContent().add("getDataInput(\"" + dataInput.getName() + "\")");
					assignment.setTo(to);

					DataInputAssociation dia = new DataInputAssociation();
					dia.setTargetRef(dataInput);
					dia.getAssignments().add(assignment);
					task.getDataInputAssociations().add(dia);

					// Add data output association
					if (outMessage != null) { // output not mandatory

						// An existing data object in the process with the same name is reused.
						// Only TDataObject elements are compared, and the last match wins.
						String outputVariableName = taskModel.getOutputVariableName();
						TDataObject variable = null;
						for (JAXBElement<? extends TFlowElement> jaxbFlowElement :
								context.getTProcess().getFlowElements()) {
							if (jaxbFlowElement.getValue() instanceof TDataObject &&
									jaxbFlowElement.getValue().getName().equals(outputVariableName)) {
								variable = (TDataObject) jaxbFlowElement.getValue();
							}
						}
						// A created variable gets the id "var" plus the task id and the out
						// message's item type. A reused variable keeps its own item type.
						if (variable == null) {
							// need to create the variable
							variable = new TDataObject();
							variable.setName(outputVariableName);
							variable.setId("var" + taskModel.getId());
							variable.setItemSubjectRef(outMessage.getItemRef());
							context.getTProcess().getFlowElements().add(
									context.getBpmnObjectFactory().createDataObject(variable)
							);
						}

						// Add data output
						final DataOutput dataOutput = new DataOutput();
						dataOutput.setItemSubjectRef(outMessage.getItemRef());
						dataOutput.setName("payload");
						dataOutput.setId("dataOutput" + taskModel.getId());
						bpmnSpecification.getDataOutputs().add(dataOutput);
						// Add output set
						OutputSet outputSet = new OutputSet();
						outputSet.getDataOutputRefs().add(
								context.getBpmnObjectFactory().createOutputSetDataOutputRefs(dataOutput)
						);
						bpmnSpecification.getOutputSets().add(outputSet);
						// The association reads from the task's data output and writes to the
						// process variable, so the response payload ends up in that variable.
						DataOutputAssociation doa = new DataOutputAssociation();
						doa.getSourceReves().add(
								context.getBpmnObjectFactory().createTDataAssociationSourceRef(dataOutput)
						);
						doa.setTargetRef(variable);
						task.getDataOutputAssociations().add(doa);
					}
				}
			} else {
				task = new TTask();
				jaxbTask = context.getBpmnObjectFactory().createTask(task);
			}
			// Id and name are set after both branches, so plain and service tasks are registered
			// the same way in the models map and the process.
			task.setId(taskModel.getId());
			task.setName(taskModel.getName());
			context.getModelsMap().put(taskModel, task);
			// The task is appended after any data object created above, so a new variable precedes
			// its task in the flow element list.
			context.getTProcess().getFlowElements().add(jaxbTask);
			// Shape handling runs only once the task is recorded in the models map and added to
			// the process.
			ShapeTransformer.modelToBpmn(taskModel, context);
		} else {
			throw new TransformationException("BPMN conversion error: A task has no id.");
		}
	}

	/**
	 * Looks in the context for the BPMN operation referenced by the task model.
	 *
	 * @param taskModel the model to transform
	 * @param context the context to update
	 * @return a Operation
	 * @throws TransformationException if the interface, collaboration, participant or operation is not found
	 */
	private static Operation modelToBpmnOperation(
			final TaskModel taskModel, final Designer2BpmnContext context
	) throws TransformationException {
		Operation operation = null;

		// Find the interface
		String interfaceName = taskModel.getOperation().getInterfaceModel().getName();
		TInterface bpmnInterface = null;
		for (JAXBElement<? extends TRootElement> jaxbRootElement :
				context.getDefinitions().getRootElements()) {
			if (jaxbRootElement.getValue() instanceof TInterface) {
				if (((TInterface) jaxbRootElement.getValue()).getName().equals(interfaceName)) {
					bpmnInterface = (TInterface) jaxbRootElement.getValue();
				}
			}
		}
		if (bpmnInterface == null) {
			throw new TransformationException("BPMN conversion error: task " +
					taskModel.getName() +
					" use an unknown interface " +
					interfaceName);
		}
		// The collaboration is required both here, for the participant check, and by the caller,
		// which adds message flows to it.
		if (context.getCollaboration() ==  null) {
			throw new TransformationException("BPMN conversion error: no collaboration defined for task " +
					taskModel.getName()
			);
		}
		// Get the first participant referencing the interface
		TCollaboration collaboration = context.getCollaboration();
		Participant participant = null;
		QName interfaceQName = new QName(
				context.getDefinitions().getTargetNamespace(),
				bpmnInterface.getId());
		// Only the first participant whose interface references contain the QName is taken. It
		// serves only as an existence check and is not returned.
		for (Participant candidate : collaboration.getParticipants()) {
			if (candidate.getInterfaceReves().contains(interfaceQName)) {
				participant = candidate;
				break;
			}
		}
		if (participant == null) {
			throw new TransformationException("BPMN conversion error: no participant found for task " +
					taskModel.getName()
			);
		}
		// Find the operation
		String operationName = taskModel.getOperation().getName();
		// Only operations of the matched interface are searched, by name, and the last match wins.
		for (Operation op: bpmnInterface.getOperations()) {
			if (op.getName().equals(operationName)) {
				operation = op;
			}
		}

		if (operation == null) {
			throw new TransformationException("BPMN conversion error: no operation " +
					operationName +
					" defined for interface " +
					interfaceName +
					" (task " +
					taskModel.getName() +
					")");
		}

		return operation;

	}

}
