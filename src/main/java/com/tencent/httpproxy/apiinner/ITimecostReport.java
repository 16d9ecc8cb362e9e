package com.tencent.httpproxy.apiinner;

/**
 * How long resolving a play took, in milliseconds.
 */
public interface ITimecostReport {
	long getCgiTimecost();
}
