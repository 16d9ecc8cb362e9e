/*
 * Two constants: Normal has ordinal 0 and RealtimeOnline has ordinal 1.
 */
package com.zalnera.dac.logclient;

/** Normal logs are sent in batches; realtime-online logs at once. */
public enum DataLogSourceKind {
    Normal,
    RealtimeOnline
}
