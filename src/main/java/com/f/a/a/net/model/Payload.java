/*
 * Marker for response payloads; extending Serializable lets them be written by ObjectOutputStream,
 * as FileCache.put does.
 */
package com.f.a.a.net.model;

import java.io.Serializable;

public interface Payload extends Serializable {
}
