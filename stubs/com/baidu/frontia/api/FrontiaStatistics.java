// Stand-in for Baidu Frontia: app statistics, which are off; nothing is counted or sent.
package com.baidu.frontia.api;

import com.baidu.mobstat.SendStrategyEnum;

public class FrontiaStatistics {
	public void setAppDistributionChannel(String channel) {
	}

	public void setSessionTimeout(int seconds) {
	}

	public void enableExceptionLog() {
	}

	public void setReportId(String reportId) {
	}

	public void start(SendStrategyEnum strategy, int delay, int interval, boolean wifiOnly) {
	}
}
