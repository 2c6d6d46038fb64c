/*
 * Carries only the distinct id, which Gson writes as distinct_id when it serializes @Expose
 * fields.
 */
package com.zaltator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Properties of a profile update (MixpanelProfileQuery).
 */
class JsonPayload {
	@Expose @SerializedName("distinct_id")
	private String distinctId;

	final void setDistinctId(String distinctId) {
		this.distinctId = distinctId;
	}
}
