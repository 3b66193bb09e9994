/*
 * Receives a OneParentData list of work functions and toggles a progress indicator.
 */
package com.weltator.view;

import com.weltator.entity.OneParentData;

import java.util.List;

public interface ISelectWorkFunctionView {
    void updateWorkFunction(List<OneParentData> parentData);

    void showProgress();

    void closeProgress();
}
