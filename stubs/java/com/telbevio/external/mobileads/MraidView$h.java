// Stand-in (README): the outside ad library's MRAID content-view listener.
package com.telbevio.external.mobileads;

public interface MraidView$h {
}
