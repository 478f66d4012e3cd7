// Stand-in for Cling (no registry serves it), written from the app's calls: a search target.
package org.fourthline.cling.model.message.header;

public abstract class UpnpHeader {
}
