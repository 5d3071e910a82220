package com.app.scc.interfaces;

/**
 * Marker interface implemented by the network classes and LoginFragment.
 */
public interface KeyInterface {
}
