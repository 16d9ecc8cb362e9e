package com.letv.sdk.entity;

import java.io.Serializable;

/** What the request layer's parsers make from an answer. */
public interface BaseEntity extends Serializable {
}
