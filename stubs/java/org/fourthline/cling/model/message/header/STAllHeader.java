// Stand-in for Cling (no registry serves it), written from the app's calls: search target ssdp:all.
package org.fourthline.cling.model.message.header;

public class STAllHeader extends UpnpHeader {
}
