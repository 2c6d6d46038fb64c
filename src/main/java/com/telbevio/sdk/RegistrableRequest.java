package com.telbevio.sdk;

/**
 * A request whose class accepts callbacks through RequestManager.registerCallback.
 */
public abstract class RegistrableRequest extends ApiRequest2 {
}
