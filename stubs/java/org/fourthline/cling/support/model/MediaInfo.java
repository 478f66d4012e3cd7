// Stand-in for Cling (no registry serves it), written from the app's calls: the answer of GetMediaInfo (the app reads none of its fields).
package org.fourthline.cling.support.model;

public class MediaInfo {
}
