package com.zaltator;

/**
 * An analytics request, sent as one GET (BooleanRequest). Subclasses put their data in the URL
 * under this base: the backend's analytics path.
 */
class MixpanelRequest {

	public String toUrl() {
		return AppUtils.getBackendUrl() + "/mixpanel";
	}

	public final String getUrl() {
		return toUrl();
	}
}
