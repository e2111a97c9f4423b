/*
 * Turns the error of a MethodResult into display text that says whether the request or the server
 * was at fault, or null when there is no error.
 */
package selveria.cfmu.chmi.util;

import selveria.cfmu.common.iem.validation.MethodResult;

/**
 * Reads the error a CUA service answered with.
 */
public class ErrorParseUtil {

  public static String getInputError(MethodResult<?> methodResult) {
    return methodResult.getError() == null ? null : "Invalid request: " + methodResult.getError();
  }

  public static String getOutputError(MethodResult<?> methodResult) {
    return methodResult.getError() == null ? null : "Server error: " + methodResult.getError();
  }
}
