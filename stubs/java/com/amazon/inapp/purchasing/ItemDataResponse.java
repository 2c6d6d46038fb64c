// Stand-in for Amazon in-app purchasing v1 (com.amazon.inapp.purchasing; not served here).
// The answer to an item-data request; the game ignores it and none is ever sent here.
package com.amazon.inapp.purchasing;

public final class ItemDataResponse {
}
