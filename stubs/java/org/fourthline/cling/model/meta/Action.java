// Stand-in for Cling (no registry serves it), written from the app's calls: an action of a service, with its argument names.
package org.fourthline.cling.model.meta;

import java.util.Arrays;
import java.util.List;

public class Action {

	private final String name;
	private final List<String> inputArguments;
	private final List<String> outputArguments;
	Service service;

	public Action(String name, String[] inputArguments, String[] outputArguments) {
		this.name = name;
		this.inputArguments = Arrays.asList(inputArguments);
		this.outputArguments = Arrays.asList(outputArguments);
	}

	public String getName() {
		return name;
	}

	public boolean hasInputArgument(String name) {
		return inputArguments.contains(name);
	}

	public boolean hasOutputArgument(String name) {
		return outputArguments.contains(name);
	}

	public Service getService() {
		return service;
	}
}
