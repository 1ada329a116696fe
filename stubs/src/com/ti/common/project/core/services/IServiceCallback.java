// Stand-in for Code Composer Studio: how CCS's project services report issues to their caller.
package com.ti.common.project.core.services;

public interface IServiceCallback
{
    /**
     * Reports an error; data may hold the exception behind it.
     */
    void handleError(String message,
        int code,
        Object[] data);
}
