/*
 * Checked exception for a failed weather query, which can be marked as a network problem.
 */
package com.galtalia.pugz.weather;

public class WeatherQueryFailedException extends Exception {
    /**
     * False unless setIsNetworkProblem is called; neither constructor sets it.
     */
    private boolean isNetworkProblem;

    public WeatherQueryFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeatherQueryFailedException(String detailMessage) {
        super(detailMessage);
    }

    public boolean isNetworkProblem() {
        return isNetworkProblem;
    }

    public void setIsNetworkProblem(boolean networkException) {
        isNetworkProblem = networkException;
    }
}
