/*
 * Empty class used as the value type of LocaleTable.
 */
package com.telbevio.sdk;

public final class LocaleEntry {
}
