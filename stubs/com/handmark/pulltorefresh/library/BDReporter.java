// Stand-in for the handmark pull-to-refresh library (outside code, not served): a page that
// reports which of its sections are on screen after the scroll view moved to a new offset.
package com.handmark.pulltorefresh.library;

public interface BDReporter {

    void bigDateShowReport(int offset);
}
