/*
 * Declares no methods, so implementing it adds no behaviour or obligations.
 */
package com.weltator.view;

public interface ISelectWorkFunctionView3 {

}
