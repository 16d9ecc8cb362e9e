package com.ixvolin.http.bean;

import java.io.Serializable;

/**
 * Marker of the beans a parser builds from a server answer.
 */
public interface Response extends Serializable {
}
