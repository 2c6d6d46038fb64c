// Stand-in (README): the outside ad library's MRAID native-command listener.
package com.telbevio.external.mobileads;

public interface MraidView$f {
}
