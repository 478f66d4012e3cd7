// Stand-in for seamless-util (comes with Cling; no registry serves it), written from the app's calls.
package org.seamless.util.logging;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggingUtil {

	/** The root logger writes to the given handlers only. */
	public static void resetRootHandler(Handler... handlers) {
		Logger root = LogManager.getLogManager().getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		for (Handler handler : handlers) {
			root.addHandler(handler);
		}
	}
}
