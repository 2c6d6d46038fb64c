// Stand-in (README): the outside ad library's MRAID view-state listener.
package com.telbevio.external.mobileads;

public interface MraidView$b {
}
