// Stand-in for the DAU (daily active users) SDK's report callback.
package cn.dau.sdk.report;

public interface ReportCallback {
	void preReport();

	void reportSuccess();

	void reportFail(String errorMsg);
}
