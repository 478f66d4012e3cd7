// Stand-in for Cling (no registry serves it), written from the app's calls: a service, its actions and its evented state.
package org.fourthline.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.ServiceType;

/**
 * The device behind the service plugs in here: setExecutor() gives the code that runs the actions
 * (it reads inputs with getInput(name), writes outputs with setOutput(name, value), or throws
 * ActionException to refuse); publish() sends an event to every subscriber.
 */
public class Service {

	public interface ActionExecutor {
		void execute(ActionInvocation invocation) throws ActionException;
	}

	// one thread, so each subscriber gets the events in the order they were published
	private static final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cling-events");
			t.setDaemon(true);
			return t;
		}
	});

	private final ServiceType serviceType;
	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	private final Map<String, StateVariableValue> currentValues = new LinkedHashMap<String, StateVariableValue>();
	private final List<GENASubscription> subscriptions = new CopyOnWriteArrayList<GENASubscription>();
	private ActionExecutor executor;

	public Service(ServiceType serviceType, Action... actions) {
		this.serviceType = serviceType;
		for (Action action : actions) {
			action.service = this;
			this.actions.put(action.getName(), action);
		}
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	/** null when the service has no such action */
	public Action getAction(String name) {
		return actions.get(name);
	}

	public void setExecutor(ActionExecutor executor) {
		this.executor = executor;
	}

	public void execute(ActionInvocation invocation) throws ActionException {
		if (executor == null) {
			throw new ActionException(602, "Optional Action Not Implemented");
		}
		executor.execute(invocation);
	}

	public void subscribe(GENASubscription subscription) {
		subscriptions.add(subscription);
	}

	public void unsubscribe(GENASubscription subscription) {
		subscriptions.remove(subscription);
	}

	/** Sets a state variable and sends every subscriber an event with all current values. */
	public void publish(String variable, String value) {
		final Map<String, StateVariableValue> values;
		synchronized (currentValues) {
			currentValues.put(variable, new StateVariableValue(value));
			values = new LinkedHashMap<String, StateVariableValue>(currentValues);
		}
		for (final GENASubscription subscription : subscriptions) {
			events.execute(new Runnable() {
				public void run() {
					subscription.receive(values);
				}
			});
		}
	}
}
