/*
 * Receives available ReportType entries, a boolean save result and a load-error signal.
 */
package com.weltator.view;

import com.weltator.entity.ReportType;

import java.util.List;

public interface IReportView {
	void initReportTypes(List<ReportType> reportTypes);

	void reportSaved(boolean result);

	void loadReportError();
}
