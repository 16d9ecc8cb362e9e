// Stand-in for an outside SDK's callback handler that the application keeps a reference to; the
// app only stores and hands it out, so it has no members.
package org.sdk.core;

public interface SdkHandler {
}
