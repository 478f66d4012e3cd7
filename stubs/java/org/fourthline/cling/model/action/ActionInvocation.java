// Stand-in for Cling (no registry serves it), written from the app's calls: one call of an action, its inputs and outputs.
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.meta.Action;

public class ActionInvocation {

	private final Action action;
	private final Map<String, ActionArgumentValue> input = new LinkedHashMap<String, ActionArgumentValue>();
	private final Map<String, ActionArgumentValue> output = new LinkedHashMap<String, ActionArgumentValue>();

	public ActionInvocation(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	/** Throws IllegalArgumentException for an argument the action does not declare. */
	public void setInput(String name, Object value) {
		if (!action.hasInputArgument(name)) {
			throw new IllegalArgumentException("Argument not found: " + name);
		}
		input.put(name, new ActionArgumentValue(value));
	}

	public ActionArgumentValue getInput(String name) {
		return input.get(name);
	}

	public void setOutput(String name, Object value) {
		if (!action.hasOutputArgument(name)) {
			throw new IllegalArgumentException("Argument not found: " + name);
		}
		output.put(name, new ActionArgumentValue(value));
	}

	public ActionArgumentValue getOutput(String name) {
		return output.get(name);
	}

	public Map<String, ActionArgumentValue> getOutputMap() {
		return output;
	}
}
